package com.velvalia.place;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.velvalia.app.R;
import com.velvalia.app.base.BaseActivity;
import com.velvalia.business.XKTV;
import com.velvalia.function.APP;
import com.velvalia.http.HttpClient;
import com.velvalia.user.User_Mobile;
import com.velvalia.view.StarLevelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Venue detail screen with the booking form: room size, day, start time, hours and people.
 */
public class Place_Details extends BaseActivity implements View.OnClickListener {

	protected static final String TGA = "DANTA_Place_Details";

	private View black_rel, submit_btn;
	private ImageView ktv_img;
	private TextView name_txt, address_txt, distance_txt, mobile_txt, business_txt, description_txt;
	private TextView rom_max_price, rom_med_price, rom_min_price;
	private StarLevelView startLevel;
	private RadioGroup room_group;
	private EditText day_edit, start_edit, hours_edit, people_edit;

	private XKTV xktv = null;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.place_details);
		black_rel = findViewById(R.id.black_rel);
		submit_btn = findViewById(R.id.submit_btn);
		ktv_img = (ImageView) findViewById(R.id.ktv_img);
		name_txt = (TextView) findViewById(R.id.name_txt);
		address_txt = (TextView) findViewById(R.id.address_txt);
		distance_txt = (TextView) findViewById(R.id.distance_txt);
		mobile_txt = (TextView) findViewById(R.id.mobile_txt);
		business_txt = (TextView) findViewById(R.id.business_txt);
		description_txt = (TextView) findViewById(R.id.description_txt);
		rom_max_price = (TextView) findViewById(R.id.rom_max_price);
		rom_med_price = (TextView) findViewById(R.id.rom_med_price);
		rom_min_price = (TextView) findViewById(R.id.rom_min_price);
		startLevel = (StarLevelView) findViewById(R.id.startLevel);
		room_group = (RadioGroup) findViewById(R.id.room_group);
		day_edit = (EditText) findViewById(R.id.day_edit);
		start_edit = (EditText) findViewById(R.id.start_edit);
		hours_edit = (EditText) findViewById(R.id.hours_edit);
		people_edit = (EditText) findViewById(R.id.people_edit);

		black_rel.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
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
		case R.id.submit_btn:
			Submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示歌城信息
	 */
	private void Init() {
		xktv = XKTV.Get(getIntent().getExtras().getString("xktvid"));
		if (xktv == null) {
			APP.Toast("KTV信息获取失败!");
			return;
		}
		if (APP.IMG_SHOW && xktv.getBigPiclist().size() > 0) {
			HttpClient.getImageLoader(this).displayImage(xktv.getBigPiclist().get(0), ktv_img);
		} else {
			ktv_img.setImageResource(R.mipmap.liebiao2);
		}
		name_txt.setText(xktv.getXktvname() + "");
		address_txt.setText(xktv.getAddress() + "");
		double distance = xktv.getDistance();
		if (APP.LATLNG != null) {
			distance = APP.ConvertDouble(APP.getDistance(APP.LATLNG, new LatLng(xktv.getLat(), xktv.getLng())));
		}
		// Below 1 km the distance is shown in metres, e.g. 0.35 becomes "350.0米".
		if (distance < 1) {
			distance_txt.setText((distance * 1000) + "米");
		} else {
			distance_txt.setText(distance + "千米");
		}
		startLevel.setStar(xktv.getRate());
		mobile_txt.setText(xktv.getTelephone() + "");
		business_txt.setText("营业时间: " + xktv.getOpenhours());
		rom_max_price.setText(String.format("大包  ¥%d/时", xktv.getRoombigprice()));
		rom_med_price.setText(String.format("中包  ¥%d/时", xktv.getRoommediumprice()));
		rom_min_price.setText(String.format("小包  ¥%d/时", xktv.getRoomsmallprice()));
		description_txt.setText(xktv.getDescription() + "");
		day_edit.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * 提交预订: fills APP.ORDER_* (start and end as Unix seconds, room type big/medium/small), then
	 * submits through User_Mobile, or opens User_Mobile first when no mobile number is bound.
	 */
	private void Submit() {
		if (xktv == null) {
			APP.Toast("KTV信息获取失败!");
			return;
		}
		String roomtype;
		int checked = room_group.getCheckedRadioButtonId();
		if (checked == R.id.room_max_rb) {
			roomtype = "big";
		} else if (checked == R.id.room_med_rb) {
			roomtype = "medium";
		} else if (checked == R.id.room_min_rb) {
			roomtype = "small";
		} else {
			APP.Toast("请选择包间!");
			return;
		}
		Date start;
		int hours, people;
		try {
			start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day_edit.getText().toString().trim()
					+ " " + start_edit.getText().toString().trim());
			hours = Integer.parseInt(hours_edit.getText().toString().trim());
			people = Integer.parseInt(people_edit.getText().toString().trim());
		} catch (ParseException e) {
			APP.Toast("请输入正确的日期和时间!");
			return;
		} catch (NumberFormatException e) {
			APP.Toast("请输入时长和人数!");
			return;
		}
		if (hours <= 0 || people <= 0) {
			APP.Toast("请输入时长和人数!");
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		long startS = start.getTime() / 1000;
		APP.ORDER_XKTVID = xktv.getXktvid();
		APP.ORDER_ROOMTYPE = roomtype;
		APP.ORDER_MONMTH = calendar.get(Calendar.MONTH) + 1;
		APP.ORDER_DAY = calendar.get(Calendar.DAY_OF_MONTH);
		APP.ORDER_START = String.valueOf(startS);
		APP.ORDER_END = String.valueOf(startS + hours * 3600L);
		APP.ORDER_PEOPLE = String.valueOf(people);

		if (TextUtils.isEmpty(APP.MOBILE)) {
			// User_Mobile submits the booking once the number is bound.
			APP.ORDER_TYPE = "mobile";
			APP.Toast("请先绑定手机号码!");
			startActivity(new Intent(this, User_Mobile.class));
		} else {
			// On success it opens Place_Type with the new order and finishes this screen.
			User_Mobile.SubmitOrder(this, APP.ORDER_XKTVID, APP.ORDER_ROOMTYPE,
					APP.ORDER_START, APP.ORDER_END, APP.ORDER_PEOPLE.replace("+", ""));
		}
	}

}
