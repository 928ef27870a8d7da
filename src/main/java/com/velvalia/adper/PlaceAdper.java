/*
 * Binds venue entries into item_ktv_list rows showing an image, two texts, a five-star rating from
 * "content4" and a distance from "content5". A tap on the row opens Place_Details with the venue's
 * "xktvid". updateListItem swaps in a new list, and the other methods read whichever list is
 * current. Binding runs inside a try whose catch block is empty.
 */
package com.velvalia.adper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalia.app.R;
import com.velvalia.function.APP;
import com.velvalia.http.HttpClient;
import com.velvalia.place.Place_Details;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceAdper extends BaseAdapter {
	
	private ArrayList<HashMap<String, Object>> listItem;
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public PlaceAdper(Context context, ArrayList<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.listItem = list;
		
		imageLoader = HttpClient.getImageLoader(context);
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.liebiao) // 设置图片正在下载时显示的图片
		.showImageForEmptyUri(R.mipmap.liebiao2) // 设置图片Uri为空或是错误时显示的图标
		.showImageOnFail(R.mipmap.liebiao2) // 设置图片加载/解码过程中出错时显示的图标
		.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
		
	}

	/**
	 * Only the reference changes; the caller must call notifyDataSetChanged afterwards for the
	 * list view to pick up the new rows and count.
	 */
	public void updateListItem(ArrayList<HashMap<String, Object>> list) {
		this.listItem = list;
	}

	@Override
	public int getCount() {
		return (listItem == null) ? 0 : listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Fetched outside the try, so a bad position or null list throws to the caller instead of
		// being swallowed.
		final HashMap<String, Object> map = listItem.get(position);
		// A missing picture, name or address binds as empty. Any exception, such as an unparsable
		// distance, is swallowed, and the partly bound view is returned as it is.
		try {
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.item_ktv_list, null);
			
			ImageView content = (ImageView) convertView.findViewById(R.id.content);
			TextView content2 = (TextView) convertView.findViewById(R.id.content2);
			TextView content3 = (TextView) convertView.findViewById(R.id.content3);
			
			ImageView content4 = (ImageView) convertView.findViewById(R.id.level_img);
			ImageView content4_2 = (ImageView) convertView.findViewById(R.id.level2_img);
			ImageView content4_3 = (ImageView) convertView.findViewById(R.id.level3_img);
			ImageView content4_4 = (ImageView) convertView.findViewById(R.id.level4_img);
			ImageView content4_5 = (ImageView) convertView.findViewById(R.id.level5_img);
			TextView content5 = (TextView) convertView.findViewById(R.id.content5);
			
			// All five stars are reset to the unlit image first, since a recycled row may still
			// show lit stars from an earlier venue.
			content4.setImageResource(R.mipmap.evaluation);
			content4_2.setImageResource(R.mipmap.evaluation);
			content4_3.setImageResource(R.mipmap.evaluation);
			content4_4.setImageResource(R.mipmap.evaluation);
			content4_5.setImageResource(R.mipmap.evaluation);

			// "1" to "5" light that many stars from the left with evaluation2; "3" lights the
			// first three. Any other text, such as "0" or "4.5", leaves all five unlit, and a
			// missing key throws.
			if (map.get("content4").toString().equals("1")) {

				content4.setImageResource(R.mipmap.evaluation2);

			} else if (map.get("content4").toString().equals("2")) {

				content4.setImageResource(R.mipmap.evaluation2);
				content4_2.setImageResource(R.mipmap.evaluation2);

			} else if (map.get("content4").toString().equals("3")) {

				content4.setImageResource(R.mipmap.evaluation2);
				content4_2.setImageResource(R.mipmap.evaluation2);
				content4_3.setImageResource(R.mipmap.evaluation2);

			} else if (map.get("content4").toString().equals("4")) {

				content4.setImageResource(R.mipmap.evaluation2);
				content4_2.setImageResource(R.mipmap.evaluation2);
				content4_3.setImageResource(R.mipmap.evaluation2);
				content4_4.setImageResource(R.mipmap.evaluation2);

			} else if (map.get("content4").toString().equals("5")) {

				content4.setImageResource(R.mipmap.evaluation2);
				content4_2.setImageResource(R.mipmap.evaluation2);
				content4_3.setImageResource(R.mipmap.evaluation2);
				content4_4.setImageResource(R.mipmap.evaluation2);
				content4_5.setImageResource(R.mipmap.evaluation2);

			}
			
			if(APP.IMG_SHOW) {
				// A cast is used instead of toString, so a null picture passes through; a value of
				// any other type throws ClassCastException and ends binding.
				imageLoader.displayImage((String) map.get("content"), content, options);
			} else {
				content.setImageResource(R.mipmap.liebiao2);
			}
			content2.setText((String) map.get("content2"));
			content3.setText((String) map.get("content3"));

			// The value is parsed as a number below or at least 1. Under 1 it is multiplied by
			// 1000 and printed as a double with 米, so "0.5" shows "500.0米". Otherwise the original
			// text gets 千米, so "2.3" shows "2.3千米".
			if (Double.parseDouble(map.get("content5").toString()) < 1) {
				content5.setText((Double.parseDouble(map.get("content5").toString()) * 1000) + "米");
			} else {
				content5.setText(map.get("content5").toString() + "千米");
			}

			// Set only after the distance parses, so binding must reach this point for the row to
			// get its current tap target.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, Place_Details.class);
					Bundle bundle = new Bundle();
					bundle.putString("xktvid", map.get("xktvid").toString());
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			
		} catch (Exception e) {
			
		}
		
		// Returned even if binding stopped partway.
		return convertView;
	}

}
