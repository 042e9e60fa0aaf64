package cn.gc.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/*
 * 图片缓存目录：SD卡可用时为 SD卡上的 fileCache，否则为应用的缓存目录
 * */
public class FileCache {

	/**
	 * 1 when the pictures are cached in fileCache on external storage, 0 for the app's cache
	 * folder.
	 */
	public int pic_in_sdcard = 0;
	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			pic_in_sdcard = 1;
			cacheDir = new File(Environment.getExternalStorageDirectory(), "fileCache");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File getCacheDir() {
		return cacheDir;
	}
}
