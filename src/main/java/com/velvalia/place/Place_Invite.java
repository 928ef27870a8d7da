package com.velvalia.place;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.Order;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;

/**
 * Confirmed booking: venue, room, day and time, people and the order codes.
 */
public class Place_Invite extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_Place_Invite";

	private View black_rel;
	private TextView name_txt, address_txt, mobile_txt, room_txt, day_txt, time_txt, people_txt;
	private TextView invoice_txt, code_txt;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.place_invite);
		black_rel = findViewById(R.id.black_rel);
		name_txt = (TextView) findViewById(R.id.name_txt);
		address_txt = (TextView) findViewById(R.id.address_txt);
		mobile_txt = (TextView) findViewById(R.id.mobile_txt);
		room_txt = (TextView) findViewById(R.id.room_txt);
		day_txt = (TextView) findViewById(R.id.day_txt);
		time_txt = (TextView) findViewById(R.id.time_txt);
		people_txt = (TextView) findViewById(R.id.people_txt);
		invoice_txt = (TextView) findViewById(R.id.invoice_txt);
		code_txt = (TextView) findViewById(R.id.code_txt);
		black_rel.setOnClickListener(this);
		Init();
	}

	@Override
	protected void handler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		int version = Integer.valueOf(Build.VERSION.SDK);
		switch (v.getId()) {
		case R.id.black_rel:
			finish();
			if (version > 5) {
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		default:
			break;
		}
	}

	private void Init() {
		Bundle bundle = getIntent().getExtras();
		Order order = Order.Get(bundle.getString("invoice"));
		if (order == null) {
			APP.Toast("订单信息获取失败!");
			return;
		}
		// The order carries the venue's name and address; the phone comes from the venue list
		// when it is loaded.
		XKTV xktv = XKTV.Get(bundle.getString("xktvid"));
		name_txt.setText(order.getXktvname() + "");
		address_txt.setText(order.getAddress() + "");
		if (xktv != null) {
			mobile_txt.setText(xktv.getTelephone() + "");
		}
		// Times arrive in seconds.
		long startL = order.getStarttime() * 1000L;
		long endL = order.getEndtime() * 1000L;
		room_txt.setText("包间: " + order.getRoom_name());
		day_txt.setText("日期: " + APP.LongTimeConvertDate(startL));
		time_txt.setText("时间: " + APP.LongTimeConvertTime(startL) + ", 预定"
				+ APP.GetTimeInterval(APP.LongTimeConvert(startL), APP.LongTimeConvert(endL)) + "小时");
		people_txt.setText("人数: " + order.getMembers() + "人");
		invoice_txt.setText("订单号: " + order.getOrder_invoice());
		code_txt.setText("验证码: " + order.getOrder_code());
	}

}
