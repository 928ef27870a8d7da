/*
 * Handles push broadcasts by the integer action extra: one action carries a payload, the other a
 * client id stored in the static clientid. A payload is acknowledged, decoded and passed to
 * onPost. onPost parses it as JSON, shows its title and content in a dialog, and posts a signed
 * request whose token list holds the last stored clientid.
 */
package com.velvalia.app.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velvalia.function.APP;
import com.velvalia.function.CustomDialog;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	private static final String APPID = "YOUR_GETUI_APP_ID";
	private static final String APPKEY = "YOUR_GETUI_APP_KEY";
	private static final String APPSECRET = "YOUR_GETUI_APP_SECRET";
	private static final String MASTERSECRET = "YOUR_GETUI_MASTER_SECRET";

	/**
	 * Written on each client-id broadcast and read by onPost; until one arrives it keeps its
	 * initial value.
	 */
	public static String clientid = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("DANTA_onReceive", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {

		case 10001: // 透传消息
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			Log.i("DANTA_onReceive", "第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null) {
				// Decodes with the platform default charset; a missing payload skips onPost
				// entirely.
				String data = new String(payload);
				onPost(data);
			}
			break;

		case 10002: // 获取 clientid
			clientid = bundle.getString("clientid");
			Log.i("DANTA_onReceive", "client:" + clientid);
			break;
		}
	}

	private void onPost(String json) {
		// 组装request
		Map<String, Object> request = new HashMap<String, Object>();

		request.put("action", "pushSpecifyMessage");
		request.put("appkey", APPKEY);
		request.put("type", 2);
		request.put("pushTitle", "夜点终端");
		request.put("pushType", "LinkMsg");

		request.put("offline", true); // 是否进入离线消息
		request.put("offlineTime", 72);
		request.put("priority", 1);

		List<String> tokenMD5List = new ArrayList<String>();
		tokenMD5List.add(clientid);
		request.put("tokenMD5List", tokenMD5List);

		// Signed here, before msg is put near the end of the try block, so makeSign sees the map
		// without a msg entry.
		request.put("sign", GetuiSdkHttpPost.makeSign(MASTERSECRET, request));

		Log.i("DANTA_onPost", "json:" + json);

		try {
			JSONObject result = new JSONObject(json);
			CustomDialog.Builder builder = new CustomDialog.Builder(APP.context);
			// getString throws JSONException when a key is missing, which skips the dialog and the
			// post and only logs the message.
			builder.setMessage(result.getString("content"));
			builder.setTitle(result.getString("title"));
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();

			Map<String, Object> msg = new HashMap<String, Object>();
			msg.put("linkMsgIcon", "push.png");
			msg.put("linkMsgTitle", result.getString("title"));
			msg.put("linkMsgContent", result.getString("content"));
			msg.put("linkMsgUrl", "null");
			request.put("msg", msg);

			GetuiSdkHttpPost.httpPost(request);

		} catch (JSONException e) {
			Log.i("DANTA_onPost", e.getMessage());
		}
	}
}
