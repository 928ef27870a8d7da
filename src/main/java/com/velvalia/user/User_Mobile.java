/*
 * Verifies a phone number by SMS code, saves it to the profile, and can then continue a pending
 * order. The code button checks the number, starts a 120-second countdown and posts a send-code
 * request. A background ticker thread decrements seconds each second while counting is true and
 * posts to mHandler, which redraws the buttons on the main thread. onPause stops the countdown and
 * onResume restarts it. Once a code was requested, save posts the mobile number and code; a zero
 * result leads to UpdateInfo. UpdateInfo either finishes the screen or calls SubmitOrder, which
 * builds an Order and opens Place_Type. A 401 from Verify, UpdateInfo or SubmitOrder opens Main
 * with "out" set to 1.
 */
package com.velvalia.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalia.app.Main;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.Order;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.velvalia.place.Place_Type;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Mobile extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_User_Mobile_Code";

	private View black_rel;

	private Button code_btn, save_btn;
	private ProgersssDialog loading;
	private EditText mobile_edit, code_edit;
	/**
	 * Remaining countdown seconds: the code button resets it to 120, the ticker thread decrements
	 * it and mHandler shows it.
	 */
	private volatile int seconds = 120;
	/**
	 * counting is true while the countdown runs; iss becomes true once a code
	 * has been requested and switches the save button from closing the screen to verifying.
	 */
	private volatile boolean counting = false, iss = false;
	/**
	 * The countdown thread started in newStart, interrupted in onDestroy.
	 */
	private Thread ticker;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.user_mobile);
		black_rel = findViewById(R.id.black_rel);

		mobile_edit = (EditText) findViewById(R.id.mobile_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		save_btn = (Button) findViewById(R.id.save_btn);
		code_btn = (Button) findViewById(R.id.code_btn);

		black_rel.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		code_btn.setOnClickListener(this);

		Init();

		// The ticker thread starts here and loops until onDestroy interrupts it, so it must be
		// started only once per activity instance.
		newStart();
	}

	@Override
	public void onClick(View v) {
		// Parses the SDK string into the API level; each slide transition in this class runs only
		// when that level is above 5. It is called right after finish so it replaces the default
		// closing animation.
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		String mobile, code;
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			if (version > 5)
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			break;
		case R.id.save_btn:
			if (!isNetworkConnected()) {
				APP.Toast("网络异常,请检查网络!");
				return;
			}
			// Before any code was requested, save only closes the screen. Afterwards both fields
			// must be non-empty before Verify is called.
			if (iss) {
				mobile = mobile_edit.getText().toString();
				code = code_edit.getText().toString();
				if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
					APP.Toast("手机号码,验证码不能为空!");
					return;
				}
				Verify(mobile, code);
			} else {
				finish();
				if (version > 5)
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
			}

			break;
		case R.id.code_btn:
			if (!isNetworkConnected()) {
				APP.Toast("网络异常,请检查网络!");
				return;
			}
			mobile = mobile_edit.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				APP.Toast("手机号码不能为空!");
				return;
			}
			if (!isMobile(mobile)) {
				APP.Toast("手机号码格式错误!");
				return;
			}
			// Starts a new request only while no countdown runs. iss is set so later saves verify,
			// and counting and seconds are set before the request, so the countdown runs even if
			// SendCode then fails. While counting, another tap only toasts the remaining seconds.
			if (!counting) {
				iss = true;
				counting = true;
				seconds = 120;
				SendCode(mobile);
			} else if (counting) {
				APP.Toast("(" + seconds + ")秒重发验证码");
			}
			break;
		}
	}

	private void Init() {

	}

	/**
	 * 网络是否可用
	 */
	public boolean isNetworkConnected() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which is reported as not
		// connected.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断手机号码是否合法
	 * 
	 * @param mobile
	 */
	public boolean isMobile(String mobile) {
		// Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9; for example
		// 13812345678 matches, 12812345678 does not.
		Pattern pattern = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher matcher = pattern.matcher(mobile);
		return matcher.matches();
	}

	// 发送验证码
	private void SendCode(String mobile) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		// Any JSON reply with a msg field has that msg toasted as is, success or not. A reply that
		// is not JSON or has no msg shows the generic HTTP error instead.
		HttpClient.postHttpUtil(APP.HOST_WEB + APP.URL_SENDCODE, APP.TOKEN_WEB,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						Log.i("DANTA_SendCode", arg1);
						APP.Toast(APP.HTTPERROR);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String msg = jsonObject.getString("msg");
							APP.Toast(msg);
						} catch (JSONException e) {
							Log.i("DANTA_SendCode", "ex:" + e.getMessage());
							APP.Toast(APP.HTTPERROR);
						}
					}
				});
	}

	// 验证手机
	private void Verify(String mobile, String code) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("verifycode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		// The reply's result picks the path: 401 returns to Main, 0 saves the number through
		// UpdateInfo, and any other value shows a verification error.
		HttpClient.postHttpUtil(APP.HOST_WEB + APP.URL_VERIFY, APP.TOKEN_WEB,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						Log.i("DANTA_Verify", arg1);
						APP.Toast(APP.HTTPERROR);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							JSONObject jsonObject = new JSONObject(response.result);
							int result = jsonObject.getInt("result");
							if (result == 401) {
								Intent intent = new Intent(User_Mobile.this,
										Main.class);
								Bundle bundle = new Bundle();
								bundle.putInt("out", 1);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
								int version = Integer
										.valueOf(android.os.Build.VERSION.SDK);
								if (version > 5)
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
							} else if (result == 0) {
								// Passes the number that was typed when save was pressed, not the
								// field's current text.
								UpdateInfo(mobile);
								APP.Toast("手机号码验证成功!");
							} else {
								APP.Toast("手机号码验证错误!");
							}
						} catch (JSONException e) {
							Log.i("DANTA_Verify", "ex:" + e.getMessage());
							APP.Toast(APP.HTTPERROR);
						}
					}
				});
	}

	/**
	 * 更新资料
	 */
	private void UpdateInfo(String mobile) {
		try {
			// If construction throws, loading keeps whatever it held before, which is null on the
			// first call; the stop calls below are skipped only while it is null.
			loading = new ProgersssDialog( this);
		} catch (Exception e) {
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		HttpClient.postHttpUtil(APP.HOST_WEB + APP.URL_USERINFO, APP.TOKEN_WEB,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						Log.i("DANTA_UpdateInfo", arg1);
						APP.Toast(APP.HTTPERROR);
						if (loading != null) {
							loading.stop();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

						try {
							JSONObject jsonObject = new JSONObject(response.result);
							int result = jsonObject.getInt("result");
							// msg is read before result is checked, so a reply without msg ends in
							// the JSONException branch even when result is 0.
							String mesg = jsonObject.getString("msg");
							if (result == 401) {
								Intent intent = new Intent(User_Mobile.this,
										Main.class);
								Bundle bundle = new Bundle();
								bundle.putInt("out", 1);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
								int version = Integer
										.valueOf(android.os.Build.VERSION.SDK);
								if (version > 5)
									overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
							} else if (result == 0) {
								// APP.MOBILE changes only once the update succeeded.
								APP.MOBILE = jsonObject.getString("mobile");
								APP.Toast("更新资料成功!");
								// Only a pending order marked "mobile" with a non-empty venue id
								// is submitted; otherwise the screen closes. Since SubmitOrder
								// clears ORDER_TYPE after a parsed reply, a later success here
								// just finishes.
								if (APP.ORDER_TYPE.equals("mobile")
										&& APP.ORDER_XKTVID.length() > 0) {
									// SubmitOrder's dialog stands on this screen, which stays
									// until the reply; a made order finishes it there.
									SubmitOrder(User_Mobile.this, APP.ORDER_XKTVID,
											APP.ORDER_ROOMTYPE,
											APP.ORDER_START, APP.ORDER_END,
											APP.ORDER_PEOPLE.replace("+", ""));
								} else {
									finish();
								}
							} else {
								APP.Toast("更新资料失败　错误:" + mesg);
							}
						} catch (JSONException e) {
							Log.i("DANTA_UpdateInfo", "ex:" + e.getMessage());
							APP.Toast(APP.HTTPERROR);
						}
						// Runs after every success path, including the JSON-error branch and the
						// paths that already called finish.
						if (loading != null) {
							loading.stop();
						}
					}
				});
	}

	/**
	 * 提交订单
	 */

	public static void SubmitOrder(Activity activity, String xktvid, String roomtype, String starttime,
			String endtime, String members) {
		ProgersssDialog dialog = null;
		try {
			dialog = new ProgersssDialog(activity);
		} catch (Exception e) {
		}
		// Final copy so the anonymous callback can capture the dialog; it is null if construction
		// threw.
		final ProgersssDialog loading = dialog;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ktvid", xktvid);
			jsonObject.put("roomtype", roomtype);
			jsonObject.put("starttime", starttime);
			// Removes '+' from endtime and members but sends starttime unchanged; for example,
			// "4+" becomes "4".
			jsonObject.put("endtime", endtime.replace("+", ""));
			jsonObject.put("members", members.replace("+", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = HttpClient.getRequestParams(jsonObject);
		HttpClient.postHttpUtil(APP.HOST_WEB + APP.URL_SUBMITORDER,
				APP.TOKEN_WEB, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException arg0,
							String arg1) {
						Log.i("DANTA_SubmitOrder", "arg1:" + arg1);
						APP.Toast(APP.HTTPERROR);
						if (loading != null) {
							loading.stop();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							int result = jsonObject.getInt("result");
							String msg = jsonObject.getString("msg");
							if (result == 401) {
								Intent intent = new Intent(activity,
										Main.class);
								Bundle bundle = new Bundle();
								bundle.putInt("out", 1);
								intent.putExtras(bundle);
								activity.startActivity(intent);
								activity.finish();
								int version = Integer
										.valueOf(android.os.Build.VERSION.SDK);
								if (version > 5)
									activity.overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
							} else if (result == 0) {
								// ktvinfo arrives as a string holding JSON and is parsed a second
								// time into jo2.
								String invoice = jsonObject
										.getString("order_invoice");
								JSONObject jo2 = new JSONObject(
										jsonObject.getString("ktvinfo"));

								// Collects each picture's smallpicurl in server order; an empty
								// piclist array gives an empty list.
								List<String> piclist = new ArrayList<String>();
								JSONArray ja_pic = (JSONArray) jo2
										.get("piclist");
								for (int j = 0; j < ja_pic.length(); j++) {
									final JSONObject jo_img = (JSONObject) ja_pic
											.get(j);
									piclist.add(jo_img.getString("smallpicurl"));
								}

								// Any missing or mistyped key in the reply or in ktvinfo throws a
								// JSONException. In that case no Order is added, the ORDER_ fields
								// are not cleared and the generic HTTP error is shown.
								Order order = new Order(jo2.getString("xktvid"),
										jo2.getString("xktvname"), piclist,
										jo2.getDouble("lat"),
										jo2.getDouble("lng"),
										jo2.getInt("rate"),
										jo2.getString("address"),
										jsonObject.getString("order_invoice"),
										jsonObject.getString("order_code"),
										jsonObject.getDouble("order_amount"),
										jsonObject.getString("order_status"),
										jsonObject.getLong("order_time"),
										jsonObject.getString("room_type"),
										jsonObject.getString("room_name"),
										jsonObject.getString("description"),
										jsonObject.getString("smallpicurl"),
										jsonObject.getString("bigpicurl"),
										jsonObject.getLong("starttime"),
										jsonObject.getLong("endtime"),
										jsonObject.getString("members"));
								// Appends to the shared static Order.list. Place_Type gets only
								// the venue id and invoice in its extras.
								Order.list.add(order);
								Intent intent = new Intent(activity,
										Place_Type.class);
								Bundle bundle = new Bundle();
								bundle.putString("xktvid", xktvid);
								bundle.putString("invoice", invoice);
								intent.putExtras(bundle);
								activity.startActivity(intent);
								activity.finish();
								int version = Integer
										.valueOf(android.os.Build.VERSION.SDK);
								if (version > 5)
									activity.overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
							} else if (result == 400 && msg.length() == 32) {
								APP.Toast("当前所有房间已订满, 请尝试其他日期!");
							} else if (result == 400 && msg.length() == 22) {
								APP.Toast("每位消费者24小时之内只能预订一家KTV!");
							} else if (result == 400 && msg.length() == 13) {
								APP.Toast("该KTV商家暂时不可用, 请稍后再试!");
							} else if (result == 400 && msg.length() == 25) {
								APP.Toast("该KTV服务暂时不可用, 请稍后再试！");
							} else {
								APP.Toast(msg);
							}
							// Clears the pending order after every reply that parsed through to
							// here, whatever its result, including 401 and failures.
							APP.ORDER_TYPE = "";
							APP.ORDER_XKTVID = "";
							APP.ORDER_ROOMTYPE = "";
							APP.ORDER_MONMTH = 0;
							APP.ORDER_DAY = 0;
							APP.ORDER_START = "";
							APP.ORDER_END = "";
							APP.ORDER_PEOPLE = "";
						} catch (JSONException e) {
							Log.i("DANTA_SubmitOrder", "e:" + e.getMessage());
							APP.Toast(APP.HTTPERROR);
						}
						if (loading != null) {
							loading.stop();
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// normal_txt colours the locked countdown button and pressed_txt the idle one.
			Resources resource = getBaseContext().getResources();
			ColorStateList csl = resource
					.getColorStateList(R.color.normal_txt);
			ColorStateList csl2 = resource
					.getColorStateList(R.color.pressed_txt);
			// Seconds can go below zero for one tick before counting is cleared, which still
			// shows the idle button.
			if (seconds > 0) {

				code_btn.setTextColor(csl);
				code_btn.setBackgroundResource(R.mipmap.save4_btn);
				code_btn.setClickable(false);
				code_btn.setTextSize(15);
				code_btn.setText("(" + seconds + ")秒重发验证码");
				// Once a countdown is shown, save reads as verify, matching iss being set.
				save_btn.setText("验证");
			} else {
				// Clearing counting is what ends a countdown, since the ticker decrements only
				// while it is true. onResume then keeps it off because seconds is no longer above
				// zero.
				counting = false;
				code_btn.setTextColor(csl2);
				code_btn.setBackgroundResource(R.mipmap.save3_btn);
				code_btn.setClickable(true);
				code_btn.setText("发送验证码");
				code_btn.setTextSize(20);
			}
		};
	};

	private void newStart() {
		// Each tick decrements once and then sleeps for one second, so a full countdown from 120
		// takes about 120 seconds of resumed time.
		ticker = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop only ends on interrupt, from onDestroy; when counting is false it just
				// sleeps, so pausing freezes the countdown without losing seconds.
				while (true) {
					try {
						if (counting) {
							// seconds and counting are read and written here and on the main
							// thread; both are volatile so each side sees the other's writes.
							seconds--;
							// The message what value is 0, and handleMessage ignores it, redrawing
							// from seconds alone.
							Message msg = mHandler.obtainMessage(0);
							msg.sendToTarget();
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during sleep arrives here and ends the thread. An interrupt
						// that comes while the thread is awake leaves the interrupted flag set, so
						// the next sleep throws at once.
						break;
					}
				}
			}
		});
		ticker.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming goes on with a countdown that pausing stopped; none runs before a code was
		// sent or once it reached zero, so a reset of seconds happens only through the code button.
		counting = iss && seconds > 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the decrement while the screen is hidden; seconds keeps its value for onResume.
		counting = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without the interrupt, the thread would keep sleeping and posting to mHandler after the
		// activity is gone.
		ticker.interrupt();

	}

	@Override
	protected void handler(Message msg) {

	}

}
