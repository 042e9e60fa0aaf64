/*
 * Shows a splash picture for a few seconds, then either opens Activity_Main or ends the whole
 * process. onCreate builds the picture paths under the app's files directory and starts
 * DownloadService, which saves downloaded pictures into that same directory through the static dir
 * field. Each onResume chooses the saved exit or pre picture, falling back to a bundled drawable,
 * and posts a delayed step.
 */
package cn.gc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

public class Activity_prelaunch extends Activity {
	private Handler pre_launch_handler = new Handler();
	private Handler exit_launch_handler = new Handler();
	/**
	 * When this is true at resume, the exit picture is shown and the process ends after 2 seconds
	 * instead of opening the main screen.
	 */
	public static boolean do_exit=false;
	/**
	 * Static so DownloadService can write into it; it stays null until onCreate has run.
	 */
	public static String dir = null;
	private File file_pre = null;
	private File file_exit = null;
	ImageView pre_launch_imageview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prelaunch);
		pre_launch_imageview=(ImageView)findViewById(R.id.pre_launch_imageview);
		dir = getFilesDir().toString()+"/"+"ad"+"/";
		file_pre = new File(dir+"pre"+".jpg");
		file_exit = new File(dir+"exit"+".jpg");
		DownloadService.startAction(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		if(do_exit)
		{
			if(file_exit.exists())
	        {
				Bitmap bitmap = BitmapFactory.decodeFile(dir+"exit"+".jpg");
				pre_launch_imageview.setImageBitmap(bitmap);
	        }
			else{
				pre_launch_imageview.setBackgroundResource(R.drawable.pre_launch_ad);
			}	
			Runnable exit_launch_runnable = new Runnable(){
			    public void run() {
			        exit_application();		 
			        }
			    };
			exit_launch_handler.postDelayed(exit_launch_runnable, 2000);//2秒后退出
		}
		else{
			if(file_pre.exists())
	        {
				Bitmap bitmap = BitmapFactory.decodeFile(dir+"pre"+".jpg");
				pre_launch_imageview.setImageBitmap(bitmap);
	        }
			else{
				pre_launch_imageview.setBackgroundResource(R.drawable.pre_launch_ad);
			}		
			Runnable pre_launch_runnable = new Runnable(){
				 public void run() {
				 turn_to_mainPage();		 
				}
			};
			pre_launch_handler.postDelayed(pre_launch_runnable, 3000);//3秒后跳转
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the step again on return
		pre_launch_handler.removeCallbacksAndMessages(null);
	}
	private void turn_to_mainPage(){
		Intent intent = new Intent();
		intent.setClass(Activity_prelaunch.this, Activity_Main.class);
		startActivity(intent);
	}
	private void exit_application(){
		// Ends the whole process, not just this activity.
		System.exit(0); 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back is consumed so the user cannot leave during the delay; other keys get the default
	// handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) 
		return true;
	else
		return super.onKeyDown(keyCode, event);
	}
}
