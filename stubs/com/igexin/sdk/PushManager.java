// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): no push service is reached. Initializing makes a
// client id and hands it to the app's own package through the broadcast "com.igexin.sdk.action." + the manifest's
// PUSH_APPID (action 10002, extra "clientid"), as the SDK does; receipts are logged.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		try {
			String appid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
			context.sendBroadcast(new Intent("com.igexin.sdk.action." + appid).setPackage(context.getPackageName())
					.putExtra("action", 10002).putExtra("clientid", UUID.randomUUID().toString().replace("-", "")));
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("DANTA_PushManager", e.getMessage());
		}
	}

	/** Receipt for a pass-through message; there is no service to send it to, so it is logged. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.i("DANTA_PushManager", "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid);
		return true;
	}
}
