/*
 * Holds one play-link reply from Parse_PlayUrl: the movie and episode ids, the count and source,
 * the episode names under "set_no", and the segments of the chosen clarity in urllist.
 */
package cn.gc.util;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 电影播放的链接
 * */
public class PlayUrl 
{
	/*
	 * mVid ;电影 ID
	 * mcurCnt;当前所返回的集数
	 * mSrc;来源
	 * mCurid;当前集 ID
	 * urllist;视频地址及播放时长
	 * setlist;剧集 
	 * */	
	public int mVid;
	public int mcurCnt;
	public String mSrc;
	public int mCurid;
	
	/**
	 * Each map holds "url" as a String and "playtime" as an Integer, so the value type is Object.
	 */
	public ArrayList<HashMap<String, Object>> urllist = new ArrayList<HashMap<String, Object>>();		
	public ArrayList<HashMap<String, String>> setlist = new ArrayList<HashMap<String, String>>();	 
	
	// ID
	public int getVid() 
	{
		return mVid;
	}	
	public void setVid(int Vid) 
	{
		this.mVid = Vid;
	}
	
	// curCnt
	public int getCurCnt() 
	{
		return mcurCnt;
	}
	public void setCurCnt(int curCnt) 
	{
		this.mcurCnt = curCnt;
	}
	
	// Src
	public String getSrc() 
	{
		return mSrc;
	}	
	public void setSrc(String Src) 
	{
		this.mSrc = Src;
	}
	
	// Curid
	public int getCurid() 
	{
		return mCurid;
	}	
	public void setCurid(int Curid) 
	{
		this.mCurid = Curid;
	}
		
	@Override
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();
		// Prints mVid under the label "title".
		sb.append("MovieInfo [title=").append(mVid);
		sb.append("]");

		return sb.toString();
	}
}
