package com.velvalia.gift;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvalia.adper.GiftAdper;
import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.Gift;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gift list, two gifts a row; GiftAdper opens Gift_Details when one is tapped.
 */
public class Gift_Main extends BaseActivity implements View.OnClickListener {
	protected static final String TGA = "DANTA_Gift_Main";
	private RelativeLayout black_rel;
	private ListView gift_list;
	private ProgersssDialog loading;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.gift_main);
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		gift_list = (ListView) findViewById(R.id.gift_list);
		black_rel.setOnClickListener(this);
		Init();
	}

	@Override
	protected void handler(Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> listItem = (ArrayList<HashMap<String, Object>>) msg.obj;
		gift_list.setAdapter(new GiftAdper(Gift_Main.this, listItem));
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
		default:
			break;
		}
	}

	private void Init() {
		loading = new ProgersssDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = NetUtils.getRequest(APP.HOST_WEB + "/gift/list", APP.TOKEN_WEB, NetUtils.getMap());
				if (json == null) {
					APP.Toast("网络异常,请检查网络!");
				} else {
					AddList(json);
				}
				loading.stop();
			}
		}).start();
	}

	/**
	 * Fills Gift.list and hands rows of two gifts to the handler; an absent right slot is empty.
	 * 401 (session over) goes back to Main with "out" = 1.
	 */
	private void AddList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getInt("result") == 401) {
				startActivity(new Intent(getApplicationContext(), Main.class).putExtra("out", 1));
				finish();
				return;
			}
			JSONArray array = obj.getJSONArray("gifts");
			Gift.list.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				Gift.list.add(new Gift(jo.getString("giftid"), jo.getString("giftname"),
						jo.getString("giftcontent"), jo.getString("giftintegral"), jo.getString("giftimg")));
			}
			ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < Gift.list.size(); i = i + 2) {
				HashMap<String, Object> listMap = new HashMap<String, Object>();
				Gift gift = Gift.list.get(i);
				listMap.put("giftid", gift.getGiftid());
				listMap.put("content", gift.getGiftimg());
				listMap.put("content2", gift.getGiftname());
				listMap.put("content3", gift.getGiftcontent());
				listMap.put("content4", gift.getGiftintegral() + "积分");
				if (i + 1 < Gift.list.size()) {
					gift = Gift.list.get(i + 1);
					listMap.put("giftid_", gift.getGiftid());
					listMap.put("content_", gift.getGiftimg());
					listMap.put("content_2", gift.getGiftname());
					listMap.put("content_3", gift.getGiftcontent());
					listMap.put("content_4", gift.getGiftintegral() + "积分");
				} else {
					listMap.put("giftid_", "");
					listMap.put("content_", "");
					listMap.put("content_2", "");
					listMap.put("content_3", "");
					listMap.put("content_4", "");
				}
				listItem.add(listMap);
			}
			mHandler.obtainMessage(0, listItem).sendToTarget();
		} catch (JSONException ex) {
			Log.i(TGA, "ex:" + ex.getMessage());
		}
	}
}
