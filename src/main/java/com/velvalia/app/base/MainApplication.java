package com.velvalia.app.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.velvalia.app.R;
import com.velvalia.app.getui.GetuiSdkHttpPost;
import com.velvalia.function.APP;
import com.igexin.sdk.PushManager;

/**
 * The application: keeps the process context and reads the settings (res/values/config.xml) and
 * the image setting of User_Setting into APP at start, and starts the push SDK.
 */
public class MainApplication extends Application {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context outlives every screen.
		context = getApplicationContext();
		APP.context = this;

		// 服务器地址
		APP.HOST_WEB = getString(R.string.host_web);
		APP.HOST_KTV = getString(R.string.host_ktv);
		// Derived from HOST_KTV, so it must follow that line.
		APP.CHICK_URL = APP.HOST_KTV + "/room/checkin";
		GetuiSdkHttpPost.URL = getString(R.string.push_url);

		// 图片显示设置, User_Setting 写 "1"/"0"
		SharedPreferences shareDate = getSharedPreferences("USER_SETTING", MODE_PRIVATE);
		// A missing key counts as "1", so pictures show until the setting stores "0". Any value
		// other than "1" hides them.
		APP.IMG_SHOW = "1".equals(shareDate.getString("IMG_SHOW", "1"));

		// 个推: 客户端id由 PushDemoReceiver 收到 (action 10002)
		PushManager.getInstance().initialize(this);
	}
}
