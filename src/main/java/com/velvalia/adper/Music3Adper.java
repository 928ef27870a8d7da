/*
 * Binds each row map of the list to an inflated item_music3_list view. The picture URL goes
 * through the image loader with the options built here, and the two texts come straight from the
 * map. The map for the row is captured by the add control's click listener. The list is kept by
 * reference, so the caller changes it and then notifies the adapter for the rows to refresh.
 */
package com.velvalia.adper;

import android.content.Context;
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

/**
 * Adapter for song rows (picture, song, singer) with an add control that puts the song, keyed by
 * "id", on the room's playlist.
 */
public class Music3Adper extends BaseAdapter {

	/**
	 * May be null: getCount then reports no rows, so getItem and getView are never asked for one.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private Context context;
	private Resources resource;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public Music3Adper(Context context, ArrayList<HashMap<String, Object>> list,
			Resources resource) {
		super();
		this.context = context;
		this.listItem = list;
		this.resource = resource;

		this.imageLoader = HttpClient.getImageLoader(context);

		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
		// the cost of transparency.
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
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final so the click listener below keeps this row's map; every map needs non-null
		// "content", "content2", "content3" and "id" values, or toString throws a
		// NullPointerException.
		final HashMap<String, Object> map = listItem.get(position);
		// A recycled view is reused as it is, so every widget below is set again to clear the
		// previous row's data; with a null parent the root's layout attributes are ignored.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_music3_list, null);

		ImageView content = (ImageView) convertView.findViewById(R.id.content);
		TextView content2 = (TextView) convertView.findViewById(R.id.content2);
		TextView content3 = (TextView) convertView.findViewById(R.id.content3);
		TextView add_txt = (TextView) convertView.findViewById(R.id.add_txt);

		// With pictures off, the placeholder is set explicitly so a recycled view does not keep
		// another row's picture.
		if(APP.IMG_SHOW) {
			imageLoader.displayImage(map.get("content").toString(), content, options);
		} else {
			content.setImageResource(R.mipmap.liebiao2);
		}
		content2.setText(map.get("content2").toString());
		content3.setText(map.get("content3").toString());

		// A fresh listener replaces the one from the row this view showed before, so a click
		// always adds the song now on screen.
		add_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MusicManager.AddPlaylist(map.get("id").toString());
			}
		});

		return convertView;
	}

}
