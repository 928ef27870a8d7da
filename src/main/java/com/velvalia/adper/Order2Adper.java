/*
 * Fills each inflated item_order2_list view from its row map, sending the picture URL to the image
 * loader and copying three texts. The list is kept by reference, so the caller changes it and then
 * notifies the adapter.
 */
package com.velvalia.adper;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Order list adapter with the same row keys as OrderAdper ("content" picture, "content2" venue,
 * "content3" status text, "content4" summary), but the rows have no actions.
 */
public class Order2Adper extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> listItem;
	private Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public Order2Adper(Context context, ArrayList<HashMap<String, Object>> list) {
		super();
		this.context = context;
		this.listItem = list;

		imageLoader = HttpClient.getImageLoader(context);

		// Unlike the song adapter, decoded pictures are not kept in memory, only on disk, so
		// scrolling back decodes them again from the disk cache.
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
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return (listItem == null) ? 0 : listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each map must hold non-null values for all four keys, or toString throws a
		// NullPointerException.
		HashMap<String, Object> map = listItem.get(position);
		// Recycled views are reused unchanged, so every widget below is refilled to drop the
		// previous row's content.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order2_list, null);

		ImageView content = (ImageView) convertView.findViewById(R.id.content);
		TextView content2 = (TextView) convertView.findViewById(R.id.content2);
		TextView content3 = (TextView) convertView.findViewById(R.id.content3);
		TextView content4 = (TextView) convertView.findViewById(R.id.content4);

		// The placeholder is set explicitly when pictures are off so a recycled row does not keep
		// an old picture.
		if (APP.IMG_SHOW) {
			imageLoader.displayImage(map.get("content").toString(), content, options);
		} else {
			content.setImageResource(R.mipmap.liebiao2);
		}
		content2.setText(map.get("content2").toString());
		content3.setText(map.get("content3").toString());
		content4.setText(map.get("content4").toString());

		return convertView;
	}

}
