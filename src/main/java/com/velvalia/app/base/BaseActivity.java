package com.velvalia.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvalia.function.APP;

/**
 * Base of every screen. The subclass builds its views in initContentView, which runs from
 * onPostCreate, i.e. after the subclass's own onCreate has returned (so a subclass may still call
 * requestWindowFeature there). Messages sent to mHandler are handed to handler(msg) on the main
 * thread. APP.context is kept pointing at the screen in front.
 */
public abstract class BaseActivity extends Activity {

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler(msg);
		}
	};

	/**
	 * 设置界面: setContentView + findViewById + 事件
	 */
	protected abstract void initContentView(Bundle savedInstanceState);

	/**
	 * 处理 mHandler 收到的消息
	 */
	protected abstract void handler(Message msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here as well, so APP has this screen before its first onResume.
		APP.context = this;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the platform's onPostCreate, when the subclass's onCreate has already
		// finished.
		initContentView(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken back on resume from the screen that closed above this one.
		APP.context = this;
	}
}
