package com.velvalia.function;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * "加载中..." dialog, shown as soon as it is made; stop() closes it from any thread.
 */
public class ProgersssDialog extends ProgressDialog {

	public ProgersssDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
		show();
	}

	public void stop() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@java.lang.Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}
}
