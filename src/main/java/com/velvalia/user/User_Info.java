/*
 * Lets the user choose one of two gender options and edit a nickname. Init fills in the name from
 * APP and highlights the stored gender. Tapping either image swaps the two icons and sets the sex
 * field, which save sends along with the current name text. On a success reply APP's gender and
 * display name take the reply's values and the screen closes; a 401 reply sends the user to Main
 * instead.
 */
package com.velvalia.user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing display name and gender. Save sends both to APP.URL_USERINFO.
 */
public class User_Info extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_User_Info";
	
	/**
	 * 组件
	 */
    private View black_rel;
    private EditText name_edit;
    /**
     * sex_img stands for value 1 and sex2_img for value 2; the selected image shows setting2_btn
     * and the other shows setting_btn.
     */
    private ImageView sex_img;
    private ImageView sex2_img;
    private Button save_btn;
    
    /**
     * 变量
     */
	private int sex = 0;
    
	/**
	 * loading dialog 提示
	 */
	private ProgersssDialog loading;
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_info);
		
        // 绑定对象
		black_rel = (View) findViewById(R.id.black_rel);
		
		name_edit = (EditText) findViewById(R.id.name_edit);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		sex2_img = (ImageView) findViewById(R.id.sex2_img);
		
		save_btn = (Button) findViewById(R.id.save_btn);
		
		// 设置事件
		black_rel.setOnClickListener(this);
		sex_img.setOnClickListener(this);
		sex2_img.setOnClickListener(this);
		
		save_btn.setOnClickListener(this);
		
		Init(); //初始化界面
	}

	@Override
	protected void handler(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(android.os.Build.VERSION.SDK); // 获取系统版本
		
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			
			/**
			 * 从右向左推出
			 */
			if (version > 5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
			break;
			
			
			
		case R.id.save_btn:
			// Only connectivity is checked before sending; the nickname goes out as typed, empty
			// text included.
			if(!isNetworkConnected()) {
				APP.Toast("网络异常,请检查网络!");
				break;
			}else{
				// Sends 0 when the stored gender was neither 1 nor 2 and no image has been tapped.
				UpdateInfo(sex);
			}
			
			break;

		case R.id.sex_img:
			sex_img.setImageResource(R.mipmap.setting2_btn);
			sex2_img.setImageResource(R.mipmap.setting_btn);
        	// Tapping the first image always selects 1 and the second always selects 2; tapping
        	// the image already selected leaves both icons and the value unchanged.
        	sex = 1;
			break;
			
		case R.id.sex2_img:
			sex_img.setImageResource(R.mipmap.setting_btn);
			sex2_img.setImageResource(R.mipmap.setting2_btn);
        	sex = 2;
			break;
		}
	}

	
	/**
	 * @Title: 初始化
	 * @return: void
	 */
	private void Init() {
		name_edit.setText(APP.DISPLAY_NAME);
		
		// Any APP.GENDER other than 1 or 2 leaves sex at 0 and both icons as the layout defines
		// them.
		if(APP.GENDER == 1) {
			sex = 1;
			sex_img.setImageResource(R.mipmap.setting2_btn);
			sex2_img.setImageResource(R.mipmap.setting_btn);
		} else if(APP.GENDER == 2) {
			sex = 2;
			sex_img.setImageResource(R.mipmap.setting_btn);
			sex2_img.setImageResource(R.mipmap.setting2_btn);
		}
		
	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// No active network gives null, which is reported as not connected.
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * @Title: UpdateInfo
	 * @Description: 修改
	 * @param: gender
	 * @return: void
	 */
	@SuppressWarnings("deprecation")
	private void UpdateInfo(Integer gender) {
		try {
			// A constructor failure is swallowed and loading keeps its previous value; the
			// callbacks check it for null before stopping it.
			loading = new ProgersssDialog(User_Info.this);
		} catch (Exception e) {
			
		}
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			// The Integer is stored as a JSON number under "gender".
			jsonObject.put("gender", gender);
			jsonObject.put("nickname", name_edit.getText().toString());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		// The post is asynchronous: this method returns at once, and the callback below handles
		// the reply.
		HttpClient.postHttpUtil(APP.HOST_WEB+APP.URL_USERINFO, APP.TOKEN_WEB, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("DANTA_UpdateInfo", arg1);
				
				APP.Toast(APP.HTTPERROR); 
				if(loading != null) {loading.stop();}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					
					int result = jsonObject.getInt("result");	
					// This is read before the branches, so a reply without "msg" ends in the catch
					// with the generic error toast, even when result is 0.
					String mesg = jsonObject.getString("msg");	
					if(result == 401) {
						Intent registIntent = new Intent(getApplicationContext(), Main.class);
						Bundle bundle = new Bundle();
						bundle.putInt("out", 1);
						registIntent.putExtras(bundle);
						startActivity(registIntent);
						
						finish();
						/**
						 * 从右向左推出
						 */
						if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						
					} else if(result == 0) {
						// getInt also accepts a numeric string, and the stored gender follows the
						// server's reply rather than the local sex field.
						APP.GENDER = jsonObject.getInt("gender");
						APP.DISPLAY_NAME = jsonObject.getString("nickname");
						finish();
						APP.Toast("更新资料成功!"); 
					} else {
						APP.Toast("更新资料失败, 错误:"+mesg);
					}	
				} catch (JSONException ex) {
					Log.i("DANTA_UpdateInfo","ex:" + ex.getMessage());
					
					APP.Toast(APP.HTTPERROR); 
				}
				
				// Closes the dialog after each outcome of the success callback, a JSON error
				// included.
				if(loading != null) {loading.stop();}
			}
			
		});
	}
}
