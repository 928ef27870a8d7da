package com.velvalia.place;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.velvalia.view.StarLevelViewClickable;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rates a venue on five points (1 to 5 stars each) with a text, then posts it.
 */
public class KTV_Comment extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_KTV_Comment";

	private View black_rel, submit_btn;
	private StarLevelViewClickable star_decoration, star_sound, star_service, star_consumer, star_food;
	private EditText content_edit;
	private ProgersssDialog loading;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.ktv_comment);
		black_rel = findViewById(R.id.black_rel);
		submit_btn = findViewById(R.id.submit_btn);
		star_decoration = (StarLevelViewClickable) findViewById(R.id.star_decoration);
		star_sound = (StarLevelViewClickable) findViewById(R.id.star_sound);
		star_service = (StarLevelViewClickable) findViewById(R.id.star_service);
		star_consumer = (StarLevelViewClickable) findViewById(R.id.star_consumer);
		star_food = (StarLevelViewClickable) findViewById(R.id.star_food);
		content_edit = (EditText) findViewById(R.id.content_edit);
		black_rel.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			if (version > 5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		case R.id.submit_btn:
			Comment();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交评价
	 */
	private void Comment() {
		// getStarNum stays 0 until a star is tapped.
		if (star_decoration.getStarNum() == 0 || star_sound.getStarNum() == 0
				|| star_service.getStarNum() == 0 || star_consumer.getStarNum() == 0
				|| star_food.getStarNum() == 0) {
			APP.Toast("请为每一项评分!");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid", APP.OPENID);
			jsonObject.put("xktvid", getIntent().getStringExtra("xktvid"));
			jsonObject.put("decoration", star_decoration.getStarNum());
			jsonObject.put("sound", star_sound.getStarNum());
			jsonObject.put("service", star_service.getStarNum());
			jsonObject.put("consumer", star_consumer.getStarNum());
			jsonObject.put("food", star_food.getStarNum());
			jsonObject.put("content", content_edit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			loading = new ProgersssDialog(this);
		} catch (Exception e) {
		}
		HttpClient.postHttpUtil(APP.HOST_WEB + "/ktv/comment", APP.TOKEN_WEB,
				HttpClient.getRequestParams(jsonObject), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i(TGA, "arg1:" + arg1);
						APP.Toast(APP.HTTPERROR);
						if (loading != null) {
							loading.stop();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							if (jsonObject.getInt("result") == 0) {
								APP.Toast("评价成功!");
								finish();
							} else {
								APP.Toast(jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							Log.i(TGA, "ex:" + e.getMessage());
							APP.Toast(APP.HTTPERROR);
						}
						if (loading != null) {
							loading.stop();
						}
					}
				});
	}

}
