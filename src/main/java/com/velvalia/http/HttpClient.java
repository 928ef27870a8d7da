/*
 * Wraps xUtils HTTP calls and Universal Image Loader setup for the app. getRequestParams builds a
 * UTF-8 parameter set, optionally with a JSON object as its body, and addFileImg builds one that
 * carries an image file. postHttpUtil or getHttpUtil then adds the same app-identity headers and
 * the caller's token to that set and starts the request asynchronously, so the reply reaches the
 * callback later. getImageLoader configures the shared image loader singleton and returns it.
 */
package com.velvalia.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.velvalia.app.R;
import com.velvalia.function.APP;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpClient {
	/**
	 * Adds four header values from APP constants plus the token to the caller's params, then
	 * sends. send returns before the reply arrives, and the reply reaches callBack later. Each
	 * call makes a new HttpUtils.
	 */
	public static HttpUtils postHttpUtil(String url,String token,
			RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		params.addHeader("X-KTV-Application-Platform", APP.APP_PLATFORM);
		params.addHeader("X-KTV-Application-Name", APP.APP_KEY);
		params.addHeader("X-KTV-Vendor-Name", APP.VENDOR_KEY);
		params.addHeader("X-KTV-Room-ID", APP.ROOM_ID);
		params.addHeader("X-KTV-User-Token", token);
		params.setContentType("application/json;charset=utf-8");
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		return http;
	}

	/**
	 * Identical to postHttpUtil except that it uses the GET method.
	 */
	public static HttpUtils getHttpUtil(String url,String token, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		params.addHeader("X-KTV-Application-Platform", APP.APP_PLATFORM);
		params.addHeader("X-KTV-Application-Name", APP.APP_KEY);
		params.addHeader("X-KTV-Vendor-Name", APP.VENDOR_KEY);
		params.addHeader("X-KTV-Room-ID", APP.ROOM_ID);
		params.addHeader("X-KTV-User-Token", token);
		params.setContentType("application/json;charset=utf-8");
		http.send(HttpRequest.HttpMethod.GET, url, params, callBack);
		return http;
	}
	

	public static RequestParams getRequestParams() {
		RequestParams params = new RequestParams("UTF-8");
		return params;
	}
	
	/**
	 * Serializes the JSON object once into a UTF-8 string body. The encoding exception branch only
	 * logs and leaves params without a body; the Java platform always supports UTF-8, so this
	 * branch is not expected to run.
	 */
	public static RequestParams getRequestParams(JSONObject jsonObject) {
		RequestParams params = new RequestParams("UTF-8");
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	public static RequestParams addFileImg(String file) {
		RequestParams params = new RequestParams("UTF-8");
		// The name is resolved under the /sdcard/ directory, so callers pass a bare name such as
		// photo.jpg. The file is sent under the field name image with a JPEG type.
		params.addBodyParameter("image", new File("/sdcard/",file), "image/jpeg;charset=utf-8");
		return params;
	}
	
	/**
	 * Each call builds new options and a new configuration, passes them to init on the
	 * process-wide ImageLoader instance, and returns that same instance.
	 */
	public static ImageLoader getImageLoader(Context mcontext) {
		// 设置显示属性
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(android.R.drawable.ic_menu_close_clear_cancel)
				.showImageOnLoading(R.mipmap.liebiao)
				.showImageForEmptyUri(R.mipmap.liebiao2)
				.showImageOnFail(R.mipmap.liebiao2).resetViewBeforeLoading(true)
				.delayBeforeLoading(10) // 下载前延迟的时间
				.cacheInMemory(true).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		// Decoded images are capped at 480 by 800 in both caches. The memory cache is an LRU of 5
		// MB (5 * 1024 * 1024 = 5,242,880 bytes), and the disk cache allows 50 MB across up to 100
		// files named by hash code. Loading runs on three threads in FIFO order, and because the
		// options built above are set last, they become the default for displayImage calls.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mcontext)
				.memoryCacheExtraOptions(480, 800) // 缓存图片最大长宽
				.diskCacheExtraOptions(480, 800, null) // 缓存图片最大长宽
				.threadPoolSize(3)// 线程池的大小
				.threadPriority(Thread.NORM_PRIORITY)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100) // 缓存的文件数量
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())// 设置缓存文件名
				.imageDownloader(new BaseImageDownloader(mcontext)) // default加载网络图片
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // 打印debug log
				.defaultDisplayImageOptions(options) // default设置显示属性
				.build();
		// 全局初始化此配置
		ImageLoader imageloader = ImageLoader.getInstance();
		imageloader.init(config);
		return imageloader;
	}

}
