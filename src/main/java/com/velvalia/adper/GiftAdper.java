/*
 * Binds a list of maps, each holding two gifts side by side, into item_gift_list rows for a list
 * view. One half reads the unsuffixed keys ("content" to "content4", "giftid") and the other reads
 * the same keys with an underscore suffix. A half whose image key is an empty string is hidden,
 * and its tap does nothing. Tapping a filled half opens Gift_Details with that half's gift id.
 * Images come through the loader that HttpClient hands out, or a fixed drawable when APP.IMG_SHOW
 * is off.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.app.R;
import com.velvalia.function.APP;
import com.velvalia.gift.Gift_Details;
import com.velvalia.http.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftAdper extends BaseAdapter {
	
	/**
	 * Row maps are held by reference, so a caller who edits this list must call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public GiftAdper(Context context, ArrayList<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.listItem = list;
		
		imageLoader = HttpClient.getImageLoader(context);
		
		// Built once and reused for every row; unlike the two music adapters, this one keeps
		// images out of the memory cache and relies on the disk cache.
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

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view shows empty instead of asking for
		// positions.
		return (listItem == null) ? 0 : listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow order, not the gift; reordering the list
		// changes every row's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final so the click listeners below can capture this row's map.
		final HashMap<String, Object> map = listItem.get(position);
		// A recycled row is reused as is; a fresh one is inflated with no parent, so the root's
		// layout_ attributes are not applied by the inflater.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_list, null);
		
		RelativeLayout relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relative1);
		RelativeLayout relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relative2);
		
		ImageView content = (ImageView) convertView.findViewById(R.id.content);
		TextView content2 = (TextView) convertView.findViewById(R.id.content2);
		TextView content3 = (TextView) convertView.findViewById(R.id.content3);
		TextView content4 = (TextView) convertView.findViewById(R.id.content4);
		
		ImageView content_ = (ImageView) convertView.findViewById(R.id.content_);
		TextView content_2 = (TextView) convertView.findViewById(R.id.content_2);
		TextView content_3 = (TextView) convertView.findViewById(R.id.content_3);
		TextView content_4 = (TextView) convertView.findViewById(R.id.content_4);
		
		// Every child is made visible first because a recycled row may still carry INVISIBLE from
		// an earlier row whose half was empty.
		content.setVisibility(View.VISIBLE);
		content2.setVisibility(View.VISIBLE);
		content3.setVisibility(View.VISIBLE);
		content4.setVisibility(View.VISIBLE);
		
		content_.setVisibility(View.VISIBLE);
		content_.setVisibility(View.VISIBLE);
		content_2.setVisibility(View.VISIBLE);
		content_3.setVisibility(View.VISIBLE);
		content_4.setVisibility(View.VISIBLE);

		// An empty string, not null, marks a missing gift; toString on a null value would throw,
		// so "content" and "content_" must be present in every map.
		if(map.get("content").toString().length() == 0) {
			// INVISIBLE rather than GONE keeps the empty half's space, so the filled half stays in
			// its column.
			content.setVisibility(View.INVISIBLE);
			content2.setVisibility(View.INVISIBLE);
			content3.setVisibility(View.INVISIBLE);
			content4.setVisibility(View.INVISIBLE);
		} else {
			// With images switched off the slot shows liebiao2 and no network load starts.
			if(APP.IMG_SHOW) {
				imageLoader.displayImage(map.get("content").toString(), content, options);
			} else {
				content.setImageResource(R.mipmap.liebiao2);
			}
			content2.setText(map.get("content2").toString());
			content3.setText(map.get("content3").toString());
			content4.setText(map.get("content4").toString());
		}
		
		// Same rule for the second half, keyed by "content_"; its texts are read only when the
		// image key is non-empty.
		if(map.get("content_").toString().length() == 0) {
			content_.setVisibility(View.INVISIBLE);
			content_.setVisibility(View.INVISIBLE);
			content_2.setVisibility(View.INVISIBLE);
			content_3.setVisibility(View.INVISIBLE);
			content_4.setVisibility(View.INVISIBLE);
		} else {
			if(APP.IMG_SHOW) {
				imageLoader.displayImage(map.get("content_").toString(), content_ , options);
			} else {
				content_.setImageResource(R.mipmap.liebiao2);
			}
			content_2.setText(map.get("content_2").toString());
			content_3.setText(map.get("content_3").toString());
			content_4.setText(map.get("content_4").toString());
		}
		
		// The listener is set on each bind, replacing the one left by the view's previous row, so
		// it always captures the current map.
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The layout itself stays visible when its half is empty, so this check is what
				// keeps a tap on a blank half from opening details.
				if (map.get("content")!=null && map.get("content").toString().length()>0) {
					Intent intent = new Intent(context, Gift_Details.class);
					Bundle bundle = new Bundle();
					bundle.putString("giftid", map.get("giftid").toString());
					intent.putExtras(bundle);
					// Required because the context may not be an Activity, and starting an
					// activity from a non-Activity context needs a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.get("content_")!=null && map.get("content_").toString().length()>0) {
					Intent intent = new Intent(context, Gift_Details.class);
					Bundle bundle = new Bundle();
					// The second half sends "giftid_", so both ids must be present whenever their
					// image keys are non-empty.
					bundle.putString("giftid", map.get("giftid_").toString());
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

}
