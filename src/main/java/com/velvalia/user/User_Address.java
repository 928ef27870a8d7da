/*
 * Edits the delivery contact (recipient name, address, mobile number) of the current user.
 * initContentView binds the three fields and fills them from the shared APP values. The save
 * button checks in order: network, then name, then address, then that a mobile number is present,
 * then its format. It stops at the first failure and shows a toast. Only when every check passes
 * does UpdateInfo post the three values as JSON; on a success reply the APP values are replaced by
 * the reply's values and the screen closes.
 */
package com.velvalia.user;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Address extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_User_Address";
	
	/**
	 * 组件
	 */
    private View black_rel;
    private EditText name_edit;
    private EditText address_edit;
    private EditText mobile_edit;
    private Button save_btn;
    
	/**
	 * loading dialog 提示
	 */
	private ProgersssDialog loading;
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_address);
		
        // 绑定对象
		black_rel = (View) findViewById(R.id.black_rel);
		
		address_edit = (EditText) findViewById(R.id.address_edit);
		name_edit = (EditText) findViewById(R.id.name_edit);
		mobile_edit = (EditText) findViewById(R.id.mobile_edit);
		
		save_btn = (Button) findViewById(R.id.save_btn);
		
		// 设置事件
		black_rel.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		
		// Init must run after the findViewById calls above, because it writes into the bound
		// EditTexts.
		Init(); //初始化界面
	}

	@Override
	protected void handler(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK holds the API level as a string, so it is parsed here; a level of 6 or
		// more passes the check below.
		int version = Integer.valueOf(android.os.Build.VERSION.SDK); // 获取系统版本
		
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			
			/**
			 * 从右向左推出
			 */
			if (version > 5) {
				// Called right after finish() so that this pair of animations replaces the default
				// one for the closing transition.
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			
			break;

		// 提交收货地址
		case R.id.save_btn:
			// Without an active network the click ends here, before any field is read.
			if(!isNetworkConnected()) {
				APP.Toast("网络异常,请检查网络!");
				break;
			}
			
			// TextUtils.isEmpty only catches zero-length text, so input made of spaces passes the
			// name and address checks unchanged.
			String name = name_edit.getText().toString();
			String address = address_edit.getText().toString();
			String mobile = mobile_edit.getText().toString();
			
			if(TextUtils.isEmpty(name)){
				APP.Toast("收货姓名不能为空!"); 
				break;
			}
			
			if(TextUtils.isEmpty(address)){
				APP.Toast("收货地址不能为空!"); 
				break;
			}
			
			// 判断输入手机号
			if (TextUtils.isEmpty(mobile)) {
				APP.Toast("手机号码不能为空!"); 
				break;
			} else if(!isMobile(mobile)){
				// Reached when the text is non-empty but fails isMobile, for example "12800000000"
				// (the second digit is 2) or a number of only 10 digits.
				APP.Toast("手机号码格式错误!"); 
				break;
			}
			
			if(address.length() > 0){
				UpdateInfo(name, mobile, address);
			}
			break;
		}
	}

	
	/**
	 * @Title: 初始化
	 * @return: void
	 */
	private void Init() {
		// Fills the fields from the values held in APP; the success branch of UpdateInfo
		// overwrites them, so reopening the screen shows the last saved data.
		address_edit.setText(APP.ADDRESS);
		name_edit.setText(APP.CONSIGNEE);
		mobile_edit.setText(APP.CONSIGNEES_PHONE);
	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case is reported
		// as not connected.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * 验证手机号码段
	 * 验证手机格式
	 */
	public boolean isMobile(String mobile) {
		// Means "1", then a second digit from 3 to 9, then exactly 9 more digits, anchored at
		// both ends for 11 characters in total.
		String telRegex = "^[1][3-9][0-9]{9}$";
		// The pattern is compiled again on every call, and matches() needs the whole string to
		// fit, so surrounding spaces or a leading plus sign make it fail.
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	
	/**
	 * @Title: UpdateInfo
	 * @Description: 修改
	 * @param: consignee
	 * @param: consignees_phone
	 * @param: address    
	 * @return: void
	 */
	@SuppressWarnings("deprecation")
	private void UpdateInfo(String consignee, String consignees_phone, String address) {
		try {
			// If construction throws, the exception is swallowed and loading keeps its previous
			// value; this is why both callbacks check it for null before stopping it.
			loading = new ProgersssDialog(User_Address.this);
		} catch (Exception e) {
			
		}
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("address", address);
			jsonObject.put("consignee", consignee);
			jsonObject.put("consignees_phone", consignees_phone);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// HttpClient turns the JSON into request parameters and posts them with the stored token;
		// the reply comes later through the callback, after this method has returned.
		RequestParams params = HttpClient.getRequestParams(jsonObject);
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
					// getString throws when "msg" is missing, which jumps to the catch and shows
					// the generic error even when result is 0.
					String mesg = jsonObject.getString("msg");	
					
					if(result == 401) {
						// A result of 401 opens Main with the extra "out" set to 1 and closes this
						// screen.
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
						// 0 is the only success code. Any other value shows the server's msg.
						// The APP fields take the server's values only on success.
						APP.ADDRESS = jsonObject.getString("address");
						APP.CONSIGNEE = jsonObject.getString("consignee");
						APP.CONSIGNEES_PHONE = jsonObject.getString("consignees_phone");
						finish();
						APP.Toast("更新资料成功!"); 
					} else {
						APP.Toast("更新资料失败, 错误:"+mesg);
					}	
				} catch (JSONException ex) {
					Log.i("DANTA_UpdateInfo","ex:" + ex.getMessage());
					
					// Shown when the reply is not valid JSON or lacks a field read above.
					APP.Toast(APP.HTTPERROR); 
				}
				
				// Runs after every outcome of the reply, the parse error included, so the dialog
				// is closed on each path of the success callback.
				if(loading != null) {loading.stop();}
			}
			
		});
	}
	
}
