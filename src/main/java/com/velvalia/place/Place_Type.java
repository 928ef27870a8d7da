/*
 * Shows one booking at a KTV venue: the venue's rooms, prices, ratings and devices, the booked
 * room, time and head count, and a three-step progress bar for the order status. Venue and order
 * are looked up from ids in the launching intent's extras. Taps bound through ButterKnife open a
 * map, dial the venue, open an error report or post a cancellation. While the order is pending, a
 * background thread queries the order list every three seconds and posts each status it finds to
 * mHandler on the main thread. mHandler redraws the status and, once the order is confirmed or
 * complete, stops polling and moves to the invite screen; onPause and onRestart stop and resume
 * that polling through a shared flag.
 */
package com.velvalia.place;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.Order;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.function.CustomDialog;
import com.velvalia.function.ProgersssDialog;
import com.velvalia.http.HttpClient;
import com.velvalia.http.NetUtils;
import com.velvalia.view.StarLevelView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place_Type extends BaseActivity implements View.OnClickListener {

    protected static final String TGA = "DANTA_Place_Type";

    @Bind(R.id.flowLayout)
    FlowLayout flowLayout;

    private TextView title_txt, business_txt;          // 标题, 营业时间
    private TextView name_txt, address_txt, distance_txt;   // KTV名字, 地址
    private TextView month_txt, day_txt, start_time_txt, end_time_txt, people_txt, content_txt;
    private TextView mobile_txt;
    private TextView rom_sum_txt, rom_max_txt, rom_med_txt, rom_min_txt;
    private View max_back_txt, med_back_txt, min_back_txt;
    private TextView order_type_txt, examine_type_txt, schedule_type_txt, ok_txt;
    private ImageView order_type_img, examine_type_img, schedule_type_img, nex_img, nex2_img;
    private View black_rel;

    private ProgersssDialog loading;
    private SharedPreferences shareDate;
    /**
     * Loop flag for the polling thread in newStart. onPause clears it; onRestart sets it again and
     * calls newStart, unless the last poller is still running.
     */
    private boolean theadType = true;
    /**
     * Last thread started by newStart; onRestart checks whether it is still alive, so a poller
     * still in its sleep is reused rather than joined by a second one.
     */
    private Thread poller;
    /**
     * Scratch buffer for the selection summary; init replaces it before building the text.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Both stay null when the lookup in init fails; the tap handlers and the poll loop check for
     * null before using them.
     */
    private XKTV xktv = null;
    private Order order = null;

    @Bind(R.id.startLevel1)
    StarLevelView startLevel1;

    @Bind(R.id.startLevel2)
    StarLevelView startLevel2;

    @Bind(R.id.startLevel3)
    StarLevelView startLevel3;

    @Bind(R.id.startLevel4)
    StarLevelView startLevel4;

    @Bind(R.id.startLevel5)
    StarLevelView startLevel5;

    @Bind(R.id.rom_max_price)
    TextView romMaxPrice;

    @Bind(R.id.rom_med_price)
    TextView romMedPrice;

    @Bind(R.id.rom_min_price)
    TextView romMinPrice;

    @Bind(R.id.start_detail)
    View starDetail;

    @Bind(R.id.startLevel)
    StarLevelView starLevelView;

    @Bind(R.id.responsetime)
    TextView responseTime;

    @Bind(R.id.responsetime1)
    TextView responseTime1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.place_type);
        ButterKnife.bind(this);
        title_txt = (TextView) this.findViewById(R.id.title_txt);
        name_txt = (TextView) this.findViewById(R.id.name_txt);
        address_txt = (TextView) this.findViewById(R.id.address_txt);
        distance_txt = (TextView) this.findViewById(R.id.distance_txt);
        mobile_txt = (TextView) this.findViewById(R.id.mobile_txt);
        business_txt = (TextView) this.findViewById(R.id.business_txt);

        max_back_txt = this.findViewById(R.id.max_back_txt);
        med_back_txt = this.findViewById(R.id.med_back_txt);
        min_back_txt = this.findViewById(R.id.min_back_txt);
        rom_sum_txt = (TextView) this.findViewById(R.id.rom_sum_txt);
        rom_max_txt = (TextView) this.findViewById(R.id.rom_max_txt);
        rom_med_txt = (TextView) this.findViewById(R.id.rom_med_txt);
        rom_min_txt = (TextView) this.findViewById(R.id.rom_min_txt);
        month_txt = (TextView) this.findViewById(R.id.month_txt);
        day_txt = (TextView) this.findViewById(R.id.day_txt);
        start_time_txt = (TextView) this.findViewById(R.id.start_time_txt);
        end_time_txt = (TextView) this.findViewById(R.id.end_time_txt);
        people_txt = (TextView) this.findViewById(R.id.people_txt);
        content_txt = (TextView) this.findViewById(R.id.content_txt);

        order_type_txt = (TextView) this.findViewById(R.id.order_type_txt);
        examine_type_txt = (TextView) this.findViewById(R.id.examine_type_txt);
        schedule_type_txt = (TextView) this.findViewById(R.id.schedule_type_txt);
        ok_txt = (TextView) this.findViewById(R.id.ok_txt);
        order_type_img = (ImageView) this.findViewById(R.id.order_type_img);
        examine_type_img = (ImageView) this.findViewById(R.id.examine_type_img);
        schedule_type_img = (ImageView) this.findViewById(R.id.schedule_type_img);
        nex_img = (ImageView) this.findViewById(R.id.nex_img);
        nex2_img = (ImageView) this.findViewById(R.id.nex2_img);
        black_rel = this.findViewById(R.id.black_rel);

        ok_txt.setOnClickListener(this);
        black_rel.setOnClickListener(this);

        shareDate = getSharedPreferences("USER_SETTING", MODE_PRIVATE);
        init();
        newStart();
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Build.VERSION.SDK is the API level as a string; the slide transition is applied only
        // above level 5, after finish, so that it replaces the closing animation.
        int currentapiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        switch (v.getId()) {
            case R.id.black_rel:
                finish();
                if (currentapiVersion > 5) {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化页面
     */
    private void init() {
        // Venue and order are looked up by the ids the launching intent passed under xktvid and
        // invoice.
        Bundle bundle = this.getIntent().getExtras();
        xktv = XKTV.Get(bundle.getString("xktvid"));
        order = Order.Get(bundle.getString("invoice"));
        // On a failed lookup the screen keeps its layout defaults. The address and cancel taps then
        // show the failure; the error report and the invite screen take the id from the extras.
        if (xktv == null) {
            APP.Toast("KTV信息获取失败!");
        } else if (order == null) {
            APP.Toast("订单信息获取失败!");
        } else {
            UpdateStatus(order.getOrder_status());
            Resources resource = getBaseContext().getResources();
            ColorStateList csl_txt = resource.getColorStateList(R.color.normal_place_txt);
            name_txt.setText(xktv.getXktvname() + "");
            address_txt.setText(xktv.getAddress() + "");

            // distance
            if (xktv.getDistance() < 1.0) {
                distance_txt.setText((xktv.getDistance() * 1000) + "米");
            } else {
                distance_txt.setText(xktv.getDistance() + "千米");
            }


            // telephone
            mobile_txt.setText(xktv.getTelephone() + "");
            business_txt.setText("营业时间: " + xktv.getOpenhours());


            rom_sum_txt.setText(xktv.getRoomtotal() + "");
            rom_max_txt.setText(xktv.getRoombig() + "");
            rom_med_txt.setText(xktv.getRoommedium() + "");
            rom_min_txt.setText(xktv.getRoomsmall() + "");
            // Counts below ten get a leading zero, overwriting the text just set: 7 shows as 07,
            // while 12 stays 12.
            if (xktv.getRoomtotal() < 10) {
                rom_sum_txt.setText("0" + xktv.getRoomtotal());
            }
            if (xktv.getRoombig() < 10) {
                rom_max_txt.setText("0" + xktv.getRoombig());
            }

            if (xktv.getRoommedium() < 10) {
                rom_med_txt.setText("0" + xktv.getRoommedium());
            }

            if (xktv.getRoomsmall() < 10) {
                rom_min_txt.setText("0" + xktv.getRoomsmall());
            }

            // Only the booked room size is highlighted; a room name other than the three sizes
            // leaves all three plain.
            if (order.getRoom_name().equals("大包")) {
                max_back_txt.setBackgroundResource(R.mipmap.available_left);
                rom_max_txt.setTextColor(csl_txt);
            } else if (order.getRoom_name().equals("中包")) {
                med_back_txt.setBackgroundResource(R.mipmap.available_mid);
                rom_med_txt.setTextColor(csl_txt);
            } else if (order.getRoom_name().equals("小包")) {
                min_back_txt.setBackgroundResource(R.mipmap.available_right);
                rom_min_txt.setTextColor(csl_txt);
            }
            // Order times are in seconds and are scaled to milliseconds for the APP time helpers.
            long startL = order.getStarttime() * 1000L;
            long endL = order.getEndtime() * 1000L;
            String start = APP.LongTimeConvert(startL);
            String end = APP.LongTimeConvert(endL);
            // The +1 treats getMonth as zero-based, so a March start passes 3 to ConverMonth; the
            // day is padded like the room counts, so 5 becomes 05.
            month_txt.setText(APP.ConverMonth(APP.GetDate(start).getMonth() + 1, ""));
            if (APP.GetDate(start).getDate() < 10) {
                day_txt.setText("0" + APP.GetDate(start).getDate());
            } else {
                day_txt.setText("" + APP.GetDate(start).getDate());
            }
            start_time_txt.setText(APP.LongTimeConvertTime(startL));
            end_time_txt.setText(APP.GetTimeInterval(start, end) + "小时");
            people_txt.setText(order.getMembers() + "人");

            // Builds a summary such as 已选:大包, 6人, date, time, 预定3小时. A part is skipped when its
            // source is empty or zero, so a zero end time leaves the text ending in a comma.
            sb = new StringBuffer();
            sb.append("已选:");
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

            content_txt.setText(sb.toString());

            // A missing response time shows as 0 minutes here and in the second response-time
            // label below.
            responseTime1.setText(String.format("我们的平均处理时间是%d分钟",
                    xktv.getResponsetime() != null ? xktv.getResponsetime().intValue() : 0));

            // 评分详情
            starLevelView.setStar(xktv.getRate());
            startLevel1.setStar(xktv.getDecorationRating());
            startLevel2.setStar(xktv.getSoundRating());
            startLevel3.setStar(xktv.getServiceRating());
            startLevel4.setStar(xktv.getConsumerRating());
            startLevel5.setStar(xktv.getFoodRating());

            int minutes = 0;
            if (xktv.getResponsetime() != null) {
                minutes = xktv.getResponsetime().intValue();
            }
            responseTime.setText(String.format("平均订单处理时间: %d分钟", minutes));

            // devices flowlayout
            flowLayout.removeAllViews();
            String devices = xktv.getDevices();
            if (!TextUtils.isEmpty(devices)) {
                // Each comma-separated name becomes one chip, so "WiFi,Mic" gives two. Margins and
                // padding are raw pixels and the text size is in dp; an empty or null device
                // string leaves the layout empty.
                String[] array = devices.split(",");
                for (int i = 0; i < array.length; i++) {
                    TextView textView = new TextView(this);
                    FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(10, 10, 10, 10);
                    textView.setLayoutParams(lp);
                    textView.setPadding(20, 5, 20, 5);
                    textView.setText(array[i]);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setTextColor(Color.parseColor("#820717"));
                    textView.setBackgroundResource(R.drawable.drawable_device_bg);
                    flowLayout.addView(textView);
                }
            }

            // package price
            romMaxPrice.setText(String.format("¥%d/时", xktv.getRoombigprice()));
            // Each price goes through %d, which needs an integral value; for example, 88 shows as
            // ¥88/时.
            romMedPrice.setText(String.format("¥%d/时", xktv.getRoommediumprice()));
            romMinPrice.setText(String.format("¥%d/时", xktv.getRoomsmallprice()));
        }
    }


    @OnClick(R.id.showStarDetail)
    public void showStarDetail(TextView textView) {
        // Toggles the detail panel and swaps the label on the tapped view, which ButterKnife
        // passes in, between the expand and collapse texts.
        if (starDetail.getVisibility() == View.VISIBLE) {
            starDetail.setVisibility(View.GONE);
            textView.setText("展开评价详情 ▼");
        } else {
            starDetail.setVisibility(View.VISIBLE);
            textView.setText("收起评价详情 ▲");
        }
    }

    @OnClick(R.id.image_button_error_report)
    public void errorReport() {
        Intent intent = new Intent(this, Error_Report.class);
        intent.putExtra("xktvid", getIntent().getExtras().getString("xktvid"));
        startActivity(intent);
    }

    @OnClick(R.id.address_txt)
    public void showAddress() {
        if (xktv == null) {
            APP.Toast("KTV信息获取失败!");
            return;
        }
        // A geo URI centred on 0,0 that searches for the venue's coordinates with its name as the
        // label. Locale.US keeps the decimal point whatever the device's locale.
        String uriStr = String.format(Locale.US, "geo:0,0?q=%f,%f(%s)", xktv.getLat(), xktv.getLng(), xktv.getXktvname());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriStr));
        boolean isIntentSafe = false;    // test the intent can use?
        PackageManager packageManager = getPackageManager();
        // queryIntentActivities lists the apps that can handle the geo intent; starting it when
        // none can would throw ActivityNotFoundException, so a toast is shown instead.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "没有发现地图应用", Toast.LENGTH_SHORT).show();
        }
    }


    @OnClick(R.id.mobile_txt)
    public void callPhone() {
        // Dials only after confirmation. The number is whatever mobile_txt shows: the venue's
        // phone after a successful init, or the layout text otherwise.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("拨打电话");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_CALL places the call directly, which the platform allows only
                        // when the app holds the CALL_PHONE permission.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_txt.getText())));
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @OnClick(R.id.cancel_order)
    public void cancelOrder() {
        if (order == null) {
            APP.Toast("订单信息获取失败!");
            return;
        }
        try {
            // Creating the dialog may fail; loading then keeps its earlier value, and each
            // callback checks it for null before stopping it.
            loading = new ProgersssDialog(this);
        } catch (Exception e) {

        }
        // The body carries the order code and the venue id; a failed put is only logged, and the
        // request is sent with whatever was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ordercode", order.getOrder_code());
            jsonObject.put("ktvid", order.getXktvid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = HttpClient.getRequestParams(jsonObject);
        HttpClient.postHttpUtil(APP.HOST_WEB + "/booking/cancelorder", APP.TOKEN_WEB, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Log.i("DANTA_CANCEL_ORDER", "arg1:" + errorMsg);
                APP.Toast(APP.HTTPERROR);
                if (loading != null) {
                    loading.stop();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    // A result of 0 means the order was cancelled and closes the screen; any other
                    // value shows the server's msg. A body without result or msg lands in the
                    // catch.
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        APP.Toast("取消成功!");
                        finish();
                    } else {
                        APP.Toast("失败, 错误:" + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    APP.Toast(APP.HTTPERROR);
                    Log.i("DANTA_CANCEL_ORDER", "ex:" + e.getMessage());
                }
                // The dialog is stopped on every success path, including a parse failure.
                if (loading != null) {
                    loading.stop();
                }
            }
        });
    }

    /**
     * 更新订单状态
     */
    private void UpdateStatus(String status) {
        // Maps Pending, Confirmed and Complete onto the progress bar; any other value, null aside,
        // is shown as room full and also changes the title.
        Resources resource = getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(R.color.type_place_txt);
        ColorStateList csl2 = resource.getColorStateList(R.color.type2_place_txt);
        ColorStateList csl3 = resource.getColorStateList(R.color.type3_place_txt);
        if (status.equals("Pending")) {
            examine_type_img.setImageResource(R.mipmap.examine2_type);
            examine_type_txt.setTextColor(csl);
            examine_type_txt.setText("等待审核");
        } else if (status.equals("Confirmed")) {
            examine_type_img.setImageResource(R.mipmap.complete_ok);
            examine_type_txt.setTextColor(csl3);
            examine_type_txt.setText("预定成功");

            schedule_type_img.setImageResource(R.mipmap.schedule2_type);
            schedule_type_txt.setTextColor(csl2);

            nex_img.setImageResource(R.mipmap.point3);
            nex2_img.setImageResource(R.mipmap.point2);
        } else if (status.equals("Complete")) {
            examine_type_img.setImageResource(R.mipmap.complete_ok);
            examine_type_txt.setTextColor(csl3);
            examine_type_txt.setText("预定成功");

            schedule_type_img.setImageResource(R.mipmap.complete_ok);
            schedule_type_txt.setTextColor(csl3);
            schedule_type_txt.setText("订单完成");

            nex_img.setImageResource(R.mipmap.point3);
            nex2_img.setImageResource(R.mipmap.point3);

        } else {
            examine_type_img.setImageResource(R.mipmap.examine2_type);
            examine_type_txt.setTextColor(csl2);
            examine_type_txt.setText("预定已满");

            title_txt.setText("抱歉,预约房间已满");
        }
    }

    /**
     * 开线程, 订单待审核时每3秒查询一次状态
     */
    private void newStart() {
        // The loop queries once, then sleeps 3 s, so a status arrives about every 3 seconds plus
        // request time. OrderList does not change the local order's status, so a pending order
        // keeps polling until mHandler or onPause clears the flag. An order that is not pending
        // when the thread starts ends the thread at once.
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (theadType && order != null) {
                        if (order.getOrder_status().equals("Pending")) {
                            OrderList();
                            Thread.sleep(3000L);
                        } else {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        poller.start();

    }

    /**
     * 预定房间查询
     */

    private void OrderList() {
        // Runs on the polling thread, so the blocking request stays off the main thread; results
        // reach the views only through mHandler.
        String result = null;
        Map<String, String> maps = new HashMap<String, String>();
        // Only the first 100 orders are scanned. An order outside them leaves the status as "" and
        // nothing is sent, so the screen keeps its status.
        maps.put("offset", "0");
        maps.put("limit", "100");
        result = NetUtils.getRequest(APP.HOST_WEB + APP.URL_ORDERLIST, APP.TOKEN_WEB, maps);
        if (result != null) {
            try {
                JSONArray array = null;
                JSONObject json_inn = null;
                JSONObject jo = null;
                String order_status = "";
                json_inn = new JSONObject(result);
                array = (JSONArray) json_inn.get("list");
                // Matches on the invoice and stops at the first match; a missing list or field
                // throws JSONException, which is only logged.
                for (int i = 0; i < array.length(); i++) {
                    jo = (JSONObject) array.get(i);
                    if (jo.getString("order_invoice").equals(order.getOrder_invoice())) {
                        order_status = jo.getString("order_status");
                        break;
                    }
                }
                if (order_status.length() > 0) {
                    Message msg = mHandler.obtainMessage(0, order_status);
                    msg.sendToTarget();
                }
            } catch (JSONException e) {
                Log.i("DANTA_OrderList", "e:" + e.getMessage());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            String order_status = (String) message.obj;
            UpdateStatus(order_status);   // 更新页面
            // Confirmed or Complete ends the poll loop and replaces this screen with the invite
            // screen for the same venue and invoice; any other status only redraws, and polling
            // continues.
            if (order_status.equals("Confirmed") || order_status.equals("Complete")) {
                theadType = false;
                Intent intent = new Intent(getApplicationContext(), Place_Invite.class);
                Bundle bundle = new Bundle();
                bundle.putString("xktvid", getIntent().getExtras().getString("xktvid"));
                bundle.putString("invoice", order.getOrder_invoice());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // poller was set by newStart during initContentView; a poller still inside its 3 s sleep
        // sees the restored flag and carries on.
        theadType = true;
        if (!poller.isAlive()) {
            newStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running poller finishes its current request and sleep before it sees the flag, so one
        // more status may still arrive while the screen is paused.
        theadType = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
