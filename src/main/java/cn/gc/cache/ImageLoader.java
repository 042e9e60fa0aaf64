package cn.gc.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.gc.download.AsyncImageLoader;

/*
 * 在 ImageView 中显示网络图片，由 AsyncImageLoader 的线程池下载并缓存到 FileCache 目录
 * */
public class ImageLoader extends AsyncImageLoader {

	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * The view is tagged with url, so a recycled view shows only the picture it last asked for.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		imageView.setTag(url);
		loadDrawable(mContext, url, imageView, new ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl, ImageView imageView) {
				if (imageDrawable != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
	}
}
