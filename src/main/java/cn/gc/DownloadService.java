package cn.gc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.gc.util.CUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the server for the launch and exit pictures and saves them under Activity_prelaunch.dir.
 */
public class DownloadService extends IntentService {

    private static final String TAG = "ad_download";

    public DownloadService() {
        super("DownloadService");
    }
    public static void startAction(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }
    
	int TIME_OUT_DELAY = 5000;
	Long repeat_check_time=60000L;//第二次以后多次定时时间
	Long delay_check_time=20000L;//第一次拉取时间
	static Timer timer;
	boolean pre_ret=false;
	boolean exit_ret=false;
	
	 @Override
	  protected void onHandleIntent(Intent intent) {
		 if (intent != null) {
		 // The first check runs after 20 s, then every 60 s, on the timer's own thread. A new start
		 // replaces the timer of the one before.
		 if(timer!=null)
			 timer.cancel();
		 timer= new Timer();
			timer.schedule(new TimerTask() {
					public void run() {
					check_download_ad_image();
			}}, delay_check_time, repeat_check_time);
		 }
	  }
	 
	 public void check_download_ad_image()
	 {
	    		// Each picture is fetched until it has been saved once. The flags live only in
	    		// this instance.
	    		if(pre_ret==false)
	    			download_ad_image("http://203.0.113.10/data_center/api/living/android/push/picture.php?start=1","pre.jpg");
	    		if(exit_ret==false)
	    			download_ad_image("http://203.0.113.10/data_center/api/living/android/push/picture.php?exit=1","exit.jpg");
	    		// Both saved: the polling is done.
	    		if(pre_ret && exit_ret)
	    			timer.cancel();
	 }
	 
	public void download_ad_image(String url,String img_name){
		try {URL myFileUrl = new URL(CUtil.mapServerUrl(url));
		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		conn.setConnectTimeout(TIME_OUT_DELAY);
		conn.setReadTimeout(TIME_OUT_DELAY);
		conn.setDoInput(true);
		conn.connect();
		InputStream is = conn.getInputStream();
		// This returns null when the body isn't an image. The saved picture is then left as it
		// is, the flag stays false, and the next tick retries.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		if(bitmap==null)
			return;
		File file=new File(Activity_prelaunch.dir);
		if(!file.exists()){
		file.mkdirs();
		}
		FileOutputStream fileOutputStream = new FileOutputStream(Activity_prelaunch.dir+img_name);
		// Written as PNG under a .jpg name. BitmapFactory.decodeFile detects the format from the
		// content, so the splash screen still reads it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		fileOutputStream.close();
		if(img_name.equals("pre.jpg"))
		{	pre_ret=true;
		}
		else{ 	
			if(img_name.equals("exit.jpg")) 
		{	exit_ret=true;
		}
	}
		}  catch (IOException e) {
		e.printStackTrace();
		} catch (Exception e) {
		e.printStackTrace();
	}
}
}
