/*
 * Shows the song playing on the box, its elapsed and total time, a progress bar and the volume,
 * and sends play commands from its buttons. A worker thread started by newStart polls PlayManager
 * every 500 ms and posts a message to mHandler, which reads the static PlayManager fields on the
 * main thread and redraws the views. The polling flag ties the worker to the activity lifecycle:
 * onPause and onDestroy clear it, so the loop ends after its current sleep, and onResume restarts
 * it. Returning to the screen also checks the web session and opens Main if the server answers
 * with result 401.
 */
package com.velvalia.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.function.APP;
import com.velvalia.function.CircleSeekBar;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.velvalia.manager.PlayManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class Music_Control extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_Music_Control";

	private RelativeLayout black_rel;
	private TextView music_txt;
	private TextView start_txt;
	private TextView end_txt;
	private ImageView logo_img;
	private ImageView pause_img;
	private ImageView next_img;
	private ImageView music_img;
	private ProgressBar time_progress;
	private CircleSeekBar circleSeekBar;
	/**
	 * Holds the song id from the previous render; mHandler compares it with the current id to
	 * decide whether to refresh the title and cover.
	 */
	private String songid = "";
	private ImageLoader imageLoader;
	/**
	 * Loop flag for newStart; it is set true before a loop starts and cleared in onPause/onDestroy
	 * to end the polling. onResume sets it again and calls newStart, unless the last poller is
	 * still running.
	 */
	private volatile boolean polling = false;
	private Thread poller;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.music_control);
		imageLoader = HttpClient.getImageLoader(getApplicationContext());
		findView();
		setView();
	}

	private void findView() {
		black_rel = (RelativeLayout) findViewById(R.id.black_rel);
		music_txt = (TextView) findViewById(R.id.music_txt);
		start_txt = (TextView) findViewById(R.id.start_txt);
		end_txt = (TextView) findViewById(R.id.end_txt);
		logo_img = (ImageView) findViewById(R.id.logo_img);
		pause_img = (ImageView) findViewById(R.id.pause_img);
		next_img = (ImageView) findViewById(R.id.next_img);
		music_img = (ImageView) findViewById(R.id.music_img);
		time_progress = (ProgressBar) findViewById(R.id.time_progress);
		circleSeekBar = (CircleSeekBar) findViewById(R.id.circle_seekbar);
	}

	private void setView() {
		black_rel.setOnClickListener(this);
		pause_img.setOnClickListener(this);
		next_img.setOnClickListener(this);
		music_img.setOnClickListener(this);
		Init();
		newStart();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				logo_img.setImageResource(R.mipmap.head);
				music_txt.setText("当前没有正在播放的歌曲");
				start_txt.setText("00’00’’");
				end_txt.setText("00’00’’");
				time_progress.setProgress(0);
				break;
			default:
				try {
					// The title and cover update only when the current id equals the one saved at
					// the end of the last render. After a song change, they first appear on the
					// following tick.
					if (songid.equals(PlayManager.songid)) {
						String temp = PlayManager.songname + " - "
								+ PlayManager.singername;
						music_txt.setText(temp + " " + temp + " " + temp + " "
								+ temp + " " + temp);
						imageLoader.displayImage(PlayManager.smallpicurl,
								logo_img);
					}

					if (PlayManager.status.equals("PLAY")) {
						pause_img.setImageResource(R.mipmap.pause);
					} else if (PlayManager.status.equals("PAUSE")) {
						pause_img.setImageResource(R.mipmap.pause2);
					}
					String start = "00";
					String start2 = "00";
					String end = "00";
					String end2 = "00";
					// Worked example: a timestamp of 125000 ms gives 125 s, so m = 2 and s = 5,
					// shown as 02’05’’. Minutes are not capped at 59, so 6000000 ms shows as
					// 100’00’’.
					int m = (PlayManager.timestamp / 1000) / 60;
					int s = (PlayManager.timestamp / 1000) - (m * 60);
					int m2 = (PlayManager.duration / 1000) / 60;
					int s2 = (PlayManager.duration / 1000) - (m2 * 60);
					// When the position exceeds the duration, both time labels keep their previous
					// text.
					if (PlayManager.timestamp <= PlayManager.duration) {
						if (m < 10) {
							start = "0" + m;
						} else {
							start = m + "";
						}
						if (s < 10) {
							start2 = "0" + s;
						} else {
							start2 = s + "";
						}
						if (m2 < 10) {
							end = "0" + m2;
						} else {
							end = m2 + "";
						}
						if (s2 < 10) {
							end2 = "0" + s2;
						} else {
							end2 = s2 + "";
						}
						start_txt.setText(start + "’" + start2 + "’’");
						end_txt.setText(end + "’" + end2 + "’’");
					}
					// Gives the percentage of the duration that has elapsed; for example, 90000 of
					// 180000 ms gives 50. The 0.1 factors cancel out and only force floating-point
					// division.
					double ss = (PlayManager.timestamp * 0.1)
							/ (PlayManager.duration * 0.1) * 100;
					int value = (int) ss;
					time_progress.setProgress(value);
					circleSeekBar.setProgress(PlayManager.volume);
					circleSeekBar.setProgressFrontColor(0xffffffff);
					songid = PlayManager.songid;
				} catch (Exception e) {
					Log.i(TGA, e.getMessage());
				}
				break;
			}
		};
	};

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK is the API level as a string. Above 5, the slide animation replaces
		// the default transition.
		int currentApiVersion = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		// 增加返回上一页
		case R.id.black_rel:
			finish();
			if (currentApiVersion > 5) {
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		// 切换音轨
		case R.id.music_img:
			// music_type only tracks which icon is shown; the switch command is sent the same way
			// in both states.
			if (music_type) {
				music_type = false;
				music_img.setImageResource(R.mipmap.music);
			} else {
				music_type = true;
				music_img.setImageResource(R.mipmap.music2);
			}
			PlayManager.PlayCommand(PlayManager.SWITCHTRACK, PlayManager.songid);
			break;
		// 播放暂停
		case R.id.pause_img:
			PlayManager.PlayCommand(PlayManager.PAUSE, "");
			break;
		// 下一首
		case R.id.next_img:
			PlayManager.PlayCommand(PlayManager.NEXT, "");
			break;

		default:
			break;
		}
	}

	private void Init() {
		polling = true;
	}

	/**
	 * 获取会员信息
	 */
	private void UserInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String temp = NetUtils.getRequest(APP.HOST_WEB
						+ APP.URL_USERINFO, APP.TOKEN_WEB, NetUtils.getMap());
				if (temp != null) {
					JSONObject json;
					try {
						json = new JSONObject(temp);
						// A result of 401 opens Main with out set to 1 and closes this screen.
						// startActivity and finish are called from this worker thread.
						if (json.getInt("result") == 401) {
							Intent intent = new Intent(
									getApplicationContext(), Main.class);
							Bundle bundle = new Bundle();
							bundle.putInt("out", 1);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
							if (Integer.valueOf(Build.VERSION.SDK) > 5) {
								overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}

						} 
					} catch (JSONException ex) {
						Log.i("DANTA_UserInfo", "ex:" + ex.getMessage());
					}
				}
			}
		}).start();
	}

	private boolean music_type = false;

	/**
	 * 循环
	 */
	private void newStart() {
		poller = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each tick runs in this order: PlayStatus starts an async request, the songid
					// check uses whatever the last completed reply stored, and Playing runs
					// synchronously on this thread before the redraw message is sent.
					while (polling) {
						PlayManager.PlayStatus();
						if (PlayManager.songid.length() == 0) {
							Message message = mHandler.obtainMessage(0);
							message.sendToTarget();
						} else if (PlayManager.songid.length() > 0) {
							PlayManager.Playing();
							Message message = mHandler.obtainMessage(1);
							message.sendToTarget();
						}
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		poller.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Checks the session each time the user comes back to this screen.
		UserInfo();
		// Redraws the volume dial right away from the last stored volume instead of waiting for
		// the next poll.
		circleSeekBar.setProgress(PlayManager.volume);
		circleSeekBar.setProgressFrontColor(0xffffffff);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts polling that onPause stopped.
		polling = true;
		// Requires setView to have created poller. An old thread still in its sleep sees polling
		// true again and carries on, so only one poller runs.
		if (!poller.isAlive()) {
			newStart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		polling = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		polling = false;
	}

}
