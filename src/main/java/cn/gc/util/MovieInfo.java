/*
 * Holds one movie's details as filled by Parse_MovieInfo: public fields with getter and setter
 * pairs, plus two lists of string maps for episode names and sources. The fields are public, so
 * callers can bypass the accessors. The lists are created once per object and cleared by the
 * parser before it fills them.
 */
package cn.gc.util;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 电影的属性 
 * */
public class MovieInfo 
{
	
	/*
	 * mVid ;//版本 ID，用于验证此 ID 的版本号
	 * mTitle;//电影名称
	 * mImg;//封面图片
	 * mActor;//演员，多个采用","分开
	 * mDirector;//导演
	 * mType;//类型。标准不确定。多个采用","分开(科幻/冒险/战争/喜剧)
	 * mYear;//年代
	 * mArea;//地区
	 * mIntor;//总介绍
	 * mCurset;//总集数
	 * mSumset;//当前集数
	 * mScore;//评分（小数）
	 * setlist;//剧集
	 * srclist;//来源列表
	 * */	
	public int mVid;
	public String mTitle;
	public String mImg;
	public String mActor;
	public String mDirector;
	public String mType;
	public String mYear;
	public String mArea;
	public String mIntor;
	public int mCurset;
	public int mSumset;
	public Double mScore;
	
	/**
	 * Each entry maps "set_no" to one episode name, in the order the server sent them.
	 */
	public ArrayList<HashMap<String, String>> setlist = new ArrayList<HashMap<String, String>>();	
	/**
	 * Each entry maps "title" and "name" for one source.
	 */
	public ArrayList<HashMap<String, String>> srclist = new ArrayList<HashMap<String, String>>();	 
	
	// ID
	public int getVid() 
	{
		return mVid;
	}	
	public void setVid(int Vid) 
	{
		this.mVid = Vid;
	}
	
	// Title
	public String getTitle() 
	{
		return mTitle;
	}
	public void setTitle(String Title) 
	{
		this.mTitle = Title;
	}
	
	// Img
	public String getImg() 
	{
		return mImg;
	}
	
	public void setImg(String Img) 
	{
		this.mImg = Img;
	}
	
	// Actor
	public String getActor() 
	{
		return mActor;
	}
	
	public void setActor(String Actor) 
	{
		this.mActor = Actor;
	}
	
	// Director	
	public String getDirector() 
	{
		return mDirector;
	}
	public void setDirector(String Director) 
	{
		this.mDirector = Director;
	}
	
	// Type
	public String getType() 
	{
		return mType;
	}
	public void setType(String Type) 
	{
		this.mType = Type;
	}
	
	// Year
	public String getYear() 
	{
		return mYear;
	}
	public void setYear(String Year) 
	{
		this.mYear = Year;
	}
	
	// Area
	public String getArea() 
	{
		return mArea;
	}
	public void setArea(String Area) 
	{
		this.mArea = Area;
	}
	
	// Intor	
	public String getIntor() 
	{
		return mIntor;
	}
	public void setIntor(String Intor) 
	{
		this.mIntor = Intor;
	}
	
	// Curset
	public int getCurset() 
	{
		return mCurset;
	}
	public void setCurset(int Curset) 
	{
		this.mCurset = Curset;
	}
	
	// Sumset
	public int getSumset() 
	{
		return mSumset;
	}
	public void setSumset(int Sumset) 
	{
		this.mSumset = Sumset;
	}
	
	// Score
	// 评分取整后返回
	public int getScore() 
	{
		// Truncates toward zero, e.g. 7.8 gives 7; a score that was never set gives 0 instead of
		// failing on unboxing a null.
		return mScore == null ? 0 : mScore.intValue();
	}
	public void setScore(Double Score) 
	{
		this.mScore = Score;
	}
	
	
	@Override
	public String toString() 
	{
		// Only the title is printed, e.g. "MovieInfo [title=X]".
		StringBuilder sb = new StringBuilder();
		sb.append("MovieInfo [title=").append(mTitle);
		sb.append("]");

		return sb.toString();
	}
}
