/*
 * Binds rows of up to three tiles into item_music_list, each tile an image plus a caption. The
 * tiles read the key pairs content/content2, content3/content4 and content5/content6, and their
 * taps use the ids id, id2 and id3. A tile is hidden when its image key is absent. A row's
 * "show_type" is shared by all three tiles and picks which MusicManager call a tap makes: "rgb"
 * calls SongByChart, "gx" calls ArtistByCategory and "gq" calls SongByArtist, and any other value
 * does nothing.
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

public class MusicAdper extends BaseAdapter {
	
	private ArrayList<HashMap<String, Object>> listItem;
	private Context context;
	/**
	 * Stored but not read by the code shown here.
	 */
	private Resources resource;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public MusicAdper(Context context, ArrayList<HashMap<String, Object>> list, Resources resource) {
		super();
		this.context = context;
		this.listItem = list;
		this.resource = resource;
		
		// Shared image loader from HttpClient; the options below keep covers in both memory and
		// disk caches.
		imageLoader = HttpClient.getImageLoader(context);
		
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, null);
		
		// Read once per bind and captured by all three listeners; it must be present, since
		// toString on a missing value throws.
		final String type = map.get("show_type").toString();
	
		ImageView content = (ImageView) convertView.findViewById(R.id.content);
		TextView content2 = (TextView) convertView.findViewById(R.id.content2);
		ImageView content3 = (ImageView) convertView.findViewById(R.id.content3);
		TextView content4 = (TextView) convertView.findViewById(R.id.content4);
		ImageView content5 = (ImageView) convertView.findViewById(R.id.content5);
		TextView content6 = (TextView) convertView.findViewById(R.id.content6);
		
		// Here a tile is missing when its key is null (not an empty string as in GiftAdper); an
		// empty string still shows the tile and falls back to the empty-URI image.
		if (map.get("content")!=null) {
			// Both views are made visible again because a recycled row may have hidden them for an
			// earlier, shorter row.
			content.setVisibility(View.VISIBLE);
			content2.setVisibility(View.VISIBLE);
			if(APP.IMG_SHOW) {
				imageLoader.displayImage(map.get("content").toString(), content, options);
			} else {
				content.setImageResource(R.mipmap.liebiao2);
			}
			// Each caption is read only when its image key is present, so content2 may be left out
			// for a missing tile.
			content2.setText(map.get("content2").toString());
		} else {
			content.setVisibility(View.INVISIBLE);
			content2.setVisibility(View.INVISIBLE);
		}

		if (map.get("content3")!=null) {
			content3.setVisibility(View.VISIBLE);
			content4.setVisibility(View.VISIBLE);
			if(APP.IMG_SHOW) {
				imageLoader.displayImage(map.get("content3").toString(), content3, options);
			} else {
				content3.setImageResource(R.mipmap.liebiao2);
			}
			// The second caption follows the same rule, read only when "content3" is present.
			content4.setText(map.get("content4").toString());
		} else {
			content3.setVisibility(View.INVISIBLE);
			content4.setVisibility(View.INVISIBLE);
		}

		if (map.get("content5")!=null) {
			content5.setVisibility(View.VISIBLE);
			content6.setVisibility(View.VISIBLE);
			if(APP.IMG_SHOW) {
				imageLoader.displayImage(map.get("content5").toString(), content5, options);
			} else {
				content5.setImageResource(R.mipmap.liebiao2);
			}
			// A row with two tiles leaves "content5" out; this pair is hidden and "content6" and
			// "id3" are never read.
			content6.setText(map.get("content6").toString());
		} else {
			content5.setVisibility(View.INVISIBLE);
			content6.setVisibility(View.INVISIBLE);
		}

		// Set even when the tile is hidden; an invisible view gets no taps, so the id is read only
		// for shown tiles. For example, a "gx" row tapped here calls ArtistByCategory with its
		// "id".
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("rgb")) {
					MusicManager.SongByChart(map.get("id").toString());
				} else if (type.equals("gx")) {
					MusicManager.ArtistByCategory(map.get("id").toString());
				} else if (type.equals("gq")) {
					MusicManager.SongByArtist(map.get("id").toString());
				}
				
			}
		});

		// Same dispatch for the second tile, passing "id2".
		content3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("rgb")) {
					MusicManager.SongByChart(map.get("id2").toString());
				} else if (type.equals("gx")) {
					MusicManager.ArtistByCategory(map.get("id2").toString());
				} else if (type.equals("gq")) {
					MusicManager.SongByArtist(map.get("id2").toString());
				}
				
			}
		});
		
		// Same dispatch for the third tile, passing "id3".
		content5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("rgb")) {
					MusicManager.SongByChart(map.get("id3").toString());
				} else if (type.equals("gx")) {
					MusicManager.ArtistByCategory(map.get("id3").toString());
				} else if (type.equals("gq")) {
					MusicManager.SongByArtist(map.get("id3").toString());
				}
				
			}
		});

		return convertView;
	}

}
