/*
 * Turns server JSON replies into this package's holder objects: movie details into MovieInfo, play
 * links into PlayUrl, episode lists into SetInfo, and a 56.com reply into OtherPlayUrl. Each
 * parser returns a list holding one filled object on success. The list is empty when a
 * JSONException is raised or the status is not "ok". Parse_PlayUrl also writes the static
 * url_clarity array and reads Activity_VideoPlay.clarity_choose, so a chosen clarity must be set
 * before parsing to affect which links are kept.
 */
package cn.gc.util;

import android.util.Log;

import cn.gc.Activity_VideoPlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 解析json数据的类
 * */
public class JsonParseUtil 
{
	private String TAG = "JsonParseUtil";
	/**
	 * Holds the clarity key found for each entry of the last parsed "urls" array, by index; it is
	 * shared statically, so each Parse_PlayUrl call replaces it.
	 */
	public static String [] url_clarity;
	//解析电影的基础信息
	/*
	 * p参数	类型	说明
	 * vid	int	版本 ID，用于验证此 ID 的版本号
	 * title	string	电影名称
	 * img	string	封面图片
	 * actor	string	演员，多个采用","分开
	 * director	string	导演
	 * type	string	类型。标准不确定。多个采用","分开(科幻/冒险/战争/喜剧)
	 * year	string	年代
	 * area	string	地区
	 * intro	string	总介绍
	 * curset	int	总集数
	 * sumset	int	当前集数
	 * score	double	评分（小数）
	 * slist	array	全部集数名称
	 * src	array	来源列表
	 * src.title	string	来源标题
	 * src.name	string	来源原始名*/
	public List<MovieInfo> Parse_MovieInfo(String result)
	{
		List<MovieInfo> MovieInfoitems = new ArrayList<MovieInfo>();
		MovieInfo MovieInfoitem = new MovieInfo(); 
		// Keeps the text from the first "{" to the last "}", dropping any wrapper around the
		// object, e.g. "cb({...});" gives "{...}".
		String s = result.substring(result.indexOf("{"),result.lastIndexOf("}")+1);
		if(s != null)
		{
			try
			{
				JSONObject dataJson = new JSONObject(s);
				// A missing status makes getString throw, which also ends in the empty list.
				if(!dataJson.getString("status").equals("ok"))
					return MovieInfoitems;
				MovieInfoitem.setVid(dataJson.getInt("vid"));
				MovieInfoitem.setTitle(dataJson.getString("title"));
				MovieInfoitem.setImg(dataJson.getString("img"));
				MovieInfoitem.setActor(dataJson.getString("actor"));
				MovieInfoitem.setDirector(dataJson.getString("director"));
				MovieInfoitem.setType(dataJson.getString("type"));
				MovieInfoitem.setYear(dataJson.getString("year"));
				MovieInfoitem.setArea(dataJson.getString("area"));
				MovieInfoitem.setIntor(dataJson.getString("intro"));
				MovieInfoitem.setCurset(dataJson.getInt("curset"));
				MovieInfoitem.setSumset(dataJson.getInt("sumset"));
				MovieInfoitem.setScore(dataJson.getDouble("score"));
				JSONArray arrayJson_slist = dataJson.getJSONArray("slist");
				// The list is cleared before it is refilled; each episode name becomes a one-entry
				// map under "set_no", in server order.
				MovieInfoitem.setlist.clear();
				if(arrayJson_slist.length() > 0)
				{
					for (int i = 0; i < arrayJson_slist.length(); i++) 
					{  
						 HashMap<String, String> set = new HashMap<String, String>();  
			   	         String set_no = arrayJson_slist.getString(i);
			   	         set.put("set_no", set_no);	            
			   	         MovieInfoitem.setlist.add(set);
					}
				}
				JSONArray arrayJson = dataJson.getJSONArray("src");
				MovieInfoitem.srclist.clear();
				for(int i = 0;i < arrayJson.length();i++)
				{
					HashMap<String, String> src = new HashMap<String, String>(); 
					JSONObject tempJson = arrayJson.optJSONObject(i);
					src.put("title", tempJson.getString("title"));
					src.put("name",tempJson.getString("name"));
					MovieInfoitem.srclist.add(src);					
				}
			}catch (JSONException e) 
			{
				// One missing or mistyped field discards the whole movie, not just that field.
				return MovieInfoitems;
			}
			MovieInfoitems.add(MovieInfoitem);
		}
		return MovieInfoitems;
	}
	
	/*
	 * p参数	类型	说明
	 * vid	int	电影 ID
	 * curCnt	int	当前所返回的集数。
	 * slist	array	全部集数名称
	 * src	string	来源
	 * curid	int	当前集 ID
	 * urls	array	视频地址
:每项以清晰度作为 key，其中 bd 为原始分辨率、hd 为高清分辨率、sd 为标清分辨率、shd 为流畅分辨率。
*/
	public List<PlayUrl> Parse_PlayUrl(String result)
	{
		List<PlayUrl> PlayUrlitems = new ArrayList<PlayUrl>();
		PlayUrl PlayUrlitem = new PlayUrl(); 
		if(result != null)
		{
			try
			{
				JSONObject dataJson = new JSONObject(result);
				if(!dataJson.getString("status").equals("ok"))
					return PlayUrlitems;
				PlayUrlitem.setVid(dataJson.getInt("vid"));
				PlayUrlitem.setCurCnt(dataJson.getInt("curCnt"));
				JSONArray arrayJson_slist = dataJson.getJSONArray("slist");
				PlayUrlitem.setlist.clear();
			
				if(arrayJson_slist.length() > 0)
				{
					for (int i = 0; i < arrayJson_slist.length(); i++) 
					{  
						 HashMap<String, String> set = new HashMap<String, String>();  
			   	         String set_no = arrayJson_slist.getString(i);
			   	         set.put("set_no", set_no);	            
			   	         PlayUrlitem.setlist.add(set);
					}
				}
				PlayUrlitem.setSrc(dataJson.getString("src"));
				PlayUrlitem.setCurid(dataJson.getInt("curid"));
	
				JSONArray arrayJson = dataJson.getJSONArray("urls");
				// clarity[c] names the key under which entry c of "urls" keeps its links; the keys
				// are tested in the order sd, hd, shd, bd.
				String[] clarity = new String[4];
				for(int c = 0; c < arrayJson.length(); c++) {
					if(arrayJson.getJSONObject(c).optString("sd") !="") {
						clarity[c] = "sd";
					}
					else if(arrayJson.getJSONObject(c).optString("hd") !="") {
						clarity[c] = "hd";
					}
					else if(arrayJson.getJSONObject(c).optString("shd") !="") {
						clarity[c] = "shd";
					}
					else if(arrayJson.getJSONObject(c).optString("bd") !="") {
						clarity[c] = "bd";
					}
				}
				url_clarity = clarity;
				PlayUrlitem.urllist.clear();
				JSONArray  url_time = null;
			    // Picks the entry whose clarity matches the user's choice, e.g. clarity
			    // ["sd","hd"] with choice "hd" gives index 1; with no choice or no match, entry 0
			    // is used, and if several entries match, the last one wins.
			    if(Activity_VideoPlay.clarity_choose != null) {
			        int clarity_index=0;
			    	for(int k = 0; k < arrayJson.length(); k++){
			    		if(Activity_VideoPlay.clarity_choose == clarity[k]) {
			    			clarity_index = k;
			    		}
			    	}
			    	// Both branches read entry clarity_index with its own key; the split only sets
			    	// apart index 0.
			    	if(clarity_index == 0) {
			    		JSONObject o = arrayJson.getJSONObject(0);
			    	    url_time = o.getJSONArray(url_clarity[0]);
			    	}else {
			    		JSONObject o = arrayJson.getJSONObject(clarity_index);
			    	    url_time = o.getJSONArray(url_clarity[clarity_index]);
			    	}
			    }
			    else {
		    		JSONObject o = arrayJson.getJSONObject(0);
		    	    url_time = o.getJSONArray(url_clarity[0]);
			    }
	        
			
				// Position 1 of the clarity's array holds the segment list; each segment is [url,
				// length], e.g. ["a.mp4", 300] is stored as url "a.mp4" and playtime 300, and
				// missing items become "" or 0 through optString and optInt.
				url_time = (JSONArray) url_time.get(1);
				for (int i = 0; i < url_time.length(); i++) 
		        {  
					 HashMap<String, Object> url = new HashMap<String, Object>();
		   	         String str_url = url_time.getJSONArray(i).optString(0);
		   	         Log.v("PlayUrlDebug","str_url == "+str_url);
		   	         int length = url_time.getJSONArray(i).optInt(1);	   	         	   	        
		   	         url.put("url", str_url);
		   	         url.put("playtime", length);
		   	         PlayUrlitem.urllist.add(url);
		        }   
			}catch (JSONException e) 
			{
				Log.i(TAG,"Parse_PlayUrl error");
				return PlayUrlitems;

			}
			
			PlayUrlitems.add(PlayUrlitem);
		}
		return PlayUrlitems;
	}
	
	/*
	 * 解析集数列表，每项为包含两个字符串的数组
	*/	
	public List<SetInfo> Parse_SetInfo(String result)
	{
		List<SetInfo> SetInfoitems = new ArrayList<SetInfo>();
		SetInfo SetInfolitem = new SetInfo(); 
		if(result != null)
		{
			try
			{
				// The reply is a bare array of pairs, e.g. [["1","x"]] gives str_set1 "1" and
				// str_set2 "x"; a missing second item gives "".
				JSONArray arrayJson = new JSONArray(result);
				SetInfolitem.SetInfoList.clear();	
				
				for (int i = 0; i < arrayJson.length(); i++) 
				{
					HashMap<String, Object> setinfo = new HashMap<String, Object>();
		   	         String str_set1 = arrayJson.getJSONArray(i).optString(0);
		   	         String str_set2 = arrayJson.getJSONArray(i).optString(1);
		   	         setinfo.put("str_set1", str_set1);
		   	         setinfo.put("str_set2", str_set2);
		   	         SetInfolitem.SetInfoList.add(setinfo);
				}
			}catch (JSONException e) 
			{
				Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\u02a7\ufffd\ufffd..");
				return SetInfoitems;
			}
			SetInfoitems.add(SetInfolitem);
		}
		return SetInfoitems;
	}
	
	/*
	 * 56.com json解析
	*/	
	public List<OtherPlayUrl> Parse_56com_playurl(String result)
	{
		List<OtherPlayUrl> OtherPlayUrlitems = new ArrayList<OtherPlayUrl>();
		OtherPlayUrl OtherPlayUrllitem = new OtherPlayUrl(); 
		String s = result.substring(result.indexOf("{"),result.lastIndexOf("}")+1);
		if(s != null)
		{
			try
			{
				JSONObject dataJson = new JSONObject(s);
				// Links sit under info.rfiles; each entry's url and type are copied, and one entry
				// lacking either discards the whole result.
				JSONObject inforJson = dataJson.getJSONObject("info");
				JSONArray arrayJson_slist = inforJson.getJSONArray("rfiles");
				OtherPlayUrllitem.urllist.clear();
				for(int i = 0;i < arrayJson_slist.length();i++)
				{
					HashMap<String, String> url = new HashMap<String, String>(); 
					JSONObject tempJson = arrayJson_slist.optJSONObject(i);
					url.put("url", tempJson.getString("url"));
					url.put("type",tempJson.getString("type"));
					OtherPlayUrllitem.urllist.add(url);					
				}
			}catch (JSONException e) 
			{
				Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd56com\u02a7\ufffd\ufffd..");
				return OtherPlayUrlitems;
			}
			OtherPlayUrlitems.add(OtherPlayUrllitem);
		}
		return OtherPlayUrlitems;
	}	
}
