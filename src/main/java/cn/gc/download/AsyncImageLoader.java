/*
 * Fetches images on the shared thread pool and hands each result back through a Handler to the
 * thread that asked. loadDrawable queues a task that runs loadImageFromUrl, then posts the
 * drawable to the Handler, whose handleMessage passes it with the URL and ImageView to the
 * ImageCallback. loadImageFromUrl decodes a cached file if one exists and otherwise downloads into
 * it first. drawableToBitmap and createReflectedImage turn a loaded drawable into a bitmap with a
 * fading mirror beneath it.
 */
package cn.gc.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.gc.cache.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images on pool threads and keeps each download in the folder FileCache names, named after the
 * last path segment of its URL.
 */
public class AsyncImageLoader {
	private HashMap<String, SoftReference<Drawable>> imageCache; 
	private static final String TAG="AsyncImageLoader";
	public static ThreadPoolExecutor executor = null;
	public static BlockingQueue<Runnable> queue;
	/**
	 * Each instance replaces the static executor and queue shared by all instances; the old
	 * executor ends once its queued loads have run. Because the queue is unbounded, the pool
	 * never grows beyond its 2 core threads.
	 */
	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		if(executor!=null){
			executor.shutdown();
		}
		queue=new LinkedBlockingQueue<Runnable>();
		executor=new ThreadPoolExecutor(2,20,30,TimeUnit.SECONDS,queue);
	}

	public Drawable loadDrawable(final Context context, final String imageUrl,
			final ImageView imageView, final ImageCallback imageCallback) {
	    	// new Handler() binds to the calling thread's Looper, so loadDrawable must run on a
	    	// thread that has one, such as the main thread. The callback then runs there.
	    	final Handler handler = new Handler() { 
		            public void handleMessage(Message message) { 
		            	imageCallback.imageLoaded((Drawable) message.obj,imageUrl,imageView);
		            } 
		    }; 
		    executor.execute(new Runnable() {
		    	public void run() {
		    		// Runs on a pool thread. The result is null when the URL is null or the load
		    		// fails, and the callback receives that null.
		    		Drawable tmpbitmap = loadImageFromUrl(context,imageUrl);
		    		Message message = handler.obtainMessage(0, tmpbitmap); 
		    		handler.sendMessage(message);
		    	}
		    });
		    // Always returns null at once; the image arrives only through the callback.
		    return null;
	}

	public static Drawable loadImageFromUrl(Context context,String picurl){
		//先从缓存目录取
		if(picurl==null){
			Log.i(TAG,"imageUrl:"+picurl);
			return null;
		}else{
			// executor is static and stays null until the first instance is built, so this line
			// needs an AsyncImageLoader to exist already.
			Log.i(TAG, "getActiveCount\ufffd\ufffd" + executor.getActiveCount()); 
	    	Log.i(TAG, "getTaskCount\ufffd\ufffd" + executor.getTaskCount());
	    	Log.i(TAG, "getQueue\ufffd\ufffd" + executor.getQueue());
		String imgname="";
		if(!(picurl ==null || picurl.length() == 0)){
			// Only the last path segment names the file, for example ".../posters/abc.jpg" gives
			// "abc.jpg". Two URLs ending in the same segment therefore share one cache file.
			imgname = picurl.substring(picurl.lastIndexOf("/") + 1);
		}
			File file = new File(new FileCache(context).getCacheDir(), imgname);
			if (file.exists() || file.isDirectory()){
					// An existing file is decoded without touching the network. createFromPath
					// returns null if it cannot be decoded.
					Drawable b=Drawable.createFromPath(file.toString());
					Log.i(TAG,"\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd\ufffd\ufffd\ufffd\u063b\ufffd\u0221\ufffd\ufffd"+file.toString());
					return b;
			}else{
				//到网上下载
				FileOutputStream fos = null;  
				InputStream is = null;  
				try {
					// The cache file is created before the connection opens.
					fos = new FileOutputStream(file);
					is = new URL(picurl).openStream();
					// The stream is copied one byte per read call.
					int i=is.read();
					while(i!=-1){
						 fos.write(i);
						 i=is.read();
					}
					// Closing before decoding ensures every byte is on disk. The finally block
					// closes the streams again, which has no further effect on closed streams.
					fos.close();
					is.close();
					Drawable b=Drawable.createFromPath(file.toString());
					Log.i(TAG,"\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,file:"+file.toString());
					return b;
				} catch (IOException e) {
					// A failed download leaves no cache file, so the next call downloads again.
					file.delete();
					Log.e(TAG, e.toString()+"\u037c\u01ac\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3111\ufffd\ufffd");
				}finally {
					try {
						if (fos != null) {  
					            fos.close();  
					        }  
					        if (is != null) {  
					            is.close();  
					        }  
					} catch (IOException e) {
						Log.e(TAG, e.toString()+"\u037c\u01ac\ufffd\ufffd\ufffd\u063c\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3222\ufffd\ufffd");
					}
				}
			}
			// Reached only after an IOException during the download.
			return null;
		}

	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		// The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();
		return bm;
	}

	public Bitmap createReflectedImage(Bitmap originalImage) {
		final int reflectionGap = 1;
		Bitmap reflectedImage = null;
		try {
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			// The bottom half is flipped vertically. For a 200x100 image, rows 50 to 99 become an
			// upside-down 200x50 bitmap.
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
					height / 2, width, height / 2, matrix, false);
			try {
				// The height is original plus a quarter plus one. For height 100 that gives 126,
				// so the reflection drawn at y 101 shows only its top 25 of 50 rows.
				reflectedImage = Bitmap.createBitmap(width, (height + height
						/ 4 + 1), Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.i("", e.toString());
				return null;
			}
			Canvas canvas = new Canvas(reflectedImage);
			canvas.drawBitmap(originalImage, 0, 0, null);
			Paint defaultPaint = new Paint();
			// Fills the one-pixel gap row with the default opaque black paint.
			canvas.drawRect(0, height, width, height + reflectionGap,
					defaultPaint);
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
			Paint paint = new Paint();
			// DST_IN keeps the pixels below the original scaled by the gradient's alpha. The
			// reflection fades from 0x40, about a quarter opacity, to fully transparent at the
			// bottom, and the gap row fades with it.
			LinearGradient shader = new LinearGradient(0, originalImage
					.getHeight(), 0, reflectedImage.getHeight(),
					0x40ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
			paint.setShader(shader);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, reflectedImage.getHeight(), paint);
		} catch (Exception e) {
			Log.i("", e.toString());
			return null;
		}
		return reflectedImage;
	}

	/**
	 * Invoked on the thread whose Looper the Handler was bound to, with the drawable possibly
	 * null.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl,
				ImageView imageView);
	}
}
