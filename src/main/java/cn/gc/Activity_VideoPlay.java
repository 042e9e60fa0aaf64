/*
 * Plays one title's video full screen. onCreate resolves the play URL, movie info and set names
 * over HTTP, and the SurfaceHolder callback then starts a MediaPlayer once the surface exists.
 * Sets are tracked two ways: mCurSet holds the 1-based set number, and mCurSetArrayNo is its index
 * in setData_All, the list of sets the server reports as playable. Every set, source or clarity
 * change re-runs ParsePlayUrl, which rewrites path, before playVideo rebuilds the player. Overlay
 * dialogs close themselves through delayed messages to InVisiablePlayBarHandler. Player errors
 * fall back through the title's sources in order, and leaving through the back keys or onStop can
 * record the set and position in the history table.
 */
package cn.gc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.gc.adapter.Adapter_Videoplay;
import cn.gc.adapter.DataBaseAdapter;
import cn.gc.cache.ImageLoader;
import cn.gc.layout.VideoView;
import cn.gc.util.CUtil;
import cn.gc.util.JsonParseUtil;
import cn.gc.util.MovieInfo;
import cn.gc.util.OtherPlayUrl;
import cn.gc.util.PlayUrl;
import cn.gc.util.SetInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Activity_VideoPlay extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback {

	private static final String TAG = "Activity_VideoPlay";
	private ConnectivityManager manager;
	private NetworkInfo networkInfo;
	Timer timer = new Timer();
	ImageLoader imageLoader;
	/**
	 * Opened lazily by OpenDataBase and closed in onDestroy. Methods that query it without calling
	 * OpenDataBase themselves rely on an earlier call having opened it.
	 */
	private DataBaseAdapter m_GitvDataBaseAdapter = null;
	Context context = null;
    Adapter_Videoplay adapter;
	private Resources res;
	private Bitmap bmp;
	private Drawable thumb;

	RelativeLayout minfo_layout;
	LinearLayout mSrc_Layout;
	LinearLayout mclarity_Layout;
	private LinearLayout mPlay_sets;
	private LinearLayout mPlayBar;
	private TextView mCurTime;
	private TextView mTotalTime;
	
	private TextView mInfo_title;

	private ImageView minfo_img;
	private TextView mInfo_score_txt;
	private TextView mInfo_score_txt_1;


	private TextView minfo_actor_txt;
	private TextView minfo_director_txt;
	private TextView minfo_area_txt;

	private TextView info_year_txt;
	private TextView minfo_introduce_txt;
	private TextView minfo_type_txt;
	private TextView minfo_sumset;
	private TextView minfo_sumset_txt;

	private TextView mMovieTitle;

	private ListView mPlayList;
	private SeekBar mSeekBar;

	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set by onSeekComplete and by the play/pause toggle. GetCurTime reads the player position
	 * only while this is true, and TO_PLAY starts the player when it is false.
	 */
	boolean mIsPlayingFlag = false;
	boolean mMultiSecFlag = false;
	boolean mMenu = true;
	/**
	 * Stays false from playVideo until the first seek of that player completes. It gates
	 * auto-advance in onCompletion, history saving on back, and the buffering dialog's key
	 * shortcuts.
	 */
	boolean mOnPrepared = false;
	int mCurSection = 0;
	/**
	 * Seek target in milliseconds taken from the seek bar. The seek-bar listener clamps it and the
	 * TO_PLAY message applies it.
	 */
	int mProgess = 0;
    /**
     * Start offset in milliseconds for the player being prepared; onPrepared seeks to it.
     */
    int mSeekTime=0;
	private String str_total_time;
	private String str_cur_time;
	private int mCur_time = 0;
	private int mCur_time_h = 0;
	private int mCur_time_m = 0;
	private int mCur_time_s = 0;
	private int mTotal_time = 0;
	private int mTotal_time_h = 0;
	private int mTotal_time_m = 0;
	private int mTotal_time_s = 0;
	int size=0;
	/**
	 * Resume position in milliseconds loaded from history. It is used when the surface is created
	 * and when an error moves playback to the next source.
	 */
	int mPladedSaveTime=0;
	/**
	 * Counts user seek-bar moves since the bar was last opened, and so drives the growing key
	 * step.
	 */
	int mProChangeCount=0;
	/**
	 * Digits typed on the remote, accumulated into one set number until SET_PLAY fires.
	 */
	int mSetNum=0;
    private AlertDialog mDialog_Info;
	private AlertDialog mDialog_BreakPoint;
	private AlertDialog mDialog_ProBar;
	private AlertDialog mDialog_PlayList;
	private AlertDialog mDialog_PlayBar;
	private TextView mplay_sel_set;
	private TextView mplay_speed;
	private InVisiablePlayBarHandler mtimeHandler = null;
	/**
	 * Message codes handled by InVisiablePlayBarHandler; each one is passed unchanged to
	 * SetInvisible.
	 */
	private final int PLAYBAR_EXIT = 1;
	private final int PB_EXIT = 2;
	private final int PLAYLIST_EXIT = 3;
	private final int INFO_EXIT = 4;
	private final int TO_PLAY = 5;
	private final int BREAKPOINT_EXIT = 6;
	private final int SET_PLAY = 7;
	private final int NET_SPEED = 8;
	/**
	 * Request kinds for resetTime, numbered separately from the message codes above. resetTime
	 * maps each kind to one message code and one delay.
	 */
	private final int mMessage_probar = 1;
    private final int mMessage_playlist = 2;
    private final int mMessage_info = 3;
    private final int mMessage_play = 4;
    private final int mMessage_breakpoint = 5;
    private final int mMessage_SetSet = 6;
    private final int mMessage_NetSpeed = 7;
	/**
	 * Set count from the play URL reply. It is the upper bound for typed set numbers, and a value
	 * above 2 enables the set-switching keys.
	 */
	private int mSetSize = 0;
    /**
     * Current 1-based set number. It is 0 before ParsePlayUrl picks the first playable set for a
     * plain play request.
     */
    private int mCurSet=0;
    /**
     * Number of sources for the current set, filled by LoadInfo.
     */
    private int mSrcSize=0;
    /**
     * Next index into mSrcArray for the error fallback; onSeekComplete resets it to 0.
     */
    private int mCurSrc=0;
    /**
     * Position of mCurSet within setData_All; set stepping moves this index.
     */
    private  int mCurSetArrayNo=0;
    /**
     * Size of setData_All, which is the number of sets that can actually be played.
     */
    private int mRealSetSize=0;
	/**
	 * While this is true, onStop saves history and exits. Paths that already exit on their own
	 * clear it, so onStop does not repeat that work.
	 */
	private boolean catchHomeKey=true;
    private boolean mFavFlag=false;
	private boolean mHisFlag=false;
	private boolean mBreakPFlag=false;
	/**
	 * Set when onKeyDown ignores a key. The next touch-down then clears it instead of opening the
	 * play bar.
	 */
	private boolean mOtherKey = false;
	/**
	 * True while the buffering dialog is up, so a buffering-start event does not rebuild it.
	 */
	private boolean mmDialog_ProBar_isShow=false;
	/**
	 * Set by a user seek, so info code 1006 closes the buffering dialog only after a seek.
	 */
	private boolean mSeek_Flag=false;
	private TextView play_pb_text_speed;
	private float mAlpha=0.8f;
	private boolean flat_mchange_clarity_hint_listener=false;
	/**
	 * The first speed tick after the buffering dialog opens only records a byte baseline.
	 */
	private boolean netSpeed_1st_time_show = false;
	private long netflow_last_time=0;
	private long netSpeed=0;
	private String MSG_changeclarity_hint="网速不够哦,建议选更低清晰度";
	/**
	 * Speeds in KB/s below which handler_temp suggests a lower clarity, one each for hd, shd and
	 * bd.
	 */
	private final int netspeed_HD=256;
	private final int netspeed_SHD=512;
	private final int netspeed_BD=768;
	// 新服务器
	private String mInfoStr = "http://203.0.113.10/data_center/api/vod/android/ifv2/movieinfo.php?";
	private String mPlayUrl = "http://203.0.113.10/data_center/api/vod/android/ifv2/playurl.php?";
	private String mSetInfo = "http://203.0.113.10/data_center/api/vod/android/ifv2/setinfo.php?";
	// 旧服务器
	private String mInfoStr_old = "http://203.0.113.20/data_center/api/vod/android/ifv2/movieinfo.php?";
	private String mPlayUrl_old = "http://203.0.113.20/data_center/api/vod/android/ifv2/playurl.php?";
	private String mSetInfo_old = "http://203.0.113.20/data_center/api/vod/android/ifv2/setinfo.php?";
	private String mInfoUrl = null;
	private String cata = null;
	private String title = null;
	private String tag = null;
	private String vid=null;
	/**
	 * Source name sent with play URL requests; null lets the server choose. The source buttons,
	 * the error fallback and history all update it.
	 */
	private String src = null;
	/**
	 * Set number from the extras or from history. ParsePlayUrl has a parameter with the same name
	 * that shadows it.
	 */
	private int idx = 1;
	/**
	 * Media URL written by ParsePlayUrl and read by every playVideo call.
	 */
	private String path;
	/**
	 * Keeps the once-a-second play bar refresh posting itself.
	 */
	private boolean mUpdaterun = false;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Cycles through 1, 2 and 3 on the scale keys; it is 0 until the first press.
	 */
	private int mScaleFlag = 0;
	private boolean mScale = false;
	/**
	 * Source names of the current set in server order; the error fallback walks this list.
	 */
	ArrayList<String> mSrcArray = new ArrayList<String>();
	/**
	 * Playable set numbers in ascending order, rebuilt by ParsePlayUrl on every call.
	 */
	ArrayList<Object> setData_All = new ArrayList<Object>();
    private Button mFavBt;
	List<MovieInfo> mMovieInfoItems;
	List<PlayUrl> mPlayUrlItems;
	List<SetInfo> mSetInfoItems;
	List<OtherPlayUrl> mOtherPlayUrlItems;
	private VideoView mSurfaceView;
	ImageView mPlayPause;
	ImageView mPlayRefresh;
	
	private TextView netspeed_int_text;
	private long curReadBytes = 0;
    private long lastReadBytes = 0;
    private boolean mThreadStart=false;
    /**
     * Becomes true on the first connectivity broadcast. onDestroy unregisters that receiver only
     * when this is set.
     */
    private boolean mnetLisenerFlag = false;
    /**
     * False while the no-network dialog is showing after a disconnect.
     */
    boolean is_disconnect = true;
    private PowerManager.WakeLock mWakeLock;
    private Dialog mdialog = null;
    /**
     * Set once the HTTP reachability probe succeeds. From then on testNetwork ignores connectivity
     * broadcasts.
     */
    private boolean mIsPppoe=false;
    /**
     * Marks a pause made by onPause, so onResume undoes only that pause.
     */
    private boolean mPaused = false;
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.d(TAG, "onCreate...");
		context = Activity_VideoPlay.this;
		// clarity_choose is static and outlives an activity instance. It is cleared here so a new
		// title does not inherit the previous one's clarity.
		clarity_choose = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoplay_main);
		mPlayPause = (ImageView) super.findViewById(R.id.play_pause);
		mPlayRefresh = (ImageView) super.findViewById(R.id.play_refresh_view);
		mplay_sel_set = (TextView) super.findViewById(R.id.play_sel_set);
		mplay_speed = (TextView) super.findViewById(R.id.play_speed);
		
		// With no network, CheckNet_Connect finishes the activity. None of the loading below runs,
		// so most fields stay null.
		if (!isNetworkConnected(context)) {
			CheckNet_Connect(context);
		} else {
			imageLoader = new ImageLoader(context);
			Bundle bundle = this.getIntent().getExtras();

			cata = bundle.getString("cata");
			title = bundle.getString("title");
			vid = bundle.getString("vid");
			idx = bundle.getInt("idx");
			src = bundle.getString("src");
			tag =  bundle.getString("tag");
			// The extras tag picks the start point. play starts from the beginning with set 0, so
			// ParsePlayUrl picks the first set. setplay starts at set idx. Any other tag resumes
			// set, position and source from history when the title is stored there.
			if (tag.equals("play")) {
				mCurSet=0;
				mPladedSaveTime=0;
			} else if(tag.equals("setplay")){
				mCurSet=idx;
			}else{
				MovieIsInHis(title);
				if (mHisFlag==true) {
					FetchDataFromTabHis(title);
				}
			}
			// A favourite entry for this title overrides cata.
			FetchDataFromTabFAV(title);
			// path must be filled before the surface callback is registered, because
			// surfaceCreated starts playback from it.
			ParsePlayUrl(mCurSet, src);
			showPrgressBar();
			mtimeHandler = new InVisiablePlayBarHandler();
			Log.d(TAG, "start to load info");
			// Both loads block on HTTP here. LoadInfo may finish the activity, and LoadSetInfo
			// leaves mSetInfoItems null on failure.
			LoadInfo();
			LoadSetInfo();
			// The surface callback is registered last, so playback begins only after the URL and
			// info are loaded.
			InitView();
	        IntentFilter intentConnect = new IntentFilter();
	        intentConnect.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	        intentConnect.setPriority(1000);
	        this.registerReceiver(netLisener, intentConnect);  	        
	        manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);            
	        // The flag set after registering tells onDestroy that this receiver needs
	        // unregistering.
	        mchange_clarity_hint_listener=new change_clarity_hint_listener();
			IntentFilter change_clarity_hint = new IntentFilter();
			change_clarity_hint.addAction(MY_ACTION);
			registerReceiver(mchange_clarity_hint_listener, change_clarity_hint);
			flat_mchange_clarity_hint_listener=true;
		}
		// The wake lock is created on both branches because onResume and onPause use it even when
		// the activity is already finishing.
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(
		PowerManager.FULL_WAKE_LOCK,"PowerWakeLock");
	}
	/**
	 * Source of the last resolved play URL; SetSrcView highlights the matching button.
	 */
	public static String src_selected_infowindow=null;
	 /**
	  * Clarity code of the chosen clarity button; null means the first listed clarity is shown as
	  * chosen.
	  */
	 public static String clarity_choose=null;
	/**
	 * Fetches the per-set names for the current vid. Any failure is swallowed and leaves
	 * mSetInfoItems null, which getData and InitPlayBarView tolerate.
	 */
	private void LoadSetInfo() {
		Log.d(TAG, "LoadSetInfo");		
		if (Activity_Main.Is_new_server==false) {
			mSetInfo=mSetInfo_old;
		}		
	      // The vid is appended to the field itself, so after this call mSetInfo holds the full
	      // request.
	      mSetInfo=mSetInfo+"vid="+vid;
	      try {
	    	  String mMovieInfo_result=CUtil.netDoGet(mSetInfo);
	    	  mSetInfoItems = new JsonParseUtil().Parse_SetInfo(mMovieInfo_result);
	          } catch (Exception e) {
	          }	       
	}
	/**
	 * Fetches info for mCurSet. On any failure it clears both lists and finishes. mSrcArray gets
	 * one name per source of this set.
	 */
	private void LoadInfo() {
		Log.d(TAG, "LoadInfo");
		if (Activity_Main.Is_new_server == true) {
			mInfoUrl = mInfoStr + "cata=" + cata + "&vid=" + vid + "&idx="
					+ mCurSet;
		} else {
			mInfoUrl = mInfoStr_old + "cata=" + cata + "&vid=" + vid + "&idx="
					+ mCurSet;
		}
		String mMovieInfo_result = CUtil.netDoGet(mInfoUrl);
		try {
			mMovieInfoItems = new JsonParseUtil()
					.Parse_MovieInfo(mMovieInfo_result);
			// Only the first item is read. A null or empty parse result throws here and ends in
			// the catch, which finishes the activity.
			mSrcSize = mMovieInfoItems.get(0).srclist.size();
			mSrcArray.clear();
			for (int i = 0; i < mSrcSize; i++) {
				mSrcArray.add(mMovieInfoItems.get(0).srclist.get(i).get("name"));
			}
		} catch (Exception e) {
			mMovieInfoItems = null;
			mSrcArray = null;
			Log.e(TAG, e.getMessage(), e);
			Log.d(TAG, "call finish in LoadInfo() method");
			finish();
		}
	}
	/**
	 * Resolves the media URL for set idx from source srctmp, then rebuilds the playable set list
	 * and places mCurSet in it. On a null or unparsable reply it shows an error toast and finishes
	 * the activity, leaving path unchanged.
	 */
	private void ParsePlayUrl(int idx, String srctmp) {
		String mUrl = null;
		// The field itself is overwritten with the old-server base, so it stays on that base for
		// later calls.
		if (Activity_Main.Is_new_server == false) {
			mPlayUrl = mPlayUrl_old;
		}
		// Without a vid the title is sent instead: spaces become @ before URL encoding, and idx is
		// always included. With a vid, idx 0 omits the idx parameter. For example, cata tv, vid
		// 123, idx 3 and no source give cata=tv&vid=123&idx=3.
		if (vid == null || vid.equals("") ) {
			String mtitle=title.replace(" ", "@");
			try {
				mtitle=URLEncoder.encode(mtitle, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (srctmp == null) {
				mUrl = mPlayUrl + "cata=" + cata + "&title=" + mtitle+ "&idx=" + idx;
			} else {
				mUrl = mPlayUrl + "cata=" + cata + "&title=" + mtitle + "&idx="+ idx + "&src=" + srctmp;
			}
		} else if (idx == 0) {
			if (srctmp == null) {
				mUrl = mPlayUrl + "cata=" + cata + "&vid=" + vid;
			} else {
				mUrl = mPlayUrl + "cata=" + cata + "&vid=" + vid + "&src="+ srctmp;
			}
		} else {
			if (srctmp == null) {
				mUrl = mPlayUrl + "cata=" + cata + "&vid=" + vid + "&idx="+ idx;
			} else {
				mUrl = mPlayUrl + "cata=" + cata + "&vid=" + vid + "&idx="+ idx + "&src=" + srctmp;
			}
		}
		String mPlayUrl_result = CUtil.netDoGet(mUrl);
		try {
			mPlayUrlItems = new JsonParseUtil().Parse_PlayUrl(mPlayUrl_result);
			if(mPlayUrlItems==null){
				ShowToastView(R.string.videoplay_info_xml_error);
				Log.d(TAG, "call finish in ParsePlayUrl() method, because mPlayUrlItems is null");
				finish();
				return;
			}
			// The first result's source becomes the highlighted source in the info window.
			String src_tmp=mPlayUrlItems.get(0).mSrc;
			src_selected_infowindow=src_tmp;
			Log.v("VideoPlayDebug", "### SRC ### : "+src_selected_infowindow);
			// For this one source value the returned url is an id for a second lookup. Whatever
			// the type checks below pick, path ends up as the second reply's first url.
			if(src_tmp.equals("56com56com56com")){
				Log.v("VideoPlayDebug", "56com 56com 56com 56com src!!!");
				String path_tmp =(String) mPlayUrlItems.get(0).urllist.get(0).get("url"); 
				path_tmp="http://vxml.56.com/json/"+path_tmp+"/?src=out";
				Log.i(TAG, "path_tmp:"+path_tmp);
				String m56comUrl_result = CUtil.netDoGet_56com(path_tmp);
				Log.i(TAG, "m56comUrl_result:"+m56comUrl_result);
				mOtherPlayUrlItems = new JsonParseUtil().Parse_56com_playurl(m56comUrl_result);

				int url_size=mOtherPlayUrlItems.get(0).urllist.size();
				int i=0;
				if(i<url_size){
					if(mOtherPlayUrlItems.get(0).urllist.get(i).get("type").equals("normal")){
						path = mOtherPlayUrlItems.get(0).urllist.get(i).get("url");
					}else if(mOtherPlayUrlItems.get(0).urllist.get(i).get("type").equals("clear")){
						path = mOtherPlayUrlItems.get(0).urllist.get(i).get("url");
					}else if(mOtherPlayUrlItems.get(0).urllist.get(i).get("type").equals("vga")){
						path = mOtherPlayUrlItems.get(0).urllist.get(i).get("url");
					}else if(mOtherPlayUrlItems.get(0).urllist.get(i).get("type").equals("qvga")){
						path = mOtherPlayUrlItems.get(0).urllist.get(i).get("url");
					}else if(mOtherPlayUrlItems.get(0).urllist.get(i).get("type").equals("super")){
						path = mOtherPlayUrlItems.get(0).urllist.get(i).get("url");				
					}else{
						path = mOtherPlayUrlItems.get(0).urllist.get(i).get("url");
					}					
				}
				path = mOtherPlayUrlItems.get(0).urllist.get(0).get("url");
				Log.i(TAG, " 56com path:"+path);
			}else{
				path=(String) mPlayUrlItems.get(0).urllist.get(0).get("url");
			}
			// vid is replaced with the server's value, so later requests use the vid form of the
			// URL.
			vid = String.valueOf(mPlayUrlItems.get(0).getVid());
			Log.i(TAG, "path:"+path);
			Log.i(TAG, "vid:"+vid);
			Log.i(TAG, "title:" + title);
			// setlist names sets to leave out. For example, a count of 5 with set_no 2 and 4 in
			// setlist gives setData_All [1,3,5] and mRealSetSize 3.
			int mSetSize_tmp=mPlayUrlItems.get(0).setlist.size();
			mSetSize=mPlayUrlItems.get(0).getCurCnt();
			Log.i(TAG, "mSetSize:"+mSetSize);
			setData_All.clear();
			if(mSetSize_tmp!=0){
				// Each set number from 1 to mSetSize is kept unless some setlist entry carries
				// that set_no. A non-numeric set_no throws and ends in the catch.
				for (int i=1;i<mSetSize+1;i++){
					int k;
					int j;
			         for(j=0;j<mSetSize_tmp;j++){
				          k=Integer.valueOf(mPlayUrlItems.get(0).setlist.get(j).get("set_no")); 
				       if (i==k){
				    	      break;
				       }					         
			          }    					        
			         if(j>=mSetSize_tmp){
				             setData_All.add(i);
			         }
		       }
			}else{
				int l;
				for(l=1;l<mSetSize+1;l++){
					setData_All.add(l);
				}
			}
			mRealSetSize=setData_All.size();  		
			// For a nonzero set the index is looked up by mCurSet, not by the parameter, so
			// callers set mCurSet first. If the set is absent, the previous index stays.
			if (idx != 0) {
				for (int i=0;i<setData_All.size();i++){
					int k=(Integer)setData_All.get(i) ;
					if (mCurSet==k) {
						mCurSetArrayNo=i;
						break;
					}
				}
			}else{
				// For idx 0, films always use set 1 and other catalogues use the first playable
				// set. An empty list throws here, and the catch finishes the activity.
				if(cata.equals("film")){
					mCurSet=1;
				}else{					
				      mCurSet=(Integer) setData_All.get(0);
				}
				mCurSetArrayNo=0;	
			}
		} catch (Exception e) {
			ShowToastView(R.string.videoplay_info_xml_error);
			Log.e(TAG, e.getMessage(), e);
			Log.d(TAG, "call finish");
			finish();
			return;
		}
		// Reached only when parsing succeeded, since every catch path returns.
		Log.i(TAG,"url:"+mPlayUrlItems.get(0).urllist.get(0).get("url"));
	}

	/**
	 * Registers this activity as the surface callback, which lets surfaceCreated start playback.
	 */
	private void InitView() {
		mSurfaceView = (VideoView) findViewById(R.id.play_surface);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// 按消息类型重新计时,到时后交给 mtimeHandler 处理
	public void resetTime(int MessagesTpye) {

		// Each branch drops any pending message of its own kind first, so repeated calls push the
		// deadline back instead of queueing several messages.
		if (MessagesTpye == mMessage_probar) {
			mtimeHandler.removeMessages(PLAYBAR_EXIT);
			Message msg = mtimeHandler.obtainMessage(PLAYBAR_EXIT);
			mtimeHandler.sendMessageDelayed(msg, 5000);// 等待5秒后sendMessage
		} else if (MessagesTpye == mMessage_playlist) {
			mtimeHandler.removeMessages(PLAYLIST_EXIT);
			Message msg = mtimeHandler.obtainMessage(PLAYLIST_EXIT);
			mtimeHandler.sendMessageDelayed(msg, 5000);// 等待5秒后sendMessage

		} else if (MessagesTpye == mMessage_info) {
			mtimeHandler.removeMessages(INFO_EXIT);
			Message msg = mtimeHandler.obtainMessage(INFO_EXIT);
			// The info window gets 10 s before it closes.
			mtimeHandler.sendMessageDelayed(msg, 10000);
		} else if (MessagesTpye == mMessage_play) {

			mtimeHandler.removeMessages(TO_PLAY);
			Message msg = mtimeHandler.obtainMessage(TO_PLAY);
			// 600 ms lets a run of seek-bar steps settle into a single seek.
			mtimeHandler.sendMessageDelayed(msg, 600);

		} else if (MessagesTpye == mMessage_breakpoint) {
			mtimeHandler.removeMessages(BREAKPOINT_EXIT);
			Message msg = mtimeHandler.obtainMessage(BREAKPOINT_EXIT);
			mtimeHandler.sendMessageDelayed(msg, 5000);// 等待5秒后sendMessage
		} else if (MessagesTpye == mMessage_SetSet) {
			mtimeHandler.removeMessages(SET_PLAY);
			Message msg = mtimeHandler.obtainMessage(SET_PLAY);
			// Fires 1.5 s after the last typed digit.
			mtimeHandler.sendMessageDelayed(msg, 1500);
		}else if (MessagesTpye == mMessage_NetSpeed) {
				// The speed message is sent at once and is not deduplicated.
				Message msg = mtimeHandler.obtainMessage(NET_SPEED);
				mtimeHandler.sendMessage(msg);
		}		 

	}

	/**
	 * Carries out one delayed message: closing an overlay, applying a seek, switching to a typed
	 * set or showing the speed. It runs on the main thread through InVisiablePlayBarHandler.
	 */
	private void SetInvisible(int mInvType) {
		if (mInvType == PLAYBAR_EXIT) {
			mDialog_PlayBar.dismiss();
			// Also stops the once-a-second bar refresh.
			mUpdaterun = false;
		} else if (mInvType == PB_EXIT) {
			Log.i(TAG, "mDialog_ProBar.dismiss()");
			if (mDialog_ProBar != null) {
				mDialog_ProBar.dismiss();

			}
			if (zTimer != null) {
				zTimer.cancel();
			}
			// Cleared so the next buffering start shows the dialog again.
			mmDialog_ProBar_isShow=false;
			SetRefreshView(true);

		} else if (mInvType == PLAYLIST_EXIT) {
			mDialog_PlayList.dismiss();
			SetRefreshView(true);
		} else if (mInvType == INFO_EXIT) {
			mDialog_Info.dismiss();
			SetRefreshView(true);

		} else if (mInvType == TO_PLAY) {
			// A paused player is started before the seek, and the pause icon is hidden.
			if(mIsPlayingFlag==false){
			    mMediaPlayer.start();
			    mPlayPause.setVisibility(View.INVISIBLE);
			}
			try {
				showPrgressBar();
				Log.i(TAG, "TO_PLAY mProgess:"+mProgess);
				// The buffering dialog opened just before stays up until info code 1006 with
				// mSeek_Flag set, a buffering end, or code 1010 closes it.
				mMediaPlayer.seekTo(mProgess);
				mDialog_PlayBar.dismiss();
				SetRefreshView(true);
			} catch (Exception e) {

			}

		} else if (mInvType == BREAKPOINT_EXIT) {
			mDialog_BreakPoint.dismiss();
		}else if(mInvType==SET_PLAY){
			// Typed numbers are checked in order: the current set gives a toast, a number from 1
			// to mSetSize that is in setData_All switches sets, and anything else gives an error.
			// With [1,3,5], typing 3 selects index 1, and typing 4 gives the error.
			if(mSetNum==mCurSet){
				mplay_sel_set.setVisibility(View.GONE);
				ShowToastView(R.string.videoplay_play_cur_set);
			}else if((mSetNum<=(mSetSize))&(mSetNum!=0)){
				Boolean flag=false;
				for(int i=0;i<mRealSetSize;i++){					
					if(mSetNum==(Integer)setData_All.get(i)){
						flag=true;
						 mCurSetArrayNo=i;
						 break;
					}
				}
				if(flag==true){
					mplay_sel_set.setVisibility(View.GONE);
					showPrgressBar();
					mCurSet = mSetNum;
					// ParsePlayUrl must run before playVideo because it rewrites path. LoadInfo
					// afterwards refreshes the source list for the new set.
					ParsePlayUrl(mCurSet, src);
					mMediaPlayer.reset();
					playVideo(path,0);
					LoadInfo();
				}else{
					mplay_sel_set.setVisibility(View.GONE);
					ShowToastView(R.string.videoplay_play_set_error);
				}				
			}else{
				mplay_sel_set.setVisibility(View.GONE);
				ShowToastView(R.string.videoplay_play_set_error);
			}
			// Cleared so the next digit starts a new number.
			mSetNum=0;
		}else if(mInvType==NET_SPEED){
			ShowNerSpeed();
		}
	}

	/**
	 * Discards any current player and prepares a new one for path asynchronously. Playback starts
	 * in onPrepared, which seeks to seektime milliseconds. Failures are only logged, so
	 * mMediaPlayer may be left unprepared.
	 */
	private void playVideo(String path,int seektime) {
		try {
            // Stays false until this player's first seek completes.
            mOnPrepared = false;
            mSeekTime=seektime;
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnErrorListener(onErrorListener);
				mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
				mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
				mMediaPlayer.setOnInfoListener(onInfoListener);

		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	/**
	 * Maps player info events to the buffering dialog. Buffering start opens it and measures
	 * speed, buffering end and code 1010 close it, and code 1006 closes it only after a user seek.
	 */
	MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override  
        public boolean onInfo(MediaPlayer mp, int what, int extra) {  
         Log.i("VideoPlayDebug", "onInfoListener what = " + what);  
         switch (what) {  
         // 710 is handled like buffering start.
         case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲  
         case 710: // 开始缓冲  
             Log.i(TAG, "onInfoListener buffering start");
             // Baseline for a 2 s average. The thread below posts to handler_temp after 2 s, and
             // handler_temp divides the byte difference by 2048; for example, 1,048,576 bytes
             // gives 512 KB/s.
             pre_received_bytes = syncFetchReceivedBytes();
             new Thread(new Runnable() {
                 @Override
                 public void run() {
                 	try {
     					Thread.sleep(2000);
     					handler_temp.sendMessage(handler_temp.obtainMessage());
     				} catch (Exception e) { }
                 }
             }).start();
             if (mmDialog_ProBar_isShow==false) {
            	 Log.i(TAG, "mDialog_ProBar isShowing");
 				showPrgressBar();
			}
             break;  
         case MediaPlayer.MEDIA_INFO_BUFFERING_END: { // 缓冲完毕  
             Log.i(TAG, "onInfoListener buffering end");
			// Sent through the handler with no delay, so the dialog closes on the main loop.
			Message msg = mtimeHandler.obtainMessage(PB_EXIT);
			mtimeHandler.sendMessageDelayed(msg, 0);
             break;
         }
         case 1006:
         	 if (mSeek_Flag==true) {
                 mSeek_Flag=false;
                 Log.i(TAG, "onInfoListener buffering end");
     			Message msg = mtimeHandler.obtainMessage(PB_EXIT);
    			mtimeHandler.sendMessageDelayed(msg, 0);
			}
             break;                 
         case 1010: {
                  Log.i(TAG, "onInfoListener buffering end");
      			Message msg = mtimeHandler.obtainMessage(PB_EXIT);
     			mtimeHandler.sendMessageDelayed(msg, 0);
			break;
         }
         default:  
             break;  
         }  
         // Returning false reports the event as not handled.
         return false;  
       }  
    };  

	// 播放出错时依次尝试下一个片源
	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		// Retries through mSrcArray in order. With three sources, successive errors try sources 0,
		// 1 and 2. The fourth error shows a toast and returns false, so MediaPlayer goes on to
		// call onCompletion.
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "onErrorListener\ufffd\ufffdwaht:" + what);
			if (mCurSrc <= mSrcSize - 1) {
				Log.e(TAG, "onError mCurSrc 1:" + mCurSrc);
				Log.e(TAG, "onError mSrcSize 1:" + mSrcSize);
				Log.e(TAG, "onError src 1:" + src);
				Log.e(TAG, "onError src 2:" + mSrcArray.get(mCurSrc));
				src = mSrcArray.get(mCurSrc);
				mCurSrc++;
				Log.i(TAG, "onError src 3:" + src);
				ParsePlayUrl(mCurSet, src);
				try {
					mMediaPlayer.reset();
				} catch (Exception e) {
				}
				// Resumes at the history position mPladedSaveTime, not at the current playback
				// point.
				playVideo(path, mPladedSaveTime);
				// LoadInfo refreshes mSrcArray and mSrcSize for the set.
				LoadInfo();
				return true;
			} else {
				ShowToastView(R.string.videoplay_playurl_error_exit);
				return false;
			}
		}
	};

	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
			Log.v(TAG, "onSeekComplete");
			// A completed seek counts as playback being ready. It enables auto-advance and history
			// saving, and resets the source fallback so a later error starts again from the first
			// source.
			mIsPlayingFlag = true;
			mOnPrepared = true;
			mCurSrc = 0;
			if (!mThreadStart) {
				mThreadStart = true;
			}
		}
	};

	MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.v("VideoPlayDebug", "OnVideoSizeChanged");
			try {
				// Copied into the custom view's size fields; any failure zeroes the stored size
				// instead.
				mVideoWidth = mMediaPlayer.getVideoWidth();
				mVideoHeight = mMediaPlayer.getVideoHeight();
				Log.i(TAG, "mVideoWidth=" + mVideoWidth + "   mVideoHeight=" + mVideoHeight);
				mSurfaceView.mVideoWidth_SurfaceView = mVideoWidth;
				mSurfaceView.mVideoHeight_SurfaceView = mVideoHeight;
				mSurfaceView.mIsDefaultSize = true;
			} catch (Exception e) {
				mVideoWidth = 0;
				mVideoHeight = 0;
			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * Moves to the next playable set when one remains and this set got through its first seek.
	 * Otherwise it exits without saving history.
	 */
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "onCompletion called");
		Log.v(TAG, "\ufffd\u073c\ufffd\ufffd\ufffd = " + mSetSize);
		Log.v(TAG, "\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd = " + mCurSet);
		if ((mCurSetArrayNo<mRealSetSize-1) && mOnPrepared) {
			showPrgressBar();
            mCurSetArrayNo++;
			// For example, with setData_All [1,3,5] at index 0, the next set played is 3.
			mCurSet = (Integer) setData_All.get(mCurSetArrayNo);
			ParsePlayUrl(mCurSet, src);
			mMediaPlayer.reset();
			InitView();
			playVideo(path,0);
		} else {
            // Stops onStop from saving and exiting a second time.
            catchHomeKey=false;
			EixtPlay();
		}
	}

	/**
	 * Sizes the view, starts playback, computes the total time, and seeks to the start offset. The
	 * seek's completion then marks the player ready.
	 */
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "onPrepared called");
		mVideoWidth = mMediaPlayer.getVideoWidth();
		mVideoHeight = mMediaPlayer.getVideoHeight();

		Log.i(TAG,String.format("Scaled to %dx%d",  mVideoWidth, mVideoHeight));

		// On a 1080 panel the width is fixed at 1920 and the height is the video width times
		// 1080/1920; a 1280-wide video gives 720.
		if (Activity_Main.Is_1080_flat == true) {
			mSurfaceView.mVideoWidth_SurfaceView = 1920;
			mSurfaceView.mVideoHeight_SurfaceView = mVideoWidth * 1080 / 1920;
		} else {
			mSurfaceView.mVideoWidth_SurfaceView = mVideoWidth;
			mSurfaceView.mVideoHeight_SurfaceView =mVideoHeight;
		}
		mSurfaceView.mIsDefaultSize_flag = false;
		try {
			mMediaPlayer.start();
			// Fills mTotal_time, which the seek-bar clamp and history saving read.
			GetTotalTime();

			// Seeking to the start offset triggers onSeekComplete, which sets mOnPrepared.
			mMediaPlayer.seekTo(mSeekTime);
			Log.d(TAG, "dismiss dialog onPrepared");
			Message msg = mtimeHandler.obtainMessage(PB_EXIT);
			mtimeHandler.sendMessageDelayed(msg, 0);
		} catch (Exception e) {
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		Log.d(TAG, "surfaceChanged called");
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	/**
	 * Each time the surface is created, playback starts again from the history position.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		playVideo(path,mPladedSaveTime);
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy");	
		CloseDataBase();
		// Receivers are unregistered only when the matching flag shows they were registered or
		// used.
		if (mnetLisenerFlag==true) {
			unregister();
		}
		if(flat_mchange_clarity_hint_listener){
			unregisterReceiver(mchange_clarity_hint_listener);
		}		
		// Neither timer outlives the player; the speed readout's still runs when it closes during
		// loading.
		if (zTimer != null) {
			zTimer.cancel();
		}
		timer.cancel();
	    super.onDestroy();
	}	 
	protected void onStop() {
		Log.v(TAG, "onStop.....");
        mUpdaterun = false;
        // True when leaving by any route that has not exited on its own, such as the home key.
        // History is saved here before exiting.
        if(catchHomeKey){
        	Log.i(TAG, "catchHomeKey:"+catchHomeKey);
    		SaveHisToDb();
    		EixtPlay();
        }
		super.onStop();
	}

	protected void onRestart() {
		Log.v(TAG, "onRestart.....");
		super.onRestart();
	}

	protected void onResume() {
		Log.v(TAG, "onResume.....");
		try {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			Log.i(TAG, "set rockchip setSystemUiVisibility error....");
		}

		Log.d(TAG,"acquire wake lock");
		// Paired with the release in onPause, so the screen stays on only while the activity is in
		// the foreground.
		mWakeLock.acquire();
		super.onResume();
		// Restarts only a pause made by onPause, not one the user chose.
		if(mMediaPlayer != null && mPaused){
			Log.d(TAG, "restart player in onResume");
			mMediaPlayer.start();
		    mPaused = false;
		}
		Log.d(TAG, "onResume end");
	}

	protected void onPause() {
		super.onPause();
		Log.d(TAG, "release wake lock");
		mWakeLock.release();
		Log.d(TAG, "pause playing");
		
		// Records that the pause came from here, so onResume can undo it.
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){	 
		    mMediaPlayer.pause();
		    mPaused = true;
		}
	}
	/**
	 * Created on the main thread in onCreate, so every delayed message runs SetInvisible on that
	 * thread.
	 */
	private class InVisiablePlayBarHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYBAR_EXIT:
				SetInvisible(PLAYBAR_EXIT);
				break;
			case PB_EXIT:
				SetInvisible(PB_EXIT);
				break;
			case PLAYLIST_EXIT:
				SetInvisible(PLAYLIST_EXIT);
				break;
			case INFO_EXIT:
				SetInvisible(INFO_EXIT);
				break;
			case TO_PLAY:
				SetInvisible(TO_PLAY);
				break;
			case BREAKPOINT_EXIT:
				SetInvisible(BREAKPOINT_EXIT);
				break;
			case SET_PLAY:
				SetInvisible(SET_PLAY);
				break;	
			case NET_SPEED:
				SetInvisible(NET_SPEED);
				break;	
           				
			}
		}
	}

	/**
	 * List position i is labelled as set i+1. When the first entry's str_set2 is empty, every
	 * label uses the generic set wording. So does each of the mSetSize sets when the set info
	 * failed or came empty.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
		ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		String mtmp;
		boolean mNamed = mSetInfoItems != null && !mSetInfoItems.isEmpty() && !mSetInfoItems.get(0).SetInfoList.isEmpty();
		// With named sets, the list length is the set info count, which can differ from mSetSize.
		int mArraySize = mNamed ? mSetInfoItems.get(0).SetInfoList.size() : mSetSize;
        if(mNamed && !mSetInfoItems.get(0).SetInfoList.get(0).get("str_set2").equals("")){
		    for (int i = 0; i < mArraySize; i++) {          	            	
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();	
				mtmp = (String.valueOf(i + 1));
				tempHashMap.put("title",
						(mtmp + "  " +mSetInfoItems.get(0).SetInfoList.get(i).get("str_set2")));
				arrayList.add(tempHashMap);
		   }	
        }else{
        	for (int i = 0; i < mArraySize; i++) {          	            	
    			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();	
    				mtmp = (String.valueOf(i + 1));
    				tempHashMap.put("title",
    						(mtmp + "   " +context.getString(R.string.info_sumset_txt_5)+(i+1)+context.getString(R.string.info_sumset_txt_3)));
    				arrayList.add(tempHashMap);
    		   }
        }
	

		return arrayList;
	}

	/**
	 * Opens a narrow set list with the current set highlighted. Clicking a playable row switches
	 * to that set, and moving the highlight restarts the 5 s auto-close.
	 */
	private void InitSetListView() {

		mDialog_PlayList = new AlertDialog.Builder(this).create();
		mDialog_PlayList.show();
		Window window = mDialog_PlayList.getWindow();
		window.setContentView(R.layout.videoplay_listview);

		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		// The list is 20% of the screen wide and 75% tall, shifted right by a fixed offset that
		// depends on the panel size.
		lp.height = (int) (d.getHeight() * 0.75); // 高度设置为屏幕的0.75
		lp.width = (int) (d.getWidth() * 0.2); // 宽度设置为屏幕的0.2
		if (Activity_Main.Is_1080_flat == true) {
			lp.x = 730;
		} else {
			lp.x = 450;
		}

		lp.y = 0;
		lp.dimAmount = 0.0f;//取消所有背景
		lp.alpha = mAlpha;
		mDialog_PlayList.onWindowAttributesChanged(lp);
		mDialog_PlayList.setCanceledOnTouchOutside(true); // 点击Dialog以外关闭Dialog
		mPlayList = (ListView) window.findViewById(R.id.play_list);

		ArrayList<HashMap<String, Object>> data = getData();		
		adapter = new Adapter_Videoplay(this,data);
		mPlayList.setAdapter(adapter);
		// Rows are 0-based and sets 1-based, so set 3 sits on row 2.
		adapter.setSelectedPosition((mCurSet - 1));
		mPlayList.setSelection((mCurSet - 1));

		// 列表项被单击
		mPlayList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						boolean mSetIsExist=false;
						ChangePlayStatusView();
						for(int i=0;i<mRealSetSize;i++){					
							int j=(Integer)setData_All.get(i);
							// A row is playable only if its set number appears in setData_All.
							if((position+1)==j){
								mSetIsExist=true;
								break;
							}
						}
						if (mSetIsExist) {
							mDialog_PlayList.dismiss();
							showPrgressBar();
							mMediaPlayer.reset();
							// mCurSet is set before ParsePlayUrl because that method looks up
							// mCurSet to update mCurSetArrayNo.
							mCurSet = position + 1;
							ParsePlayUrl(position + 1, src);
							playVideo(path,0);
                            SetRefreshView(true);
						} else {
							ShowToastView(R.string.videoplay_play_set_error);	
							mDialog_PlayList.dismiss();
                            SetRefreshView(true);
						}
						
					}
				});
		// 选中行之时触发的事件
		mPlayList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						resetTime(mMessage_playlist);
					}
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	 /**
	  * Menu or back closes the info window and shows the refresh icon. Returning false lets the
	  * dialog still process the key.
	  */
	 private DialogInterface.OnKeyListener mDialog_Info_onKeyListener=new DialogInterface.OnKeyListener() {
         public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
        	 if(event.getAction()==KeyEvent.ACTION_DOWN){
        	 if((keyCode==KeyEvent.KEYCODE_MENU)||(keyCode==KeyEvent.KEYCODE_BACK)){
        		 mDialog_Info.dismiss();
        		 SetRefreshView(true);
        	 }
        	 }
           
			return false;
         }
       }; 
	/**
	 * Builds a fresh info window on each call and fills its text, source, clarity and favourite
	 * controls. It arms a 10 s auto-close that focus changes and clicks restart.
	 */
	private void InitSetInfoView() {
		mDialog_Info = new AlertDialog.Builder(this).create();
		mDialog_Info.show();
		Window window = mDialog_Info.getWindow();
		window.setContentView(R.layout.videoplay_info);

		minfo_layout = (RelativeLayout) window.findViewById(R.id.info_layout);
		mSrc_Layout = (LinearLayout) window.findViewById(R.id.info_src_layout);
		mclarity_Layout = (LinearLayout) window.findViewById(R.id.info_clarity_layout);
		minfo_img = (ImageView) window.findViewById(R.id.info_img);

		mInfo_title = (TextView) window.findViewById(R.id.info_title);
		mInfo_score_txt_1 = (TextView) window.findViewById(R.id.info_score_txt_1);
		mInfo_score_txt = (TextView) window.findViewById(R.id.info_score_txt);
		minfo_director_txt = (TextView) window.findViewById(R.id.info_director_txt);
		minfo_actor_txt = (TextView) window.findViewById(R.id.info_actor_txt);
		minfo_area_txt = (TextView) window.findViewById(R.id.info_area_txt);
		info_year_txt = (TextView) window.findViewById(R.id.info_year_txt);
		minfo_sumset = (TextView) window.findViewById(R.id.info_sumset);
		minfo_sumset_txt = (TextView) window.findViewById(R.id.info_sumset_txt);
		minfo_introduce_txt = (TextView) window.findViewById(R.id.info_introduce_txt);
		minfo_type_txt = (TextView) window.findViewById(R.id.info_type_txt);
		mFavBt = (Button) window.findViewById(R.id.info_favorites);
		mFavBt.setWidth(80);
		mFavBt.setHeight(35);
		mFavBt.setTextSize(20);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = mAlpha;
		lp.dimAmount = 0.0f;//取消所有背景
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		lp.height = (int) (d.getHeight() * 0.85); // 高度设置为屏幕的0.85
		lp.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		SetInfoView_Text();
		// The arts catalogue gets no source buttons.
		if(!cata.equals("arts")){
		    SetSrcView();
		}
		SetClarityView();
		InitFavBtView();
		mDialog_Info.onWindowAttributesChanged(lp);
		mDialog_Info.setCanceledOnTouchOutside(true); // 点击Dialog以外关闭Dialog

		mFavBt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				resetTime(mMessage_info);
				AddMovieToFav();
			}
		});
		mFavBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				resetTime(mMessage_info);
			}
		});
		resetTime(mMessage_info);
		mDialog_Info.setOnKeyListener(mDialog_Info_onKeyListener);
	}

	/**
	 * Reuses one play bar dialog, dismissing and reshowing it, and fills its title and time bar.
	 * For more than two sets the title includes the set name.
	 */
	private void InitPlayBarView() {
		if(mDialog_PlayBar==null){
			Log.i(TAG, "mDialog_PlayBar is null");
			mDialog_PlayBar = new AlertDialog.Builder(this).create();
		}else{
			Log.i(TAG, "mDialog_PlayBar is not null");
			mDialog_PlayBar.dismiss();
		}	
		
		mDialog_PlayBar.show();
		Window window = mDialog_PlayBar.getWindow();
		window.setContentView(R.layout.videoplay_playbar);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = mAlpha;
		lp.dimAmount = 0.0f;//取消所有背景
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.height = (int) (d.getHeight() * 0.15); // 高度设置为屏幕的0.15
		lp.width = d.getWidth() * 1; // 宽度设置为屏幕宽度
		lp.x = 0;
		if (Activity_Main.Is_1080_flat == true) {
			lp.y = 470;
		} else {
			lp.y = 300;
		}

		mDialog_PlayBar.onWindowAttributesChanged(lp);
		mDialog_PlayBar.setCanceledOnTouchOutside(true); // 点击Dialog以外关闭Dialog

		mPlayBar = (LinearLayout) window.findViewById(R.id.play_info_bar);
		mSeekBar = (SeekBar) window.findViewById(R.id.SeekBar);
		mCurTime = (TextView) window.findViewById(R.id.play_cur_time);
		mTotalTime = (TextView) window.findViewById(R.id.play_total_time);

		mMovieTitle = (TextView) window.findViewById(R.id.play_title);
		// Looks up set info entry mCurSet-1. An empty str_set2 gives the generic set wording, and
		// any failure, such as null set info or an index out of range, falls back to the plain
		// title.
		if(mSetSize>2){
			try {
				String str_set1;
				String str_set2;	
				
				str_set1=(String)mSetInfoItems.get(0).SetInfoList.get(mCurSet-1).get("str_set1");
				str_set2=(String)mSetInfoItems.get(0).SetInfoList.get(mCurSet-1).get("str_set2");
				if(str_set2.equals("")){
					mMovieTitle.setText(title+context.getString(R.string.info_sumset_txt_5)+mCurSet+context.getString(R.string.info_sumset_txt_3));
				}else{
					 mMovieTitle.setText(title+":    "+str_set1+" "+str_set2);
				}	
			} catch (Exception e) {
				mMovieTitle.setText(title);
			}	    
		}else
		mMovieTitle.setText(title);
		InitTimeBar();
	}
	/**
	 * Central remote-control dispatcher. OK/play toggles pause, menu opens info, up/down opens the
	 * set list, and left/right opens the play bar. Back exits, channel keys step sets, digits type
	 * a set number, and the scale keys cycle the picture size.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean kflag =false;
		Log.v(TAG, "keyCode = " + keyCode);
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			if ((keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)||(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)||(keyCode == KeyEvent.KEYCODE_ENTER)||(keyCode == 220)) {
				InitPlayPauseView();
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				InitSetInfoView();
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) 
					|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
				InitSetListView();
			} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
					|| (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
				InitPlayBarView();
			} else if ((keyCode == KeyEvent.KEYCODE_BACK)
					|| (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) || (keyCode == 221) ) {				
					// Cleared so onStop does not save again. History is saved only once the player
					// has got through its first seek.
					catchHomeKey=false;
					if(mOnPrepared){
						SaveHisToDb();
					}			
					EixtPlay();			
				
			} else if((keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN)
    				|| (keyCode == KeyEvent.KEYCODE_CHANNEL_UP)
    				|| (keyCode == 223)
    				|| (keyCode == 222)
    				|| (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
    				|| (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
    				){
				// Set stepping needs more than two sets.
				if(mSetSize>2){
					ChangePreNextSet(keyCode);
				}

			} else if ((keyCode == KeyEvent.KEYCODE_0)
					||(keyCode == KeyEvent.KEYCODE_1)
					||(keyCode == KeyEvent.KEYCODE_2)
					||(keyCode == KeyEvent.KEYCODE_3)
					||(keyCode == KeyEvent.KEYCODE_4)
					||(keyCode == KeyEvent.KEYCODE_5)
					||(keyCode == KeyEvent.KEYCODE_6)
					||(keyCode == KeyEvent.KEYCODE_7)
					||(keyCode == KeyEvent.KEYCODE_8)
					||(keyCode == KeyEvent.KEYCODE_9)
					) {
				// Digits count only while playing and only when there are more than two sets.
				if(mMediaPlayer.isPlaying()&(mSetSize>2)){
					mplay_sel_set.setVisibility(View.VISIBLE);
					// keyCode-KEYCODE_0 is the digit. Pressing 1 then 2 gives mSetNum 12. SET_PLAY
					// acts on it 1.5 s after the last digit.
					mSetNum=mSetNum*10+(keyCode-KeyEvent.KEYCODE_0);
					// This limit affects only what is displayed; SET_PLAY validates the number
					// against mSetSize and setData_All.
					if((mSetNum<=(mSetSize+1000))&(mSetNum>0)){
						mplay_sel_set.setText(String.valueOf(mSetNum));
					}
					resetTime(mMessage_SetSet);
				}				                                                                                  		
			}else if ((keyCode == 508) 
					||(keyCode == 246)
					||(keyCode == KeyEvent.KEYCODE_F5)
					||(keyCode == 2004)
					) {
				// mScaleFlag starts at 0, so presses go 1, 2, 3, 1: full 1280x720, then 1280x500,
				// then the video's own size.
				mScaleFlag++;
				if (mScaleFlag >= 4) {
					mScaleFlag = 1;
				}
				mSurfaceView.mIsDefaultSize =false;
				Log.i(TAG, "mScaleFlag = " + mScaleFlag);
				if (mScaleFlag == 1) {
					ShowToastView(R.string.videoplay_scale_full);
					mSurfaceView.mSize_flag = 1;
					mSurfaceHolder.setFixedSize(1280, 720);
					mMediaPlayer.setDisplay(mSurfaceHolder);
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
					}
				} else if (mScaleFlag == 2) {
					ShowToastView(R.string.videoplay_scale_Defaule);
					mSurfaceView.mSize_flag = 2;
					mSurfaceHolder.setFixedSize(1280, 500);
					mMediaPlayer.setDisplay(mSurfaceHolder);
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
					}
				} else if (mScaleFlag == 3) {
					ShowToastView(R.string.videoplay_scale_16_9);
					mSurfaceView.mSize_flag = 3;
					mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
					mMediaPlayer.setDisplay(mSurfaceHolder);
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.start();
					}
				}
			}else{
				// 其他按键不交给系统处理
               mOtherKey=true;
               // Returns false without passing the key on, and mOtherKey makes the next touch-down
               // skip opening the play bar.
               return kflag;
			}
		kflag = super.onKeyDown(keyCode, event);
		return kflag;
	}

	
	/**
	 * Steps through setData_All rather than set numbers, so unplayable sets are skipped; with
	 * [1,3,5] at set 3, forward gives 5 and back gives 1. mOnPrepared is cleared so onCompletion
	 * cannot advance again before the new set has seeked.
	 */
	private void ChangePreNextSet(int keyCode) {
		ChangePlayStatusView();
	    // Next, channel down and code 222 move forward. The other three codes sent here move back.
	    if((keyCode != KeyEvent.KEYCODE_MEDIA_NEXT)
				&& (keyCode != KeyEvent.KEYCODE_CHANNEL_DOWN)
				&& (keyCode != 222)){
			if (mCurSetArrayNo >= 1) {
				mOnPrepared=false;
				showPrgressBar();
				mCurSetArrayNo--;
				Log.i(TAG, "mCurSetArrayNo:"+mCurSetArrayNo);
				mCurSet = (Integer) setData_All.get(mCurSetArrayNo);
				ParsePlayUrl(mCurSet, src);
				mMediaPlayer.reset();
				playVideo(path,0);
				LoadInfo();
			} else {
				ShowToastView(R.string.videoplay_warning_last_set);
			}
		} else {
			if (mCurSetArrayNo < mRealSetSize - 1) {
				mOnPrepared=false;
				showPrgressBar();
				mCurSetArrayNo++;
				Log.i(TAG, "mCurSetArrayNo:"+mCurSetArrayNo);
				mCurSet = (Integer) setData_All.get(mCurSetArrayNo);
				ParsePlayUrl(mCurSet, src);
				mMediaPlayer.reset();
				playVideo(path,0);
				LoadInfo();
			} else {
				ShowToastView(R.string.videoplay_warning_first_set);
			}
		}
	}

	/**
	 * Sets up the seek bar in milliseconds, starts the once-a-second refresh, and installs the
	 * seek and key listeners.
	 */
	private void InitTimeBar() {
		mProChangeCount=0;
		try {
			// The bar's max is the duration in ms, so the default key step of 20000 is 20 s.
			mSeekBar.setMax(mMediaPlayer.getDuration());
			mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
		} catch (Exception e) {
			mSeekBar.setMax(0);
			mSeekBar.setProgress(0);
		}
		mSeekBar.setKeyProgressIncrement(20000);
		mCurTime.setText(GetCurTime());
		mTotalTime.setText(GetTotalTime());
		if (mMediaPlayer.isPlaying()) {
			resetTime(mMessage_probar);
		}
        mUpdaterun = true;
        // The refresh loop keeps posting itself while mUpdaterun is true.
        handler.postDelayed(task, 1000);
        res = this.context.getResources();  
        bmp = BitmapFactory.decodeResource(res, R.drawable.videoplay_seekbar_thumb);  
        thumb = new BitmapDrawable(bmp); 
		mSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {

						Log.i(TAG, "onStopTrackingTouch");
					}

					public void onStartTrackingTouch(SeekBar seekBar) {

						Log.i(TAG, "onStartTrackingTouch");
					}

					// Only user moves count. They stop the refresh so it does not overwrite the
					// chosen point, and they set mSeek_Flag for info code 1006.
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						if (fromUser == true) {
							mSeek_Flag=true;
							mUpdaterun = false;
							mProChangeCount++;							
							mSeekBar.setThumb(thumb);
							// The step grows with repeated moves: moves 1 to 10 step 20 s, moves
							// 11 to 20 step 60 s, and later ones 180 s. The count restarts each
							// time the bar is opened.
							if((mProChangeCount<=10)&(mProChangeCount>=0)){
                                mSeekBar.setKeyProgressIncrement(20000);
							}else if((mProChangeCount<=20)&(mProChangeCount>=11)){
								mSeekBar.setKeyProgressIncrement(60000);
							}else{
								mSeekBar.setKeyProgressIncrement(180000);
							}
							mProgess = progress;
							mCurTime.setText(GetSeekBarTime(mProgess));

							// The clamp keeps the seek inside the stream. With a total of
							// 3,600,000 ms, a progress of 3,600,000 becomes 3,599,000, and
							// anything at or below 0 becomes 0.
							if (mProgess >= mTotal_time) {
								mProgess = mTotal_time - 1000;
							} else if (mProgess <= 0) {
								mProgess = 0;
							}
							// TO_PLAY applies the seek 600 ms after the last move. While playing,
							// the bar's 5 s close timer is restarted as well.
							try {
								if (mMediaPlayer.isPlaying()) {
									resetTime(mMessage_play);
									resetTime(mMessage_probar);
								} else {
									resetTime(mMessage_play);
								}
							} catch (Exception e) {

							}

						}
					}
				});
		
		// While the bar has focus, menu, up/down and channel keys close it and do what onKeyDown
		// would. Returning false leaves the key to the seek bar too.
		mSeekBar.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						mDialog_PlayBar.dismiss();
						InitSetInfoView();
					} else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) 
							|| (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
						mDialog_PlayBar.dismiss();
						InitSetListView();
					} else if ((keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN)
		    				|| (keyCode == KeyEvent.KEYCODE_CHANNEL_UP)
		    				|| (keyCode == 223)
		    				|| (keyCode == 222)
		    				|| (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
		    				|| (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
		    				){
						mDialog_PlayBar.dismiss();
						ChangePreNextSet(keyCode);
					}
				            }
				return false;
			}
		});
	}

	/**
	 * Converts the duration from ms to hh:mm:ss. For example, 5,025,000 ms is 5025 s, which gives
	 * h 1, m 23, s 45 and "01:23:45".
	 */
	private String GetTotalTime() {
		mTotal_time = 0;
		mTotal_time = mMediaPlayer.getDuration();
		int mTotal_time_tmp = mTotal_time / 1000;
		mTotal_time_h = mTotal_time_tmp / 3600;
		mTotal_time_m = mTotal_time_tmp / 60 % 60;
		mTotal_time_s = mTotal_time_tmp - mTotal_time_m * 60 - mTotal_time_h
				* 3600;
		str_total_time = String.format("%02d:%02d:%02d", mTotal_time_h,mTotal_time_m, mTotal_time_s);
		return str_total_time;
	}

	/**
	 * Uses the same arithmetic on the current position. While mIsPlayingFlag is false, it shows
	 * 00:00:00.
	 */
	private String GetCurTime() {
		mCur_time = 0;
		try {
			if(mIsPlayingFlag){
			    mCur_time = mMediaPlayer.getCurrentPosition() / 1000;
			}			
		} catch (Exception e) {
			Log
					.e(TAG, "get Current Position error...");
		}

		mCur_time_h = mCur_time / 3600;
		mCur_time_m = mCur_time / 60 % 60;
		mCur_time_s = mCur_time - mCur_time_m * 60 - mCur_time_h * 3600;
		str_cur_time = String.format("%02d:%02d:%02d", mCur_time_h,
				mCur_time_m, mCur_time_s);
		return str_cur_time;
	}	
	/**
	 * Formats a seek-bar position in ms the same way, and shares the mCur_time_* fields with
	 * GetCurTime.
	 */
	private String GetSeekBarTime(int progess) {
		int burr=progess / 1000;
		mCur_time_h = burr / 3600;
		mCur_time_m = burr / 60 % 60;
		mCur_time_s = burr - mCur_time_m * 60 - mCur_time_h * 3600;
		str_cur_time = String.format("%02d:%02d:%02d", mCur_time_h,
				mCur_time_m, mCur_time_s);
		return str_cur_time;
	}
	private Handler handler = new Handler();
	/**
	 * Reposts itself only while mUpdaterun is true, so clearing the flag ends the loop after the
	 * current tick.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (mUpdaterun) {
				handler.postDelayed(this, 1000);
				try {
					mCurTime.setText(GetCurTime());
					mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
				} catch (Exception e) {

				}

			}
		}
	};
	/**
	 * Speed timer of the buffering dialog. It is replaced on each showPrgressBar call and
	 * cancelled when that dialog closes or the activity is destroyed.
	 */
	Timer zTimer = null;
	Handler zHandler;
	/**
	 * Replaces any open buffering dialog and its timer with a new dialog that shows the download
	 * speed every 500 ms. Touches outside cannot close it; its key listener handles back and
	 * shortcuts.
	 */
	public void showPrgressBar() {
              
		if (mDialog_ProBar != null) {
			Log.i(TAG, "mDialog_ProBar not null");
			mDialog_ProBar.dismiss();
			if (zTimer != null) {
				zTimer.cancel();

			}
			mDialog_ProBar = null;
		

		}
		Log.i(TAG, "mDialog_ProBar.show()");
		mmDialog_ProBar_isShow = true;
		
		mDialog_ProBar = new AlertDialog.Builder(this).create();
		mDialog_ProBar.show();
		Window window = mDialog_ProBar.getWindow();
		window.setContentView(R.layout.videoplay_progressbar);

		netspeed_int_text = (TextView) window.findViewById(R.id.netspeed_text);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = mAlpha;
		lp.dimAmount = 0.0f;//取消所有背景
		mDialog_ProBar.onWindowAttributesChanged(lp);
		mDialog_ProBar.setCanceledOnTouchOutside(false); // 点击Dialog以外不关闭Dialog

		mDialog_ProBar.setOnKeyListener(mDialog_ProBar_onKeyListener);
		netSpeed_1st_time_show = true;
		zHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (netSpeed_1st_time_show) {
					netflow_last_time = syncFetchReceivedBytes();
					netSpeed_1st_time_show = false;
				} else {
					netSpeed = (syncFetchReceivedBytes() - netflow_last_time) / 512; // 每500毫秒采样一次,按KB/s算
					netflow_last_time = syncFetchReceivedBytes();
					int netSpeed_int = new Long(netSpeed).intValue();
					// For example, a tick of 262,144 bytes gives 512, shown as "512 KB/s". A tick
					// of 1,048,576 bytes gives 2048, shown as 2048/1024 rounded to "2.00 MB/s".
					if (netSpeed_int < 1024) {
						netspeed_int_text.setText(netSpeed_int + " KB/s");
					} else {
						BigDecimal netSpeed_double = new BigDecimal(1.0
								* netSpeed_int / 1024).setScale(2,
								BigDecimal.ROUND_HALF_UP);
						netspeed_int_text.setText(netSpeed_double + " MB/s");
					}
				}
			}

		};
		zTimer = new Timer();
		// Fires every 500 ms on the Timer thread. zHandler moves each tick onto the main thread
		// before the view is touched.
		zTimer.schedule(new TimerTask() {
			public void run() {
				zHandler.sendMessage(zHandler.obtainMessage());
			}
		}, 0, 500);
	}

	/**
	 * Flags that a broadcast arrived, so onDestroy unregisters, then checks connectivity.
	 */
	private final BroadcastReceiver netLisener = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			mnetLisenerFlag = true;
			testNetwork();
		}
	};
	
	/**
	 * A touch-down opens the play bar unless the last key was an ignored one, in which case only
	 * that mark is cleared.
	 */
	public boolean onTouchEvent(MotionEvent event) {

        Log.i(TAG, "onTouchEvent,mOtherKey"+mOtherKey);  
        int action = event.getAction();  
          
        if (action == MotionEvent.ACTION_DOWN) {  
            if(mOtherKey==false){
            	InitPlayBarView();
            }else{
            	mOtherKey=false;
            }
        }       
        return super.onTouchEvent(event);
	}

	/**
	 * Safe to call with no player: the player is reset only while playing, then released and
	 * nulled before finish.
	 */
	private void EixtPlay() {
		if (mMediaPlayer != null) {
			Log.i(TAG, "+++++EixtPlay++++");
			if(mMediaPlayer.isPlaying()){
			mMediaPlayer.reset();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		Log.d(TAG, "call finish in EixtPlay() method");
		finish();
	}

	/**
	 * Toggles pause, showing the pause icon while paused and keeping mIsPlayingFlag in step.
	 */
	private void InitPlayPauseView() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mPlayPause.setVisibility(View.VISIBLE);
			mIsPlayingFlag = false;
		} else {
			mMediaPlayer.start();
			mPlayPause.setVisibility(View.INVISIBLE);
			mIsPlayingFlag = true;
		}
	}	
	private void ChangePlayStatusView() {
		mPlayPause.setVisibility(View.GONE);
	}
	/**
	 * Current wall-clock time in milliseconds, stored with favourites.
	 */
	public static long getMillis() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getTimeInMillis();
	}
	/**
	 * Fills the info window from the first movie info item. Any failure stops partway and leaves
	 * the remaining fields as they were.
	 */
	public void SetInfoView_Text() {
		try {
			Double mTmp = mMovieInfoItems.get(0).mScore; 
			
			mInfo_title.setText(mMovieInfoItems.get(0).mTitle);
			minfo_actor_txt.setText(mMovieInfoItems.get(0).mActor);
			minfo_director_txt.setText(mMovieInfoItems.get(0).mDirector);
			minfo_area_txt.setText(mMovieInfoItems.get(0).mArea);
			// The set count picks the wording. A count of 0 or less shows error text and the year
			// in the set field, 1 shows the year and the current set, a count up to the current
			// set shows the total, and otherwise it shows current of total.
			if(mMovieInfoItems.get(0).mSumset<=0){
				info_year_txt.setText(context.getString(R.string.info_text_error));
				minfo_sumset.setText(context.getString(R.string.info_sumset_txt_1));	
				minfo_sumset_txt.setText(mMovieInfoItems.get(0).mYear);
			}else if (mMovieInfoItems.get(0).mSumset == 1) {// 电影
				info_year_txt.setText(String.valueOf(mMovieInfoItems.get(0).mYear));
				minfo_sumset_txt.setText(String.valueOf(mMovieInfoItems.get(0).mCurset));
			}else if(mMovieInfoItems.get(0).mSumset <= mMovieInfoItems.get(0).mCurset){
				info_year_txt.setText(String.valueOf(mMovieInfoItems.get(0).mYear));
				minfo_sumset_txt.setText(context.getString(R.string.info_sumset_txt_2)+ String.valueOf(mMovieInfoItems
								.get(0).mSumset)+context.getString(R.string.info_sumset_txt_3));
			}else {
				info_year_txt.setText(String.valueOf(mMovieInfoItems.get(0).mYear));
				minfo_sumset_txt.setText(context.getString(R.string.info_sumset_txt_4) +String.valueOf(mMovieInfoItems.get(0).mCurset)+context.getString(R.string.info_sumset_txt_6) + String.valueOf(mMovieInfoItems
								.get(0).mSumset)+context.getString(R.string.info_sumset_txt_3));
			}

			minfo_introduce_txt.setText("\t\t" + mMovieInfoItems.get(0).mIntor);
			minfo_type_txt.setText(mMovieInfoItems.get(0).mType);
			imageLoader.DisplayImage(mMovieInfoItems.get(0).mImg, minfo_img);
			
			// The score is split at its decimal point into two views; 8.5 gives "8" and ".5".
			// Negative scores are not shown.
			if (mTmp >= 0) {
				String mTmp_b=String.valueOf(mTmp);
				int indexnum=mTmp_b.indexOf(".");
				String mTmp_a=mTmp_b.substring(0, indexnum);
				mTmp_b=mTmp_b.substring(indexnum,mTmp_b.length());
				mInfo_score_txt.setText(mTmp_a);
				mInfo_score_txt_1.setText(mTmp_b);
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Adds one button per available clarity, tagged with its clarity code, and highlights the
	 * chosen one.
	 */
	private void SetClarityView() {
		int mClarity_Size=0;
	    try {			
	    	// Counts non-null entries. The button loop then uses indices 0 to count-1, so it
	    	// expects the non-null entries to come first.
	    	for(int j=0;j<JsonParseUtil.url_clarity.length;j++){
	    		if(JsonParseUtil.url_clarity[j] != null)
	    			mClarity_Size++;
	    	}
	    	Log.v("VideoPlayDebug", "mClarity_Size == " + mClarity_Size);
			for (int i = 0; i < mClarity_Size; i++) {
				LinearLayout.LayoutParams q;
			    q = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

				Button button_clarity = new Button(this);
				button_clarity.setWidth(80);
				button_clarity.setHeight(35);
				button_clarity.setTextSize(20);
				button_clarity.setSingleLine();
				// The button for clarity_choose is yellow, or the first button when nothing has
				// been chosen.
				if(clarity_choose==JsonParseUtil.url_clarity[i]){
					button_clarity.setTextColor(Color.YELLOW);
				}else if((clarity_choose==null)&(i==0)){
					button_clarity.setTextColor(Color.YELLOW);
				}else{
					button_clarity.setTextColor(Color.WHITE);
				}
				if(JsonParseUtil.url_clarity[i] == "sd")
				      button_clarity.setText("标清");
				else if(JsonParseUtil.url_clarity[i] == "hd")
					button_clarity.setText("高清");
				else if(JsonParseUtil.url_clarity[i] == "shd")
					button_clarity.setText("超清");
				else if(JsonParseUtil.url_clarity[i] == "bd")
					button_clarity.setText("原画");
				button_clarity.setBackgroundResource(R.drawable.info_button_selector);

				button_clarity.setTag(JsonParseUtil.url_clarity[i]);
				mclarity_Layout.addView(button_clarity, q);
				button_clarity.setOnClickListener(mclarityButtonOnClickListener);
				button_clarity.setOnFocusChangeListener(mclarityButtonOnFocusChangeListener);

			}
	    } catch (Exception e) {
	  	}
    }
	/**
	 * Switches clarity in place. It remembers the choice, re-resolves the URL for the current set
	 * and source, and restarts at the current position.
	 */
	private View.OnClickListener mclarityButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ChangePlayStatusView();
			clarity_choose = (String) v.getTag();
            // Read before reset, so the new stream restarts where the old one was.
            int mCurTime = mMediaPlayer.getCurrentPosition();
            ParsePlayUrl(mCurSet, src);
            mMediaPlayer.reset();
            Log.v("VideoPlayDebug", "clarity_choose == "+clarity_choose);
            playVideo(path,mCurTime);
            showPrgressBar();
            mDialog_Info.dismiss();
            SetRefreshView(true);

		}
	};
	private View.OnFocusChangeListener mclarityButtonOnFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			resetTime(mMessage_info);
		}
	};
	/**
	 * Adds one button per source of the current set, tagged with the source name. The source named
	 * in src_selected_infowindow is yellow.
	 */
	private void SetSrcView() {
		try {			
			int mSrcSize = mMovieInfoItems.get(0).srclist.size();

			for (int i = 0; i < mSrcSize; i++) {
				LinearLayout.LayoutParams p;
				p = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				Button button = new Button(this);
				button.setWidth(80);
				button.setHeight(35);
				button.setTextSize(20);
				button.setSingleLine();
				button.setText(mMovieInfoItems.get(0).srclist.get(i).get("title"));
				button.setBackgroundResource(R.drawable.info_button_selector);
				button.setTag(mMovieInfoItems.get(0).srclist.get(i).get("name"));
				if((src_selected_infowindow!=null) && src_selected_infowindow.equals(mMovieInfoItems.get(0).srclist.get(i).get("name"))){
					button.setTextColor(Color.YELLOW);
				}else{
					button.setTextColor(Color.WHITE);
				}
				mSrc_Layout.addView(button, p);
				button.setOnClickListener(mSrcButtonOnClickListener);
				button.setOnFocusChangeListener(mSrcButtonOnFocusChangeListener);

			}
	    } catch (Exception e) {
	  	}
    }

	/**
	 * Switches source in place at the current position. It also updates src, so later set changes
	 * keep the chosen source.
	 */
	private View.OnClickListener mSrcButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ChangePlayStatusView();
			Log.i(TAG, "src\ufffd\ufffd"+v.getTag());
			String msrc = (String) v.getTag();
			src = msrc;
			int mCurTime = mMediaPlayer.getCurrentPosition();
			ParsePlayUrl(mCurSet, msrc);
			mMediaPlayer.reset();
			playVideo(path,mCurTime);
			showPrgressBar();
			mDialog_Info.dismiss();
            SetRefreshView(true);
		}
	};
	private View.OnFocusChangeListener mSrcButtonOnFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			resetTime(mMessage_info);
		}
	};
	
	/**
	 * Records title, image, cata, current set, position, total time and source in history. If the
	 * position cannot be read, 0 is stored.
	 */
	private void SaveHisToDb() {
		int mSaveTime = 0;
		OpenDataBase();
		try {
			try {
				mSaveTime = mMediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				Log.i("Activity_VideoPlay", "getCurrentPosition fail...");
				mSaveTime=0;
			}
			MovieIsInHis(title);
			if (mHisFlag) {
				// Deleting and then inserting keeps one history row per title.
				m_GitvDataBaseAdapter.DeleteDataFromTabHis(title);
				try {
					m_GitvDataBaseAdapter.InsertDataToTabHis(title, mMovieInfoItems.get(0).mImg, cata, mCurSet, mSaveTime,mTotal_time,src);
				} catch (Exception e) {					
					Log.e("Activity_VideoPlay", "update to his fail");
				}							
			} else {
				// A new title first trims the oldest row when the table already has 20 or more.
				GetDateCountFromHis();
				try {
					m_GitvDataBaseAdapter.InsertDataToTabHis(title, mMovieInfoItems.get(0).mImg, cata, mCurSet, mSaveTime,mTotal_time,src);
				} catch (Exception e) {					
					Log.e("Activity_VideoPlay", "update to his fail");
				}			
			}
		} catch (SQLException e) {
			Log.v("Activity_VideoPlay", "Insert His fail...");

		}
	}

	/**
	 * Toggles the favourite and updates the button text. It relies on InitFavBtView having opened
	 * the database, which InitSetInfoView does before this button can be clicked.
	 */
	private void AddMovieToFav() {
		Log.i(TAG, "  getMillis ="+getMillis());
		mFavFlag = m_GitvDataBaseAdapter.FetchDataFromTabFav(title);// 先查询是否已经收藏
		if (mFavFlag == false) {
			GetDateCountFromFav();
			m_GitvDataBaseAdapter.InsertDataToTabFav(title, mMovieInfoItems
					.get(0).mImg, cata, getMillis());
			ShowToastView(R.string.info_setfav_succed);
			mFavBt.setText(context.getString(R.string.info_delfav));
		} else {
			m_GitvDataBaseAdapter.DeleteDataFromTabFav(title);
			ShowToastView(R.string.info_delfav_succed);
			mFavBt.setText(context.getString(R.string.info_setfav));
		}
	}

	/**
	 * Opens the database and sets the favourite button text from whether the title is already
	 * stored.
	 */
	public void InitFavBtView() {
		boolean Flag;
		OpenDataBase();
		Flag = m_GitvDataBaseAdapter.FetchDataFromTabFav(title);// 判断是否已经收藏，并填充TextView控件
		Log.i(TAG, "Flag = " + Flag);
		if (Flag == false) {
			mFavFlag = false;
			mFavBt.setText(context.getString(R.string.info_setfav));
		} else {
			mFavFlag = true;
			mFavBt.setText(context.getString(R.string.info_delfav));
		}
	}

	

	/**
	 * Sets mHisFlag to whether a history row exists for the title.
	 */
	private void MovieIsInHis(String title) {
		OpenDataBase();
		mHisFlag = m_GitvDataBaseAdapter.FetchDataFromTabHisRuturnBoolean(title);
		Log.i(TAG, "mHisFlag:"+mHisFlag);
	}
	
	/**
	 * Removes the title's history row if one exists.
	 */
	private void DellInHis(String title) {
		OpenDataBase();
		if (m_GitvDataBaseAdapter.FetchDataFromTabHisRuturnBoolean(title)) {
			m_GitvDataBaseAdapter.DeleteDataFromTabHis(title);
		}
		Log.i(TAG, "mHisFlag:"+mHisFlag);
	}

	/**
	 * Loads set, position, cata and source from the title's history rows; the last row read wins.
	 * It relies on MovieIsInHis having opened the database, and an empty cursor is caught and
	 * closed.
	 */
	private void FetchDataFromTabHis(String title) {
		Cursor mCursor = m_GitvDataBaseAdapter.FetchDataFromTabHis(title);
		try {
			mCursor.moveToFirst();			
			do {
				int mLastSetId = mCursor.getColumnIndex("lastset");
				int mPlayedLenId = mCursor.getColumnIndex("playedlen");
				int mCataId = mCursor.getColumnIndex("cata");
				int mSrcId=mCursor.getColumnIndex("src");

				mCurSet = mCursor.getInt(mLastSetId);
				mPladedSaveTime = mCursor.getInt(mPlayedLenId);
				idx = mCursor.getInt(mLastSetId);
				cata = mCursor.getString(mCataId);
				// For srcplay the source from the extras is kept instead of the stored one.
				if(!tag.equals("srcplay")){
				    src = mCursor.getString(mSrcId);
				}
				Log.v("Activity_VideoPlay", "Database mPladedSaveTime = " + mPladedSaveTime);
				Log.v("Activity_VideoPlay", "Database mCurSet = " + mCurSet);
				Log.v("Activity_VideoPlay", "Database src = " + src);
			} while (mCursor.moveToNext());
			mCursor.close();
		} catch (Exception e) {
            Log.i("Activity_VideoPlay", "no data in his...");
            mCursor.close();
		}

	}

	/**
	 * Overrides cata with the favourite row's catalogue when the title is a favourite. With no
	 * row, the read fails, is logged, and cata is unchanged.
	 */
	private void FetchDataFromTabFAV(String title) {
		OpenDataBase();
		Cursor mCursor = m_GitvDataBaseAdapter.FetchDataFromTabFavCata(title);
		try {
			mCursor.moveToFirst();
			do {
				int mCataId = mCursor.getColumnIndex("cata");
				cata = mCursor.getString(mCataId);
				Log.v("Activity_VideoPlay", "fav cata = " + cata);
			} while (mCursor.moveToNext());
			mCursor.close();
		} catch (Exception e) {
			Log.e("Activity_VideoPlay", "no data in fav...");
			mCursor.close();
		}

	}

	/**
	 * Creates and opens the adapter only once; later calls do nothing.
	 */
	private void OpenDataBase() {
		if (m_GitvDataBaseAdapter == null) {
			m_GitvDataBaseAdapter = new DataBaseAdapter(context);
			m_GitvDataBaseAdapter.open();
		}
	}

	private void CloseDataBase() {
		if (m_GitvDataBaseAdapter != null) {
			m_GitvDataBaseAdapter.close();
		}
	}
	/**
	 * Offers a restart from the beginning. Yes reloads path from 0 with the buffering dialog, and
	 * the dialog closes itself after 5 s.
	 */
	private void BreakPointDialog() {
		mDialog_BreakPoint = new AlertDialog.Builder(this).create();
		mDialog_BreakPoint.show();
		Window window = mDialog_BreakPoint.getWindow();
		window.setContentView(R.layout.videoplay_breakpoint);
		Button mBt_yes = (Button) window.findViewById(R.id.play_breakpoint_yes);
		Button mBt_no = (Button) window.findViewById(R.id.play_breakpoint_no);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = mAlpha;
		lp.dimAmount = 0.0f;//取消所有背景
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		lp.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		lp.width = (int) (d.getWidth() * 0.2); // 宽度设置为屏幕的0.2

		mDialog_BreakPoint.onWindowAttributesChanged(lp);
		mDialog_BreakPoint.setCanceledOnTouchOutside(true); // 点击Dialog以外关闭Dialog.
		resetTime(mMessage_breakpoint);
		mBt_yes.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				mMediaPlayer.reset();
				playVideo(path,0);
				showPrgressBar();
				mDialog_BreakPoint.dismiss();
			}
		});
		mBt_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog_BreakPoint.dismiss();
			}
		});
	}
	

	/**
	 * Counts favourite rows by walking the cursor oldest first, then deletes the first row when
	 * the count reaches 20.
	 */
	private void GetDateCountFromFav() {
		int i = 0;
		OpenDataBase();
		Cursor mCursor = m_GitvDataBaseAdapter.FetchAllDataFromTabFav("_id asc");
		if (mCursor != null) {
			mCursor.moveToFirst();
			do {
				i++;
			} while (mCursor.moveToNext() && mCursor != null);
			// 记录数达到20时删除最早的一条
			if (i >= 20) {
				mCursor.moveToFirst();
				int IdCol = mCursor.getColumnIndex("_id");// 获取_id字段的位置
				int id = mCursor.getInt(IdCol);
				m_GitvDataBaseAdapter.DeleteOldDataFromTabFav(id);
			}
			mCursor.close();
		}
	}

	/**
	 * Same trimming as for favourites, applied to history before a new title is inserted.
	 */
	private void GetDateCountFromHis() {
		int i = 0;
		OpenDataBase();
		Cursor mCursor = m_GitvDataBaseAdapter.FetchAllDataFromTabHis("_id asc");
		if (mCursor != null) {
			mCursor.moveToFirst();
			do {
				i++;
			} while (mCursor.moveToNext() && mCursor != null);
			// 记录数达到20时删除最早的一条
			if (i >= 20) {
				mCursor.moveToFirst();
				int IdCol = mCursor.getColumnIndex("_id");// 获取_id字段的位置
				int id = mCursor.getInt(IdCol);
				m_GitvDataBaseAdapter.DeleteOldDataFromTabHis(id);
			}
			mCursor.close();
		}
	}
	/**
	 * Action shared by sendBrocast_changeclarity_hint and the receiver registered in onCreate.
	 */
	public static final String MY_ACTION="changeclarity_hint";
	change_clarity_hint_listener mchange_clarity_hint_listener;
	/**
	 * Shows the lower-clarity hint as a long toast whenever the broadcast arrives.
	 */
	public class change_clarity_hint_listener extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(Activity_VideoPlay.this, MSG_changeclarity_hint,Toast.LENGTH_LONG).show();
		}

	}
	private void SetRefreshView(boolean flag) {

		if (flag) {
			mPlayRefresh.setVisibility(View.VISIBLE);
		} else {
			mPlayRefresh.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a short custom-layout toast 50 px above the bottom, with text from a string resource.
	 */
	private void ShowToastView(int resId) {
		View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(toastRoot);
		
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 50);

		TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
		tv.setText(context.getString(resId));
		toast.show();
	}

		// 取一行中以空格分隔的第一个数
		private long parserNumber(String line) throws Exception {
			// Splits on single spaces, so the line must already be trimmed; a leading space gives
			// an empty first token and Long.parseLong throws. For "123456 789" it returns 123456.
			long ret = 0;
			String[] delim = line.split(" ");
			if (delim.length >= 1) {
				ret = Long.parseLong(delim[0]);
			}
			return ret;
		}
		// 得到本机收到的总字节数: WIFI开启时用 TrafficStats, 否则读 /proc/net/dev
		public long syncFetchReceivedBytes() {
	        // Returns a cumulative byte counter, so callers subtract two readings. Any failure
	        // while reading contributes 0.
	        long readBytes = 0;
	        //获取WIFI吞吐量
	        WifiManager zWiFiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	        if(zWiFiManager.isWifiEnabled() == true){
	            long wifi_receiveBytes = 0;
	            wifi_receiveBytes = TrafficStats.getTotalRxBytes();
	            readBytes +=wifi_receiveBytes; //这些单位都是以B为单位
	        }else{

	            BufferedReader input = null;
	            try {
	                String[] args = { "/system/bin/cat", "/proc/net/dev" };
	                ProcessBuilder cmd = new ProcessBuilder(args);
	                Process process = cmd.start();
	                input = new BufferedReader(new InputStreamReader(
	                        process.getInputStream()));
	                String line;
	                while ((line = input.readLine()) != null) {
	                    // Takes the first matching interface line. For "eth0: 123456 789 ...", the
	                    // part after the colon is trimmed and its first number, 123456, is added.
	                    if (line.contains("lan0")||line.contains("eth0")) {
	                        String[] delim = line.split(":");
	                        if (delim.length >= 2) {
	                            long rxbyte = parserNumber(delim[1].trim()); // 冒号后第一个数为接收字节数
	                            readBytes +=rxbyte;
	                            break;
	                        }
	                    }
	                }
	                input.close();
	                process.destroy();

	            }catch (Exception e) {
	                e.printStackTrace();
	            } finally{
	                try {
	                    if(input!=null){
	                        input.close();
	                    }
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return readBytes;
	    }
		/**
		 * Byte counter readings taken 2 s apart around a buffering start.
		 */
		private long pre_received_bytes = 0;
        private long cur_received_bytes = 0;
        private long average_netspeed;
        
	    /**
	     * Runs 2 s after a buffering start, averages the speed in KB/s, and broadcasts the clarity
	     * hint when it is below the chosen clarity's threshold.
	     */
	    Handler handler_temp = new Handler() {
	            public void handleMessage(Message msg) {
	            	super.handleMessage(msg);
	            	cur_received_bytes = syncFetchReceivedBytes();
	                average_netspeed = (cur_received_bytes - pre_received_bytes)/1024/2;                                                  
	                int average_netspeed_int =  new Long(average_netspeed).intValue();
	                Log.v("VideoPlayDebug", "average_netspeed_int == " +average_netspeed_int+ " kBps");
	              	                
	                // For example, with shd chosen and 400 KB/s measured, 400 < 512 triggers the
	                // hint, while 600 does not.
	                if(  
                        (clarity_choose == "hd" && average_netspeed_int < netspeed_HD&& JsonParseUtil.url_clarity[0] != "HD")  
                     || (clarity_choose == "shd" && average_netspeed_int < netspeed_SHD)  
                     || (clarity_choose == "bd" && average_netspeed_int < netspeed_BD) ){  
	              		sendBrocast_changeclarity_hint();
	                }	                
	            }
	        };
		/**
		 * Shows the byte counter minus lastReadBytes in units of 1024 bytes.
		 */
		public void ShowNerSpeed(){
			curReadBytes = syncFetchReceivedBytes();
			String strSpeed;
			long Speed_k = (curReadBytes - lastReadBytes) / 1024 / 1 ;
			strSpeed = String.valueOf(Speed_k);
			mplay_speed.setText(strSpeed+"kpbs");
		}
		/**
		 * Replaces any earlier no-network dialog with one whose only button exits playback.
		 */
		public void alertDialog_Builder(){
	        if (mdialog!=null){
	                mdialog.dismiss();
	                mdialog=null;
	        }
	        mdialog = new AlertDialog.Builder(context)
	                .setMessage(getString(R.string.main_no_connect))
			.setPositiveButton(getString(R.string.main_update_yes),
					// 退出
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Log.d(TAG, "call EixtPlay in alertDialog_Builder() method");
				        	EixtPlay();
				        	finish();	
						}
					})
			.create();
	        mdialog.show();
	        
        }
		/**
		 * Does nothing once the HTTP probe has succeeded. Otherwise, with no active network it
		 * pauses playback and shows the exit dialog. A later connected, available network resumes
		 * playback and closes that dialog, but only after such a disconnect.
		 */
		protected void testNetwork(){
			if(!mIsPppoe){
            networkInfo = manager.getActiveNetworkInfo();

          	if (networkInfo == null) {
          		if(mMediaPlayer!=null) {
          			if(mMediaPlayer.isPlaying()){
          				mMediaPlayer.pause();
          			}
          		}
          		alertDialog_Builder();
          		is_disconnect=false;
    		} else if (networkInfo.isConnected() && networkInfo.isAvailable()){
    			if(is_disconnect==false){
    			if(mMediaPlayer!=null) {
    				    mMediaPlayer.start();
    			}
    			mdialog.dismiss();
                mdialog=null;
    			is_disconnect=true;
    			}
    		}
 		}
         }
        public void unregister(){
        	this.unregisterReceiver(netLisener); 
        }
        /**
         * Finishes the activity, without the onStop save, when no network is found.
         */
        public void CheckNet_Connect(Context context) {
    		if (isNetworkConnected(context) == true) {
    		    Log.i(TAG,"connect...");	
    		    
    		} else {
	            catchHomeKey=false;
    			ShowToastView(R.string.main_no_connect);
    			Log.d(TAG, "call finish in CheckNet_Connect() method, because network is disconnected");
    			Activity_VideoPlay.this.finish();
    		}
    	}
         /**
          * Treats an available active network as connected, and falls back to an HTTP probe
          * otherwise. An exception shows a toast and finishes the activity.
          */
         public boolean isNetworkConnected(Context context) {
 		boolean connected = false;
 		try {
 			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
 			NetworkInfo network = cm.getActiveNetworkInfo();
 			if (network != null && network.isAvailable()) {
 				Log.i(TAG,"network is ok");	
 				connected = true;
 			} else {
 				Log.i(TAG,"netcheck network == null || !network.isAvailable()");
 				connected = CheckNet();
 			}
 		} catch (Exception e) {
	            catchHomeKey=false;
 			ShowToastView(R.string.main_no_connect);
 			Log.e(TAG, e.getMessage(), e);
 			Log.d(TAG, "call finish in isNetworkConnected() method");
 			Activity_VideoPlay.this.finish();
 		}
 		return connected;
 	}
         /**
          * Sends a GET to the catalogue endpoint, mapped through CUtil.mapServerUrl. A 200 reply
          * returns true and sets mIsPppoe, which turns off testNetwork's checks; anything else or
          * any exception returns false.
          */
         public boolean CheckNet(){
	         HttpClient httpclient; 
	 		String httpUrl = "http://203.0.113.10/data_center/api/vod/android/ifv2/cata.php";
			String httpUrl_old = "http://203.0.113.20/data_center/api/vod/android/ifv2/cata.php";
			HttpGet httpRequest;

			// 判断服务器类型
			if (Activity_Main.Is_new_server == true) {
				httpRequest = new HttpGet(CUtil.mapServerUrl(httpUrl));
			} else {
				httpRequest = new HttpGet(CUtil.mapServerUrl(httpUrl_old));
			}
			
              boolean flag;
			try {
				    httpclient = new DefaultHttpClient();
					// 发送请求并等待响应

					HttpResponse httpResponse = httpclient.execute(httpRequest);
				    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					 String strResult = EntityUtils.toString(httpResponse.getEntity());
					 Log.v(TAG, "CheckNet ok strResult" + strResult);
					flag=true;
					mIsPppoe=true;
				    } else {
					Log.v(TAG, "CheckNet ng");
					flag=false;
				    }
		         } catch (ClientProtocolException e) {
			          Log.v(TAG, "ClientProtocolException ng");
			flag=false;
		 	}catch (IOException e) {
			 Log.v(TAG, "IOException ng");
			 flag=false;
		         } catch (Exception e) {
						Log.v(TAG, "Exception ng");
						flag=false;
					}
		        return flag;
	    

}
         /**
          * Sends the broadcast that change_clarity_hint_listener turns into a toast.
          */
         public void sendBrocast_changeclarity_hint(){
     		Intent tmp_intent = new Intent();
     		tmp_intent.setAction(MY_ACTION);
     		sendBroadcast(tmp_intent);
      }
         /**
          * Keys while the buffering dialog is up. Back always exits, saving history only after the
          * first seek. Menu, left/right and up/down close the dialog and open the matching overlay
          * only once ready, and up/down also needs more than two sets.
          */
         private DialogInterface.OnKeyListener mDialog_ProBar_onKeyListener=new DialogInterface.OnKeyListener() {
             public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
            	 if(event.getAction()==KeyEvent.ACTION_DOWN){
            		 if(keyCode==KeyEvent.KEYCODE_BACK){
            			 catchHomeKey=false;
            			 Log.i(TAG, "DialogInterface.OnKeyListener onKey mOnPrepared:"+mOnPrepared);
            			 if(mOnPrepared){
            				 mDialog_ProBar.dismiss();
                			 zTimer.cancel();
                			 SaveHisToDb();
                			 EixtPlay();
            			 }else{
            				 mDialog_ProBar.dismiss();
                			 zTimer.cancel();
                			 Log.d(TAG, "call EixtPlay in mDialog_ProBar_onKeyListener.onKey() method, because mOnPrepared is false");
            				 EixtPlay();
            			 }        			
            		 }   
            		 else if(keyCode==KeyEvent.KEYCODE_MENU){
            			 if(mOnPrepared){
        	            	Message msg = mtimeHandler.obtainMessage(PB_EXIT);
        	    			mtimeHandler.sendMessageDelayed(msg, 0);
        	    			InitSetInfoView();	
            			 }        	    			
                     }else if((keyCode==KeyEvent.KEYCODE_DPAD_UP) 
                    		 ||(keyCode==KeyEvent.KEYCODE_DPAD_DOWN)){
                    	 if(mOnPrepared&(mSetSize>2)){
 	            	        Message msg = mtimeHandler.obtainMessage(PB_EXIT);
 	    			        mtimeHandler.sendMessageDelayed(msg, 0);
 	    			        InitSetListView();    
                    	 }	            	
                     }else if((keyCode==KeyEvent.KEYCODE_DPAD_LEFT)
                       		 ||(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT)){
                    	 if(mOnPrepared){
 	            	        Message msg = mtimeHandler.obtainMessage(PB_EXIT);
 	    			        mtimeHandler.sendMessageDelayed(msg, 0);
 	    			        InitPlayBarView();
                    	 }	            	
                     }
            	 }
           
        		return false;
             }
           };
   
}
