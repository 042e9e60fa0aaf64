/*
 * Shows a detail dialog for one video and starts playback from it. onCreate sizes the window and
 * reads cata, title and vid from the intent. History and favorites rows in the local database may
 * replace cata before the info request is sent, fetched and parsed on the calling thread. A posted
 * message then builds the episode list, the text fields and the source list, in that order,
 * because the source list depends on the episode count stored by the first step. Clicks on the
 * buttons or on an episode or source item lead to startActivity_VideoPlay, which passes the choice
 * on and closes this screen.
 */
package cn.gc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gc.adapter.DataBaseAdapter;
import cn.gc.cache.ImageLoader;
import cn.gc.layout.View_Info_SetSrc;
import cn.gc.util.CUtil;
import cn.gc.util.JsonParseUtil;
import cn.gc.util.MovieInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Activity_Info extends Activity
{

	/**
	 * Message ids handled by myHandler: the first runs the full build, the second only refreshes
	 * the text fields.
	 */
	public static final int Update_info_view = 1;
	public static final int Update_info_view_again = 2;

	public static final int Update_info_setlist_left = 2;

	// info activity 列表
	RelativeLayout minfo_layout;
	private ImageView minfo_img;
	private TextView mInfo_title;
	private TextView minfo_director_txt;
	private TextView minfo_actor_txt;
	private TextView minfo_area_txt;
	private TextView minfo_type_txt;
	private TextView info_year_txt;
	private TextView minfo_sumset;
	private TextView minfo_sumset_txt;
	private TextView minfo_introduce_txt;
	private TextView mInfo_score_txt_1;
	private TextView mInfo_score_txt;
	private ImageView mInfo_left;
	private ImageView mInfo_right;
	private Button minfo_favorites;
	private Button minfo_history;
	private Button minfo_play;
	private LinearLayout mSet_Layout;
	private LinearLayout mSrc_Layout;
	protected HorizontalScrollView m_scrollview_set;

	ArrayList<String> mSetArray = new ArrayList<String>();
	ArrayList<String> mSrcArray = new ArrayList<String>();

	/**
	 * Parsed response; each builder reads only element 0, inside a try that shows an error toast
	 * and closes the dialog if the list is null or empty.
	 */
	private List<MovieInfo> mMovieInfoItems = null;
	/**
	 * Episode count copied from mCurset by SetSetView; 1 or less marks a single video, which gets
	 * the source list instead of the episode list.
	 */
	private int mSetSize = 0;
	/**
	 * Played length and last set, both taken from the last row of the history cursor by
	 * FetchDataFromTabHis.
	 */
	private int mPladedSaveTime = 0;
	private int mCurSet = 0;
	/**
	 * Created and opened lazily by OpenDataBase and closed in onDestroy; helpers that skip
	 * OpenDataBase depend on an earlier call having created it.
	 */
	private DataBaseAdapter m_GitvDataBaseAdapter = null;
	private boolean mFavFlag = false;
	private boolean mHisFlag = false;

	Context context = null;

	/**
	 * Starts from the intent, but FetchDataFromTabHis and FetchDataFromTabFAV overwrite it, so the
	 * request URL uses the stored category when a row exists.
	 */
	private String cata = null;
	private String title = null;
	private String vid = null;
	/**
	 * Set only when a source item is clicked, so it is passed on as null otherwise.
	 */
	private String src = null;

	private String mInfoStr = "http://203.0.113.1/data_center/api/vod/android/ifv2/movieinfo.php?";
	private String mInfoStr_old = "http://203.0.113.2/data_center/api/vod/android/ifv2/movieinfo.php?";
	private String mInfoUrl = null;
	/**
	 * Base URL chosen in onCreate from Activity_Main.Is_new_server.
	 */
	private String minfostr_selected;

	private int midx = 1; // 电视剧选集的位置。从1开始

	/**
	 * The episode view is created only when mSetSize is above 1 and the source view only when it
	 * is 1 or less, so at most one of them exists.
	 */
	View_Info_SetSrc m_set = null;
	View_Info_SetSrc m_src = null;
	/**
	 * The short lists hold the first page of at most 10 labels; the _All lists hold every label,
	 * and both are handed to View_Info_SetSrc.
	 */
	ArrayList<String> srcData = new ArrayList<String>();
	ArrayList<String> setData = new ArrayList<String>();
	ArrayList<String> srcData_All = new ArrayList<String>();
	ArrayList<String> setData_All = new ArrayList<String>();

	private String TAG = "Activity_Info";

	ImageLoader imageLoader;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.info);

		// 布局大小控制
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// The dialog takes 80% of the display height and 75% of its width, e.g. a 1920x1080
		// display gives 1440x864.
		lp.height = (int) (d.getHeight() * 0.8);
		lp.width = (int) (d.getWidth() * 0.75);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.9f;
		getWindow().setAttributes(lp);

		imageLoader = new ImageLoader(context);

		minfo_layout = (RelativeLayout) this.findViewById(R.id.info_layout);
		minfo_img = (ImageView) this.findViewById(R.id.info_img);
		mInfo_title = (TextView) this.findViewById(R.id.info_title);
		mInfo_score_txt_1 = (TextView) this.findViewById(R.id.info_score_txt_1);
		mInfo_score_txt = (TextView) this.findViewById(R.id.info_score_txt);
		minfo_director_txt = (TextView) this
				.findViewById(R.id.info_director_txt);
		minfo_actor_txt = (TextView) this.findViewById(R.id.info_actor_txt);
		minfo_area_txt = (TextView) this.findViewById(R.id.info_area_txt);
		info_year_txt = (TextView) this.findViewById(R.id.info_year_txt);
		minfo_sumset = (TextView) this.findViewById(R.id.info_sumset);
		minfo_sumset_txt = (TextView) this
				.findViewById(R.id.info_sumset_txt);
		minfo_introduce_txt = (TextView) this
				.findViewById(R.id.info_introduce_txt);
		minfo_type_txt = (TextView) this.findViewById(R.id.info_type_txt);
		mInfo_left = (ImageView) this.findViewById(R.id.info_setlist_left);
		mInfo_right = (ImageView) this.findViewById(R.id.info_setlist_right);
		minfo_favorites = (Button) this.findViewById(R.id.info_favorites);
		minfo_history = (Button) this.findViewById(R.id.info_history);
		minfo_play = (Button) this.findViewById(R.id.info_play);
		mSet_Layout = (LinearLayout) this
				.findViewById(R.id.info_set_linear_layout);
		mSrc_Layout = (LinearLayout) this
				.findViewById(R.id.info_src_linear_layout);

		Bundle bundle = this.getIntent().getExtras();
		cata = bundle.getString("cata");
		title = bundle.getString("title");
		vid = bundle.getString("vid");
		Log.i(TAG, "cata:" + cata + " " + "title:" + title + " " + "vid:" + vid);

		// MovieIsInHis also opens the database, which FetchDataFromTabHis needs because it does
		// not open it itself.
		MovieIsInHis(title);
		if (mHisFlag) {
			FetchDataFromTabHis(title);
		}
		// Runs after the history lookup, so when both tables have the title the favorites row's
		// cata is the one used.
		FetchDataFromTabFAV(title);

		if(Activity_Main.Is_new_server){
			minfostr_selected = mInfoStr;
		}else{
			minfostr_selected= mInfoStr_old;
		}
		
		// A vid that is non-empty and not the literal text "null" identifies the video; otherwise
		// the request falls back to a title lookup.
		if (vid != null && !vid.equals("") && !vid.equals("null")) {
			mInfoUrl = minfostr_selected+"cata=" + cata
					+ "&vid=" + vid;
		} else {
			// Spaces in the title become '@' before it goes, URL-encoded, into the query, so "A B"
			// is sent as "A%40B".
			String mtitle = Uri.encode(title.replace(" ", "@"));
			mInfoUrl = minfostr_selected+"cata=" + cata
					+ "&title=" + mtitle;
		}

		Log.i(TAG, "minfostr_selected:  " +minfostr_selected);

		try {

			// A network or parse exception, or a null result, ends with an error toast and
			// finish().
			String mMovieInfo_result = CUtil.netDoGet(mInfoUrl);
			mMovieInfoItems = new JsonParseUtil()
					.Parse_MovieInfo(mMovieInfo_result);

			if (mMovieInfoItems != null) {
				Log.i(TAG, "mMovieInfoItems not null");
				// Posting defers the view building to the main looper, after onCreate has returned
				// and the listeners below are attached.
				myHandler.sendEmptyMessage(Update_info_view);
			} else {
				ShowToastView(R.string.main_xml_error);
				this.finish();
			}
		} catch (Exception e) {
			ShowToastView(R.string.main_xml_error);
			this.finish();
		}

		minfo_favorites.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddMovieToFav();
			}
		});

		minfo_history.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity_VideoPlay("hisplay");
			}
		});

		minfo_play.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity_VideoPlay("play");
			}
		});

		// All three buttons share one key listener that moves DPAD_DOWN focus into the episode or
		// source list.
		minfo_play.setOnKeyListener(mButtonKeyListener);
		minfo_history.setOnKeyListener(mButtonKeyListener);
		minfo_favorites.setOnKeyListener(mButtonKeyListener);
	}

	@Override
	protected void onResume() {
		try {
			// Hides the navigation bar on each resume; if the call throws, the failure is only
			// logged.
			getWindow().getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			Log.i(TAG, "set rockchip setSystemUiVisibility error....");
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU closes the dialog, but the event is still passed to the default handler.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_MENU)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy...");
		CloseDataBase();
		super.onDestroy();
	}

	/**
	 * Packs cata, vid, title, the tag, the episode index and the chosen source into extras, starts
	 * the player, and finishes this dialog so it is removed from the back stack.
	 */
	private void startActivity_VideoPlay(String tag) {

		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		Log.i(TAG, "tag= " + tag + "  " + "midx=" + midx);
		mBundle.putString("cata", cata);
		mBundle.putString("vid", vid);
		mBundle.putString("title", title);
		mBundle.putString("tag", tag);

		// Only the episode click tag "setplay" sends the chosen episode; every other tag sends 1.
		if (tag == "setplay") {
			mBundle.putInt("idx", midx);
		} else {
			mBundle.putInt("idx", 1);
		}
		mBundle.putString("src", src);
		intent.putExtras(mBundle);

		intent.setClass(Activity_Info.this, Activity_VideoPlay.class);
		startActivity(intent);
		finish();
	};

	/**
	 * Runs on the main thread; the full build must call SetSetView first because SetSrcView reads
	 * the mSetSize it stores.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Update_info_view:
				Log.i(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				SetSetView();
				SetInfoView_Text();
				SetSrcView();
				// Queues one more text-only refresh after the full build; this case does not post
				// again, so the refresh runs once.
				myHandler.sendEmptyMessage(Update_info_view_again);
				break;
			case Update_info_view_again:
				Log.i(TAG, "\ufffd\u0674\ufffd\u02e2\ufffd\ufffd\ufffd\ufffd\ufffd");
				SetInfoView_Text();
				break;
			}
		}
	};

	/**
	 * Fills the text fields from element 0, refreshes the favorites label, shows the history
	 * button when history exists, loads the poster and splits the score; any exception closes the
	 * dialog with an error toast.
	 */
	public void SetInfoView_Text() {
		try {
			Double mTmp = mMovieInfoItems.get(0).mScore;
			mInfo_title.setText(mMovieInfoItems.get(0).mTitle);
			minfo_actor_txt.setText(mMovieInfoItems.get(0).mActor);
			minfo_director_txt.setText(mMovieInfoItems.get(0).mDirector);
			minfo_area_txt.setText(mMovieInfoItems.get(0).mArea);
			minfo_type_txt.setText(mMovieInfoItems.get(0).mType);

			// mSumset 0 or less replaces the year with an error text and shows the year in the
			// episode-count field; exactly 1 shows year and mCurset.
			if (mMovieInfoItems.get(0).mSumset <= 0) {
				info_year_txt
						.setText(context.getString(R.string.info_text_error));
				minfo_sumset
						.setText(context.getString(R.string.info_sumset_txt_1));
				minfo_sumset_txt.setText(mMovieInfoItems.get(0).mYear);
			} else if (mMovieInfoItems.get(0).mSumset == 1) {

				info_year_txt.setText(String.valueOf(mMovieInfoItems.get(0)
						.mYear));
				minfo_sumset_txt.setText(String.valueOf(mMovieInfoItems.get(0)
						.mCurset));
			} else if (mMovieInfoItems.get(0).mSumset <= mMovieInfoItems.get(0).mCurset) {
				info_year_txt.setText(String.valueOf(mMovieInfoItems.get(0)
						.mYear));
				minfo_sumset_txt
						.setText(context
								.getString(R.string.info_sumset_txt_2)
								+ String.valueOf(mMovieInfoItems.get(0).mSumset)
								+ context
										.getString(R.string.info_sumset_txt_3));
			} else {

				info_year_txt.setText(String.valueOf(mMovieInfoItems.get(0)
						.mYear));
				minfo_sumset_txt.setText(context
						.getString(R.string.info_sumset_txt_4)
						+ String.valueOf(mMovieInfoItems.get(0).mCurset)
						+ context.getString(R.string.info_sumset_txt_6)
						+ String.valueOf(mMovieInfoItems.get(0).mSumset)
						+ context.getString(R.string.info_sumset_txt_3));
			}

			minfo_introduce_txt.setText("\t\t"
					+ mMovieInfoItems.get(0).mIntor);

			// The favorites label is re-read from the database on every refresh, so it matches the
			// table after each toggle.
			InitFavBtView();

			// With a history row, the history button is shown and takes focus from the play
			// button.
			MovieIsInHis(mMovieInfoItems.get(0).mTitle);
			if (mHisFlag) 
			{
				minfo_history.setVisibility(View.VISIBLE);
				FetchDataFromTabHis(mMovieInfoItems.get(0).mTitle);
				if (minfo_play.getVisibility() == View.VISIBLE) {
					minfo_play.clearFocus();
				}
				minfo_history.requestFocus();
			}

			imageLoader.DisplayImage(mMovieInfoItems.get(0).mImg, minfo_img);
			
			// Splits the score at the dot for two text views: 8.5 gives "8" and ".5"; a score of 0
			// or less leaves both views unchanged.
			if (mTmp > 0) {
				String mTmp_a;
				String mTmp_b;
				mTmp_b = String.valueOf(mTmp);
				int indexnum = mTmp_b.indexOf("."); // 如果没有.就是-1
				mTmp_a = mTmp_b.substring(0, indexnum);
				mTmp_b = mTmp_b.substring(indexnum, mTmp_b.length());
				mInfo_score_txt.setText(mTmp_a);
				mInfo_score_txt_1.setText(mTmp_b);
			}
		} catch (Exception e) {
			ShowToastView(R.string.main_xml_error);
			this.finish();
		}
	}

	/**
	 * Builds the source list only for single videos (mSetSize 1 or less, as stored by SetSetView)
	 * and hides the source row otherwise.
	 */
	private void SetSrcView() {
		try {
			if (mSetSize <= 1) {
				int mSrcSize = mMovieInfoItems.get(0).srclist.size();

				int i = 0;
				for (i = 0; i < mSrcSize; i++) {
					// Labels come from each source's "title" key, while a click later reads the
					// "name" key at the same index.
					srcData_All.add(mMovieInfoItems.get(0).srclist.get(i).get(
							"title"));
				}

				// Only the first 10 labels go into the visible page; the full list is passed along
				// as well.
				if (mSrcSize > 10) {
					for (i = 0; i < 10; i++) {
						srcData.add(srcData_All.get(i));// 给每个item添加数据，这里数据定义为数组
					}
				} else {
					for (i = 0; i < mSrcSize; i++) {
						srcData.add(srcData_All.get(i));// 给每个item添加数据，这里数据定义为数组
					}
				}

				m_src = new View_Info_SetSrc(this, srcData, srcData_All);
				// The id tells the shared click listener which list raised the event.
				m_src.setCataId(CATA_INFOSRC);
				mSrc_Layout.addView(m_src, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
						1.0f));
				mSrc_Layout.setGravity(Gravity.RIGHT);
				m_src.setCataOnClickListener(new CClickEvent_Info());
				m_src.updateData();
			} else {
				mSrc_Layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ShowToastView(R.string.main_xml_error);
			this.finish();
		}
	}

	private static final int CATA_INFOSET = 100;
	private static final int CATA_INFOSRC = 101;

	/**
	 * Stores the episode count from mCurset, builds the episode labels, and either hides the
	 * episode row for a single video or adds a paged View_Info_SetSrc with click and key
	 * listeners.
	 */
	private void SetSetView() {
		try {
			mSetSize = mMovieInfoItems.get(0).mCurset;
			int mSetSize_tmp = mMovieInfoItems.get(0).setlist.size();
			Log.i(TAG, "mSetSize_tmp:" + mSetSize_tmp);
			Log.i(TAG, "mSetSize:" + mSetSize);

			int i, j, setNumber;
			if (mSetSize_tmp != 0) {
				// Lists each number from 1 to mSetSize that has no matching "set_no" in setlist;
				// with mCurset 4 and set_no values "2" and "4" the list is "1","3". A non-numeric
				// set_no throws and closes the dialog.
				for (setNumber = 1; setNumber < mSetSize + 1; setNumber++) {
					for (i = 0; i < mSetSize_tmp; i++) {
						j = Integer.valueOf(mMovieInfoItems.get(0).setlist
								.get(i).get("set_no"));
						if (setNumber == j) {
							break;
						}
					}
					// The scan ran to the end without a match, so this number is added.
					if (i >= mSetSize_tmp) {
						setData_All.add(String.valueOf(setNumber));
					}
				}
			} else {
				// With an empty setlist every number from 1 to mSetSize is listed.
				for (setNumber = 1; setNumber < mSetSize + 1; setNumber++) {
					setData_All.add(String.valueOf(setNumber));
				}
			}

			// A single video shows only the play button, hides the episode row and arrows, and
			// focuses play.
			if (mSetSize <= 1) {

				minfo_play.setVisibility(View.VISIBLE);
				mSet_Layout.setVisibility(View.GONE);
				mInfo_left.setVisibility(View.INVISIBLE);
				mInfo_right.setVisibility(View.INVISIBLE);
				minfo_play.requestFocus();

			} else {
				minfo_play.setVisibility(View.VISIBLE);

				// The right arrow starts highlighted only when the episode count exceeds one page
				// of 10.
				if (mSetSize > 10) {
					mInfo_right
							.setBackgroundResource(R.drawable.info_setlist_right_foucs);
				} else {
					mInfo_right
							.setBackgroundResource(R.drawable.info_setlist_right_unfoucs);
				}
				mInfo_left
						.setBackgroundResource(R.drawable.info_setlist_left_unfoucs);

				// The visible page holds at most the first 10 labels, e.g. 25 labels give a first
				// page of 1 to 10 when nothing is filtered.
				if (setData_All.size() >= 10) {
					
					for (i = 0; i < 10; i++)
						setData.add(setData_All.get(i));
				} else {
					for (i = 0; i < setData_All.size(); i++)
						setData.add(setData_All.get(i));
				}

				m_set = new View_Info_SetSrc(this, setData, setData_All);
				m_set.setCataId(CATA_INFOSET);
				mSet_Layout.addView(m_set, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
						1.0f));
				m_set.setCataOnClickListener(new CClickEvent_Info());
				m_set.setCataOnKeyListener(new COnKeyEvent_Info());
				m_set.updateData();
			}
		} catch (Exception e) {
			ShowToastView(R.string.main_xml_error);
			this.finish();
		}
	}

	/**
	 * Routes item clicks by view id: an episode click stores its position in midx, a source click
	 * stores the source name, and both start playback.
	 */
	class CClickEvent_Info implements View_Info_SetSrc.OnCataClickListener {
		@Override
		public void onCataClickListener(int viewid, int srcpos, int setpos) {
			switch (viewid) {
			case CATA_INFOSET:
				Log.i(TAG, CATA_INFOSET + " midx:" + midx);
				// setpos is passed unchanged as idx to the player.
				midx = setpos;
				startActivity_VideoPlay("setplay");
				break;
			case CATA_INFOSRC:
				src = mMovieInfoItems.get(0).srclist.get(srcpos).get("name");
				Log.i(TAG, CATA_INFOSRC + " src:" + src);
				startActivity_VideoPlay("srcplay");
				break;
			}
		}
	}

	/**
	 * For the episode view, DPAD_DOWN is consumed so focus stays in the row; DPAD_UP and every
	 * other key return false and are left to default handling.
	 */
	class COnKeyEvent_Info implements View_Info_SetSrc.OnCataKeyListener {
		@Override
		public boolean onCataKeyListener(int viewid, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					switch (viewid) {
					case CATA_INFOSET:
						break;
					}

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					switch (viewid) {
					case CATA_INFOSET:
						return true;
					}
				}
			}
			return false;
		}

	}

	/**
	 * Handles only DPAD_DOWN, sending focus to the episode view when it exists and to the source
	 * view otherwise, and resetting that view's focus position.
	 */
	private View.OnKeyListener mButtonKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if (m_set != null) {
					m_set.requestFocus();
					m_set.resetFousPos(true);
				} else {
					m_src.requestFocus();
					m_src.resetFousPos(true);
				}
				ret = true;
			}
			return ret;
		}
	};

	private View.OnFocusChangeListener mButtonOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Log.i(TAG, "OnFocus");
		}
	};

	/**
	 * Reads the item's position from its Integer tag to set the arrow images: position 10 or more
	 * highlights the left arrow and 0 clears it; position mSetSize - 1 clears the right arrow,
	 * otherwise 10 or more highlights it.
	 */
	private View.OnFocusChangeListener mSetButtonOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			int i = (Integer) v.getTag();
			if (i >= 10) {
				mInfo_left
						.setBackgroundResource(R.drawable.info_setlist_left_foucs);
			} else if (i == 0) {
				mInfo_left
						.setBackgroundResource(R.drawable.info_setlist_left_unfoucs);
			}
			if (i == (mSetSize - 1)) {
				mInfo_right
						.setBackgroundResource(R.drawable.info_setlist_right_unfoucs);

			} else if (i >= 10) {
				mInfo_right
						.setBackgroundResource(R.drawable.info_setlist_right_foucs);
			}

		}
	};

	static class ViewHolder {
		TextView mTxt;
		ImageView mImg;
	}

	/**
	 * Copies cata from each favorites row for this title, so the last row wins; an empty cursor
	 * makes getString throw, which is caught, logged and the cursor closed.
	 */
	private void FetchDataFromTabFAV(String title) {
		OpenDataBase();
		Cursor mCursor = m_GitvDataBaseAdapter
				.FetchDataFromTabFavCata(title);
		try {
			mCursor.moveToFirst();
			do {
				int mCataId = mCursor.getColumnIndex("cata");
				cata = mCursor.getString(mCataId);
				Log.v(TAG, "fav cata = " + cata);
			} while (mCursor.moveToNext());
			mCursor.close();
		} catch (Exception e) {
			Log.i(TAG, "no data in fav...");
			mCursor.close();
		}

	}

	/**
	 * Copies played length, last set and cata from each history row, so the last row's values
	 * remain; it has no empty-cursor guard, so it is called only after MovieIsInHis has found a
	 * row.
	 */
	private void FetchDataFromTabHis(String title) {
		Cursor mCursor = m_GitvDataBaseAdapter
				.FetchDataFromTabHis(title);

		mCursor.moveToFirst();
		do {
			int mLastSetId = mCursor.getColumnIndex("lastset");
			int mPlayedLenId = mCursor
					.getColumnIndex("playedlen");
			int mCataId = mCursor.getColumnIndex("cata");
			mPladedSaveTime = mCursor.getInt(mPlayedLenId);
			mCurSet = mCursor.getInt(mLastSetId);
			cata = mCursor.getString(mCataId);
		} while (mCursor.moveToNext());
		mCursor.close();
	}
	
	/**
	 * Opens the database if needed and records in mHisFlag whether the history table has this
	 * title.
	 */
	private void MovieIsInHis(String title){
		OpenDataBase();
		mHisFlag = m_GitvDataBaseAdapter.FetchDataFromTabHisRuturnBoolean(title);	
	}

	/**
	 * Toggles favorites from the database state rather than from a local flag: an absent title is
	 * added with its image, cata and current time, a present one is deleted, and the button label
	 * and toast follow.
	 */
	private void AddMovieToFav() {

		mFavFlag = m_GitvDataBaseAdapter
				.FetchDataFromTabFav(mMovieInfoItems.get(0).mTitle);

		if (!mFavFlag) {
			// Trims the table before the insert so it stays at no more than 20 rows.
			GetDateCountFromFav();
			// Insert to DataBase...
			m_GitvDataBaseAdapter.InsertDataToTabFav(
					mMovieInfoItems.get(0).mTitle, mMovieInfoItems.get(0).mImg,
					cata, getMillis());
			ShowToastView(R.string.info_setfav_succed);
			minfo_favorites.setText(context
					.getString(R.string.info_delfav));
		} else {
			m_GitvDataBaseAdapter.DeleteDataFromTabFav(mMovieInfoItems
					.get(0).mTitle);
			ShowToastView(R.string.info_delfav_succed);
			minfo_favorites.setText(context.getString(R.string.info_setfav));
		}
	}

	/**
	 * Sets mFavFlag and the button label from whether the title is in the favorites table.
	 */
	public void InitFavBtView() {
		OpenDataBase();
		boolean Flag = m_GitvDataBaseAdapter
				.FetchDataFromTabFav(mMovieInfoItems.get(0).mTitle);
		Log.i(TAG, "Flag = " + Flag);
		if (!Flag) {
			mFavFlag = false;
			minfo_favorites.setText(context.getString(R.string.info_setfav));
		} else {
			mFavFlag = true;
			minfo_favorites.setText(context.getString(R.string.info_delfav));
		}
	}

	/**
	 * Counts favorites rows ordered by ascending _id; at 20 or more it deletes the first row, the
	 * lowest _id, e.g. 20 rows become 19 and the following insert brings the table back to 20.
	 */
	private void GetDateCountFromFav() {
		OpenDataBase();
		int i = 0;
		Cursor mCursor = m_GitvDataBaseAdapter
				.FetchAllDataFromTabFav("_id asc");
		if (mCursor != null) {
			mCursor.moveToFirst();
			do {
				i++;
			} while ((mCursor.moveToNext()) && (mCursor != null));

			if (i >= 20) {
				mCursor.moveToFirst();
				int IdCol = mCursor.getColumnIndex("_id");
				int id = mCursor.getInt(IdCol);
				m_GitvDataBaseAdapter.DeleteOldDataFromTabFav(id);
			}
			mCursor.close();
		}
	}

	/**
	 * Current time in milliseconds since the epoch, used as the favorites timestamp.
	 */
	private static long getMillis() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getTimeInMillis();
	}

	/**
	 * Creates and opens the adapter once; later calls reuse it until onDestroy closes it.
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
	 * Shows the string resource in the custom toast layout for the long duration, at the bottom
	 * with a 50-pixel vertical offset.
	 */
	private void ShowToastView(int resId) {
		View layout = getLayoutInflater().inflate(R.layout.toast_layout, null);
		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		TextView textView = (TextView) layout.findViewById(R.id.TextViewInfo);
		textView.setText(context.getString(resId));
		toast.show();
	}

}
