/*
 * Binds playlist entries into item_music2_list rows, each with a cover image, two texts and two
 * image buttons. Each map's "top" value picks the title colour and decides whether top_img or the
 * content5 button is shown. The content4 button passes the entry's "id" to
 * MusicManager.DelPlaylist, and content5 passes it to MusicManager.TopPlaylist. Colours come from
 * the Resources passed in, and images come from HttpClient's loader.
 */
package com.velvalia.adper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalia.app.R;
import com.velvalia.function.APP;
import com.velvalia.http.HttpClient;
import com.velvalia.manager.MusicManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class Music2Adper extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> listItem;
	private Context context;
	/**
	 * Source of the two colour state lists that are looked up on every bind.
	 */
	private Resources resource;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public Music2Adper(Context context, ArrayList<HashMap<String, Object>> list,
			Resources resource) {
		super();
		this.context = context;
		this.listItem = list;
		
		this.imageLoader = HttpClient.getImageLoader(context);

		this.resource = resource;

		// Memory caching is on here, so covers scrolled back into view can be shown without a disk
		// read.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.liebiao) // 设置图片正在下载时显示的图片
		.showImageForEmptyUri(R.mipmap.liebiao2) // 设置图片Uri为空或是错误时显示的图标
		.showImageOnFail(R.mipmap.liebiao2) // 设置图片加载/解码过程中出错时显示的图标
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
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

		final HashMap<String, Object> map = listItem.get(position);
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_music2_list, null);

		// pressed_place_txt goes with "top" = "0" and normal_place_txt with "1".
		ColorStateList csl = resource.getColorStateList(R.color.pressed_place_txt);
		ColorStateList csl2 = resource.getColorStateList(R.color.normal_place_txt);
		
		ImageView top_img = (ImageView) convertView.findViewById(R.id.top_img);
		ImageView content = (ImageView) convertView.findViewById(R.id.content);
		TextView content2 = (TextView) convertView.findViewById(R.id.content2);
		TextView content3 = (TextView) convertView.findViewById(R.id.content3);
		ImageView content4 = (ImageView) convertView.findViewById(R.id.content4);
		ImageView content5 = (ImageView) convertView.findViewById(R.id.content5);
		
		// "top" must be present; toString on a missing value throws.
		String top = map.get("top").toString();
		
		// "0" shows top_img, hides the content5 button and uses the pressed colour; "1" does the
		// reverse. Any other value sets nothing, so the row keeps whatever colour and visibility
		// its recycled view last had.
		if (top.equals("0")) {
			content3.setTextColor(csl);
			top_img.setVisibility(View.VISIBLE);
			content5.setVisibility(View.INVISIBLE);
		} else if (top.equals("1")) {
			content3.setTextColor(csl2);
			top_img.setVisibility(View.INVISIBLE);
			content5.setVisibility(View.VISIBLE);
		}
		
		if(APP.IMG_SHOW) {
			imageLoader.displayImage(map.get("content").toString(), content, options);
		} else {
			content.setImageResource(R.mipmap.liebiao2);
		}
		// content2 and content3 must be present for every row; only content3's colour depends on
		// "top".
		content2.setText(map.get("content2").toString());
		content3.setText(map.get("content3").toString());

		// Set on every bind so a recycled button acts on this row's id, not the one it was last
		// bound to.
		content4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MusicManager.DelPlaylist(map.get("id").toString());
			}
		});

		// content5 is INVISIBLE unless "top" is "1", and invisible views get no taps, so
		// TopPlaylist is only reachable from those rows.
		content5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MusicManager.TopPlaylist(map.get("id").toString());
			}
		});

		return convertView;
	}

}
