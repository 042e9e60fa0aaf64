package cn.gc.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.gc.download.AsyncImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/*
 * 异步加载网络图片，已加载的图片保留在内存中
 * */
public class CAysncLoadImage {

	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Returns the picture at once when it is already in memory. Otherwise it returns null and
	 * calls imageCallback on the calling thread, the main thread for views, once the picture has
	 * loaded.
	 */
	public Drawable loadDrawable(String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> cached = imageCache.get(imageUrl);
		if (cached != null && cached.get() != null) {
			return cached.get();
		}
		asyncImageLoader.loadDrawable(CUtil.m_app, imageUrl, null, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl, ImageView imageView) {
				if (imageDrawable != null) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(imageDrawable));
					imageCallback.imageLoaded(imageDrawable);
				}
			}
		});
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}
