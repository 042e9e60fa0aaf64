/*
 * Sets up CUtil with the application object when the process starts.
 */
package cn.gc.util;

import android.app.Application;

/*
 * 应用程序类，启动时初始化 CUtil
 * */
public class ApplicationHc extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CUtil.init(this);
	}
}
