/*
 * Drives the catalogue, search and favourites/history screens of a movie browser. It fetches movie
 * list pages over HTTP, parses them and pushes the results into shared lists that registered list
 * and grid views render. Callers first register widgets and get adapters, then post messages. The
 * inner handler turns each message into a download, a title refresh or a delayed image refresh, on
 * the thread that built this object. Each download runs in MyTask, which fills m_movieList and
 * posts UPDATE_MOVELIST_TITLE; that copies titles into the grid data m_cData and schedules the
 * image data half a second later, while favourites and history are read from a local database into
 * the same grid data.
 */
package cn.gc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.gc.adapter.DataBaseAdapter;
import cn.gc.cache.ImageLoader;
import cn.gc.layout.Adapter_AreaA;
import cn.gc.layout.View_AreaB;
import cn.gc.layout.View_AreaC;
import cn.gc.util.CUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager_Gitv {
	ImageView area_left;
	ImageView area_right;
	ImageView type_left;
	ImageView type_right;
	ImageView year_left;
	ImageView year_right;
	final String TAG="DataManager_Gitv";
	/**
	 * Opened lazily by OpenDataBase and reused by every favourites/history query.
	 */
	private DataBaseAdapter m_GitvDataBaseAdapter = null;


	/**
	 * Each URL_ field has an _old twin; Activity_Main.Is_new_server decides per request which of
	 * the pair is used.
	 */
	public	String URL_ENTRY = "http://203.0.113.1/data_center/api/vod/android/ifv2/cata.php";


	public String URL_ENTRY_old = "http://203.0.113.2/data_center/api/vod/android/ifv2/cata.php";



	private String  URL_CataType = "http://203.0.113.1/data_center/api/vod/android/ifv2/movielist.php";



	private String URL_CataType_old = "http://203.0.113.2/data_center/api/vod/android/ifv2/movielist.php";



	private String URL_SEARCHBASE = "http://203.0.113.1/data_center/api/vod/android/ifv2/search.php";



	private String URL_SEARCHBASE_old = "http://203.0.113.2/data_center/api/vod/android/ifv2/search.php";


	/**
	 * Endpoint picked for the latest catalogue request; url_searchbase_selected does the same for
	 * search.
	 */
	private String  url_catatype_selected;

	private String url_searchbase_selected;

	ListView  m_a2List 	= null;
	ListView  m_a3List 	= null;
	View_AreaB m_b1type   = null;
	View_AreaB m_b1area   = null;
	View_AreaB m_b1year   = null;
	View_AreaC m_cTab 	= null;
	Button sortbyButton1 = null;
	Button sortbyButton2 = null;
	Button sortbyButton3 = null;
	ImageView SortbyLine1 = null;
	ImageView SortbyLine2 = null;
	TextView currentPage = null;
	TextView totalPage = null;
	TextView version   = null;
	
	Adapter_AreaA 	m_a2Adapter = null;
	Adapter_AreaA 	m_a3Adapter = null;
	/**
	 * Holds the fixed search, fav and his entries built by UPDATE_CATA.
	 */
	ArrayList<HashMap<String, String>>  m_a2Data = new ArrayList<HashMap<String, String>> ();
	ArrayList<String>  m_b1TypeData = new ArrayList<String> ();
	ArrayList<String>  m_b1AreaData = new ArrayList<String> ();
	ArrayList<String>  m_b1YearData = new ArrayList<String> ();
	/**
	 * One map per grid slot with keys img, quality, score, title and, for category type 2, cata;
	 * the loops here address ten slots, so it must hold at least ten maps before any grid method
	 * runs.
	 */
	ArrayList<HashMap<String, String>>  m_cData = new ArrayList<HashMap<String, String>> ();
	/**
	 * Top-level categories, indexed in parallel with m_subcataArr and m_sortArr; each entry's
	 * "name" goes into the cata request parameter.
	 */
	ArrayList<HashMap<String, String>>  m_a3Data = new ArrayList<HashMap<String, String>> ();
	/**
	 * Per top-level category, maps "type", "area" and "year" to option lists whose maps carry a
	 * display "title" and a request "name".
	 */
	ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> m_subcataArr = new  ArrayList<HashMap<String, ArrayList<HashMap<String, String>>>> ();
	/**
	 * Sort options per top-level category; "title" labels a sort button and "name" becomes the
	 * bysort parameter.
	 */
	ArrayList<ArrayList<HashMap<String, String>>>  m_sortArr = new ArrayList<ArrayList<HashMap<String, String>>> ();
	/**
	 * Last parsed page of movies with id, title, img, time, quality and, for type 2, cata;
	 * replaced in onPostExecute on the handler's thread.
	 */
	ArrayList<HashMap<String, String>>  m_movieList = new ArrayList<HashMap<String, String>> ();

	Context  m_context =  null;
	/**
	 * setLv1CataIndex sets this to 3; the value 2 makes parsing and grid filling carry the extra
	 * "cata" field.
	 */
	public int m_curLv1CataType = 3;
	public int m_curLv1Idx = 0;
	public int m_lastLv1CataType = 0;
	public int m_curLv2TypeIdx = 0;
	public int m_curLv2AreaIdx = 0;
	public int m_curLv2YearIdx = 0;
	public int m_curSortIdx = 0;

	/**
	 * Page count from the server's pgsum or from the favourites/history row count; m_sumPage_Str
	 * is its "/N" label and reads "/--" until a first page arrives.
	 */
	public int m_pageSum = 0; 
	/**
	 * Zero-based; requests send it plus one.
	 */
	public int m_curPageIdx = 0;
	public String m_sumPage_Str = "/--";
	public int connectTimeout = 0;
	public boolean isResponse = false;
	public String mResalt = null;
	public int lastSetPosition = 0;
	/**
	 * Downloads counted as running: raised when a MyTask starts and lowered when its
	 * UPDATE_MOVELIST_TITLE message is handled.
	 */
	public int m_cntRunning = 0; 

	public String m_searchKeyWord = "";

	/**
	 * Message codes dispatched by beginshowImage_handler.
	 */
	final int UPDATE_CATA = 1;
	final int UPDATE_MOVELIST_TITLE = 2;
	final int BEGIN_DOWNLOADPAGE = 3;
	final int UPDATE_MOVELIST_IMAGE = 4;
	final int KEYPRESS_UPPAGE = 6;
	final int KEYPRESS_DOWNPAGE = 7;
	final int KEYPRESS_SEARCH_UPPAGE = 8;
	final int KEYPRESS_SEARCH_DOWNPAGE = 9;
	final int UPDATE_SEARCH_MOVELIST_TITLE = 10;
	final int UPDATE_SEARCH_MOVELIST_IMAGE = 11;
	final int BEGIN_DOWNLOAD_SEARCHPAGE = 12;
	final int NETWORK_TIME_OUT = 13;
	final int UPDATE_PAGE_NUM = 14;

	ArrayList<String> urlList = null;

	boolean keyUp_ToStop = true;

	private beginshowImage_handler m_handler = null; 
	/**
	 * Each URL whose download is started is appended here.
	 */
	public LinkedList<String> m_urlQueue = null;
	/**
	 * The handler is built with no Looper argument, so it binds to the constructing thread's
	 * Looper; build this on the UI thread so handler work and widget updates run there.
	 */
	public DataManager_Gitv(Context context)
	{
		m_context = context;
		m_handler = new beginshowImage_handler();
		m_urlQueue = new LinkedList<String>();		
	}

	/** 
	 * clear imgview viewgrid 
	 */
	public void setNULL_allGridView(){
		// Drops the parsed list and resets all ten slots to the placeholder image "1", quality "0"
		// and empty text, then redraws.
		m_movieList.clear();
		for(int i=0;i<10; i++){
			m_cData.get(i).put("img", "1");
			m_cData.get(i).put("quality", "0");
			m_cData.get(i).put("score", "");
			m_cData.get(i).put("title", "");
		}
		m_cTab.updateData();

	}

	/** 
	 * clear in gridview item   viewframe
	 */
	public void setNULL_inGridView(){
		// Same reset but titles and m_movieList are kept and nothing is redrawn; the caller must
		// call m_cTab.updateData.
		for(int i=0;i<10; i++){
			m_cData.get(i).put("img", "1");
			m_cData.get(i).put("quality", "0");
			m_cData.get(i).put("score", "");
		}
	}

	public void sendMessageBEGIN_DOWNLOADPAGE()
	{
		Message movmsg = m_handler.obtainMessage(BEGIN_DOWNLOADPAGE);
		m_handler.sendMessage(movmsg);
	}
	/**
	 * Current wall-clock time in milliseconds, via Calendar set to a new Date.
	 */
	public static long  getMillis() { 

		Date d = new Date(); 
		Calendar c = Calendar.getInstance(); 
		c.setTime(d); 
		long millis = c.getTimeInMillis(); 
		return millis;

	}
	public void sendMessageKEYPRESS_UPPAGE()
	{
		Message movmsg = m_handler.obtainMessage(KEYPRESS_UPPAGE);
		m_handler.sendMessage(movmsg);
	}

	public void sendMessageKEYPRESS_DOWNPAGE()
	{
		Message movmsg = m_handler.obtainMessage(KEYPRESS_DOWNPAGE);
		m_handler.sendMessage(movmsg);
	}

	public void sendMessageKEYPRESS_SEARCH_UPPAGE()
	{
		Log.v("xxxx","test2:"+ getMillis());
		Message movmsg = m_handler.obtainMessage(KEYPRESS_SEARCH_UPPAGE);
		m_handler.sendMessage(movmsg);
	}
	public void sendMessageKEYPRESS_SEARCH_DOWNPAGE()
	{
		Message movmsg = m_handler.obtainMessage(KEYPRESS_SEARCH_DOWNPAGE);
		m_handler.sendMessage(movmsg);
	}
	/**
	 * Removing any pending UPDATE_MOVELIST_IMAGE first makes a burst of calls collapse into one
	 * image refresh 500 ms after the last call.
	 */
	public void sendMessageKEYPRESS_UPDATEIMAGE()
	{
		m_handler.removeMessages(UPDATE_MOVELIST_IMAGE);		
		Message movmsg = m_handler.obtainMessage(UPDATE_MOVELIST_IMAGE);
		m_handler.sendMessageDelayed(movmsg,500);
	}
	public void sendMessageKEYPRESS_NETWORK_TIME_OUT()
	{
		Message movmsg = m_handler.obtainMessage(NETWORK_TIME_OUT);			
	}
	public void   sendMessage_UPDATECATA(){
		Message msg = m_handler.obtainMessage(UPDATE_CATA);
		m_handler.sendMessage(msg);
	}			

	public void sendMessageUPDATEPAGENUM()
	{
		Message movmsg = m_handler.obtainMessage(UPDATE_PAGE_NUM);
		m_handler.sendMessage(movmsg);
	}
	/**
	 * @param	selectindex index of sort_by array
	 */
	public void SetSetView(int selectindex){
		// Shows one button per sort option, at most three, and sizes above three leave the buttons
		// as they were. Example for two options: buttons 1 and 2 take the titles of entries 0 and
		// 1, button 3 hides, SortbyLine1 shows and SortbyLine2 hides; only button 1 gets its
		// background reset.
		int  mSetSize   =	m_sortArr.get(selectindex).size();
		if(mSetSize<1 || m_sortArr==null){
			sortbyButton1.setVisibility(View.INVISIBLE);
			sortbyButton2.setVisibility(View.INVISIBLE);
			sortbyButton3.setVisibility(View.INVISIBLE);			 
		}else if(mSetSize==1){			
			sortbyButton1.setText("");
			sortbyButton1.setBackgroundResource(R.drawable.sortby_button_unfoucs);
			sortbyButton1.setVisibility(View.VISIBLE);
			sortbyButton1.setText(m_sortArr.get(selectindex).get(0).get("title"));
			sortbyButton2.setVisibility(View.INVISIBLE);
			sortbyButton3.setVisibility(View.INVISIBLE);

			SortbyLine1.setVisibility(View.INVISIBLE);
			SortbyLine2.setVisibility(View.INVISIBLE);

		}else if(mSetSize==2){
			sortbyButton1.setText("");
			sortbyButton2.setText("");
			sortbyButton1.setVisibility(View.VISIBLE);
			sortbyButton1.setText(m_sortArr.get(selectindex).get(0).get("title"));
			sortbyButton1.setBackgroundResource(R.drawable.sortby_button_unfoucs);

			sortbyButton2.setVisibility(View.VISIBLE);
			sortbyButton2.setText(m_sortArr.get(selectindex).get(1).get("title"));
			sortbyButton3.setVisibility(View.INVISIBLE);

			SortbyLine1.setVisibility(View.VISIBLE);
			SortbyLine2.setVisibility(View.INVISIBLE);

		}else if(mSetSize==3){
			sortbyButton1.setText("");
			sortbyButton2.setText("");
			sortbyButton3.setText("");

			sortbyButton1.setVisibility(View.VISIBLE);
			sortbyButton1.setText(m_sortArr.get(selectindex).get(0).get("title"));
			sortbyButton1.setBackgroundResource(R.drawable.sortby_button_unfoucs);

			sortbyButton2.setVisibility(View.VISIBLE);
			sortbyButton2.setText(m_sortArr.get(selectindex).get(1).get("title"));
			sortbyButton3.setVisibility(View.VISIBLE);	
			sortbyButton3.setText(m_sortArr.get(selectindex).get(2).get("title"));

			SortbyLine1.setVisibility(View.VISIBLE);
			SortbyLine2.setVisibility(View.VISIBLE);

		}

	}
	/**
	 * Switches to top-level category lv1cataIdx: rebuilds the type, area and year title lists from
	 * m_subcataArr and selects the current second-level indices with no focused item (-1). Those
	 * indices are kept as they are, not reset, for the new category. An empty or null m_subcataArr
	 * only shows a toast.
	 */
	public void  setLv1CataIndex(int  lv1cataIdx){		
		/* load all cata[] data */
		if(m_subcataArr!=null && m_subcataArr.size()!=0 ){
			m_curLv1CataType = 3;			
			m_curLv1Idx = lv1cataIdx;
			m_a3Adapter.setSelectPos(m_curLv1Idx);
			m_b1TypeData.clear();
			ArrayList<HashMap<String, String>> tmp = m_subcataArr.get(m_curLv1Idx).get("type");
			int i;
			for(i=0; i < tmp.size(); i++){
				m_b1TypeData.add(tmp.get(i).get("title"));
			}		
			m_b1type.updateData();
			m_b1type.update_view();
			m_b1type.setSelectPos(m_curLv2TypeIdx);
			m_b1type.setFocusId(-1);

			m_b1AreaData.clear();
			tmp = m_subcataArr.get(m_curLv1Idx).get("area");
			for(i=0; i < tmp.size(); i++){
				m_b1AreaData.add(tmp.get(i).get("title"));
			}		
			m_b1area.updateData();
			m_b1area.update_view();
			m_b1area.setSelectPos(m_curLv2AreaIdx);
			m_b1area.setFocusId(-1);
			m_b1YearData.clear();
			tmp = m_subcataArr.get(m_curLv1Idx).get("year");
			for(i=0; i < tmp.size(); i++){
				m_b1YearData.add(tmp.get(i).get("title"));
			}
			m_b1year.updateData();
			m_b1year.update_view();
			m_b1year.setSelectPos(m_curLv2YearIdx);
			m_b1year.setFocusId(-1);

			// m_sortArr is read with the same category index as m_subcataArr.
			SetSetView(m_curLv1Idx);
			version.setText(getVersionName(m_context));						
		}
		else {
			Toast.makeText(m_context, "no data.please check", Toast.LENGTH_LONG).show();
		}
	}
	public void ClearBAreaData(){	
		m_b1AreaData.clear();
		m_b1YearData.clear();
		m_b1TypeData.clear();			
		// One empty entry stays in each list so each strip still has an item at position 0 to
		// select.
		m_b1AreaData.add("");
		m_b1YearData.add("");
		m_b1TypeData.add("");			
		m_b1area.updateData();
		m_b1year.updateData();
		m_b1type.updateData();			
		m_b1type.setSelectPos(0);
		m_b1year.setSelectPos(0);
		m_b1area.setFocusId(0);	
	}

	public void setFavHis(ArrayList<HashMap<String, String>> list)
	{
		// A null list changes nothing. Each record fills grid slot i and adds a map to
		// m_movieList, which is appended to, not cleared; setNULL_allGridView clears it. The score
		// shown joins score and time with four spaces, e.g. "8.5" and "2h" give "8.5    2h".
		if(list!=null){
			currentPage.setText(m_curPageIdx+1+"");
			totalPage.setText("/"+m_pageSum);
			for(int i =0; i<list.size(); i++){
				HashMap<String, String> moviemap	= new HashMap<String, String>();
				moviemap.put("title", list.get(i).get("title"));
				moviemap.put("img" , list.get(i).get("img"));
				moviemap.put("quality", list.get(i).get("quality"));
				moviemap.put("score" , list.get(i).get("score")+"    "+list.get(i).get("time"));

				m_cData.get(i).put("title", list.get(i).get("title"));
				m_cData.get(i).put("img", list.get(i).get("img"));
				m_cData.get(i).put("quality", list.get(i).get("quality"));
				m_cData.get(i).put("score", list.get(i).get("score")+"    "+list.get(i).get("time"));
				m_movieList.add(moviemap);

			}	
			m_cTab.updateData();
			m_cTab.setFocusId(0);

		}



	}
	/**
	 * Counts favourites rows (listType 1) or history rows (any other value), newest first. Counts
	 * 1 to 10 give m_pageSum 1, more than 10 give 2, none give 0; e.g. 14 rows set 2 and return
	 * true. It returns true only when rows exist, and with no rows it also writes the current
	 * index and "/0".
	 */
	public boolean getFavHisPageNum(int listType)
	{
		boolean result = false;
		Cursor mCursor = null;
		OpenDataBase();
		try
		{
			if(listType ==1)
			{
				mCursor = m_GitvDataBaseAdapter.FetchAllDataFromTabFav("_id desc");
			}
			else
			{
				mCursor = m_GitvDataBaseAdapter.FetchAllDataFromTabHis("_id desc");
			}

			int mItemNum = mCursor.getCount();		

			if(mItemNum <= 10 && mItemNum >0)
			{
				m_pageSum = 1;
			}
			else if(mItemNum >10 )
			{
				m_pageSum = 2;
			}
			else
			{
				m_pageSum =0;
			}
			if(mItemNum == 0){
				currentPage.setText(""+m_curPageIdx);
				totalPage.setText("/" + 0);
				mCursor.close();
			}
			else{
				mCursor.close();
				result = true;
			}

		}
		catch(Exception e)
		{
			// A failed query ends in a toast with empty text and a close of the cursor.
			if(listType ==1){				
				Toast.makeText(m_context, "",Toast.LENGTH_SHORT).show();
			}
			else{				
				Toast.makeText(m_context, "",Toast.LENGTH_SHORT).show();
			}			
			mCursor.close();
		}

		return result;
	}
	/**
	 * Reads up to ten rows of page mItemPageIdx, newest first, and hands them to setFavHis; page 1
	 * starts at position 10 and covers rows 10 to 19.
	 */
	public void   getFavHisPage(int listType, int mItemPageIdx)
	{
		Cursor mCursor;
		int mTitleId,mSeaBarId;
		int ii =0;
		String mTitle,mSeaBar;
		OpenDataBase();
		if(listType ==1)
		{
			mCursor = m_GitvDataBaseAdapter.FetchAllDataFromTabFav("_id desc");
		}
		else
		{
			mCursor = m_GitvDataBaseAdapter.FetchAllDataFromTabHis("_id desc");
		}

		int curRangeBegin = mItemPageIdx*10;
		// If the page starts past the last row, the first getString throws and the catch only
		// closes the cursor.
		mCursor.moveToPosition(curRangeBegin); 		

		try
		{
			ArrayList<HashMap<String, String>> list = new  ArrayList<HashMap<String, String>> ();		
			do
			{   ii++;				
				if(listType ==1)
				{					
					mTitleId = mCursor.getColumnIndex("title");
					mSeaBarId = mCursor.getColumnIndex("seabar");
				}
				else
				{					
					mTitleId = mCursor.getColumnIndex("title");					
					mSeaBarId = mCursor.getColumnIndex("seabar");					
				}

				mTitle = mCursor.getString(mTitleId);
				mSeaBar = mCursor.getString(mSeaBarId); 	

				HashMap<String, String> map  = new HashMap<String, String> ();
				map.put("title", mTitle);
				if(mSeaBar !=null)
				{
					// A row with no seabar gets "1", the same placeholder used when slots are
					// cleared.
					map.put("img", mSeaBar);
				}
				else
				{
					map.put("img", String.valueOf(1));
				}
				map.put("quality", "");
				map.put("score", "");
				list.add(map);

			} while(mCursor.moveToNext() && (mCursor != null)&& ii < 10);
			setFavHis(list);
			mCursor.close();
		}
		catch(Exception e)
		{					
			mCursor.close();
		}

	}

	private void OpenDataBase(){
		// Creates and opens the adapter on the first call only; later calls reuse it.
		if(m_GitvDataBaseAdapter == null)
		{
			m_GitvDataBaseAdapter = new DataBaseAdapter(m_context);
			m_GitvDataBaseAdapter.open();
		}		
	}

	public void CloseDataBase(){
		// The reference stays set after closing, so a later OpenDataBase sees non-null and does
		// not reopen it.
		if(m_GitvDataBaseAdapter != null)
		{
			m_GitvDataBaseAdapter.close();
		}		
	}

	/** 
	 * getters
	 */
	public Adapter_AreaA   getA2Adapter(){
		// Created once and bound to m_a2Data; that list is filled in place and shown after
		// updateData.
		if(m_a2Adapter==null){
			m_a2Adapter = new Adapter_AreaA(m_context,m_a2Data);
		}
		return m_a2Adapter;
	}

	public Adapter_AreaA   getA3Adapter(){
		if(m_a3Adapter==null){
			m_a3Adapter = new Adapter_AreaA(m_context,m_a3Data);
		}
		return m_a3Adapter;
	} 



	/**
	 * The getters hand out the live lists, so a caller's edits change what the views show.
	 */
	public ArrayList<HashMap<String, String>>  getA2Data(){
		if(m_a2Data==null){
			m_a2Data =  new ArrayList<HashMap<String, String>> ();
		}
		return m_a2Data;
	}
	public ArrayList<HashMap<String, String>>  getA3Data(){
		if(m_a3Data==null){
			m_a3Data =  new ArrayList<HashMap<String, String>> ();
		}
		return m_a3Data;
	}
	public ArrayList<String>  getB1TypeData(){
		if(m_b1TypeData==null){
			m_b1TypeData =  new ArrayList<String> ();
		}
		return m_b1TypeData;
	}
	public ArrayList<String>  getB1AreaData(){
		if(m_b1AreaData==null){
			m_b1AreaData =  new ArrayList<String> ();
		}
		return m_b1AreaData;
	}
	public ArrayList<String>  getB1YearData(){
		if(m_b1YearData==null){
			m_b1YearData =  new ArrayList<String> ();
		}
		return m_b1YearData;
	}

	public ArrayList<HashMap<String, String>>  getCAreaData(){
		if(m_cData==null){
			m_cData =  new ArrayList<HashMap<String, String>> ();
		}
		return m_cData;
	}


	/** 
	 * UI register
	 */	
	public void register_A2View(ListView v){
		// Each register_ method keeps the first widget it gets and ignores later ones; widgets
		// must be registered before messages that touch them are handled.
		if(m_a2List==null){
			m_a2List=v;
		}
	}
	public void register_A3View(ListView v){
		if(m_a3List==null){
			m_a3List=v;
		}
	}
	public void register_B1TypeView(View_AreaB v){
		if(m_b1type==null){
			m_b1type=v;
		}
	}
	public void register_B1AreaView(View_AreaB v){
		if(m_b1area==null){
			m_b1area=v;
		}
	}
	public void register_B1YearView(View_AreaB v){
		if(m_b1year==null){
			m_b1year=v;
		}
	}
	public void register_CView(View_AreaC v){
		if(m_cTab==null){
			m_cTab=v;
		}
	}
	public void register_SortbyButton1(Button btn){
		if(sortbyButton1==null){
			sortbyButton1=btn;
		}
	} 
	public void register_SortbyButton2(Button btn){
		if(sortbyButton2==null){
			sortbyButton2=btn;
		}
	}
	public void register_SortbyButton3(Button btn){
		if(sortbyButton3==null){
			sortbyButton3=btn;
		}
	}	
	public void register_SortbyLine1(ImageView im){
		if(SortbyLine1==null){
			SortbyLine1=im;
		}
	}
	public void register_SortbyLine2(ImageView im){
		if(SortbyLine2==null){
			SortbyLine2=im;
		}
	}


	public void register_CurrentPage(TextView tv){
		if(currentPage==null){
			currentPage=tv;
		}
	}
	public void register_TotalPage(TextView tv){
		if(totalPage==null){
			totalPage=tv;
		}
	}
	public void register_Version(TextView tv){
		if(version==null){
			version=tv;
		}
	}
	/**	
	 * @param	pageId  index of the movie list page to download
	 */
	public void LoadPageDataOfIdx(int pageId)
	{
		// removeAll on the queue itself empties it, dropping image loads still queued from the
		// previous page.
		if(ImageLoader.queue!=null)
		{
			ImageLoader.queue.removeAll(ImageLoader.queue);
		}

		if(Activity_Main.Is_new_server){
			url_catatype_selected=URL_CataType;			
		}else{
			url_catatype_selected=URL_CataType_old;
		}		
		// Builds the request from the current category, the positions selected in the type, area
		// and year strips, the sort index and pageId; pageId 0 sends page=1.
		String url  = url_catatype_selected+"?cata="+m_a3Data.get(m_curLv1Idx).get("name")+//catatype
				"&type="+m_subcataArr.get(m_curLv1Idx).get("type").get(m_b1type.getSelectPos()).get("name")+
				"&area="+m_subcataArr.get(m_curLv1Idx).get("area").get(m_b1area.getSelectPos()).get("name")+
				"&year="+m_subcataArr.get(m_curLv1Idx).get("year").get(m_b1year.getSelectPos()).get("name")+
				"&bysort="+m_sortArr.get(m_curLv1Idx).get(m_curSortIdx).get("name")+
				"&page="+(pageId+1);
		Log.i("DataManager_Gitv", "cata url:" + url);
		// A task starts while at most three are counted, so a fourth can start; otherwise the URL
		// is appended and removed again, so nothing is fetched.
		if(m_cntRunning<=3){
			m_cntRunning++;
			m_urlQueue.add(url);
			mTask = new MyTask();
			mTask.execute(url);       	

		}else{
			m_urlQueue.add(url);
			m_urlQueue.removeLast();
		}

	}

	/**
	 *	make default begin page num =1/--
	 */
	public void initFirstPage(){
		// Acts only on page 0: shows "1" with the known total label, moves focus to the category
		// list on the first entry and clears the static flag. When m_pageSum is 0 it shows "0" and
		// refocuses that list in type 3.
		if(m_curPageIdx==0){
			totalPage.setText(m_sumPage_Str);
			currentPage.setText((m_curPageIdx+1) + "");
			if(Activity_Main.first_entry_flat){
				m_a3List.requestFocus();
				m_a3List.setSelector(R.drawable.listview_fousbg);
				Activity_Main.first_entry_flat = false;
			}
			if(m_pageSum==0){
				currentPage.setText("0");
				if(m_curLv1CataType == 3){
					m_a3List.requestFocus();					
				}

			}
		}		
	}
	public void loadSearchIndexPage(int pageId)
	{
		mTask = new MyTask();
		if(Activity_Main.Is_new_server){
			url_searchbase_selected=URL_SEARCHBASE;			
		}else{
			url_searchbase_selected=URL_SEARCHBASE_old;
		}
		// Uri.encode escapes the keyword for the query string; pageId 2 sends page=3.
		String url =  url_searchbase_selected+"?key="+Uri.encode(m_searchKeyWord)+
				"&page="+(pageId+1);
		Log.i("DataManager_Gitv", "hebing hou url:" + url);
		// Unlike catalogue requests, a search starts only while fewer than three are counted.
		if(m_cntRunning<3){
			m_cntRunning++;
			m_urlQueue.add(url);
			mTask = new MyTask();
			mTask.execute(url);
		}else{
			m_urlQueue.add(url);
			m_urlQueue.removeLast();
		}     	

	}	
	/**
	 * Returns the app's version name, or an empty string if it cannot be read.
	 */
	public String getVersionName(Context context) {
		String versionName = "";
		try {
			// Appending "" turns a null versionName into the text "null".
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}





	

	/**
	 * Handles messages on the Looper of the thread that built DataManager_Gitv, so every widget
	 * update here runs on that thread.
	 */
	private class beginshowImage_handler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
		
			case UPDATE_CATA:
				
				// Rebuilds the three fixed entries with localized titles. Both adapters must
				// already exist through getA2Adapter and getA3Adapter, and category data must be
				// loaded. It then selects category 0 and queues the first page download.
				m_a2Data.clear();
				HashMap<String, String> map  = new HashMap<String, String> ();									
				String   str_search = m_context.getString(R.string.main_search).toString();
				String   str_fav = 	m_context.getString(R.string.main_fav).toString();
				String   str_his  = m_context.getString(R.string.main_his).toString();
				map.put("name", "search");			
				map.put("title", str_search);
				m_a2Data.add(map);

				HashMap<String, String> map1  = new HashMap<String, String> ();
				map1.put("name", "fav");			
				map1.put("title", str_fav);
				m_a2Data.add(map1);

				HashMap<String, String> map2  = new HashMap<String, String> ();
				map2.put("name", "his");			
				map2.put("title", str_his);
				m_a2Data.add(map2);				 						  
				m_a2Adapter.updateData();
				m_a3Adapter.updateData();
				setLv1CataIndex(0);
				/* start downloading the first page */

				Message movmsg = m_handler.obtainMessage(BEGIN_DOWNLOADPAGE);
				m_handler.sendMessage(movmsg);									

				break;

			case UPDATE_MOVELIST_TITLE:

				// Titles go in at once while img, quality and score are cleared, so old images
				// never show under new titles before the delayed image message fills them.
				if(m_movieList!=null){		
					int j=0;
					// j counts slots filled; an exception from slot access is swallowed and leaves
					// j at the slots filled so far.
					try{
						for(int i = 0; i < m_movieList.size(); i++){							
							m_cData.get(i).put("img", "1");
							m_cData.get(i).put("quality", "0");
							m_cData.get(i).put("score", "");		
							m_cData.get(i).put("title",  m_movieList.get(i).get("title"));
							if(m_curLv1CataType == 2)
							{
								m_cData.get(i).put("cata",  m_movieList.get(i).get("cata"));
							}
							j++;
						}						
					}
					catch(Exception e){

					}
					// Slots past the parsed movies are blanked, e.g. 7 movies blank slots 7 to 9.
					if(j<10){
						for(int i = j; i < 10; i++){
							m_cData.get(i).put("img", "1");
							m_cData.get(i).put("quality", "0");
							m_cData.get(i).put("score", "");		
							m_cData.get(i).put("title", "");
							if(m_curLv1CataType == 2)
							{
								m_cData.get(i).put("cata", "");
							}
						}
					}					
				}				
				m_cTab.updateData();
				// This runs whether or not the download parsed, since onPostExecute posts this
				// message on both paths.
				m_cntRunning--;
				sendMessageKEYPRESS_UPDATEIMAGE();
				initFirstPage();
				break;

			case BEGIN_DOWNLOADPAGE:						
				LoadPageDataOfIdx(m_curPageIdx);
				break;		
			// Fills images half a second after titles; the score slot shows the movie's "time"
			// value.
			case  UPDATE_MOVELIST_IMAGE:				
				if(m_movieList!=null){			
					for(int i = 0; i < m_movieList.size(); i++){						
						m_cData.get(i).put("img", m_movieList.get(i).get("img"));
						m_cData.get(i).put("quality", m_movieList.get(i).get("quality"));
						m_cData.get(i).put("score", m_movieList.get(i).get("time"));	
					}
				}
				m_cTab.updateData();
				break;		
			// Neither paging message changes m_curPageIdx; the sender sets it first, and both end
			// up fetching that page.
			case KEYPRESS_UPPAGE:				
				Message uppagemsg = m_handler.obtainMessage(BEGIN_DOWNLOADPAGE);
				m_handler.sendMessage(uppagemsg);
				break;
			case KEYPRESS_DOWNPAGE:				
				LoadPageDataOfIdx(m_curPageIdx);
				break;		
			// Search paging in either direction goes through BEGIN_DOWNLOAD_SEARCHPAGE, which
			// fetches m_curPageIdx.
			case KEYPRESS_SEARCH_UPPAGE:				
				Message searchuppagemsg = m_handler.obtainMessage(BEGIN_DOWNLOAD_SEARCHPAGE);
				m_handler.sendMessage(searchuppagemsg);
				break;		
			case KEYPRESS_SEARCH_DOWNPAGE:					
				Message searchdownpagemsg = m_handler.obtainMessage(BEGIN_DOWNLOAD_SEARCHPAGE);
				m_handler.sendMessage(searchdownpagemsg);
				break;
			case BEGIN_DOWNLOAD_SEARCHPAGE:			
				loadSearchIndexPage(m_curPageIdx);

				break;	
			case NETWORK_TIME_OUT:				
				Looper.myLooper();
				Toast.makeText(m_context, "",Toast.LENGTH_LONG).show();
				Looper.loop();				
				break;	
			case UPDATE_PAGE_NUM:				
				// Shows the page number one-based.
				currentPage.setText((m_curPageIdx+1) + "");
				break;	

			default:
				break;
			}
		}


	}

	/**
	 * Holds the most recently created download task.
	 */
	private MyTask  mTask = null;

	// Downloads one movie list page and parses it; onPostExecute puts it into m_movieList
	private class MyTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {

		/**
		 * Fetches the URL and trims the reply to its outermost braces. It returns null when the
		 * fetch gives null or the JSON fails to parse. Without a "{" the substring call throws and
		 * is logged, the text stays as it was and parsing then fails. m_pageSum is written here,
		 * off the UI thread.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			ArrayList<HashMap<String, String>> result = null;	
			String strDetail=CUtil.netDoGet(params[0]);
			if (strDetail != null) { 
				try {
					int startindex=strDetail.indexOf("{");
					int endindex=strDetail.lastIndexOf("}");							 
					strDetail=strDetail.substring(startindex, endindex+1);
				} catch (Exception e) {
					Log.i(TAG, "get movielist error...");
				}

				JSONArray  itemArr     = null;
				int 	   itemCnt 		 = 0;	

				try {
					JSONObject jsonObj = new JSONObject(strDetail);
					int  pgId     = jsonObj.optInt("pgid");
					// Only a pgid below 2, the first page or a missing pgid read as 0, updates the
					// total, so later pages keep it.
					if(pgId < 2){
						m_pageSum = jsonObj.optInt("pgsum");
						m_sumPage_Str =  "/"+m_pageSum;
					}					
					itemArr = jsonObj.getJSONArray("list");						
					itemCnt = itemArr.length();	  	

					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for(int i = 0; i < itemCnt; i++){
						HashMap<String, String>   map = new HashMap<String, String> ();
						// Each item is a positional array: 0 id, 1 title, 2 image, 3 time, 4
						// quality and, for type 2, 5 cata; missing ints become "0".
						JSONArray  item = itemArr.getJSONArray(i);
						map.put("id", String.valueOf(item.optInt(0)));
						map.put("title", item.optString(1));
						map.put("img",   item.optString(2));
						map.put("time",  item.optString(3));
						map.put("quality",  String.valueOf(item.optInt(4)));
						if(m_curLv1CataType == 2)
						{
							map.put("cata",  item.optString(5));
						}
						list.add(map);
					}
					result =list;

				} catch (JSONException e) {
					Log.v(TAG,"getMovieList"+ e.toString());
				}				

			} 

			return result;

		}



		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {							
			// m_movieList changes here, on the UI thread, where the grid and its clicks read it.
			if(result != null){
				m_movieList.clear();
				m_movieList.addAll(result);
			}
			// Posted even for a null result, so the handler lowers m_cntRunning and redraws from
			// the previous list.
			Message movmsg = m_handler.obtainMessage(UPDATE_MOVELIST_TITLE);						
			m_handler.sendMessage(movmsg);

			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(String... values) {
			// Logs each progress report before passing it to the superclass.
			Log.i(TAG, "onProgressUpdate....");
			super.onProgressUpdate(values);
		}

	}

}
