/*
 * Shared Android helpers: init stores the application and creates the thread pool and cached image
 * loader, and it must run before either image method, because both use those static fields. Images
 * load into an ImageView found by id inside a given View, either directly or through the cache
 * with a mirrored, fading reflection added below. Three HTTP GET variants read a response body
 * into one string and return null on a non-200 status or a caught failure. netDoGet and
 * netDoGet_56com pass the body through CDESTool.decodeValue; netDoGet_upgrade returns it as read.
 * All three route their URL through mapServerUrl.
 */
package cn.gc.util;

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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.gc.Activity_Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class CUtil {

	final static  String TAG = "CUtil";
	/**
	 * Holds the last value given to setConnectTimeout, which HttpURLConnection reads as
	 * milliseconds.
	 */
	private static int connectTimeout;
	private static boolean isOver;
	private static boolean isResponse;
	/**
	 * Stays null until init runs; loadImage submits its work here.
	 */
	public static ExecutorService m_exeService = null;
	public static CAysncLoadImage m_syncImage = null;
	public static ApplicationHc m_app = null;
	
	public static void init(ApplicationHc app)
	{
		m_app = app;
		int CPU_COUNT = Runtime.getRuntime().availableProcessors();
		// Pool size scales with cores, so four processors give 40 threads.
		m_exeService = Executors.newFixedThreadPool(CPU_COUNT * 10);
		m_syncImage = new CAysncLoadImage();
	}
	/**
	 * With the system property cn.gc.server (host:port) set, a URL on a server that the code
	 * names goes to that address instead, with the same path and query. Unset, the URL stays.
	 */
	public static String mapServerUrl(String url) {
		String server = System.getProperty("cn.gc.server");
		if (server == null) {
			return url;
		}
		return url.replaceFirst("^http://(203\\.0\\.113\\.\\d+|update-mirror\\.example|vxml\\.56\\.com)/", "http://" + server + "/");
	}

	/**
	 * @Title: loadImage
	 * @param view
	 * @param strurl
	 * @param imageid 加载网路图片
	 */
	public static void loadImage(final View view, final String strurl,
			final int imageid) {
		// The Handler binds to the calling thread's Looper, so the caller must be a thread that
		// has one, normally the UI thread, and the ImageView is updated there.
		final Handler handler = new Handler();
		m_exeService.submit(new Runnable() {
			public void run() {
				try {
					// The whole stream is decoded off the UI thread, and any failure is rethrown
					// as a RuntimeException inside the pool task.
					InputStream is = new URL(strurl).openStream();
					final Drawable drawable = Drawable.createFromStream(
							is, "image.png");
					is.close();
					handler.post(new Runnable() {
						public void run() {
							((ImageView) view.findViewById(imageid))
									.setImageDrawable(drawable);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * The result is the image with a reflection from createReflectedImage, not the plain drawable.
	 * Both paths cast to BitmapDrawable, so any other Drawable type throws ClassCastException.
	 */
	public static void loadImage_cached(final View view, final String strurl,
			final int imageid) {

		// The callback sets the view whenever the loader invokes it. The returned value is applied
		// at once below when it is non-null.
		Drawable cachedImage = m_syncImage.loadDrawable(strurl,
				new CAysncLoadImage.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						Bitmap bm = bd.getBitmap();
						((ImageView) view.findViewById(imageid))
								.setImageBitmap(createReflectedImage(bm));
					}
				});
		if (cachedImage != null) {
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bm = bd.getBitmap();
			((ImageView) view.findViewById(imageid))
					.setImageBitmap(createReflectedImage(bm));
		}

	}

	/**
	 * A worked example with a 100x80 image: the output is 100x101, made of 80 original rows, a
	 * 1-row gap and 20 rows of reflection.
	 */
	private static Bitmap createReflectedImage(Bitmap originalImage) {
		final int reflectionGap = 1;

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		// Scaling Y by -1 flips the cut strip vertically, so its first row is the original's
		// bottom row.
		matrix.preScale(1, -1);

		// The strip is the bottom half, rows 40 to 79 for height 80, flipped. Only its first
		// height/4 rows fit in the output, the 20 rows nearest the original's bottom edge.
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		// The height is height + height/4 + gap, so 80 gives 101. Integer division drops
		// remainders for heights not divisible by 4.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				(height + height / 4) + reflectionGap, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint defaultPaint = new Paint();
		// A default Paint fills the gap row in opaque black. That row is also inside the faded
		// rectangle drawn later.
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// The gradient runs from the original's bottom edge to the canvas bottom, from alpha 0x40
		// (about 25%) down to 0.
		LinearGradient shader = new LinearGradient(0,
				originalImage.getHeight(), 0, bitmapWithReflection.getHeight(),
				0x40ffffff, 0x00ffffff,
				Shader.TileMode.MIRROR);

		paint.setShader(shader);
		// DST_IN keeps the pixels already drawn but scales them by the gradient's alpha, which
		// fades the gap and the reflection toward transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(), paint);

		return bitmapWithReflection;
	}

	/**
	 * @Title: netDoGet
	 * @param url
	 * @return 发送HTTP GET请求，获取json字符串
	 */
	
	
	 public static String netDoGet(String url)
	 {
		 HttpClient client = null;
		 StringBuffer sBuffer  = new StringBuffer();
		 InputStream stream = null;
		 String result = null;
		 HttpGet httpGet = new HttpGet();
		 // A server may still reply without compression, so the body is unwrapped only when
		 // Content-Encoding names gzip.
		 httpGet.addHeader("Accept-Encoding", "gzip");// 添加支持gzip[accept-encoding的参数]
		 try{
			 client = new  DefaultHttpClient();
			 // Only this variant sets socket and connect timeouts. The other two keep the
			 // HttpClient defaults.
			 client.getParams().setIntParameter("http.socket.timeout", Activity_Main.Server_TIME_OUT_DELAY);
	         client.getParams().setIntParameter("http.connection.timeout", Activity_Main.Server_TIME_OUT_DELAY);
		     httpGet.setURI(new URI(mapServerUrl(url)));
		     HttpResponse response =  client.execute(httpGet);
		     if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	         {
		    	 org.apache.http.HttpEntity entity = response.getEntity();     
			     if(entity != null)
		         {
			    	 stream = entity.getContent();
			    	 // gzip解压 start
			    	 if(entity.getContentEncoding() != null && entity.getContentEncoding().getValue() != null){
			    		 // Wrapping replaces stream, so the finally block closes the
			    		 // GZIPInputStream, which also closes the entity stream.
			    		 if(entity.getContentEncoding().getValue().contains("gzip")){
			    			 stream = new GZIPInputStream(stream);  
			    		 }
			    	 }
			    	 //gzip解压 end 
					 BufferedReader  reader = new  BufferedReader(new  InputStreamReader(stream));
					 String line = "";
					 // readLine strips line terminators and no separator is appended, so "a\nb"
					 // becomes "ab". InputStreamReader uses the platform default charset.
					 while((line = reader.readLine()) != null)
					 {
						 sBuffer.append(line);	 
					}
				}   
		     }
		     else
		     {
		    	 Log.v("CUtil.netDoGet", "http \ufffd\ufffd\ufffd\ufffd\ufffd\ubcbb\ufffd\ufffd");
		    	 // Aborting releases the connection before returning. The finally block still runs
		    	 // and shuts the client down.
		    	 httpGet.abort();
		    	 return null;
		     }
		     // A 200 reply with no entity leaves the buffer empty, and that empty text still goes
		     // to the decoder.
		     result =  sBuffer.toString();
		     // Both key arguments are the same literal. A RuntimeException thrown by the decoder
		     // is not caught here.
		     result = CDESTool.decodeValue("<des-key>", "<des-key>", result);
		  }catch(ConnectTimeoutException e){
			  httpGet.abort();
			  Log.v("CUtil", "ConnectTimeoutException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(URISyntaxException e){
			  Log.v("CUtil", "URISyntaxException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(ClientProtocolException e){
			  Log.v("CUtil", "ClientProtocolException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(IOException e){
			  Log.v("CUtil", "IOException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }finally{
			   // This runs on every exit, including the early null returns, and closes the stream
			   // before the connection manager shuts down.
			   if(stream != null)
			   {
				  try
				  {
					   stream.close();
				   }catch(IOException e)
				   {
					   Log.e(TAG, "get json file error...");		  
				   }		 
		     }
			   if(client != null)
			   {
				   client.getConnectionManager().shutdown();
			   }
		  }
		    return result;
	 }
	 
	 
	 /**
	  * Works like netDoGet, but it sends no Accept-Encoding header, never unwraps gzip and sets no
	  * timeouts.
	  */
	 public static String netDoGet_56com(String url)
	 {
		 HttpClient client = null;
		 StringBuffer sBuffer  = new StringBuffer();
		 InputStream stream = null;
		 String result = null;
		 HttpGet httpGet = new HttpGet();		 
		 try{
			 client = new  DefaultHttpClient();
			 
		     httpGet.setURI(new URI(mapServerUrl(url)));
		     HttpResponse response =  client.execute(httpGet);
		     if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	         {
		    	 org.apache.http.HttpEntity entity = response.getEntity();     
			     if(entity != null)
		         {
			    	 stream = entity.getContent();
					 BufferedReader  reader = new  BufferedReader(new  InputStreamReader(stream));
					 String line = "";
					 while((line = reader.readLine()) != null)
					 {
						 sBuffer.append(line);	 
					}
				}   
		     }
		     else
		     {
		    	 Log.v("CUtil.netDoGet", "http \ufffd\ufffd\ufffd\ufffd\ufffd\ubcbb\ufffd\ufffd");
		    	 httpGet.abort();
		    	 return null;
		     }
		     result =  sBuffer.toString();
		     // The decode step matches netDoGet, so callers of either get decoded text.
		     result = CDESTool.decodeValue("<des-key>", "<des-key>", result);
		  }catch(ConnectTimeoutException e){
			  httpGet.abort();
			  Log.v("CUtil", "ConnectTimeoutException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(URISyntaxException e){
			  Log.v("CUtil", "URISyntaxException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(ClientProtocolException e){
			  Log.v("CUtil", "ClientProtocolException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(IOException e){
			  Log.v("CUtil", "IOException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }finally{
			   if(stream != null)
			   {
				  try
				  {
					   stream.close();
				   }catch(IOException e)
				   {
					   Log.e(TAG, "get json file error...");		  
				   }		 
		     }
			   if(client != null)
			   {
				   client.getConnectionManager().shutdown();
			   }
		  }
		    return result;
	 }
	 
	 
	 /******
	  * 升级的检查网络
	  * @param url
	  * @return
	  */
public static String netDoGet_upgrade(String url)
	 {
		 HttpClient client = null;
		 StringBuffer sBuffer  = new StringBuffer();
		 InputStream stream = null;
		 String result = null;
		 HttpGet httpGet = new HttpGet();	
		 httpGet.addHeader("Accept-Encoding", "gzip");// 添加支持gzip[accept-encoding的参数]
		 try{
			 client = new  DefaultHttpClient();
			 
		     httpGet.setURI(new URI(mapServerUrl(url)));
		     HttpResponse response =  client.execute(httpGet);
		     if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	         {
		    	 org.apache.http.HttpEntity entity = response.getEntity();     
			     if(entity != null)
		         {
			    	 stream = entity.getContent();
			    	// gzip解压 start
			    	 if(entity.getContentEncoding() != null && entity.getContentEncoding().getValue() != null){
			    		 if(entity.getContentEncoding().getValue().contains("gzip")){
			    			 stream = new GZIPInputStream(stream);  
			    		 }
			    	 }
			    	 //gzip解压 end	 
					 BufferedReader  reader = new  BufferedReader(new  InputStreamReader(stream));
					 String line = "";
					 while((line = reader.readLine()) != null)
					 {
						 sBuffer.append(line);	 
					}
				}   
		     }
		     else
		     {
		    	 Log.v("CUtil.netDoGet", "http \ufffd\ufffd\ufffd\ufffd\ufffd\ubcbb\ufffd\ufffd");
		    	 httpGet.abort();
		    	 return null;
		     }
		     // Unlike the other variants, the body is returned as read, with no decode step.
		     result =  sBuffer.toString();
		  }catch(ConnectTimeoutException e){
			  httpGet.abort();
			  Log.v("CUtil", "ConnectTimeoutException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(URISyntaxException e){
			  Log.v("CUtil", "URISyntaxException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(ClientProtocolException e){
			  Log.v("CUtil", "ClientProtocolException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }catch(IOException e){
			  Log.v("CUtil", "IOException \ufffd\ufffd\ufffdjson\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:" + e.toString());
			  return null;
		  }finally{
			   if(stream != null)
			   {
				  try
				  {
					   stream.close();
				   }catch(IOException e)
				   {
					   Log.e(TAG, "get json file error...");		  
				   }		 
		     }
			   if(client != null)
			   {
				   client.getConnectionManager().shutdown();
			   }
		  }
		    return result;
	 }
	 
	 /****
	  *设置等待超时时间
	  * @param mUrl
	  * @param Timeout
	  */
	 public static void setConnectTimeout(String mUrl,int Timeout){
		 // The field is set before the URL is parsed, so it is updated even when the URL is
		 // malformed.
		 connectTimeout = Timeout;
		try {
			URL url = new URL(mUrl);
			
			// openConnection only creates the connection object and does not connect. The timeout
			// is set on this local object, which this call does not keep.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connectTimeout);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("CUtil", "time out..");
			e.printStackTrace();
		}
		 
	 }
}
