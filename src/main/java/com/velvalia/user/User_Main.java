/*
 * Shows the signed-in user's profile screen. On creation and on every restart, UserInfo fetches
 * the user record on a background thread, copies its fields into static APP fields, and posts an
 * empty message to mHandler. The handler runs on the thread that created it and pushes those APP
 * values into the views. Taps on the avatar, name and row layouts open other screens, and most
 * rows do so only when a network is available. A 401 result sends the user to Main with an "out"
 * flag and closes this screen.
 */
package com.velvalia.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.velvalia.music.Music_Code;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Main extends BaseActivity implements
		View.OnClickListener {

	protected static final String TGA = "DANTA_User_Main";
	private ImageLoader imageLoader;
	private View black_rel;
	private ImageView head_img;
	private ImageView sex_img;
	private TextView name_txt;
	private TextView mobile_txt;
	private TextView address_txt;
	private TextView order_txt;
	private TextView integral_txt;
	private RelativeLayout relative1;
	private RelativeLayout relative2;
	private RelativeLayout relative3;
	private RelativeLayout relative4;
	private RelativeLayout relative5;
	private RelativeLayout relative6;
	
	private ProgersssDialog loading;

	/**
	 * The handler is created without a Looper, so it binds to the thread that constructs the
	 * activity. That is what lets the worker thread in UserInfo hand off view updates. The message
	 * content is ignored: every value is read from APP, so the views show whatever APP held when
	 * the message was handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The avatar URL is loaded only when APP.IMG_SHOW is set. Otherwise a bundled
			// placeholder image is shown.
			if(APP.IMG_SHOW){
				imageLoader.displayImage(APP.AVATAR_URL, head_img);
			}else{
				head_img.setImageResource(R.mipmap.liebiao2);
			}
			// Only gender 1 gets the first icon. Any other value, including 0, gets the second.
			if(APP.GENDER==1){
				sex_img.setImageResource(R.mipmap.sex);
			}else{
				sex_img.setImageResource(R.mipmap.sex2);
			}
			// DISPLAY_NAME is not assigned in UserInfo, so the name shows whatever another part of
			// the app last stored there.
			name_txt.setText(APP.DISPLAY_NAME);  	 
			// The empty-string concatenation turns the value into text. With ORDER and POINTS this
			// matters: setText with a bare int would be treated as a resource id.
			mobile_txt.setText(APP.MOBILE+"");
			address_txt.setText("收货地址"+"   "+APP.CONSIGNEE+"   "+
								APP.CONSIGNEES_PHONE+"\n"+
								APP.ADDRESS);
			order_txt.setText(APP.ORDER+"");
			integral_txt.setText(APP.POINTS+"");
		}
	};

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_main);
		imageLoader = HttpClient.getImageLoader(getApplicationContext());      
		
		black_rel=findViewById(R.id.black_rel);
		head_img=(ImageView) findViewById(R.id.head_img);
		sex_img=(ImageView) findViewById(R.id.sex_img);
		name_txt=(TextView) findViewById(R.id.name_txt);
		mobile_txt=(TextView) findViewById(R.id.mobile_txt);
		address_txt=(TextView) findViewById(R.id.address_txt);
		order_txt=(TextView) findViewById(R.id.order_txt);
		integral_txt=(TextView) findViewById(R.id.integral_txt);
		relative1=(RelativeLayout) findViewById(R.id.relative1);
		relative2=(RelativeLayout) findViewById(R.id.relative2);
		relative3=(RelativeLayout) findViewById(R.id.relative3);
		relative4=(RelativeLayout) findViewById(R.id.relative4);
		relative5=(RelativeLayout) findViewById(R.id.relative5);
		relative6=(RelativeLayout) findViewById(R.id.relative6);
		
		head_img.setOnClickListener(this);
		name_txt.setOnClickListener(this);
		black_rel.setOnClickListener(this);
		relative1.setOnClickListener(this);
		relative2.setOnClickListener(this);
		relative3.setOnClickListener(this);
		relative4.setOnClickListener(this);
		relative5.setOnClickListener(this);
		relative6.setOnClickListener(this);

		// Init only calls UserInfo. The first profile load therefore starts as soon as the views
		// and listeners exist.
		Init();

	}

	@Override
	protected void handler(Message msg) {
	}

	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK is the API level as a string, parsed here. The slide transition is
		// applied only when the level is above 5.
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);  
		switch (v.getId()) {
		case R.id.head_img:
			startActivity(new Intent(
					getApplicationContext(),
					User_Info.class));
			if (version > 5) {
				overridePendingTransition(
						R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		case R.id.name_txt:
			startActivity(new Intent(
					getApplicationContext(),
					User_Info.class));
			if (version > 5) {
				overridePendingTransition(
						R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		case R.id.black_rel:
			finish();
			if (version > 5) {
				overridePendingTransition(
						R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		// Rows 1, 2, 3 and 5 check connectivity first and show a toast instead of opening their
		// screen when offline. The avatar, the name, the back area and row 6 open or close without
		// that check. relative4 has a listener but no case, so a tap on it reaches default and
		// does nothing.
		case R.id.relative1:
			if(!isNetworkConnected()){
				APP.Toast("网络异常,请检查网络!");
			}else{
				startActivity(new Intent(
						getApplicationContext(),
						User_Mobile.class));
				if (version > 5) {
					overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
			break;
		case R.id.relative2:
			if(!isNetworkConnected()){
				APP.Toast("网络异常,请检查网络!");
			}else{
				startActivity(new Intent(
						getApplicationContext(),
						User_Address.class));
				if (version > 5) {
					overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
			break;
		case R.id.relative3:
			if(!isNetworkConnected()){
				APP.Toast("网络异常,请检查网络!");
			}else{
				startActivity(new Intent(
						getApplicationContext(),
						User_Order.class));
				if (version > 5) {
					overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
			break;
		case R.id.relative5:
			if(!isNetworkConnected()){
				APP.Toast("网络异常,请检查网络!");
			}else{
				Intent mIntent = new Intent(
						getApplicationContext(),
						Music_Code.class);
				Bundle mBundle = new Bundle();
				// Music_Code receives the extra "code" with the value "1".
				mBundle.putString("code", "1");
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				if (version > 5) {
					overridePendingTransition(
							R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
			break;
		case R.id.relative6:
			startActivity(new Intent(
					getApplicationContext(),
					User_Setting.class));
			if (version > 5) {
				overridePendingTransition(
						R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}

	private void Init() {
		UserInfo();
	}

	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, and that case returns
		// false. Otherwise the result is isAvailable, not whether the network is actually
		// connected.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	private void UserInfo() {
		
		
		// If the dialog cannot be built, the exception is swallowed. loading keeps its previous
		// value, which is null on the first call, and the null checks below then skip stop.
		try{
			loading = new ProgersssDialog(this);
		}catch(Exception ex){}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = NetUtils.getRequest(APP.HOST_WEB
						+ APP.URL_USERINFO, APP.TOKEN_WEB, NetUtils.getMap());
				// A null response means the request produced nothing. The dialog is stopped and no
				// APP fields or views change.
				if (json == null) {
					if(loading!=null){
						loading.stop();
					}
				} else {
					try {
						JSONObject obj = new JSONObject(json);
						// getInt throws JSONException if "result" is missing. Only 401 and 0 are
						// handled: any other code leaves APP unchanged and just stops the dialog.
						int result = obj.getInt("result");
						// 401: session no longer valid, go back to the main screen flagged as logged out
						if (result == 401) {
							Intent intent = new Intent(
									getApplicationContext(),
									Main.class);
							Bundle bundle = new Bundle();
							bundle.putInt("out", 1);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
							int version = Integer
									.valueOf(android.os.Build.VERSION.SDK);
							if (version > 5) {
								overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						} else if(result==0){   
							
							APP.GENDER = obj.getInt("gender");
							// A JSON null read with getString comes back as the text "null".
							// Replacing it gives an empty mobile field. For example, "null"
							// becomes "" and "138null" becomes "138".
							APP.MOBILE = obj.getString("mobile").replace(
									"null", "");
							APP.USER_ID = obj.getString("userid");
							APP.ADDRESS = obj.getString("address");
							APP.ORDER = obj.getInt("order");
							APP.FAVORITES = obj.getInt("favorites");
							APP.POINTS = obj.getInt("points");
							APP.REAL_NAME = obj.getString("real_name");
							APP.CONSIGNEE  = obj.getString("consignee");
							APP.CONSIGNEES_PHONE  = obj.getString("consignees_phone");

							// The handler is notified only after every field above has parsed. If
							// a later key is missing, the catch logs it, the fields already
							// assigned stay updated, and the views are not refreshed.
							Message msg = mHandler.obtainMessage();
							msg.sendToTarget();
						}
					} catch (JSONException e) {
						Log.i("DANTA_UserInfo", "ex:" + e.getMessage());
					}
					if(loading!=null){
						loading.stop();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this activity from another screen fetches the profile again. Edits made
		// on User_Info, User_Mobile or User_Address then show up here. onResume does not refetch,
		// so the first display relies on the call from Init.
		UserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
