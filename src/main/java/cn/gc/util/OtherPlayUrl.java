package cn.gc.util;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 播放链接 
 * */
public class OtherPlayUrl 
{
	/*
	 * url;视频地址
	 * type；地址类型
	 * */
	public ArrayList<HashMap<String, String>> urllist = new ArrayList<HashMap<String, String>>();		 
}
