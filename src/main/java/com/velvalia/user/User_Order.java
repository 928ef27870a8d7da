/*
 * Shows the signed-in user's orders in a list that supports pull-down refresh and pull-up load.
 * Init empties the shared Order.list and calls PlaceManager.KTVList, then starts the first fetch.
 * OrderList requests the orders on a worker thread, turns each JSON entry into an Order and a row
 * map, and posts the rows to mHandler. The message carries what (first, load or refresh), sort in
 * arg1, the order count in arg2 and the rows in obj. The handler builds a fresh adapter chosen by
 * sort and stops whichever spinner the gesture started.
 */
package com.velvalia.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalia.adper.Order2Adper;
import com.velvalia.adper.OrderAdper;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.Order;
import com.velvalia.function.APP;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.function.SwipeRefreshLayout;
import com.velvalia.http.NetUtils;
import com.velvalia.manager.PlaceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order list screen
 */
public class User_Order extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener {

	/**
	 * Log tag used when the delayed pull threads in onLoad and onRefresh are interrupted.
	 */
	protected static final String TGA = "DANTA_User_Order";
	
	/**
	 * A new dialog is made on each OrderList call and stopped by its worker thread after the
	 * result is posted; it stays null if the first constructor call throws.
	 */
	private ProgersssDialog loading;
	
	private SwipeRefreshLayout order_list_swipe_main;
	private ListView order_list;
	private View black_rel;
	private TextView sequence_txt, sequence2_txt, ordercount_txt;
	
	/**
	 * A value of 0 picks OrderAdper in the handler and any other value picks Order2Adper; in this
	 * class only the first tab sets it, always to 0.
	 */
	private int sort = 0;
	
	/**
	 * Message control
	 */
	/**消息控制器*/
	private static final int WHAT_DID_FIRST = 0;
	/**
	 * These values tell the handler which gesture a result answers, so it knows which spinner to
	 * stop.
	 */
	private static final int WHAT_DID_LOADING = 1;
	private static final int WHAT_DID_REFRESH = 2;
	/**
	 * Delay in milliseconds that the pull threads wait before they fetch.
	 */
	private static final int WHAT_SLEEP = 1000;
	/**业务处理Handle消息控制器*/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker packs the sort it was called with into arg1 and the order count into
			// arg2, so the adapter follows the request's sort, not the field's value when the
			// reply arrives.
			int what = msg.what;
			int sort = msg.arg1;
			int count = msg.arg2;
			// No list comes when the request failed or its answer could not be read: only the
			// spinners stop, and the rows stay as they were.
			if (msg.obj == null) {
				order_list_swipe_main.setRefreshing(false);
				order_list_swipe_main.setLoading(false);
				return;
			}
			// A count of 0 means the server list was empty; the count text shows only then.
			if (count == 0) {
				ordercount_txt.setVisibility(TextView.VISIBLE);
			} else {
				ordercount_txt.setVisibility(TextView.GONE);
			}
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, Object>> listItem = (ArrayList<HashMap<String, Object>>) msg.obj;
			BaseAdapter adapter;
			// Each case builds a new adapter over the full list instead of adding to the old one;
			// the cases differ only in which spinner they stop, and the load case also moves the
			// selection to position 130.
			switch (what) {
				case WHAT_DID_FIRST:
					if (sort == 0) {
						adapter = new OrderAdper(User_Order.this, listItem);
					}else {
						adapter = new Order2Adper(getApplicationContext(), listItem);;
					}
					order_list.setAdapter(adapter);
					order_list_swipe_main.setLoading(false);
					break;
				case WHAT_DID_LOADING:
					if (sort == 0) {
						adapter = new OrderAdper(User_Order.this, listItem);
					}else {
						adapter = new Order2Adper(getApplicationContext(), listItem);;
					}
					order_list.setAdapter(adapter);
					order_list.setSelection(130);
					order_list_swipe_main.setLoading(false);
					break;
				case WHAT_DID_REFRESH:
					if (sort == 0) {
						adapter = new OrderAdper(User_Order.this, listItem);
					}else {
						adapter = new Order2Adper(getApplicationContext(), listItem);;
					}
					order_list.setAdapter(adapter);
					order_list_swipe_main.setRefreshing(false);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		// The view ids below must exist in the user_order layout, or the casts and listener calls
		// fail.
		setContentView(R.layout.user_order);
		order_list = (ListView) findViewById(R.id.order_list);
		order_list_swipe_main = (SwipeRefreshLayout) findViewById(R.id.order_list_swipe_main);
		black_rel = findViewById(R.id.black_rel);
		sequence_txt = (TextView) findViewById(R.id.sequence_txt);
		sequence2_txt = (TextView) findViewById(R.id.sequence2_txt);
		ordercount_txt = (TextView) findViewById(R.id.ordercount_txt);
		order_list_swipe_main.setOnRefreshListener(this);
		order_list_swipe_main.setOnLoadListener(this);
		black_rel.setOnClickListener(this);
		sequence_txt.setOnClickListener(this);
		sequence2_txt.setOnClickListener(this);
		// Runs last because the first fetch's reply touches the views found above.
		Init();
	}

	@Override
	protected void handler(Message msg) {
	}
	
	/**
	 * 
	 * @see Interface - View.OnClickListener
	 *
	 */
	@Override
	public void onClick(View v) {
		// Build.VERSION.SDK holds the API level as a string, and the level is compared with 5 to
		// decide whether the slide animation is applied.
		int version = Integer.valueOf(Build.VERSION.SDK);
		Resources resource = getBaseContext().getResources();
		// The pressed color marks the chosen tab and the normal color the other one.
		ColorStateList csl=resource.getColorStateList(R.color.pressed_place_txt);
		ColorStateList csl2=resource.getColorStateList(R.color.normal_place_txt);
		switch (v.getId()) {
		
			case R.id.black_rel:	
				finish();
				if (version > 5) {
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}				
				break;
				
			case R.id.sequence_txt:	
				sort = 0;
				sequence_txt.setTextColor(csl);
				sequence2_txt.setTextColor(csl2);
				// Refetches as a refresh, so the handler stops the refreshing spinner when the
				// reply comes.
				OrderList(WHAT_DID_REFRESH, sort);
				break;
				
			case R.id.sequence2_txt:	
				// The second tab only shows a toast; sort and colors stay as they were.
				APP.Toast("没有礼品兑换记录");
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Empties the shared order list before the first fetch so earlier orders do not linger, then
	 * fetches with sort 0.
	 */
	private void Init() {
		Order.list.clear();
		PlaceManager.KTVList();	
		OrderList(WHAT_DID_FIRST, 0);
	}
	
	/**
	 * 判断有没有网络
	 */
	public boolean isNetworkConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }
	
	/**
	 * Maps the server's status word to display text for the row; Rejected and Expired share one
	 * text, and any other word gets the default text.
	 */
	private String GetStatus(String status) {
		String statusText;
		switch (status) {
			case "Pending":
				statusText = "待定";
				break;
			case "Confirmed":
				statusText = "预订成功";
				break;
			case "Rejected":
				statusText = "预订已满";
				break;
			case "Complete":
				statusText = "预定完成";
				break;
			case "Canceled":
				statusText = "已取消";
				break;
			case "Expired":
				statusText = "预订已满";
				break;
			default:
				statusText = "未知";
				break;
		}
		return statusText;
	}
	
	/**
	 * @category 上拉事件(重载)
	 */
	@Override
	public void onLoad() {
		// Offline, the spinner is stopped at once and no thread starts; online, a thread waits
		// WHAT_SLEEP ms and then calls OrderList, which starts its own request thread.
		if (!isNetworkConnected()) {
			order_list_swipe_main.setLoading(false);
			APP.Toast("网络异常,请检查网络!");
		}else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(WHAT_SLEEP);
						OrderList(WHAT_DID_LOADING, sort);
					} catch (InterruptedException e) {
						Log.i(TGA, "onLoad: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * @category 下拉事件(重载)
	 */
	@Override
	public void onRefresh() {
		// Same flow as onLoad, but it stops the refreshing spinner and the reply is tagged as a
		// refresh.
		if (!isNetworkConnected()) {
			order_list_swipe_main.setRefreshing(false);
			APP.Toast("网络异常,请检查网络!");
		}else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(WHAT_SLEEP);
						OrderList(WHAT_DID_REFRESH, sort);
					} catch (InterruptedException e) {
						Log.i(TGA, "onRefresh: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**执行业务线程*/
	public void OrderList(final int what, final int sort) {
		// Each call makes a progress dialog and then does the request, parsing and row building on
		// a new thread; the only way back to the views is through mHandler.
		try {
			loading = new ProgersssDialog(this);
		} catch (Exception e) {}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = NetUtils.getMap();
				// Offset and limit are fixed, so a pull-up fetches the same first 200 orders that
				// a pull-down does.
				map.put("offset", "0");
				map.put("limit", "200");
				String json = NetUtils.getRequest(APP.HOST_WEB + APP.URL_ORDERLIST, APP.TOKEN_WEB, map);
				// A null response shows a toast and posts a message without a list, which stops
				// the spinners and leaves the list as it was.
				if (json == null) {
					APP.Toast("获取订单列表失败");
					mHandler.obtainMessage(what).sendToTarget();
				}else {
					try {
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						JSONObject jsonObject = new JSONObject(json);
						// The reply must hold a list array plus result and msg strings; a missing
						// key throws JSONException, which posts a message without rows.
						JSONArray jsonArray = (JSONArray) jsonObject.get("list");
						Log.i("DANTA_OrderList", "*******************OrderList*********************");
						Log.i("DANTA_OrderList", jsonObject.getString("result"));
						Log.i("DANTA_OrderList", jsonObject.getString("msg"));
						// Every call fetches the whole list again, so the earlier copies go first.
						Order.list.clear();
						for (int i=0; i<jsonArray.length(); i++) {
							JSONObject jo = (JSONObject) jsonArray.get(i);
							// The shop details arrive as a JSON string inside each order and are
							// parsed a second time.
							JSONObject jo2 = new JSONObject(jo.getString("ktvinfo"));
							JSONArray ja_pic;
							JSONObject jo_img;
							List<String> piclist = new ArrayList<String>();
							ja_pic = (JSONArray) jo2.get("piclist");
							// Keeps the large picture URL of every picture entry, in server order.
							for (int picIndex=0; picIndex<ja_pic.length(); picIndex++) {
								jo_img = (JSONObject) ja_pic.get(picIndex);
								piclist.add(jo_img.getString("bigpicurl"));
							}
							// Shop fields come from the nested ktvinfo object and order fields
							// from the outer entry; a missing or mistyped key throws and drops the
							// whole reply.
							Order order = new Order(jo2.getString("xktvid"), jo2.getString("xktvname"), 
									piclist, jo2.getDouble("lat"), jo2.getDouble("lng"), jo2.getInt("rate"), 
									jo2.getString("address"),
									jo.getString("order_invoice"), jo.getString("order_code"), 
									jo.getDouble("order_amount"), jo.getString("order_status"), jo.getLong("order_time"), 
									jo.getString("room_type"), jo.getString("room_name"), jo.getString("description"), 
									jo.getString("smallpicurl"), jo.getString("bigpicurl"),
									jo.getLong("starttime"), jo.getLong("endtime"), 
									jo.getString("members"));
							Order.list.add(order);
							StringBuffer sb = new StringBuffer();
							// Start and end times come in seconds and become milliseconds; for
							// example 22 becomes 22000.
							long startL = order.getStarttime() * 1000;
							long endL = order.getEndtime() * 1000;
							String start = APP.LongTimeConvert(startL);
							String end = APP.LongTimeConvert(endL);
							// The summary adds each part only when it is present: room name,
							// member count, start date, start time, and booked hours from start to
							// end, each part ending in a comma except the last.
							if (order.getRoom_name().length() > 0) {
								sb.append(order.getRoom_name() + ", ");
							}
							if (order.getMembers().length() > 0) {
								sb.append(order.getMembers() + "人, ");
							}
							// A start of 0 leaves out both the date and the time.
							if (startL > 0) {
								sb.append(APP.LongTimeConvertDate(startL) + ", ");
							}
							if (startL > 0) {
								sb.append(APP.LongTimeConvertTime(startL) + ", ");
							}
							if (endL > 0) {
								sb.append("预定" + APP.GetTimeInterval(start, end) + "小时");
							}
							// Raw id, invoice and status travel with the row; content through
							// content4 hold the first picture, shop name, status text and summary.
							HashMap<String, Object> listMap = new HashMap<String, Object>();
							listMap.put("xktvid", order.getXktvid());
							listMap.put("invoice", order.getOrder_invoice());
							listMap.put("status", order.getOrder_status());
							// The first picture, or no picture when the shop sends none.
							listMap.put("content", order.getPiclist().isEmpty() ? "" : order.getPiclist().get(0));
							listMap.put("content2", order.getXktvname());
							listMap.put("content3", GetStatus(order.getOrder_status()));
							listMap.put("content4", sb.toString());
							listItem.add(listMap);
						}
						// arg2 is the number of entries in the reply, so an empty list makes the
						// handler show the count text.
						mHandler.obtainMessage(what, sort, jsonArray.length(), listItem).sendToTarget();
					} catch (JSONException e) {
						Log.i("DANTA_OrderList", "e:" + e.getMessage());
						mHandler.obtainMessage(what).sendToTarget();
					}
				}
				// Runs after the message is posted on every path, including parse failures.
				if (loading != null) {
					loading.stop();
				}
			}
		}).start();
	}
	
	
	
	/**
	 * Builds ten identical sample rows from fixed values and also appends each sample Order to the
	 * shared Order.list.
	 */
	private ArrayList<HashMap<String, Object>> test() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i=0; i<10; i++) {
			List<String> piclist = new ArrayList<String>();
			piclist.add("http://ktv.example/uploads/room/sample_big1.jpg");
			piclist.add("http://ktv.example/uploads/room/sample_big2.jpg");
			piclist.add("http://ktv.example/uploads/room/sample_big3.jpg");
			piclist.add("http://ktv.example/uploads/room/sample_big4.jpg");
			piclist.add("http://ktv.example/uploads/room/sample_big5.jpg");
			Order order = new Order("XKTV00001", "星光(示例店)", piclist, 
					22.925, 113.367, 5, 
					"示例路1号",
					"order_invoice", "order_code",
					1000, "Confirmed", new Long(1000), "room_type", "room_name", "description",
					"http://ktv.example/uploads/room/sample_small1.jpg",
					"http://ktv.example/uploads/room/sample_big1.jpg",
					new Long(22), new Long(23), "16");
			Order.list.add(order);
			StringBuffer sb = new StringBuffer();
			// The sample start of 22 and end of 23 seconds become 22000 and 23000 ms, so every
			// summary part is included.
			long startL = order.getStarttime() * 1000;
			long endL = order.getEndtime() * 1000;
			String start = APP.LongTimeConvert(startL);
			String end = APP.LongTimeConvert(endL);
			if (order.getRoom_name().length() > 0) {
				sb.append(order.getRoom_name() + ", ");
			}
			if (order.getMembers().length() > 0) {
				sb.append(order.getMembers() + "人, ");
			}
			if (startL > 0) {
				sb.append(APP.LongTimeConvertDate(startL) + ", ");
			}
			if (startL > 0) {
				sb.append(APP.LongTimeConvertTime(startL) + ", ");
			}
			if (endL > 0) {
				sb.append("预定" + APP.GetTimeInterval(start, end) + "小时");
			}
			HashMap<String, Object> listMap = new HashMap<String, Object>();
			listMap.put("xktvid", order.getXktvid());
			listMap.put("invoice", order.getOrder_invoice());
			listMap.put("status", order.getOrder_status());
			// The sample picture list always has five entries, so taking the first one needs no
			// empty check.
			listMap.put("content", order.getPiclist().get(0));
			listMap.put("content2", order.getXktvname());
			listMap.put("content3", GetStatus(order.getOrder_status()));
			listMap.put("content4", sb.toString());
			listItem.add(listMap);
		}
		return listItem;
	}
}
