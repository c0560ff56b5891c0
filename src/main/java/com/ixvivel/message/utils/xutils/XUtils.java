/*
 * Wraps xUtils HTTP POST and image binding with fixed settings. Requests get a 20-second connect
 * timeout, and images get memory caching with loading and failure placeholder drawables.
 */
package com.ixvivel.message.utils.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixvivel.message.R;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XUtils {
	/**
	 * 20 * 1000 = 20000, set as the connect timeout of every POST built by post.
	 */
	private static final int TIME_OUT = 20 * 1000; 

	static {
		x.Ext.setDebug(true); // 是否输出debug日志
	}

	/**
	 * 接口发送设置
	 * 向接口上POST一个Map
	 */
	public static Callback.Cancelable post(String method, Map<String, Object> paramsMap, Callback.CommonCallback callback) {
		// The method argument is used as the whole request address given to RequestParams.
		RequestParams params = new RequestParams(method);
		params.setConnectTimeout(TIME_OUT);
		if (paramsMap != null) {
			// Each map entry becomes one request parameter. A null map sends the POST with no
			// parameters.
			for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
				params.addParameter(entry.getKey(), entry.getValue());
			}
		}
		// Returns the Cancelable from x.http().post so the caller can cancel the request; results
		// arrive through callback.
		return x.http().post(params, callback);
	}

	// android CommonCallback<Drawable>
	public static void disPlayImage(String pictureUrl, ImageView imageView,Callback.CommonCallback<Drawable> callback) {
		// Options are rebuilt on each call. The loading drawable shows until the image arrives,
		// the failure drawable replaces it on error, and callback hears the outcome.
		ImageOptions imageOptions = new ImageOptions.Builder().setUseMemCache(true)
				.setLoadingDrawableId(R.drawable.detail_msg_pic_loading).setFailureDrawableId(R.drawable.detail_msg_pic_fail).build();
		x.image().bind(imageView, pictureUrl, imageOptions,callback);
	}
	
	/**
	 * Uses the same options as the overload above, for callers that need no result notification.
	 */
	public static void disPlayImage(String pictureUrl, ImageView imageView) {
		ImageOptions imageOptions = new ImageOptions.Builder().setUseMemCache(true)
				.setLoadingDrawableId(R.drawable.detail_msg_pic_loading).setFailureDrawableId(R.drawable.detail_msg_pic_fail).build();
		x.image().bind(imageView, pictureUrl, imageOptions);

	}
}
