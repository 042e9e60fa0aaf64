/*
 * Main browsing screen of a remote-driven video catalog. onCreate starts two threads. One asks an
 * update server for a newer build and, through handler, offers to download and install it. The
 * other fills m_dataManager from the catalog server and then posts SetMainView, which builds the
 * lists, filter rows, sort buttons and the 5-by-2 poster grid. After that, key, focus and click
 * listeners move focus between those views and page or reload the grid by writing m_dataManager
 * fields (m_curLv1CataType, m_curLv1Idx, m_curPageIdx, m_pageSum, m_curSortIdx) and sending it
 * messages. A search popup and a page-jump popup read and change the same fields.
 */
package cn.gc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.gc.cache.FileCache;
import cn.gc.layout.View_AreaB;
import cn.gc.layout.View_AreaC;
import cn.gc.util.CUtil;
import cn.gc.util.GetFileSizeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Main extends Activity {

    private final String TAG = "Activity_Main";
    LinearLayout m_mainLayout = null;
    ListView m_a2List = null;
    ListView m_a3List = null;
    View_AreaB m_b1type = null;
    View_AreaB m_b1area = null;
    View_AreaB m_b1year = null;
    Button sortbyButton1;
    Button sortbyButton2;
    Button sortbyButton3;
    ImageView sortby_line1;
    ImageView sortby_line2;
    TextView currentPage;
    TextView totalPage;
    TextView version;
    View_AreaC m_cTab = null;
    /**
     * Shared state for the whole screen: every listener below reads and writes its category, page
     * and sort fields and calls its send* methods to load grid pages, and SetMainView registers
     * each built view with it so it can update them.
     */
    public DataManager_Gitv m_dataManager = new DataManager_Gitv(this); // gitv
    /**
     * Chosen by getCataInfo: true when the primary entry URL answered within two tries, false
     * after it fell back to URL_ENTRY_old. The update path choice in onCreate, SearchKeyWord and
     * CheckNet read it. Being static it starts true, and onCreate reads it before getCataInfo
     * runs, so there it holds the value from any earlier run in the same process.
     */
    public static boolean Is_new_server = true;
    EditText searchEditText;
    ListView searchList;
    /**
     * Lets the first A3 selection callback only set the arrow images and skip the adapter
     * background change; it is cleared after that first callback.
     */
    boolean mFirstRun = true;
    /**
     * Set by CKeyEvent_areaA when a key moves focus across the boundary between lists A2 and A3,
     * and read and cleared by CFocusEvent_areaA on the list that gains focus, so
     * resetFousPos_bg(true) is used just once for that crossing.
     */
    boolean mAreaA3FoucsFlag = false;
    boolean mSearchBtClick = false;
    public static int Server_TIME_OUT_DELAY = 5000;
    /**
     * Counts failed tries against the primary entry URL in getCataInfo; reaching 2 is what
     * switches the app to the old server.
     */
    public static int connect_retry_time = 0;
    private String temp_connect_result;
    public static boolean first_entry_flat = true;
    /**
     * Set in onCreate when the display height is above 720 pixels: 1920x1080 gives true, 1280x720
     * gives false. SetMainView uses it to pick the grid's right padding.
     */
    public static boolean Is_1080_flat = false;
    public static int current_resolution_width = 0;
    public static int current_resolution_hight = 0;

    //show server selected
    public static final String SHOW_SERVER = "show_server_currently_used";
    /**
     * getCataInfo sends the hint from a background thread; a receiver registered without a handler
     * runs onReceive on the main thread, which is where the toast naming server 1 or server 2 must
     * be shown.
     */
    public class show_server_hint_listener extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Is_new_server){
                Toast.makeText(Activity_Main.this, "选择服务器 1", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(Activity_Main.this, "选择服务器 2", Toast.LENGTH_SHORT).show();
            }
        }

    }

    show_server_hint_listener mshow_server_hint_listener;

    /**
     * Consumes no key, so each key keeps its default handling.
     */
    class CKeyEvent_main implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    }

    /**
     * Attached to both A2 and A3. Right hands focus to grid cell 0 and hides both list selectors.
     * Up at the top of A2 is swallowed, while Up at the top of A3 and Down at the bottom of A2 are
     * not consumed: default focus search moves between the lists and only the selector drawables
     * are swapped here.
     */
    class CKeyEvent_areaA implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int viewid = v.getId();
            Boolean ret = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    m_cTab.setFocusId(0);
                    // A transparent ColorDrawable(0) is how this screen hides a list's focus bar
                    // without removing the list's selection.
                    m_a2List.setSelector(new ColorDrawable(0));
                    m_a3List.setSelector(new ColorDrawable(0));
                    ret = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    switch (viewid) {
                        case R.id.area_A2:
                            // Consuming the key keeps focus from leaving A2 upward.
                            if (m_a2List.getSelectedItemPosition() == 0) {
                                ret = true;
                            }
                            break;
                        case R.id.area_A3:
                            if (m_a3List.getSelectedItemPosition() == 0) {
                                // The flag stays false when A2's chosen row is its last row, the
                                // one focus lands on, so CFocusEvent_areaA then calls
                                // resetFousPos_bg(false). For any other chosen row it calls
                                // resetFousPos_bg(true).
                                if (m_dataManager.m_a2Adapter.getSelectPos() == m_a2List.getCount() - 1) {
                                    mAreaA3FoucsFlag = false;
                                } else {
                                    mAreaA3FoucsFlag = true;
                                }
                                m_a2List.setSelector(R.drawable.listview_fousbg);
                                m_a3List.setSelector(new ColorDrawable(0));
                            }
                        default:
                            break;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    switch (viewid) {
                        case R.id.area_A2:
                            if (m_a2List.getSelectedItemPosition() == m_a2List.getCount() - 1) {
                                // Mirror of the Up case: when A3's chosen row is 0, which is where
                                // focus arrives, the flag stays false.
                                if (m_dataManager.m_a3Adapter.getSelectPos() == 0) {
                                    mAreaA3FoucsFlag = false;
                                } else {
                                    mAreaA3FoucsFlag = true;
                                }
                                m_a3List.setSelector(R.drawable.listview_fousbg);
                                m_a2List.setSelector(new ColorDrawable(0));
                            }
                        default:
                            break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * When a list gains focus, the flag left by CKeyEvent_areaA picks resetFousPos_bg(true) and is
     * cleared in the same step. A list that loses focus gets restoreFousPos_bg, so the highlight
     * follows the focused list.
     */
    class CFocusEvent_areaA implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.area_A2:
                    if (hasFocus) {
                        if (mAreaA3FoucsFlag) {
                            mAreaA3FoucsFlag = false;
                            m_dataManager.m_a2Adapter.resetFousPos_bg(true);
                        } else {
                            m_dataManager.m_a2Adapter.resetFousPos_bg(false);
                        }
                    } else {
                        m_dataManager.m_a2Adapter.restoreFousPos_bg();
                    }
                    break;
                case R.id.area_A3:
                    if (hasFocus) {
                        if (mAreaA3FoucsFlag) {
                            mAreaA3FoucsFlag = false;
                            m_dataManager.m_a3Adapter.resetFousPos_bg(true);
                        } else {
                            m_dataManager.m_a3Adapter.resetFousPos_bg(false);
                        }
                    } else {
                        m_dataManager.m_a3Adapter.restoreFousPos_bg();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A2 rows: 0 opens the search popup, 1 and 2 load favorites or history (main_no_fav and
     * main_no_his are their empty toasts). A3 rows pick a level-1 category, reset filters, sort
     * and paging, and start downloading the first page.
     */
    class CClickEvent_areaA implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.area_A2:

                    // Picking any source resets the sort to the first sort button.
                    m_dataManager.m_curSortIdx = 0;

                    m_dataManager.getA3Adapter().resetSelectPos();
                    m_dataManager.getA2Adapter().setSelectPos(position);
                    m_a2List.setSelector(new ColorDrawable(0));

                    // Type 2 marks A2 as the grid's source. CKeyEvent_areaC, onKeyDown, onResume
                    // and the page popup branch on this value, and m_curLv1Idx then holds the A2
                    // row.
                    m_dataManager.m_lastLv1CataType = m_dataManager.m_curLv1CataType;
                    m_dataManager.m_curLv1CataType = 2;
                    m_dataManager.m_curLv1Idx = position;

                    if (position == 0) {
                        // Tells the popup's dismiss listener it was opened from this row, so
                        // closing it without searching clears the grid and shows the no-search
                        // toast.
                        m_click_to_search = true;
                        popAwindow(m_a2List);
                    }

                    if ((position == 1) || (position == 2)) {
                        // Passing true hides the filter and sort rows, which favorites and history
                        // do not use.
                        setView_AreaB_VISIBLE(true);
                        m_dataManager.setNULL_allGridView();
                        m_dataManager.m_curPageIdx = 0;
                        // When favorites or history have pages, page 0 is loaded. When they are
                        // empty, m_pageSum 0 makes the Down test in CKeyEvent_areaC (0 < -1) fail,
                        // so no next page is requested. Both branches put focus back on this A2
                        // row.
                        if (m_dataManager.getFavHisPageNum(position)) {
                            m_dataManager.getFavHisPage(position, 0);
                            setView_AreaB_FirstRun(false);

                            m_a2List.setSelector(R.drawable.listview_fousbg);
                            m_cTab.setFocusId(-1);
                            m_a2List.setSelection(m_dataManager.m_curLv1Idx);
                            m_a2List.requestFocus();
                        } else {
                            if (position == 1) {
                                ShowToastView(R.string.main_no_fav);
                            } else {
                                ShowToastView(R.string.main_no_his);
                            }
                            m_dataManager.m_pageSum = 0;
                            m_a2List.setSelector(R.drawable.listview_fousbg);
                            m_cTab.setFocusId(-1);
                            m_a2List.setSelection(m_dataManager.m_curLv1Idx);
                            m_a2List.requestFocus();
                        }
                    }
                    break;

                case R.id.area_A3:

                    // Passing false shows the filter and sort rows again; the first-run flags of
                    // all three filter rows are cleared and their focus backups set to 0.
                    setView_AreaB_VISIBLE(false);
                    setView_AreaB_FirstRun(false);
                    m_dataManager.m_curSortIdx = 0;
                    setView_Sortby_Update();

                    // Clears A2's chosen row so only the A3 row is marked. mLastA3ListItem is read
                    // later by CKeyEvent_areaB, CKeyEvent_areaC and the F2 shortcut to skip filter
                    // rows hidden below.
                    m_dataManager.getA2Adapter().resetSelectPos();
                    mLastA3ListItem = position;

                    m_dataManager.setLv1CataIndex(position);
                    m_cTab.setFocusId(0);
                    m_a3List.setSelector(new ColorDrawable(0));

                    m_dataManager.setNULL_allGridView();
                    m_dataManager.m_pageSum = 0;
                    m_dataManager.m_curPageIdx = 0;
                    // "/--" is the placeholder total-page text shown until the download reports a
                    // count.
                    m_dataManager.m_sumPage_Str = "/--";

                    // Downloads the first page of the newly chosen category with the reset filters
                    // and sort index 0.
                    m_dataManager.sendMessageBEGIN_DOWNLOADPAGE();

                    m_a3List.setSelector(R.drawable.listview_fousbg);
                    m_a3List.setSelection(m_dataManager.m_curLv1Idx);
                    m_cTab.setFocusId(-1);
                    m_a3List.requestFocus();

                    TextView tmp_area_text = (TextView) findViewById(R.id.area_areaB1);
                    ImageView tmp_area_left = (ImageView) findViewById(R.id.area_left);
                    LinearLayout tmp_area_LinearLayout = (LinearLayout) findViewById(R.id.area_cata_b1);
                    ImageView tmp_area_right = (ImageView) findViewById(R.id.area_right);
                    LinearLayout layout = (LinearLayout) findViewById(R.id.year_cata_b1);

                    // Which filter rows each category shows: position 3 hides type, area, year and
                    // sort; 5 hides year and shows area; 6 and 7 hide area and year; any other
                    // position shows area and keeps the rows made visible above. CKeyEvent_areaB
                    // skips the hidden rows for 5, 6 and 7.
                    if (position == 3) {
                        mtype_type.setVisibility(View.INVISIBLE);
                        tmp_area_text.setVisibility(View.INVISIBLE);
                        tmp_area_left.setVisibility(View.INVISIBLE);
                        tmp_area_LinearLayout.setVisibility(View.INVISIBLE);
                        tmp_area_right.setVisibility(View.INVISIBLE);
                        mtype_year.setVisibility(View.INVISIBLE);
                        msort_by.setVisibility(View.INVISIBLE);
                    } else if (position == 5) {
                        mtype_year.setVisibility(View.INVISIBLE);
                        tmp_area_text.setVisibility(View.VISIBLE);
                        tmp_area_left.setVisibility(View.VISIBLE);
                        tmp_area_LinearLayout.setVisibility(View.VISIBLE);
                        tmp_area_right.setVisibility(View.VISIBLE);
                    } else if (position == 6) {
                        tmp_area_text.setVisibility(View.INVISIBLE);
                        tmp_area_left.setVisibility(View.INVISIBLE);
                        tmp_area_LinearLayout.setVisibility(View.INVISIBLE);
                        tmp_area_right.setVisibility(View.INVISIBLE);
                        mtype_year.setVisibility(View.INVISIBLE);
                    } else if (position == 7) {
                        tmp_area_text.setVisibility(View.INVISIBLE);
                        tmp_area_left.setVisibility(View.INVISIBLE);
                        tmp_area_LinearLayout.setVisibility(View.INVISIBLE);
                        tmp_area_right.setVisibility(View.INVISIBLE);
                        mtype_year.setVisibility(View.INVISIBLE);
                    } else {
                        tmp_area_text.setVisibility(View.VISIBLE);
                        tmp_area_left.setVisibility(View.VISIBLE);
                        tmp_area_LinearLayout.setVisibility(View.VISIBLE);
                        tmp_area_right.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For A2 the chosen-row background is shown only while the selection sits on the chosen row.
     * For A3 the up and down arrow images dim at the ends: with 8 rows, position 0 dims the up
     * arrow and position 7 dims the down arrow.
     */
    class CSlectEvent_areaA implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.area_A2:
                    if (position != m_dataManager.m_a2Adapter.getSelectPos()) {
                        m_dataManager.m_a2Adapter.restoreFousPos_bg();
                    } else {
                        m_dataManager.m_a2Adapter.resetFousPos_bg(false);
                    }
                    break;
                case R.id.area_A3:
                    if (position == 0) {
                        area_A3_lv1cata_up.setImageDrawable(getResources().getDrawable(R.drawable.lv1cata_up_no));
                    } else {
                        area_A3_lv1cata_up.setImageDrawable(getResources().getDrawable(R.drawable.lv1cata_up));
                    }

                    if (position == m_a3List.getCount() - 1) {
                        area_A3_lv1cata_down.setImageDrawable(getResources().getDrawable(R.drawable.lv1cata_down_no));
                    } else {
                        area_A3_lv1cata_down.setImageDrawable(getResources().getDrawable(R.drawable.lv1cata_down));
                    }

                    // The first A3 callback after start only sets the arrows; later ones update
                    // the adapter background the same way as A2.
                    if (!mFirstRun) {
                        if (position != m_dataManager.m_a3Adapter.getSelectPos()) {
                            m_dataManager.m_a3Adapter.restoreFousPos_bg();
                        } else {
                            m_dataManager.m_a3Adapter.resetFousPos_bg(false);
                        }
                    }
                    mFirstRun = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Viewid is the cata id given in SetMainView: 100 type, 101 area, 102 year. Each case marks
     * the clicked entry, clears the grid, resets paging to page 0 with the "/--" placeholder and
     * downloads the first page with the new filter.
     */
    class CClickEvent_areaB implements View_AreaB.OnCataClickListener {
        @Override
        public void onCataClickListener(int viewid, int pos) {
            switch (viewid) {
                case 100:
                    m_b1type.setSelectPos(pos);
                    m_dataManager.setNULL_allGridView();
                    m_dataManager.m_pageSum = 0;
                    m_dataManager.m_curPageIdx = 0;
                    m_dataManager.m_sumPage_Str = "/--";
                    m_dataManager.sendMessageBEGIN_DOWNLOADPAGE();
                    break;
                case 101:
                    m_b1area.setSelectPos(pos);
                    m_dataManager.setNULL_allGridView();
                    m_dataManager.m_pageSum = 0;
                    m_dataManager.m_curPageIdx = 0;
                    m_dataManager.m_sumPage_Str = "/--";
                    m_dataManager.sendMessageBEGIN_DOWNLOADPAGE();
                    break;
                case 102:
                    m_b1year.setSelectPos(pos);
                    m_dataManager.setNULL_allGridView();
                    m_dataManager.m_pageSum = 0;
                    m_dataManager.m_curPageIdx = 0;
                    m_dataManager.m_sumPage_Str = "/--";
                    m_dataManager.sendMessageBEGIN_DOWNLOADPAGE();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets sort buttons 2 and 3 to the transparent background; the A3 click that calls this has
     * just set m_curSortIdx to 0, so button 1 is left as it is.
     */
    private void setView_Sortby_Update() {
        sortbyButton2.setBackgroundResource(R.drawable.sortby_button_tr);
        sortbyButton3.setBackgroundResource(R.drawable.sortby_button_tr);
    }

    /**
     * True hides the type, area, year and sort rows and false shows them; INVISIBLE keeps their
     * layout space, so the grid does not move.
     */
    private void setView_AreaB_VISIBLE(boolean flag) {
        if (flag) {
            mtype_type.setVisibility(View.INVISIBLE);
            mtype_area.setVisibility(View.INVISIBLE);
            mtype_year.setVisibility(View.INVISIBLE);
            msort_by.setVisibility(View.INVISIBLE);
        } else {
            mtype_type.setVisibility(View.VISIBLE);
            mtype_area.setVisibility(View.VISIBLE);
            mtype_year.setVisibility(View.VISIBLE);
            msort_by.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True sets both first-run flags on all three filter rows. False clears them and also sets
     * each row's saved focus position to 0.
     */
    private void setView_AreaB_FirstRun(boolean flag) {
        if (flag) {
            m_b1area.mFirstRun = true;
            m_b1area.mFirstRun_1 = true;
            m_b1type.mFirstRun = true;
            m_b1type.mFirstRun_1 = true;
            m_b1year.mFirstRun = true;
            m_b1year.mFirstRun_1 = true;
        } else {
            m_b1area.mFirstRun = false;
            m_b1area.mFirstRun_1 = false;
            m_b1type.mFirstRun = false;
            m_b1type.mFirstRun_1 = false;
            m_b1year.mFirstRun = false;
            m_b1year.mFirstRun_1 = false;
            m_b1area.m_FoucsPos_bak = 0;
            m_b1type.m_FoucsPos_bak = 0;
            m_b1year.m_FoucsPos_bak = 0;
        }
    }

    /**
     * True hides the help strip and false shows it; the catalog-loaded runnable in onCreate calls
     * it with false.
     */
    private void setView_HelpUi_VISIBLE(boolean flag) {
        if (flag) {
            mhelp_ui.setVisibility(View.INVISIBLE);
        } else {
            mhelp_ui.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The filter rows stack as area (101), type (100), year (102) from top to bottom: Up and Down
     * move between them, Right from a row's last entry goes to sort button 1, and Left at entry 0
     * is swallowed. Left and Right also switch the row's arrow images between lit and dimmed.
     */
    class CKeyEvent_areaB implements View_AreaB.OnCataKeyListener {
        @Override
        public boolean onCataKeyListener(int viewid, int keyCode, KeyEvent event) {
            Boolean ret = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    switch (viewid) {
                        case 100:
                            if (m_b1type.getFocusPos() == 0) {
                                ret = true;
                            }

                            if (m_b1type.getFocusPos() == 1) {
                                // Focus is about to move from entry 1 to entry 0, so the left
                                // arrow is dimmed.
                                type_left.setBackgroundResource(R.drawable.lv2cata_left_no);
                            }

                            // The right arrow is lit again only for rows longer than 10 entries
                            // whose focus is not yet last: with 12 entries and focus at 5, 12 > 10
                            // and 5 < 11, so it is lit.
                            if (m_dataManager.getB1TypeData().size() > 10 && m_b1type.getFocusPos() < (m_dataManager.getB1TypeData().size() - 1)) {
                                type_right.setBackgroundResource(R.drawable.lv2cata_right);
                            }
                            break;
                        case 101:
                            if (m_b1area.getFocusPos() == 0) {
                                ret = true;
                            }

                            if (m_b1area.getFocusPos() == 1) {
                                area_left.setBackgroundResource(R.drawable.lv2cata_left_no);
                            }

                            if (m_dataManager.getB1AreaData().size() > 10 && m_b1area.getFocusPos() < (m_dataManager.getB1AreaData().size() - 1)) {
                                area_right.setBackgroundResource(R.drawable.lv2cata_right);
                            }
                            break;
                        case 102:
                            if (m_b1year.getFocusPos() == 0) {
                                ret = true;
                            }

                            if (m_b1year.getFocusPos() == 1) {
                                year_left.setBackgroundResource(R.drawable.lv2cata_left_no);
                            }

                            if (m_dataManager.getB1YearData().size() > 10 && m_b1year.getFocusPos() < (m_dataManager.getB1YearData().size() - 1)) {
                                year_right.setBackgroundResource(R.drawable.lv2cata_right);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    switch (viewid) {
                        case 100:
                            // Focus is about to reach the last entry: with 12 entries, pressing
                            // Right at 10 dims the right arrow.
                            if (m_b1type.getFocusPos() == (m_dataManager.getB1TypeData().size() - 2)) {
                                type_right.setBackgroundResource(R.drawable.lv2cata_right_no);
                            }
                            // Past entry 7 (entry 8 for the year row) the row has scrolled, so the
                            // left arrow is lit.
                            if (m_b1type.getFocusPos() > 7) {
                                type_left.setBackgroundResource(R.drawable.lv2cata_left);
                            }
                            // The size check matters for an empty list, where size() - 1 is -1. At
                            // the last entry Right leaves the row for sort button 1.
                            if (m_dataManager.getB1TypeData().size() >= 1 && (m_b1type.getFocusPos() == (m_dataManager.getB1TypeData().size() - 1))) {
                                sortbyButton1.requestFocus();
                                ret = true;
                                break;
                            }
                            break;
                        case 101:
                            if (m_b1area.getFocusPos() == (m_dataManager.getB1AreaData().size() - 2)) {
                                area_right.setBackgroundResource(R.drawable.lv2cata_right_no);
                            }
                            if (m_b1area.getFocusPos() > 7) {
                                area_left.setBackgroundResource(R.drawable.lv2cata_left);
                            }
                            if (m_dataManager.getB1AreaData().size() >= 1 && (m_b1area.getFocusPos() == (m_dataManager.getB1AreaData().size() - 1))) {
                                sortbyButton1.requestFocus();
                                ret = true;
                                break;
                            }
                            break;
                        case 102:
                            if (m_b1year.getFocusPos() == (m_dataManager.getB1YearData().size() - 2)) {
                                year_right.setBackgroundResource(R.drawable.lv2cata_right_no);
                            }
                            if (m_b1year.getFocusPos() > 8) {
                                year_left.setBackgroundResource(R.drawable.lv2cata_left);
                            }
                            if (m_dataManager.getB1YearData().size() >= 1 && (m_b1year.getFocusPos() == (m_dataManager.getB1YearData().size() - 1))) {
                                sortbyButton1.requestFocus();
                                ret = true;
                                break;
                            }
                        default:
                            break;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    switch (viewid) {
                        case 100:
                            // Categories 5, 6 and 7 hide the year row, so Down from type goes to
                            // grid cell 0 instead.
                            if (mLastA3ListItem == 5 || mLastA3ListItem == 6 || mLastA3ListItem == 7) {
                                m_cTab.setFocusId(0);
                            } else {
                                m_b1year.requestFocus();
                            }
                            ret = true;
                            break;
                        case 101:
                            m_b1type.requestFocus();
                            ret = true;
                            break;
                        default:
                            break;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    switch (viewid) {
                        case 100:
                            // Categories 6 and 7 hide the area row; the empty branch keeps focus
                            // on type while still consuming Up.
                            if (mLastA3ListItem == 6 || mLastA3ListItem == 7) {

                            } else {
                                m_b1area.requestFocus();
                            }
                            ret = true;
                            break;
                        case 101:
                            ret = true;
                            break;
                        case 102:
                            m_b1type.requestFocus();
                            ret = true;
                            break;
                        default:
                            break;
                    }
                }
            }
            return ret;
        }
    }

    /**
     * The row containers and help views below are assigned in SetMainView and are null until it
     * runs.
     */
    LinearLayout mtype_type;
    LinearLayout mtype_area;
    LinearLayout mtype_year;
    LinearLayout msort_by;
    LinearLayout mhelp_ui;
    ImageView im_help_green;
    ImageView im_help_red;
    TextView tv_help_green;
    TextView tv_help_red;

    /**
     * Static copy of this activity, set in onCreate, used for string lookups in ShowToastView and
     * for creating cache and progress views.
     */
    protected static Context context;

    /**
     * A click on any cell plays the focused item; startActivity_VideoPlay reads the grid's focus
     * position, so x and y are not needed.
     */
    class CClickEvent_areaC implements View_AreaC.OnTableClickListener {
        @Override
        public void onTableClickListener(int x, int y) {
            startActivity_VideoPlay();
        }
    }

    /**
     * The grid's positions run 0 to 4 on the top row and 5 to 9 on the bottom row. Up from the top
     * row and Down from the bottom row change pages. Left from column 0 goes back to the list that
     * feeds the grid, and Menu opens the info screen. Keys not consumed here get default handling.
     */
    class CKeyEvent_areaC implements View_AreaC.OnTableKeyListener {
        @Override
        public boolean onTableKeyListener(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int pos = m_cTab.getFocusPos();
                    // Cell 4 always swallows Right; cell 9 swallows it unless this is the last
                    // page. With 3 pages, Right at cell 9 on page index 2 is passed on, while on
                    // page index 0 it is consumed.
                    if (pos == 4 || (pos == 9 && m_dataManager.m_curPageIdx != (m_dataManager.m_pageSum - 1))) {
                        return true;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    int pos = m_cTab.getFocusPos();
                    // Cells 0 and 5 are column 0; focus returns to A2 or A3 depending on
                    // m_curLv1CataType, at the row in m_curLv1Idx.
                    if (pos == 0 || pos == 5) {
                        if (m_dataManager.m_curLv1CataType == 2) {
                            m_a2List.setSelector(R.drawable.listview_fousbg);
                            m_cTab.setFocusId(-1);
                            m_a2List.setSelection(m_dataManager.m_curLv1Idx);
                            m_a2List.requestFocus();
                            return true;
                        }

                        else if (m_dataManager.m_curLv1CataType == 3) {
                            m_a3List.setSelector(R.drawable.listview_fousbg);
                            m_a3List.setSelection(m_dataManager.m_curLv1Idx);
                            m_cTab.setFocusId(-1);
                            m_a3List.requestFocus();
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    int pos = m_cTab.getFocusPos();
                    // Up from the top row goes to the previous page when there is one. A2 row 0
                    // (search) pages through SEARCH_UPPAGE and remembers the focused cell in
                    // lastSetPosition; favorites and history reload via getFavHisPage; categories
                    // send UPPAGE and refresh the page number.
                    if (m_dataManager.m_curPageIdx > 0
                            && (pos == 0 || pos == 1 || pos == 2 || pos == 3 || pos == 4)) {
                        m_dataManager.setNULL_inGridView();
                        if (m_dataManager.m_curLv1CataType == 2) {
                            m_dataManager.setNULL_allGridView();
                            m_dataManager.m_curPageIdx--;
                            if (m_dataManager.m_curLv1Idx == 0) {
                                m_dataManager.lastSetPosition = m_cTab.getFocusPos();
                                // The label is 1-based: page index 2 shows "3".
                                currentPage.setText("" + (m_dataManager.m_curPageIdx + 1));
                                m_dataManager.sendMessageKEYPRESS_SEARCH_UPPAGE();
                                return true;
                            }

                            m_dataManager.setNULL_allGridView();
                            m_dataManager.getFavHisPage(m_dataManager.m_curLv1Idx, m_dataManager.m_curPageIdx);
                            return true;
                        }
                        m_dataManager.m_curPageIdx--;
                        m_dataManager.sendMessageKEYPRESS_UPPAGE();
                        m_dataManager.sendMessageUPDATEPAGENUM();
                        return true;
                    } else if (m_dataManager.m_curPageIdx == 0
                            && (pos == 0 || pos == 1 || pos == 2 || pos == 3)) {
                        if (m_dataManager.m_curLv1CataType != 2) {
                            if (mLastA3ListItem != 3) {
                                m_dataManager.m_b1type.requestFocus();
                                // Passing true sets the filter rows' first-run flags again when
                                // focus enters them from the grid.
                                setView_AreaB_FirstRun(true);
                                return true;
                            }
                        }
                        return true;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    int pos = m_cTab.getFocusPos();
                    // Down from the bottom row loads the next page while one exists: with 3 pages,
                    // indexes 0 and 1 advance and index 2 falls to the branch below, which
                    // swallows the key.
                    if (m_dataManager.m_curPageIdx < (m_dataManager.m_pageSum - 1)
                            && (pos == 5 || pos == 6 || pos == 7 || pos == 8 || pos == 9)) {
                        m_dataManager.setNULL_inGridView();
                        if (m_dataManager.m_curLv1CataType == 2) {
                            m_dataManager.m_curPageIdx++;
                            if (m_dataManager.m_curLv1Idx == 0) {
                                m_dataManager.lastSetPosition = m_cTab.getFocusPos();
                                currentPage.setText("" + (m_dataManager.m_curPageIdx + 1));
                                m_dataManager.sendMessageKEYPRESS_SEARCH_DOWNPAGE();

                                return true;
                            }


                            m_dataManager.setNULL_allGridView();
                            m_dataManager.getFavHisPage(m_dataManager.m_curLv1Idx, m_dataManager.m_curPageIdx);
                            return true;
                        }
                        m_dataManager.m_curPageIdx++;
                        m_dataManager.sendMessageKEYPRESS_DOWNPAGE();
                        m_dataManager.sendMessageUPDATEPAGENUM();
                        return true;
                    } else if (m_dataManager.m_curPageIdx >= (m_dataManager.m_pageSum - 1)
                            && (pos == 5 || pos == 6 || pos == 7 || pos == 8 || pos == 9)) {
                        return true;
                    }

                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // Menu opens the info screen; the key still returns false.
                    startActivity_VideoInfo();
                }
            }
            return false;
        }
    }

    TextView testid;

    ImageView mLogoImageView;
    ImageView area_A3_lv1cata_up;
    ImageView area_A3_lv1cata_down;
    ImageView year_left;
    ImageView year_right;
    ImageView area_right;
    ImageView area_left;
    ImageView type_right;
    ImageView type_left;
    Button historyButton;
    Button searchButton;
    /**
     * Created on first use in SendUpdateMessage; resetTime posts to it, so it needs that call to
     * have run.
     */
    private EffectInVisiableHandler mtimeHandler;
    PopupWindow window;
    PopupWindow mPopWindowPage;
    /**
     * Message codes handled by EffectInVisiableHandler.
     */
    private final int MESSAGE_PAGEDOWN = 1;
    private final int MESSAGE_PAGEUP = 2;
    private final int MESSAGE_UPDATE = 3;
    private final int MESSAGE_UPDATE_CATA = 4;

    /**
     * Rebuilt by each SearchKeyWord call; search result clicks index into it by row position.
     */
    List<HashMap<String, String>> searchResult;
    private int mLastA3ListItem = 0;
    SimpleAdapter adapter = null;
    /**
     * Search endpoints; SearchKeyWord picks one by Is_new_server.
     */
    private String getcharUrl = "http://203.0.113.10/data_center/api/vod/android/ifv2/getchar.php";// 节目信息 搜索
    private String getcharUrl_old = "http://203.0.113.11/data_center/api/vod/android/ifv2/getchar.php";

    /**
     * Update check endpoints; onCreate copies one primary and one fallback into updatePath and
     * updatePath_bak by mReleaseSigned, mCustomer and Is_new_server.
     */
    private String updatePath_release = "http://203.0.113.10/data_center/api/vod/android/if/upgrade.php";// 版本更新
    private String updatePath_signed = "http://203.0.113.12/api/upgrade/android_vod/upgrade_signed.php";
    private String updatePath_signed_bak = "http://update-mirror.example/api/upgrade/android_vod/upgrade_signed_bak.php";
    private String updatePath_signed_old = "http://203.0.113.12/api/upgrade/android_vod/upgrade_signed.php";
    private String updatePath_signed_bak_old = "http://update-mirror.example/api/upgrade/android_vod/upgrade_signed_bak.php";
    private String updatePath_signed_lemon = "http://203.0.113.12/api/upgrade/android_vod/upgrade_signed_customer_b.php";
    private String updatePath_signed_lemon_bak = "http://update-mirror.example/api/upgrade/android_vod/upgrade_signed_customer_b.php";
    private String updatePath_signed_fz = "http://203.0.113.12/api/upgrade/android_vod/upgrade_signed_customer_c.php";
    private String updatePath_signed_fz_bak = "http://update-mirror.example/api/upgrade/android_vod/upgrade_signed_customer_c.php";
    private String updatePath_signed_mygica = "http://203.0.113.12/api/upgrade/android_vod/upgrade_signed_customer_d.php";
    private String updatePath_signed_mygica_bak = "http://update-mirror.example/api/upgrade/android_vod/upgrade_signed_customer_d.php";

    private ProgressDialog pBar;
    /**
     * When mReleaseSigned is false, only updatePath is set and updatePath_bak stays null; for a
     * customer value matched by none of the branches both stay null.
     */
    private String updatePath = null, updatePath_bak = null;
    private String updateInfo;
    private String apkdownloadPath;
    private String Isupdate;
    /**
     * Target of the downloaded APK in the app's internal files directory; set in onCreate, written
     * by downFile, checked and installed by update.
     */
    String mDownLoadPath_cach = null;
    String mDownLoadPath_sdcard = null;
    File mDownLoadPath_cach_1;
    /**
     * Filled from the update server's JSON by getServerVerCode and compared in checkNeedUpdate.
     */
    private String newVerName;
    private int newVerCode;
    TextView mSetPageText;
    /**
     * Page-jump popup state: mPageIdx is the 0-based target page and mNumPage the number typed so
     * far, where 0 means the next digit starts a new number.
     */
    private int mPageIdx = 0;
    private int mNumPage = 0;
    private ProgressDialog progressDialog = null;
    /**
     * Set when search is opened from A2 row 0 and read by the popup's dismiss listener.
     */
    private boolean m_click_to_search = false;
    /**
     * True after opening the info screen and false after starting playback; onResume reloads
     * favorites or history only when it is false.
     */
    private boolean m_click_to_info = false;
    /**
     * Together these select the update endpoints in onCreate and the logo in SetLogo.
     */
    boolean mReleaseSigned = true;
    private String mCustomer = "customer_a";

    Thread mThread_UpdateApk;
    Handler UpdateUiHandler;
    Runnable mFinish;
    Thread mThread_UpdateCata;
    ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which Android enforces by throwing if
        // the order is reversed.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_main);

        // Asks any music player listening for the broadcast to stop before video browsing starts.
        stopMediaPlayer();

        Log.d(TAG, "showProgressDialog");
        // This dialog stays up until the catalog is ready; it is dismissed by MESSAGE_UPDATE_CATA,
        // by mFinish or by CheckNet_Connect.
        progressDialog = ProgressDialog.show(Activity_Main.this,
                context.getString(R.string.main_loading_title),
                context.getString(R.string.main_loading_message), true);
        progressDialog.setCancelable(true);


        // Picks the update check endpoints: signed builds choose by customer, and customer_a also
        // by Is_new_server; other builds use the release path with no fallback.
        if (mReleaseSigned) {
            if (mCustomer.equals("customer_a")) {
                if (Is_new_server) {
                    updatePath = updatePath_signed;
                    updatePath_bak = updatePath_signed_bak;
                } else {
                    updatePath = updatePath_signed_old;
                    updatePath_bak = updatePath_signed_bak_old;
                }
            } else if (mCustomer.equals("customer_b")) {
                updatePath = updatePath_signed_lemon;
                updatePath_bak = updatePath_signed_lemon_bak;
            } else if (mCustomer.equals("customer_c")) {
                updatePath = updatePath_signed_fz;
                updatePath_bak = updatePath_signed_fz_bak;
            } else if (mCustomer.equals("customer_d")) {
                updatePath = updatePath_signed_mygica;
                updatePath_bak = updatePath_signed_mygica_bak;
            }
        } else {
            updatePath = updatePath_release;
        }

        SetLogo();

        // Reads the display size once; Is_1080_flat then sets the grid padding in SetMainView.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v("devtrace", "system resolution ==" + dm.widthPixels + "*" + dm.heightPixels);
        current_resolution_width = dm.widthPixels;
        current_resolution_hight = dm.heightPixels;
        if (dm.heightPixels > 720) {
            Is_1080_flat = true;
        } else {
            Is_1080_flat = false;
        }


        // The A3 arrow images are looked up here because CSlectEvent_areaA updates them on every
        // A3 selection.
        area_A3_lv1cata_down = (ImageView) findViewById(R.id.area_A3_lv1cata_down);
        area_A3_lv1cata_up = (ImageView) findViewById(R.id.area_A3_lv1cata_up);


        // Registered here and unregistered in onDestroy; it turns the broadcast from getCataInfo
        // into a toast.
        mshow_server_hint_listener = new show_server_hint_listener();
        IntentFilter show_server_hint_intent = new IntentFilter();
        show_server_hint_intent.addAction(SHOW_SERVER);
        registerReceiver(mshow_server_hint_listener, show_server_hint_intent);

        mDownLoadPath_cach = context.getFilesDir().getPath() + "/gitvnew.apk";


        // A builder with nothing enabled detects nothing, so the blocking network calls made on
        // the main thread, such as isNetworkConnected below and the search query in splitWatcher,
        // are not reported by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().build();
        StrictMode.setThreadPolicy(policy);

        // The activity finishes when the model check fails. With no network, only the loading
        // dialog is closed and a toast is shown, so neither background thread starts.
        if (!LoadGiecModel()) {
            ShowToastView(R.string.main_warning);
            finish();
        } else if (!isNetworkConnected(context)) {
            CheckNet_Connect(context);
        } else {
            // Checks for an update off the main thread; only when a newer build is offered does it
            // message handler, which shows the update dialog on the main thread.
            mThread_UpdateApk = new Thread() {
                public void run() {
                    if (beginUpdate && checkNeedUpdate()) {
                        Message updatemes = handler.obtainMessage();
                        handler.sendMessage(updatemes);
                    }
                }
            };
            mThread_UpdateApk.start();

            // Created on the main thread, so runnables posted from mThread_UpdateCata and
            // startTimer run there. It must exist before mThread_UpdateCata starts.
            UpdateUiHandler = new Handler();

            // Runs on the main thread once the catalog is parsed: builds the views, queues the
            // catalog update message (which also closes the loading dialog) and shows the help
            // strip.
            final Runnable mUpdateResults = new Runnable() {
                public void run() {
                    SetMainView();
                    SendUpdateMessage();
                    setView_HelpUi_VISIBLE(false);
                }
            };

            // Posted by startTimer when the fallback server has not answered within
            // connectTimeout: the views are built with filters hidden and the network error toast
            // replaces the loading dialog.
            mFinish = new Runnable() {
                public void run() {
                    Log.i(TAG, "finish activity");
                    SetMainView();
                    setView_AreaB_VISIBLE(true);
                    ShowToastView(R.string.main_net_error);
                    progressDialog.dismiss();
                }
            };

            // Downloads and parses the catalog in the background; the views are built only when
            // initCataData returns true.
            mThread_UpdateCata = new Thread() {
                public void run() {
                    if (initCataData()) {
                        UpdateUiHandler.post(mUpdateResults);
                    }
                }
            };
            mThread_UpdateCata.start();

        }

    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Coming back with m_click_to_info false, the page at m_curPageIdx is reloaded when the
        // grid shows favorites (A2 row 1) or history (row 2).
        if (!m_click_to_info) {
            m_click_to_info = false;
            if (m_dataManager.m_curLv1CataType == 2 && (m_dataManager.m_curLv1Idx == 1 || m_dataManager.m_curLv1Idx == 2)) {
                m_dataManager.setNULL_allGridView();
                m_dataManager.getFavHisPage(m_dataManager.m_curLv1Idx, m_dataManager.m_curPageIdx);
            }
        }
        super.onResume();
    }

    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Matches the registerReceiver in onCreate; clearing beginUpdate stops a pending update
        // check from going on.
        unregisterReceiver(mshow_server_hint_listener);
        beginUpdate = false;
        m_dataManager.CloseDataBase();
        try {
            // Trims the image cache: the external fileCache directory is removed when
            // FormatFileSize reports more than 120, the internal cache directory when it reports
            // more than 175, both in FormatFileSize's units. Any exception here is only printed.
            if (new FileCache(context).pic_in_sdcard == 1) {
                long size = GetFileSizeUtil.getInstance().getFileSize(new File(Environment.getExternalStorageDirectory(), "fileCache"));
                if (GetFileSizeUtil.getInstance().FormatFileSize(size) > 120) {
                    deleteFile(new File(Environment.getExternalStorageDirectory(), "fileCache"));
                }
            } else {
                long size = GetFileSizeUtil.getInstance().getFileSize(new File(context.getCacheDir(), "/"));
                if (GetFileSizeUtil.getInstance().FormatFileSize(size) > 175) {
                    deleteFile(new File(context.getCacheDir(), "/"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
        super.onDestroy();
    }

    protected void onStop() {

        Log.i(TAG, "onStop");
        super.onStop();
    }

    /**
     * Deletes depth first: children are removed before their directory, because a directory must
     * be empty to delete. A path that does not exist is only logged.
     */
    void deleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.i(TAG, "file not exits");
        }
    }

    /**
     * The handler is created on first call. A zero delay still queues MESSAGE_UPDATE_CATA behind
     * the runnable running now, so it runs after SetMainView has registered the views.
     */
    private void SendUpdateMessage() {
        if (mtimeHandler == null) {
            mtimeHandler = new EffectInVisiableHandler();
        }

        Message msg_update_cata = mtimeHandler.obtainMessage(MESSAGE_UPDATE_CATA);
        mtimeHandler.sendMessageDelayed(msg_update_cata, 0);
    }

    /**
     * F1–F4 and the red, green, yellow and blue keys are shortcuts. F1 focuses the active list,
     * F2 the type filter, F3 the first sort button, and F4 opens search.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "keyCode=" + keyCode);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_PROG_RED) {
                // F1 or red returns focus to whichever list feeds the grid. When m_curLv1CataType
                // is neither 2 nor 3, the key continues to the later checks and super.onKeyDown.
                if (m_dataManager.m_curLv1CataType == 2) {
                    m_a3List.setSelector(new ColorDrawable(0));
                    m_a2List.setSelector(R.drawable.listview_fousbg);
                    m_cTab.setFocusId(-1);
                    m_a2List.setSelection(m_dataManager.m_curLv1Idx);
                    m_a2List.requestFocus();

                    return true;
                } else if (m_dataManager.m_curLv1CataType == 3) {
                    m_a2List.setSelector(new ColorDrawable(0));
                    m_a3List.setSelector(R.drawable.listview_fousbg);
                    m_a3List.setSelection(m_dataManager.m_curLv1Idx);
                    m_cTab.setFocusId(-1);
                    m_a3List.requestFocus();
                    return true;
                }

            }
            if (keyCode == KeyEvent.KEYCODE_F2 || keyCode == KeyEvent.KEYCODE_PROG_GREEN) {
                // F2 or green reaches the type filter only for category sources other than 3,
                // whose filters are hidden; the key is consumed either way.
                if (m_dataManager.m_curLv1CataType != 2) {
                    if (mLastA3ListItem != 3) {
                        m_dataManager.m_b1type.requestFocus();

                        m_dataManager.m_a2Adapter.restoreFousPos_bg();
                        m_dataManager.m_a3Adapter.restoreFousPos_bg();
                        m_a3List.setSelector(new ColorDrawable(0));
                    }
                }
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_F3 || keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
                if (m_dataManager.m_curLv1CataType != 2) {
                    // F3 or yellow moves to the first sort button only while it is on screen.
                    if (m_dataManager.sortbyButton1.isShown()) {
                        m_dataManager.sortbyButton1.requestFocus();

                        m_dataManager.m_a2Adapter.restoreFousPos_bg();
                        m_dataManager.m_a3Adapter.restoreFousPos_bg();
                        m_a2List.setSelector(new ColorDrawable(0));
                        m_a3List.setSelector(new ColorDrawable(0));
                    }
                }
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_F4 || keyCode == KeyEvent.KEYCODE_PROG_BLUE) {
                // F4 or blue opens search without m_click_to_search set, so closing it without
                // searching takes the dismiss listener's else branch.
                popAwindow(m_a2List);

                return true;
            }
            // Digits 0 to 9 open the page-jump popup starting from that digit.
            if ((keyCode == KeyEvent.KEYCODE_0) || (keyCode == KeyEvent.KEYCODE_1)
                    || (keyCode == KeyEvent.KEYCODE_2) || (keyCode == KeyEvent.KEYCODE_3)
                    || (keyCode == KeyEvent.KEYCODE_4) || (keyCode == KeyEvent.KEYCODE_5)
                    || (keyCode == KeyEvent.KEYCODE_6) || (keyCode == KeyEvent.KEYCODE_7)
                    || (keyCode == KeyEvent.KEYCODE_8) || (keyCode == KeyEvent.KEYCODE_9)) {
                // keyCode - KEYCODE_0 is the digit pressed. For example, pressing 5 opens the
                // page-jump popup showing 5. The key still falls through to super.onKeyDown below.
                PopAwindowPage(m_a2List, keyCode - KeyEvent.KEYCODE_0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Dims the activity to 0.6 and shows a popup where the digits, Left, Right, Up and Down set a
     * target page and Enter or Center loads it. The popup starts at page mkeyCode, index mkeyCode
     * - 1: pressing 3 starts at index 2, while 0 gives index -1, which Enter rejects unless
     * another key changes it.
     */
    private void PopAwindowPage(View parent, final int mkeyCode) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.main_set_page, null);

        mPageIdx = mkeyCode - 1;
        mNumPage = mkeyCode;

        mSetPageText = (TextView) v.findViewById(R.id.pop_pagenum);
        mSetPageText.setText(String.valueOf(mkeyCode));

        v.setFocusable(true);
        v.setClickable(true);
        v.requestFocus();

        v.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: {
                            // Back restores full opacity, as Enter does; both paths must undo the
                            // 0.6 alpha set when the popup opened.
                            mPopWindowPage.dismiss();

                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getWindow().setAttributes(lp);
                            break;
                        }
                        // Left moves back 10 pages when at least 10 are before it: index 23
                        // becomes 13, index 7 stays. Each arrow key sets mNumPage to 0 so the next
                        // digit starts a new number.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            mNumPage = 0;
                            if (mPageIdx >= 10) {
                                mPageIdx -= 10;
                            }

                            mSetPageText.setText("");
                            mSetPageText.setText(String.valueOf(mPageIdx + 1));
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            mNumPage = 0;
                            // Up steps forward and wraps: with 5 pages, index 4 becomes 0.
                            if (mPageIdx < m_dataManager.m_pageSum - 1) {
                                mPageIdx += 1;
                            } else {
                                mPageIdx = 0;
                            }

                            mSetPageText.setText("");
                            mSetPageText.setText(String.valueOf(mPageIdx + 1));
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            mNumPage = 0;
                            // Down steps back and wraps: index 0 becomes the last index, m_pageSum
                            // - 1.
                            if (mPageIdx > 0) {
                                mPageIdx -= 1;
                            } else if (mPageIdx <= 0) {
                                mPageIdx = m_dataManager.m_pageSum - 1;
                            }

                            mSetPageText.setText("");
                            mSetPageText.setText(String.valueOf(mPageIdx + 1));
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            mNumPage = 0;
                            // Right moves forward 10 only when that stays inside the range: with
                            // 25 pages, index 14 becomes 24 and index 15 stays.
                            if (mPageIdx < m_dataManager.m_pageSum - 10) {
                                mPageIdx += 10;
                            }
                            mSetPageText.setText("");
                            mSetPageText.setText(String.valueOf(mPageIdx + 1));
                            break;
                        case KeyEvent.KEYCODE_0:
                        case KeyEvent.KEYCODE_1:
                        case KeyEvent.KEYCODE_2:
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_4:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_6:
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_8:
                        case KeyEvent.KEYCODE_9:
                            // A leading 0 only shows "0" and keeps the index. Other digits are
                            // appended while the page stays within m_pageSum, or start a new
                            // number otherwise: with 25 pages, 2 then 4 gives tmp 23 and page 24,
                            // index 23; 2 then 7 gives tmp 26, so the number restarts at 7, index
                            // 6.
                            if (mNumPage == 0 && keyCode == KeyEvent.KEYCODE_0) {
                                mNumPage = 0;
                                mSetPageText.setText("");
                                mSetPageText.setText(String.valueOf(mNumPage));
                            } else if (mNumPage == 0 && keyCode != KeyEvent.KEYCODE_0) {
                                mNumPage = keyCode - KeyEvent.KEYCODE_0;
                                mPageIdx = mNumPage - 1;
                                mSetPageText.setText("");
                                mSetPageText.setText(String.valueOf(mNumPage));
                            } else {
                                if (mNumPage != 0) {
                                    int tmp = mNumPage * 10 + (keyCode - KeyEvent.KEYCODE_0) - 1;
                                    if (tmp <= m_dataManager.m_pageSum - 1) {
                                        mNumPage = mNumPage * 10 + (keyCode - KeyEvent.KEYCODE_0);
                                        mPageIdx = mNumPage - 1;
                                    } else {
                                        mNumPage = (keyCode - KeyEvent.KEYCODE_0);
                                        mPageIdx = mNumPage - 1;
                                    }

                                    mSetPageText.setText("");
                                    mSetPageText.setText(String.valueOf(mNumPage));
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER: {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getWindow().setAttributes(lp);

                            // Resetting mNumPage makes the next popup's typing start fresh.
                            mNumPage = 0;

                            mPopWindowPage.dismiss();

                            // Only an index within 0..m_pageSum-1 is taken and loads a page;
                            // otherwise the current page stays.
                            if ((mPageIdx <= m_dataManager.m_pageSum - 1)
                                    && (mPageIdx >= 0)) {
                                m_dataManager.m_curPageIdx = mPageIdx;
                                currentPage.setText("" + (m_dataManager.m_curPageIdx + 1));
                                // Loads the page at the new m_curPageIdx: categories through the
                                // UPPAGE message, search results through the search message, and
                                // favorites or history directly through getFavHisPage.
                                if (m_dataManager.m_curLv1CataType == 3) {
                                    m_dataManager.sendMessageKEYPRESS_UPPAGE();
                                } else if (m_dataManager.m_curLv1CataType == 2 && m_dataManager.m_curLv1Idx == 0) {
                                    m_dataManager.sendMessageKEYPRESS_SEARCH_DOWNPAGE();
                                } else {
                                    m_dataManager.setNULL_allGridView();
                                    m_dataManager.getFavHisPage(m_dataManager.m_curLv1Idx, m_dataManager.m_curPageIdx);
                                }
                            }

                            break;
                        }
                        default:
                            break;
                    }

                }
                // Every key is consumed, so nothing reaches the activity while the popup has
                // focus.
                return true;
            }

        });

        // A focusable 460x220 popup, centered vertically, takes key events before the activity
        // does.
        mPopWindowPage = new PopupWindow(v,460,220, true);

        mPopWindowPage.setBackgroundDrawable(null);
        mPopWindowPage.setFocusable(true);
        mPopWindowPage.update();
        mPopWindowPage.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity.
        return true;
    }

    /**
     * Starts playback of the focused grid cell. The cata extra comes from the search entry's own
     * "cata" for A2 row 0 and from the level-1 category's name for category sources; favorites and
     * history pass null. Any exception while reading the entry or starting the activity shows the
     * no-video toast instead.
     */
    private void startActivity_VideoPlay() {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        String cata = null;
        String vid = null;
        String title = null;
        try {

            if (m_dataManager.m_curLv1CataType == 2 && m_dataManager.m_curLv1Idx == 0) {
                cata = m_dataManager.m_movieList.get(m_dataManager.m_cTab.getFocusPos()).get("cata");
            } else {
                if (m_dataManager.m_curLv1CataType == 3)
                    cata = m_dataManager.m_a3Data.get(m_dataManager.m_curLv1Idx).get("name");
            }

            vid = m_dataManager.m_movieList.get(m_dataManager.m_cTab.getFocusPos()).get("id");
            title = m_dataManager.m_movieList.get(m_dataManager.m_cTab.getFocusPos()).get("title");

            mBundle.putString("cata", cata);
            mBundle.putString("title", title);
            mBundle.putString("vid", vid);
            mBundle.putInt("idx", 1);
            mBundle.putString("src", null);
            mBundle.putString("tag", "main");

            // False lets onResume reload favorites or history when playback returns.
            m_click_to_info = false;

            intent.putExtras(mBundle);
            intent.setClass(Activity_Main.this, Activity_VideoPlay.class);
            startActivity(intent);
        } catch (Exception e) {
            ShowToastView(R.string.main_no_video);
        }
    }

    /**
     * Opens the info screen for the focused cell with the same cata, title and vid as playback,
     * but without idx, src and tag.
     */
    private void startActivity_VideoInfo() {

        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        String cata = null;
        String vid = null;
        String title = null;
        try {

            if (m_dataManager.m_curLv1CataType == 2 && m_dataManager.m_curLv1Idx == 0) {
                cata = m_dataManager.m_movieList.get(m_dataManager.m_cTab.getFocusPos()).get("cata");
            } else {
                if (m_dataManager.m_curLv1CataType == 3)
                    cata = m_dataManager.m_a3Data.get(m_dataManager.m_curLv1Idx).get("name");
            }

            vid = m_dataManager.m_movieList.get(m_dataManager.m_cTab.getFocusPos()).get("id");
            title = m_dataManager.m_movieList.get(m_dataManager.m_cTab.getFocusPos()).get("title");

            mBundle.putString("cata", cata);
            mBundle.putString("title", title);
            mBundle.putString("vid", vid);

            // True makes onResume skip the favorites and history reload on return.
            m_click_to_info = true;
            intent.putExtras(mBundle);
            intent.setClass(Activity_Main.this, Activity_Info.class);
            startActivity(intent);
        } catch (Exception e) {
            ShowToastView(R.string.main_no_video);
        }

    }

    /**
     * Runs on the main thread. MESSAGE_PAGEDOWN and MESSAGE_PAGEUP change the page index and its
     * 1-based label before asking m_dataManager to load it; MESSAGE_UPDATE_CATA hands the parsed
     * catalog to m_dataManager and closes the loading dialog.
     */
    private class EffectInVisiableHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PAGEDOWN:
                    m_dataManager.m_curPageIdx++;
                    currentPage.setText("" + (m_dataManager.m_curPageIdx + 1));
                    m_dataManager.sendMessageKEYPRESS_DOWNPAGE();
                    break;
                case MESSAGE_PAGEUP:
                    m_dataManager.m_curPageIdx--;
                    currentPage.setText("" + (m_dataManager.m_curPageIdx + 1));
                    m_dataManager.sendMessageKEYPRESS_UPPAGE();
                    break;
                case MESSAGE_UPDATE:
                    mThread_UpdateApk.start();
                    break;
                case MESSAGE_UPDATE_CATA:
                    m_dataManager.sendMessage_UPDATECATA();
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Either type removes a pending MESSAGE_PAGEDOWN and queues a new one 8 ms later, so repeated
     * calls inside that window collapse into one page step.
     */
    public void resetTime(int message_type) {
        // Both branches need mtimeHandler, which exists only after SendUpdateMessage has run.
        if (message_type == 1) {
            mtimeHandler.removeMessages(MESSAGE_PAGEDOWN);
            Message msg = mtimeHandler.obtainMessage(MESSAGE_PAGEDOWN);
            mtimeHandler.sendMessageDelayed(msg, 8);
        } else if (message_type == 2) {
            mtimeHandler.removeMessages(MESSAGE_PAGEDOWN);
            Message msg = mtimeHandler.obtainMessage(MESSAGE_PAGEDOWN);
            mtimeHandler.sendMessageDelayed(msg, 8);
        }
    }

    /**
     * Equals System.currentTimeMillis(), obtained through a Calendar set to now.
     */
    public static long getMillis() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.getTimeInMillis();
    }

    /**
     * Dims the activity to 0.3 and shows the search popup: each edit runs a query through
     * splitWatcher, Down moves into the results, the search button loads search page 0 into the
     * grid, and a result click plays it. The dismiss listener restores opacity and focus in all
     * cases.
     */
    private void popAwindow(View parent) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.search, null);

        searchEditText = (EditText) v.findViewById(R.id.search_EditText);
        searchEditText.addTextChangedListener(splitWatcher);
        searchEditText.setFocusable(true);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "onEditorAction, actionId=" + actionId);
                // The keyboard's action key moves focus to the search button and hides the
                // keyboard; returning false leaves the default handling in place.
                searchButton.requestFocus();
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return false;
            }
        });
        searchList = (ListView) v.findViewById(R.id.search_listview);
        searchList.setDivider(null);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    // Down enters the result list only when it has rows. The search button is made
                    // unfocusable meanwhile and made focusable again when Up leaves the list's
                    // first row.
                    if (searchList != null && searchList.getCount() != 0) {
                        searchButton.setFocusable(false);
                        searchList.setSelector(R.drawable.listview_fousbg);
                        searchList.requestFocus();
                    } else {
                        searchEditText.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
        searchButton = (Button) v.findViewById(R.id.search_search_bt);
        searchButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (searchList != null && searchList.getCount() != 0) {
                        searchButton.setFocusable(false);
                        searchList.setSelector(R.drawable.listview_fousbg);
                        searchList.requestFocus();
                    } else {
                        searchButton.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null or blank keyword shows a toast and keeps the popup open.
                if (m_dataManager.m_searchKeyWord == null
                        || m_dataManager.m_searchKeyWord.trim().equals("")) {
                    ShowToastView(R.string.main_search_blank);
                } else {
                    // Tells the dismiss listener a search was started, so it makes A2 row 0 the
                    // grid's source instead of clearing the grid.
                    mSearchBtClick = true;
                    m_dataManager.setNULL_allGridView();
                    m_dataManager.m_pageSum = 0;
                    m_dataManager.m_curPageIdx = 0;
                    m_dataManager.m_sumPage_Str = "/--";
                    window.dismiss();
                    m_cTab.setFocusId(0);
                    setView_AreaB_VISIBLE(true);
                    // Loads page 0 of the search results into the grid.
                    m_dataManager.loadSearchIndexPage(0);
                }
            }
        });
        searchList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_DPAD_UP)
                        && searchList != null && searchList.getCount() != 0
                        && searchList.getSelectedItemPosition() == 0) {
                    searchButton.setFocusable(true);
                    searchButton.requestFocus();
                    searchList.setSelector(new ColorDrawable(0));
                } else {
                    return false;
                }
                return true;
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the clicked result; positions match searchResult because that same list
                // backs the adapter.
                startActivity_VideoPlay_FromSearch(position);
            }
        });

        window = new PopupWindow(v, 450, 800, true);

        // The field starts empty; setText("") fires splitWatcher, which clears the result list's
        // adapter.
        if (searchEditText.getText().toString().trim() != null) {
            searchEditText.setText("");
        }
        // Shows the soft keyboard for typing the keyword.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Three cases: a search ran, making A2 row 0 the source at index 0; the popup came
                // from A2 row 0 without a search, which empties the grid, sets paging to "0" and
                // "/0" and shows the no-search toast; or it came from F4 without a search, which
                // only hides the list selectors when A2 feeds the grid.
                if (!mSearchBtClick) {
                    if (m_click_to_search) {
                        setView_AreaB_VISIBLE(true);
                        m_dataManager.setNULL_allGridView();
                        m_cTab.setFocusId(0);
                        m_dataManager.m_curPageIdx = 0;
                        m_dataManager.m_pageSum = 0;
                        currentPage.setText("0");
                        totalPage.setText("/0");
                        m_click_to_search = false;
                        ShowToastView(R.string.main_no_search);
                    } else {
                        if (m_dataManager.m_curLv1CataType == 2) {
                            m_cTab.setFocusId(0);
                            m_a2List.setSelector(new ColorDrawable(0));
                            m_a3List.setSelector(new ColorDrawable(0));
                        }
                    }
                } else {
                    mSearchBtClick = false;
                    m_click_to_search = false;
                    m_dataManager.getA3Adapter().resetSelectPos();
                    m_dataManager.getA2Adapter().setSelectPos(0);

                    m_a2List.setSelector(new ColorDrawable(0));
                    m_a3List.setSelector(new ColorDrawable(0));
                    m_dataManager.m_curLv1CataType = 2;
                    m_dataManager.m_curLv1Idx = 0;

                    m_cTab.setFocusId(0);

                }
                // Each case ends with full opacity and focus on A2 at m_curLv1Idx.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                lp.dimAmount = 1.0f;
                getWindow().setAttributes(lp);

                m_a2List.setSelector(R.drawable.listview_fousbg);

                m_cTab.setFocusId(-1);
                m_a2List.setSelection(m_dataManager.m_curLv1Idx);
                m_a2List.requestFocus();

            }
        });

        // A PopupWindow needs a background drawable to close on Back or an outside touch.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.update();
        window.showAtLocation(parent, Gravity.LEFT, 0, 0);
    }

    /**
     * Plays a search result: searchResult holds each result's type, id and name, which become the
     * cata, vid and title extras. A missing row shows the no-video toast.
     */
    private void startActivity_VideoPlay_FromSearch(int position) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        String cata = null;
        String vid = null;
        String title = null;
        try {

            cata = searchResult.get(position).get("searchtype");


            vid = searchResult.get(position).get("searchid");
            title = searchResult.get(position).get("searchname");

            mBundle.putString("cata", cata);
            mBundle.putString("title", title);
            mBundle.putString("vid", vid);
            mBundle.putInt("idx", 1);
            mBundle.putString("src", null);
            mBundle.putString("tag", "main");

            intent.putExtras(mBundle);
            intent.setClass(Activity_Main.this, Activity_VideoPlay.class);
            startActivity(intent);
        } catch (Exception e) {
            ShowToastView(R.string.main_no_video);
        }

    }

    /**
     * On each change the trimmed text becomes m_searchKeyWord and a query runs; empty text
     * detaches the adapter.
     */
    TextWatcher splitWatcher = new TextWatcher() {
        int tempLength = 0, Num = 0;

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempLength = s.length();
            Num = start;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            m_dataManager.m_searchKeyWord = searchEditText.getText().toString().trim();

            if (searchEditText.getText().toString().trim() == null
                    || searchEditText.getText().toString().trim().equals("")) {
                searchList.setAdapter(null);
            } else {
                // SearchKeyWord runs twice per change, the second time on the untrimmed text.
                // searchResult and the adapter both end up holding the second call's list, so row
                // positions match between them.
                SearchKeyWord(m_dataManager.m_searchKeyWord);

                adapter = new SimpleAdapter(Activity_Main.this, SearchKeyWord(searchEditText.getText().toString()), R.layout.search_list_item,
                        new String[] { "searchname" }, new int[] { R.id.search_resultname });
                searchList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The query sends the input, URL-encoded, as ch= and rebuilds searchResult, which result-list
     * clicks index into. It returns null for empty input. An empty or unreadable reply shows the
     * search error and gives the titles read before it, if any. Each element is [id, name, type]:
     * ["42","Title","movie"] becomes {searchid=42, searchname=Title, searchtype=movie}.
     */
    public List<HashMap<String, String>> SearchKeyWord(String str) {
        List<HashMap<String, String>> list = null;
        searchResult = new ArrayList<HashMap<String, String>>();
        if (str == null || str.equals("")) {
        } else {
            String url = null;
            if (Is_new_server) {
                url = getcharUrl + "?ch=" + Uri.encode(str);
            } else {
                url = getcharUrl_old + "?ch=" + Uri.encode(str);
            }
            String result = CUtil.netDoGet(url);
            try {
                if (TextUtils.isEmpty(result)) {
                    ShowToastView(R.string.main_search_error);
                } else {
                    // Keeps the text from the first "[" to the last "]", so wrapping text is
                    // dropped: cb([["1","A","tv"]]); becomes [["1","A","tv"]]. A reply with no "["
                    // makes substring throw, which lands in the catch below.
                    result = result.substring(result.indexOf("["), result.lastIndexOf("]") + 1);
                    JSONArray arrayJson = new JSONArray(result);

                    for (int i = 0; i < arrayJson.length(); i++) {
                        HashMap<String, String> searchutil = new HashMap<String, String>();
                        String search_id = arrayJson.getJSONArray(i).optString(0);
                        String search_name = arrayJson.getJSONArray(i).optString(1);
                        String search_type = arrayJson.getJSONArray(i).optString(2);
                        searchutil.put("searchid", search_id);
                        searchutil.put("searchname", search_name);
                        searchutil.put("searchtype", search_type);
                        searchResult.add(searchutil);
                    }
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                ShowToastView(R.string.main_search_error);
            }

            // The returned list is the same object as searchResult.
            list = searchResult;
        }
        return list;
    }

    /**
     * Shows pBar, which must already be built (the update dialog's Yes button does this), then
     * downloads url in a new thread into mDownLoadPath_cach and calls down() when done. A protocol
     * or I/O error only prints the stack trace, and down() is not called.
     */
    public void downFile(final String url) {
        pBar.show();
        new Thread() {

            public void run() {

                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(url);
                HttpResponse response;

                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();

                    InputStream is = entity.getContent();

                    FileOutputStream fileOutputStream = null;

                    if (is != null) {
                        File file = new File(mDownLoadPath_cach);

                        fileOutputStream = new FileOutputStream(file);

                        // The file exists now, so the installer will be able to read it.
                        String command = "chmod 644 " + mDownLoadPath_cach;
                        Runtime runtime = Runtime.getRuntime();
                        try {
                            runtime.exec(command);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        // Copies in 1 KB chunks; read returns -1 at end of stream, and each write
                        // uses only the ch bytes actually read.
                        byte[] buf = new byte[1024];

                        int ch = -1;

                        while ((ch = is.read(buf)) != -1) {

                            fileOutputStream.write(buf, 0, ch);

                        }
                    }

                    fileOutputStream.flush();

                    if (fileOutputStream != null) {

                        fileOutputStream.close();

                    }

                    // down() hops to the main thread before touching the dialog and starting the
                    // installer.
                    down();

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Cleared by either update dialog button, by onDestroy and by a failed package lookup; the
     * update thread checks it before contacting the server.
     */
    private boolean beginUpdate = true;

    // Shows the update prompt once a newer version has been found
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Title is "V" plus the server's vername plus the update title string, and the message
            // is the server's info text.
            Dialog dialog = new AlertDialog.Builder(Activity_Main.this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("V" + newVerName + getString(R.string.main_update_title))
                    .setMessage(updateInfo)
                    .setPositiveButton(getString(R.string.main_update_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    beginUpdate = false;
                                    // pBar is built before downFile because downFile shows it
                                    // first thing.
                                    pBar = new ProgressDialog(Activity_Main.this);
                                    pBar.setTitle(getString(R.string.main_update_download_tile));
                                    pBar.setMessage(getString(R.string.main_update_download_wait));
                                    pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    downFile(apkdownloadPath);
                                }
                            })
                    .setNegativeButton(getString(R.string.main_update_no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    beginUpdate = false;
                                }
                            }).create();
            dialog.show();
        }
    };

    /**
     * Called from the download thread; posting to handler runs the dialog close and the installer
     * launch on the main thread.
     */
    public void down() {

        handler.post(new Runnable() {

            public void run() {
                pBar.cancel();

                update();

            }

        });

    }

    /**
     * Hands the downloaded APK to the system installer only after it passes
     * isSignedLikeInstalledPackage; a failing file is deleted and nothing is installed.
     */
    public void update() {
        File apk = new File(mDownLoadPath_cach);
        if (!isSignedLikeInstalledPackage(apk)) {
            Log.e(TAG, "downloaded package does not match the installed package signature");
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * True only when the archive parses, carries signatures, names this app's package and has
     * signatures equal to the installed ones by Arrays.equals, which compares element by element
     * in order. A missing installed package also gives false.
     */
    private boolean isSignedLikeInstalledPackage(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An update is needed when the server data was read, its version code is above the installed
     * versionCode and Isupdate is the string "true": installed code 12 against server 13 with
     * "true" gives true, and with "false" gives false.
     */
    public boolean checkNeedUpdate() {

        boolean needUpdate = false;
        try {
            if (getServerVerCode()) {
                if (newVerName != getPackageManager().getPackageInfo(getPackageName(), 0).versionName) {
                    // 这里来检测版本是否需要更新
                    if (newVerCode > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                        // 比较版本大小 大即更新
                        if (Isupdate.equals("true")) {
                            needUpdate = true;

                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            beginUpdate = false;
        }
        return needUpdate;
    }

    private boolean getServerVerCode() {
        boolean ok = false;
        String result = null;
        try {
            // Falls back to updatePath_bak when the primary returns null or throws; with both
            // failing, false is returned and the version fields keep their previous values.
            result = CUtil.netDoGet_upgrade(updatePath);
            Log.i(TAG, "updatePath:" + updatePath);
            if (result == null) {
                Log.e(TAG, "getServerVerCode error! result == null");
                result = CUtil.netDoGet_upgrade(updatePath_bak);
                Log.i(TAG, "updatePath_bak:" + updatePath_bak);
                if (result == null) {
                    return ok;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updatePath:" + updatePath);
            Log.e(TAG, "getServerVerCode error,ReGet bak update path!");
            Log.i(TAG, "updatePath_bak:" + updatePath_bak);
            try {
                result = CUtil.netDoGet_upgrade(updatePath_bak);
                if (result == null) {
                    Log.e(TAG, "RegetServerVerCode error! result == null");
                    return ok;
                }
            } catch (Exception e1) {
                Log.e(TAG, "ReGet bak update path error!");
                return ok;
            }
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            // The reply's vercode is a string holding an integer, such as
            // {"vercode":"13","vername":"1.3",...}. A missing field or non-numeric code resets
            // every field to defaults (-1, "", "false") and returns false, so checkNeedUpdate
            // reports no update.
            newVerCode = Integer.parseInt(jsonObj.getString("vercode"));
            newVerName = jsonObj.getString("vername");
            apkdownloadPath = jsonObj.getString("url");
            updateInfo = jsonObj.getString("info");
            Isupdate = jsonObj.getString("Isupdate");
            Log.i(TAG, "newVerCode:" + newVerCode);
            Log.i(TAG, "newVerName:" + newVerName);
            Log.i(TAG, "apkdownloadPath:" + apkdownloadPath);
            Log.i(TAG, "Isupdate:" + Isupdate);
            ok = true;
        } catch (Exception e) {
            newVerCode = -1;
            newVerName = "";
            apkdownloadPath = "";
            updateInfo = "";
            Isupdate = "false";
        }
        return ok;
    }

    /**
     * Closes the loading dialog and shows the no-connection toast.
     */
    public void CheckNet_Connect(Context context) {
        progressDialog.dismiss();
        ShowToastView(R.string.main_no_connect);
    }

    /**
     * An active, available network counts as connected. Otherwise a test request to the catalog
     * server decides, which blocks the calling thread; any exception gives false.
     */
    public boolean isNetworkConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo() 方法得到NetworkInfo（用来描述连接质量）
            NetworkInfo net = cm.getActiveNetworkInfo();

            if (net != null && net.isAvailable()) {
                Log.v(TAG, "devnet network IS OK");
                connected = true;
            } else {
                Log.v(TAG, "devnet network == null || !network.isAvailable()");
                connected = CheckNet();
            }
        } catch (Exception e) {

        }
        return connected;
    }

    /**
     * True only when the catalog URL, mapped through CUtil.mapServerUrl, answers with HTTP 200.
     * Failures are logged and give false.
     */
    public boolean CheckNet() {
        boolean ok = false;

        String httpUrl = "http://203.0.113.10/data_center/api/vod/android/ifv2/cata.php";
        String httpUrl_old = "http://203.0.113.11/data_center/api/vod/android/ifv2/cata.php";

        HttpGet httpRequest = null;
        if (Is_new_server) {
            httpRequest = new HttpGet(CUtil.mapServerUrl(httpUrl));
        } else {
            httpRequest = new HttpGet(CUtil.mapServerUrl(httpUrl_old));
        }

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.v(TAG, "CheckNet ok strResult" + strResult);
                ok = true;
            } else {
                Log.v(TAG, "CheckNet ng");
            }
        } catch (ClientProtocolException e) {
            Log.v(TAG, "ClientProtocolException ng");
        } catch (IOException e) {
            Log.v(TAG, "IOException ng");
        } catch (Exception e) {
            Log.v(TAG, "Exception ng");
        }
        return ok;
    }

    /**
     * Reports the model check as passed; onCreate finishes the activity only on false.
     */
    private boolean LoadGiecModel() {
        return true;
    }

    /**
     * True adds a new 45x45 spinner centered over the content; false hides the spinner most
     * recently added.
     */
    public void showPrgressBar(boolean flag) {
        if (flag == true) {
            mProgressBar = new ProgressBar(context);
            addContentView(mProgressBar, new FrameLayout.LayoutParams(45, 45, Gravity.CENTER));
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs on the main thread after the catalog has loaded, because the adapters come from
     * m_dataManager's data. It looks up views, sets the initial arrow images, attaches the
     * listeners defined above and registers each view with m_dataManager so it can update them.
     */
    private void SetMainView() {
        type_left = (ImageView) findViewById(R.id.type_left);
        type_right = (ImageView) findViewById(R.id.type_right);
        area_left = (ImageView) findViewById(R.id.area_left);
        area_right = (ImageView) findViewById(R.id.area_right);
        year_left = (ImageView) findViewById(R.id.year_left);
        year_right = (ImageView) findViewById(R.id.year_right);

        // Start state: every left arrow dimmed, since each row begins at entry 0; type and area
        // right arrows lit, year's dimmed.
        type_left.setBackgroundResource(R.drawable.lv2cata_left_no);
        type_right.setBackgroundResource(R.drawable.lv2cata_right);
        area_left.setBackgroundResource(R.drawable.lv2cata_left_no);
        area_right.setBackgroundResource(R.drawable.lv2cata_right);
        year_left.setBackgroundResource(R.drawable.lv2cata_left_no);
        year_right.setBackgroundResource(R.drawable.lv2cata_right_no);
        mtype_type = (LinearLayout) findViewById(R.id.type_container_B1);
        mtype_area = (LinearLayout) findViewById(R.id.area_container_B1);
        mtype_year = (LinearLayout) findViewById(R.id.year_container_B1);
        msort_by = (LinearLayout) findViewById(R.id.info_set_linear_layout);
        mhelp_ui = (LinearLayout) findViewById(R.id.help_ui);
        im_help_green = (ImageView) findViewById(R.id.im_green);
        im_help_red = (ImageView) findViewById(R.id.im_red);
        tv_help_green = (TextView) findViewById(R.id.tv_green);
        tv_help_red = (TextView) findViewById(R.id.tv_red);

        m_a2List = (ListView) findViewById(R.id.area_A2);
        m_a2List.setAdapter(m_dataManager.getA2Adapter());
        m_a2List.setOnItemClickListener(new CClickEvent_areaA());
        m_a2List.setOnItemSelectedListener(new CSlectEvent_areaA());
        m_a2List.setOnFocusChangeListener(new CFocusEvent_areaA());
        m_a2List.setOnKeyListener(new CKeyEvent_areaA());

        m_dataManager.register_A2View(m_a2List);
        m_a2List.setDivider(null);

        m_a3List = (ListView) findViewById(R.id.area_A3);
        m_a3List.setAdapter(m_dataManager.getA3Adapter());
        m_a3List.setOnItemClickListener(new CClickEvent_areaA());
        m_a3List.setOnKeyListener(new CKeyEvent_areaA());
        m_a3List.setOnItemSelectedListener(new CSlectEvent_areaA());
        m_a3List.setOnFocusChangeListener(new CFocusEvent_areaA());
        m_a3List.setDivider(null);

        m_dataManager.register_A3View(m_a3List);

        LinearLayout m_type_layout = (LinearLayout) findViewById(R.id.type_cata_b1);
        m_b1type = new View_AreaB(this, m_dataManager.getB1TypeData());
        // Ids 100, 101 and 102 are the cases CClickEvent_areaB and CKeyEvent_areaB switch on;
        // changing one here needs the same change there.
        m_b1type.setCataId(100);
        m_type_layout.addView(m_b1type, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1F));
        m_b1type.setCataOnClickListener(new CClickEvent_areaB());
        m_b1type.setCataOnKeyListener(new CKeyEvent_areaB());

        m_dataManager.register_B1TypeView(m_b1type);

        LinearLayout m_area_layout = (LinearLayout) findViewById(R.id.area_cata_b1);
        m_b1area = new View_AreaB(this, m_dataManager.getB1AreaData());
        m_b1area.setCataId(101);
        m_area_layout.addView(m_b1area, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1F));
        m_b1area.setCataOnClickListener(new CClickEvent_areaB());
        m_b1area.setCataOnKeyListener(new CKeyEvent_areaB());
        m_dataManager.register_B1AreaView(m_b1area);

        LinearLayout m_year_layout = (LinearLayout) findViewById(R.id.year_cata_b1);
        m_b1year = new View_AreaB(this, m_dataManager.getB1YearData());
        m_b1year.setCataId(102);
        m_year_layout.addView(m_b1year, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1F));
        m_b1year.setCataOnClickListener(new CClickEvent_areaB());
        m_b1year.setCataOnKeyListener(new CKeyEvent_areaB());
        m_dataManager.register_B1YearView(m_b1year);

        m_dataManager.m_curSortIdx = 0;

        sortbyButton1 = (Button) findViewById(R.id.sortby1);
        sortbyButton1.setOnFocusChangeListener(mSortByFocusChangeListener);
        sortbyButton1.setOnClickListener(mSortByButtonOnClickListener);
        sortbyButton1.setOnKeyListener(mSortByButtonKeyListener);
        m_dataManager.register_SortbyButton1(sortbyButton1);

        sortbyButton2 = (Button) findViewById(R.id.sortby2);
        sortbyButton2.setOnFocusChangeListener(mSortByFocusChangeListener);
        sortbyButton2.setOnClickListener(mSortByButtonOnClickListener);
        sortbyButton2.setOnKeyListener(mSortByButtonKeyListener);
        m_dataManager.register_SortbyButton2(sortbyButton2);

        sortbyButton3 = (Button) findViewById(R.id.sortby3);
        sortbyButton3.setOnFocusChangeListener(mSortByFocusChangeListener);
        sortbyButton3.setOnClickListener(mSortByButtonOnClickListener);
        sortbyButton3.setOnKeyListener(mSortByButtonKeyListener);
        m_dataManager.register_SortbyButton3(sortbyButton3);

        sortby_line1 = (ImageView) findViewById(R.id.sortby_line1);
        m_dataManager.register_SortbyLine1(sortby_line1);

        sortby_line2 = (ImageView) findViewById(R.id.sortby_line2);
        m_dataManager.register_SortbyLine2(sortby_line2);

        currentPage = (TextView) findViewById(R.id.pageindex);
        m_dataManager.register_CurrentPage(currentPage);

        totalPage = (TextView) findViewById(R.id.pageinfo);
        m_dataManager.register_TotalPage(totalPage);

        version = (TextView) findViewById(R.id.gitv_version);
        m_dataManager.register_Version(version);

        LinearLayout mytabLayout = (LinearLayout) findViewById(R.id.area_C);
        m_cTab = new View_AreaC(this, m_dataManager.getCAreaData());
        // Five columns by two rows give cells 0 to 9, the layout CKeyEvent_areaC assumes for
        // paging and column 0.
        m_cTab.setTableColCount(5);
        m_cTab.setTableRowCount(2);

        m_cTab.setTableRowSpace(23);
        m_cTab.setTableColSpace(15);
        // Displays taller than 720 pixels get 88 pixels of right padding instead of 28.
        if (Is_1080_flat) {
            m_cTab.setPadding(20, 3, 88, 3);
        } else {
            m_cTab.setPadding(20, 3, 28, 3);
        }

        m_cTab.setTableOnClickListener(new CClickEvent_areaC());
        m_cTab.setTableOnKeyListener(new CKeyEvent_areaC());
        mytabLayout.addView(m_cTab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        m_dataManager.register_CView(m_cTab);
    }

    /**
     * Downloads only when any of the four catalog lists is empty. When all four already hold data
     * it returns false, and the caller then posts nothing.
     */
    public boolean initCataData() {
        if (m_dataManager.m_a3Data.size() == 0 || m_dataManager.m_b1TypeData.size() == 0
                || m_dataManager.m_b1AreaData.size() == 0 || m_dataManager.m_b1YearData.size() == 0) {// 缺少任一数据
            return getCataInfo();
        } else {// 数据完全正常，直接使用数据
            return false;
        }
    }

    /**
     * Watches the fallback request from its own thread: every 500 ms it checks whether isResponse
     * is set. With connectTimeout 5000, about ten polls pass before timing out, and mFinish is
     * posted only if no reply text was stored in mResalt.
     */
    private void startTimer() {
        final long startTime = System.currentTimeMillis();
        final Runnable runnable = new Runnable() {
            private boolean isRun = true;
            long enableTime;

            @Override
            public void run() {
                while (isRun) {
                    enableTime = System.currentTimeMillis() - startTime;
                    if (!m_dataManager.isResponse && enableTime >= m_dataManager.connectTimeout) {
                        Log.v("devtrace", "connection timeout and none date displayed !!!");
                        isRun = false;
                        if (m_dataManager.mResalt == null) {
                            UpdateUiHandler.post(mFinish);
                        }
                        break;
                    } else if (m_dataManager.isResponse) {
                        isRun = false;
                        break;
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Clearing mResalt lets startTimer tell "no reply yet" from a stored reply.
     */
    public void setConnectTimeout(int Timeout) {
        m_dataManager.connectTimeout = Timeout;
        m_dataManager.mResalt = null;
    }

    /**
     * Tries URL_ENTRY up to twice and marks the new server on success; after two failures it marks
     * the old server, starts the timeout watcher and tries URL_ENTRY_old once. The parsed
     * categories are then appended to m_dataManager.
     */
    public boolean getCataInfo() {
        setConnectTimeout(5000);
        m_dataManager.isResponse = false;


        connect_retry_time = 0;
        while (connect_retry_time < 2) {
            temp_connect_result = CUtil.netDoGet(m_dataManager.URL_ENTRY);
            if (temp_connect_result == null) {
                connect_retry_time++;
            } else {
                Is_new_server = true;
                break;
            }
        }
        if (connect_retry_time == 2) {
            Is_new_server = false;
            startTimer();
            temp_connect_result = CUtil.netDoGet(m_dataManager.URL_ENTRY_old);
        }
        String result = temp_connect_result;

        Log.v("devtrace", "Is new server? " + Is_new_server);
        show_selected_server_hint();

        // The raw reply is stored even when null, so startTimer can see that nothing arrived.
        m_dataManager.mResalt = result;
        if (result == null)
            return false;
        try {
            result = result.substring(result.indexOf("["), result.lastIndexOf("]") + 1);
            // isResponse is set once the brackets are found, before parsing, so the watcher stops
            // even if parsing fails after this.
            m_dataManager.isResponse = true;
            JSONArray jsonArr = new JSONArray(result);
            // get lv1Cata info
            int lv1cata_cnt = jsonArr.length();
            for (int i = 0; i < lv1cata_cnt; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject lv1cataObj = jsonArr.getJSONObject(i);
                String lv1cataTitle = lv1cataObj.optString("title");
                String lv1cataValue = lv1cataObj.optString("name");
                map.put("name", lv1cataValue);
                map.put("title", lv1cataTitle);
                // Each level-1 object adds one entry to m_a3Data, m_sortArr and m_subcataArr, so
                // the three lists line up by category index. A parse error part way through keeps
                // the entries already added.
                m_dataManager.m_a3Data.add(map);
                // get sortby
                ArrayList<HashMap<String, String>> thesort = new ArrayList<HashMap<String, String>>();
                JSONArray sortArr = lv1cataObj.getJSONArray("sortby");
                int sortCnt = sortArr.length();
                for (int j = 0; j < sortCnt; j++) {
                    HashMap<String, String> map2 = new HashMap<String, String>();
                    // Each sort pair is [title, value]: ["Newest","date"] becomes {name=date,
                    // title=Newest}.
                    String sortName = sortArr.getJSONArray(j).optString(0);
                    String sortValue = sortArr.getJSONArray(j).optString(1);
                    map2.put("name", sortValue);
                    map2.put("title", sortName);
                    thesort.add(map2);
                }
                m_dataManager.m_sortArr.add(thesort);
                // get subCata info
                HashMap<String, ArrayList<HashMap<String, String>>> thecata = new HashMap<String, ArrayList<HashMap<String, String>>>();
                JSONArray lv2cataArr = lv1cataObj.getJSONArray("lv2cata");
                int lv2cataCnt = lv2cataArr.length();
                for (int k = 0; k < lv2cataCnt; k++) {
                    JSONObject cataObj = lv2cataArr.getJSONObject(k);
                    String cataValue = cataObj.optString("name");
                    ArrayList<HashMap<String, String>> tmpcata = new ArrayList<HashMap<String, String>>();
                    JSONArray subcataArr = cataObj.getJSONArray("cata");
                    int subcataCnt = subcataArr.length();
                    for (int x = 0; x < subcataCnt; x++) {
                        HashMap<String, String> map3 = new HashMap<String, String>();
                        // Sub-category pairs follow the same [title, value] order, grouped under
                        // their lv2cata object's name.
                        String subcataTitle = subcataArr.getJSONArray(x).optString(0);
                        String subcataValue = subcataArr.getJSONArray(x).optString(1);
                        map3.put("name", subcataValue);
                        map3.put("title", subcataTitle);
                        tmpcata.add(map3);
                    }
                    thecata.put(cataValue, tmpcata);
                }
                m_dataManager.m_subcataArr.add(thecata);
            }
        } catch (JSONException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Shows the string as a long toast with the custom toast layout, 50 pixels above the bottom.
     */
    private void ShowToastView(int strResId) {
        View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(toastRoot);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 50);

        TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
        tv.setText(context.getString(strResId));
        toast.show();
    }

    /**
     * Message-only dialog with no buttons.
     */
    protected void ShowWaringDialog(int sInfoResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(context.getString(sInfoResId));
        builder.create().show();
    }

    // Reads the received byte count of the wlan0/eth0 interface from /proc/net/dev
    public static long getNetworkSpeed() {
        BufferedReader reader = null;
        try {
            final String Command = "/system/bin/cat";
            final String File1 = "/proc/net/dev";
            String aArgs[] = { Command, File1 };
            ProcessBuilder cmd = new ProcessBuilder(aArgs);
            Process process = cmd.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            long wlan0 = 0;
            // The first line naming wlan0 or eth0 wins. In /proc/net/dev the first field after the
            // colon is the received byte count: "eth0: 123456 789 ..." gives 123456. With no such
            // line the result is 0, and any failure also returns 0.
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.contains("wlan0") || line.contains("eth0")) {
                    String infoString[] = line.split(":");
                    if (infoString.length >= 2) {
                        String tempSring = infoString[1].trim().split(" ")[0].trim();
                        wlan0 = Long.parseLong(tempSring);
                        break;
                    }
                }

            }
            return wlan0;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Customer values matched by none of the branches keep the logo from the layout.
     */
    private void SetLogo() {
        mLogoImageView = (ImageView) findViewById(R.id.area_A1_Logo);
        if (mCustomer.equals("customer_a") || mCustomer.equals("customer_d")) {
            mLogoImageView.setImageResource(R.drawable.logo_giec);
        } else if (mCustomer.equals("customer_b")) {
            mLogoImageView.setImageResource(R.drawable.logo_lemon);
        } else if (mCustomer.equals("customer_c")) {
            mLogoImageView.setImageResource(R.drawable.logo_fengze);
        }
    }

    /**
     * Sort buttons 1, 2 and 3 set sort index 0, 1 and 2 and go back to page 0. The chosen button
     * gets the focus background, and the page is downloaded with the new sort.
     */
    private View.OnClickListener mSortByButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sortby1:
                    m_dataManager.m_curSortIdx = 0;
                    m_dataManager.m_curPageIdx = 0;

                    sortbyButton1.setBackgroundResource(R.drawable.sortby_button_foucs);
                    sortbyButton2.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton3.setBackgroundResource(R.drawable.sortby_button_tr);
                    break;
                case R.id.sortby2:
                    m_dataManager.m_curSortIdx = 1;
                    m_dataManager.m_curPageIdx = 0;

                    sortbyButton1.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton2.setBackgroundResource(R.drawable.sortby_button_foucs);
                    sortbyButton3.setBackgroundResource(R.drawable.sortby_button_tr);
                    break;
                case R.id.sortby3:
                    m_dataManager.m_curSortIdx = 2;
                    m_dataManager.m_curPageIdx = 0;

                    sortbyButton1.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton2.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton3.setBackgroundResource(R.drawable.sortby_button_foucs);
                    break;
                default:
                    break;
            }

            m_dataManager.sendMessageBEGIN_DOWNLOADPAGE();
        }
    };
    /**
     * Left and Right step through the three buttons, Left from button 1 goes to the type filter,
     * and Down from any button goes to grid cell 4. Right on button 3 is not handled and gets
     * default focus movement.
     */
    private View.OnKeyListener mSortByButtonKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            switch (v.getId()) {
                case R.id.sortby1:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            m_dataManager.m_b1type.requestFocus();
                            ret = true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            sortbyButton2.requestFocus();
                            ret = true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            m_cTab.setFocusId(4);
                            ret = true;
                        }
                    }
                    break;
                case R.id.sortby2:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            sortbyButton1.requestFocus();
                            ret = true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            sortbyButton3.requestFocus();
                            ret = true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            m_cTab.setFocusId(4);
                            ret = true;
                        }
                    }
                    break;
                case R.id.sortby3:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            sortbyButton2.requestFocus();
                            ret = true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            m_cTab.setFocusId(4);
                            ret = true;
                        }
                    }
                    break;
            }
            return ret;
        }
    };
    private View.OnFocusChangeListener mSortByFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused button shows the focus background. When focus leaves, the button for
            // m_curSortIdx gets the selected-but-unfocused background and the other two go
            // transparent.
            if (v.hasFocus()) {
                v.setBackgroundResource(R.drawable.sortby_button_tr);
                v.setBackgroundResource(R.drawable.sortby_button_foucs);
            } else {
                v.setBackgroundResource(R.drawable.sortby_button_tr);
                if (m_dataManager.m_curSortIdx == 0) {
                    sortbyButton1.setBackgroundResource(R.drawable.sortby_button_unfoucs);
                    sortbyButton2.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton3.setBackgroundResource(R.drawable.sortby_button_tr);
                } else if (m_dataManager.m_curSortIdx == 1) {
                    sortbyButton2.setBackgroundResource(R.drawable.sortby_button_unfoucs);
                    sortbyButton1.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton3.setBackgroundResource(R.drawable.sortby_button_tr);
                } else {
                    sortbyButton3.setBackgroundResource(R.drawable.sortby_button_unfoucs);
                    sortbyButton1.setBackgroundResource(R.drawable.sortby_button_tr);
                    sortbyButton2.setBackgroundResource(R.drawable.sortby_button_tr);
                }
            }
        }
    };

    /**
     * Broadcasts the music service's pause action with command "stop", which music players
     * listening for it act on.
     */
    public void stopMediaPlayer() {
        Intent intent = new Intent();
        intent.setAction("com.android.music.musicservicecommand.pause");
        intent.putExtra("command", "stop");
        sendBroadcast(intent);
    }

    /**
     * Received by show_server_hint_listener, which shows which server getCataInfo chose.
     */
    public void show_selected_server_hint(){
        Intent tmp_intent = new Intent();
        tmp_intent.setAction(SHOW_SERVER);
        sendBroadcast(tmp_intent);
    }
}
