// Stand-in for the WeChat sign-in (through UMeng's WeChat login): answers with the identity set in the string
// resources wx_openid, wx_nickname and wx_avatar, on the main thread.
package com.umeng.socialize.weixin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class WeChatSignIn {
	public interface Callback {
		void onSignedIn(String openid, String nickname, String avatarUrl);
	}

	public static void signIn(Context context, final Callback callback) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		final String openid = res.getString(res.getIdentifier("wx_openid", "string", pkg));
		final String nickname = res.getString(res.getIdentifier("wx_nickname", "string", pkg));
		final String avatar = res.getString(res.getIdentifier("wx_avatar", "string", pkg));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSignedIn(openid, nickname, avatar);
			}
		});
	}
}
