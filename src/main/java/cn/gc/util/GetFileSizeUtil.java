package cn.gc.util;

import java.io.File;

/*
 * 获取文件或文件夹的大小
 * */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance = null;

	public static GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/**
	 * Bytes of a file, or of everything under a folder.
	 */
	public long getFileSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += getFileSize(files[i]);
			}
		}
		return size;
	}

	/**
	 * The size in MB, e.g. 1572864 bytes give 1.5.
	 */
	public double FormatFileSize(long size) {
		return size / 1048576.0;
	}
}
