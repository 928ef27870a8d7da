/*
 * On creation the screen either hands over to WhatsNewActivity and finishes, or wires its section
 * entries and the sign-in button. A tap on an entry starts that section's screen with a slide. A
 * tap on sign-in runs WeChatSignIn, whose callback stores the identity in APP and posts it to
 * /user/login on HOST_WEB; the token from the answer goes into APP.TOKEN_WEB. Out() reads the
 * current intent both at creation and on every new intent. A single network location request
 * writes the first good fix into APP.LATLNG and then removes itself.
 */
package com.velvalia.app;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.model.LatLng;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.found.Found_Main;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.gift.Gift_Main;
import com.velvalia.http.HttpClient;
import com.velvalia.music.Music_Code;
import com.velvalia.place.Place_Main;
import com.velvalia.user.User_Main;
import com.velvalia.util.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.weixin.WeChatSignIn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: the guide on first start, then the entries to the app's parts, the WeChat sign-in and
 * one location fix. Screens come back here with extra "out" (1 = session over, 2 = logout).
 */
public class Main extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	protected static final String TGA = "DANTA_Main";
	private RelativeLayout place_rel, music_rel, found_rel, gift_rel, user_rel;
	private Button login_btn;
	private ProgersssDialog loading;
	/**
	 * Non-null only while a location request is pending; StopLocation nulls it, so a second stop
	 * does nothing.
	 */
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// The preference defaults to false, so on a fresh install the guide opens; the return
		// keeps the view setup from running after finish().
		if (!PreferencesUtils.getPreference(this, "show_loading", false)) {
			startActivity(new Intent(this, WhatsNewActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.main);
		place_rel = (RelativeLayout) findViewById(R.id.place_rel);
		music_rel = (RelativeLayout) findViewById(R.id.music_rel);
		found_rel = (RelativeLayout) findViewById(R.id.found_rel);
		gift_rel = (RelativeLayout) findViewById(R.id.gift_rel);
		user_rel = (RelativeLayout) findViewById(R.id.user_rel);
		login_btn = (Button) findViewById(R.id.login_btn);
		place_rel.setOnClickListener(this);
		music_rel.setOnClickListener(this);
		found_rel.setOnClickListener(this);
		gift_rel.setOnClickListener(this);
		user_rel.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		// Out must run after login_btn is found because it sets the button's visibility; Location
		// then starts the one-time fix.
		Out();
		Location();
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in Out would still return the first intent and read a stale
		// "out"; login_btn is null when creation took the guide path.
		setIntent(intent);
		if (login_btn != null) {
			Out();
		}
	}

	/** Extra "out": 1 or 2 end the session; the sign-in button shows whenever there is no token. */
	private void Out() {
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 for a missing key, so a plain launch clears nothing.
		int out = (bundle == null) ? 0 : bundle.getInt("out");
		// Both values clear the stored identity and token; only 1 adds the expired-login toast.
		if (out == 1 || out == 2) {
			APP.TOKEN_WEB = "";
			APP.OPENID = "";
			APP.DISPLAY_NAME = "";
			APP.AVATAR_URL = "";
			if (out == 1) {
				APP.Toast("登录已过期,请重新登录");
			}
		}
		// Set on every call, so the button shows exactly when no token is held.
		login_btn.setVisibility(APP.TOKEN_WEB.length() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK is the API level as a string; it only gates the slide animation below.
		int version = Integer.valueOf(Build.VERSION.SDK);
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.login_btn:
			WeChatSignIn.signIn(this, new WeChatSignIn.Callback() {
				@Override
				public void onSignedIn(String openid, String nickname, String avatarUrl) {
					APP.OPENID = openid;
					APP.DISPLAY_NAME = nickname;
					APP.AVATAR_URL = avatarUrl;
					Login();
				}
			});
			// Returning instead of breaking keeps the sign-in tap from starting a screen with a
			// null class.
			return;
		case R.id.place_rel:
			cls = Place_Main.class;
			break;
		case R.id.music_rel:
			cls = Music_Code.class;
			break;
		case R.id.found_rel:
			cls = Found_Main.class;
			break;
		case R.id.gift_rel:
			cls = Gift_Main.class;
			break;
		case R.id.user_rel:
			cls = User_Main.class;
			break;
		default:
			// Unknown ids return here, so startActivity never receives a null class.
			return;
		}
		startActivity(new Intent(getApplicationContext(), cls));
		if (version > 5) {
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/** Posts the WeChat identity to the web host's login and keeps the token it answers. */
	private void Login() {
		JSONObject json = new JSONObject();
		try {
			json.put("openid", APP.OPENID);
			json.put("nickname", APP.DISPLAY_NAME);
			json.put("avatar", APP.AVATAR_URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new dialog is made for each attempt and stopped in both callbacks.
		loading = new ProgersssDialog(this);
		HttpClient.postHttpUtil(APP.HOST_WEB + "/user/login", "", HttpClient.getRequestParams(json),
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i(TGA, "arg1:" + arg1);
				loading.stop();
				APP.Toast(APP.HTTPERROR);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loading.stop();
				try {
					JSONObject obj = new JSONObject(arg0.result);
					// A result of 0 is success: the token is kept and the button hidden; any other
					// result shows the server's "msg", or the generic error when it is absent.
					if (obj.getInt("result") == 0) {
						APP.TOKEN_WEB = obj.getString("token");
						login_btn.setVisibility(View.GONE);
					} else {
						APP.Toast(obj.optString("msg", APP.HTTPERROR));
					}
				} catch (JSONException ex) {
					Log.i(TGA, "ex:" + ex.getMessage());
					APP.Toast(APP.HTTPERROR);
				}
			}
		});
	}

	/** Asks for one location fix, the same way as MapGaode. */
	private void Location() {
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// Network provider, 60 000 ms between updates and a 10 m minimum move; updates keep coming
		// until StopLocation.
		mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
	}

	private void StopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix counts only with error code 0; failed fixes leave the request running, and the
		// first good one stops it.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			APP.LATLNG = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			StopLocation();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a request still pending when no good fix arrived before the screen closed.
		StopLocation();
	}
}
