/*
 * Shows a single row of up to 10 selectable strings, a window over a longer full list, in a
 * GridView inside a horizontal scroll view, as driven by D-pad keys. Pressing right on the last
 * cell or left on the first slides the window by one entry and refills the shown list in place.
 * The adapter reads that same list object, so resetFousPos then redraws the cells. A click becomes
 * an absolute index and an integer value read from the full list, which go to the click listener.
 * Key events not consumed here go to the key listener.
 */
package cn.gc.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gc.Activity_Main;
import cn.gc.R;

import java.util.ArrayList;

public class View_Info_SetSrc extends LinearLayout {

	protected Context m_context = null;
	protected GridView m_gvView = null;// 分区行

	protected OnCataClickListener m_cataClickListener = null;// 分类的点击事件监听器
	protected OnCataKeyListener m_cataKeyListener = null;//按键事件监听器
	public boolean mFoucsChange = false ;
	public boolean mItemClick = false ;
	
	protected int m_selectPos = 0; 
	// 用于记录选中的栏目位置（不是焦点位置）
	
	public int m_FoucsPos_bak = 0; 
	/**
	 * The adapter holds this same list object, so it must be cleared and refilled in place, never
	 * replaced, or the grid stops tracking the window.
	 */
	protected ArrayList<String> m_srcData = null;// 栏目Item资源（当前显示的10项）
	protected ArrayList<String> m_srcData_all = null;
	private final String TAG = "View_Info_SetSrc" ;
	protected Adapter_AreaB m_bAreaAdapter = null;

	protected FrameLayout m_bAreaView = null; 
	protected HorizontalScrollView m_scrollview=null;
	protected LinearLayout m_areab_gv_container = null;
	public  boolean mFirstRun = false;
	public  boolean mFirstRun_1 = false;
	
	/**
	 * Index in m_srcData_all of shown position 0; absolute index is mWindowStart + position, as
	 * used by the click callback.
	 */
	public int mWindowStart = 0 ;// 当前显示窗口在全部数据中的起始位置
	/**
	 * Fixed at construction from the full list's size; the right-edge check uses this copy, not
	 * the live size.
	 */
	public int mSize = 0 ;


	/**
	 * setData_all must be non-null since its size is read here; setData becomes the adapter's
	 * backing list.
	 */
	public View_Info_SetSrc(final Context context, ArrayList<String> setData ,ArrayList<String> setData_all) {
		super(context);
		m_srcData = setData;
		m_srcData_all = setData_all;

		m_context = context;
		mSize = setData_all.size() ;
		
		m_bAreaView = (FrameLayout) LayoutInflater.from(m_context).inflate(
				R.layout.info_set_src_view, null);
		

		
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		this.addView(m_bAreaView, layoutParams);

		// 创建GridView
		m_gvView = (GridView) m_bAreaView.findViewById(R.id.info_set_src_gv);
		
		m_areab_gv_container = (LinearLayout) m_bAreaView.findViewById(R.id.info_set_src_container);
		
		m_scrollview =(HorizontalScrollView)m_bAreaView.findViewById(R.id.set_src_scroll);
		 
		// 焦点变化时背景图像变化
		m_gvView.setSelector(R.drawable.sortby_button_foucs);

		// 创建Adapter(适配器) 和 Item
		m_bAreaAdapter = new Adapter_AreaB(context, setData);

		m_gvView.setAdapter(m_bAreaAdapter);
		m_gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Falls back to 1 when the entry is not an integer string or the index is out of
				// range, e.g. an entry "abc" gives state 1.
				int st = 1;
				try {
					Log.i(TAG, "position:"+position+"   ,mWindowStart:"+mWindowStart);
					st = Integer.valueOf(m_srcData_all.get(mWindowStart+position));
				} catch (Exception e) {
					st = 1 ;
					Log.i(TAG, "Integer.valueOf error") ;
				}
				// 执行回调函数
				if (m_cataClickListener != null) {
					m_cataClickListener.onCataClickListener(m_gvView.getId(),
							mWindowStart+position, st);
				}
			}
		});
		m_gvView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps m_selectPos in step with the grid's selection and redraws, so the
				// highlighted cell follows the D-pad.
				resetFousPos(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		m_gvView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						// Only position 9 is above 8 in a 10-cell window, so the scroll view
						// shifts 64 px right to keep the last cell in view.
						if(m_gvView.getSelectedItemPosition()>8){
							m_scrollview.scrollBy(64, 0);
						}
						Log.i(TAG, "mWindowStart:"+mWindowStart);
						// 在最后一项时向后滚动一项数据
						if(m_gvView.getSelectedItemPosition()==9){
							if(mWindowStart<0){
								mWindowStart = 0 ;
							}
							// Slides the 10-item window one step only while an item lies beyond
							// it, e.g. mSize 15 stops at mWindowStart 5, since 5+10 is not below 15.
							if(mWindowStart+10<mSize){
								mWindowStart++;
								Log.i(TAG, "mWindowStart++++:"+mWindowStart);
								m_srcData.clear();
								for(int k=mWindowStart;k<mWindowStart+10;k++){
									m_srcData.add(m_srcData_all.get(k)) ;
								}
								resetFousPos(true);
								m_gvView.requestFocus() ;
								return true;
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// With 10 shown entries this scrolls back 64 px only for positions 0 and
						// 1.
						if(m_gvView.getSelectedItemPosition()<m_srcData.size()-8){
							m_scrollview.scrollBy(-64, 0);
						}
						Log.i(TAG, "mWindowStart:"+mWindowStart);
						// 在第一项时向前滚动一项数据
						if(m_gvView.getSelectedItemPosition()==0){
							// At the start, e.g. mWindowStart 0, this gives -1, is reset to 0, and
							// the break lets the event reach the key listener.
							mWindowStart--;
							Log.i(TAG, "mWindowStart----:"+mWindowStart);
							if(mWindowStart<0){
								mWindowStart = 0 ;
								break;
							}
							m_srcData.clear();
							// Needs at least mWindowStart+10 entries in the full list, so this view
							// assumes a full list of 10 or more.
							for(int k=mWindowStart;k<mWindowStart+10;k++){
								m_srcData.add(m_srcData_all.get(k)) ;
							}
							resetFousPos(true);
							m_gvView.requestFocus() ;
							return true;
						}
						break;
					default:
						break;
					}
				}

				// Receives key-up events, other keys, and left or right presses that could not
				// slide the window.
				if (m_cataKeyListener != null) {
					return m_cataKeyListener.onCataKeyListener(m_gvView.getId(), keyCode,
							event);
				}
				
				return false;
			}
		});
		m_gvView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus clears the highlight flag, so getView draws every cell unfocused.
				if (hasFocus) {
					resetFousPos(true);
				} else {
					resetFousPos(false);
				}

			}
		});

	}
	/**
	 * 重置当前焦点位置
	 * 
	 * @param flag
	 */
	public void resetFousPos(boolean flag) {
		if (flag) {
			mFoucsChange = true;
		} else {
			mFoucsChange = false;
		}
		// Taken from the grid, so it may be AdapterView.INVALID_POSITION (-1) when nothing is
		// selected, and then no cell matches it.
		m_selectPos = m_gvView.getSelectedItemPosition();
		m_bAreaAdapter.notifyDataSetChanged();
	}

	/**
	 * 	设置ID
	 * 
	 * @param id
	 */
	public void setCataId(int id) {
		m_gvView.setId(id);
	}

	/**
	 * 	获取焦点位置
	 * 
	 * @return
	 */
	public int getFocusPos() {
		return m_gvView.getSelectedItemPosition();
	}

	/**
	 * 设置焦点项并请求焦点
	 * 
	 * @param index
	 */
	public void setFocusId(int index) {
		// Clamps only the upper end to the last shown index; e.g. 10 entries and index 15 selects
		// 9, while negative values pass through.
		int pos = index < m_srcData.size() - 1 ? index : m_srcData.size() - 1;
		m_gvView.setSelection(pos);
		m_gvView.requestFocus();
	}

	/**
	 * 获取选择的位置
	 * 
	 * @return
	 */
	public int getSelectPos() {
		return m_selectPos;
	}

	/**
	 * 设置选中位置（不是焦点位置）
	 * 
	 * @param pos
	 */
	public void setSelectPos(int pos) {
		if (pos < 0) {
			m_selectPos = 0;
		} else {
			// Same upper clamp as setFocusId, e.g. pos 12 with 10 entries becomes 9.
			m_selectPos = pos < m_srcData.size() - 1 ? pos : m_srcData.size() - 1;
		}
		m_bAreaAdapter.notifyDataSetChanged();
	}
	/**
	 * 记录焦点位置
	 * 
	 * @param index
	 */
	public void setFoucsPos(int index) {
		// Only stored here; nothing in this class reads it.
		m_FoucsPos_bak = index;
	}

	/**
	 * 设置分类点击监听器 OnCataClickListener
	 * 
	 * @param listener
	 */
	public void setCataOnClickListener(OnCataClickListener listener) {
		m_cataClickListener = listener;
	}
	/**
	 * 设置按键监听器
	 * 
	 * @param key
	 */
	public void setCataOnKeyListener(OnCataKeyListener key) {
		m_cataKeyListener = key;
	}

	/**
	 * 更新数据
	 * 
	 */
	public void updateData() {
		int tmp = m_srcData.size();
		// One column per shown entry keeps all cells in one row that the scroll view pans.
		m_gvView.setNumColumns(tmp);
		// Container width is cells times a fixed pixel width: 95 or 105 in 1080 mode, 64 or 70
		// otherwise, the smaller for id 100; e.g. 10 cells, id 100, not 1080 gives 640.
		if (Activity_Main.Is_1080_flat) {
			if(m_gvView.getId()==100){
				m_areab_gv_container.setLayoutParams(new FrameLayout.LayoutParams(95 * tmp, LayoutParams.MATCH_PARENT));
			}else{
				m_areab_gv_container.setLayoutParams(new FrameLayout.LayoutParams(105 * tmp, LayoutParams.MATCH_PARENT));
			}
		} else {
			if(m_gvView.getId()==100){
			m_areab_gv_container.setLayoutParams(new FrameLayout.LayoutParams(64 * tmp, LayoutParams.MATCH_PARENT));
			}else{
				m_areab_gv_container.setLayoutParams(new FrameLayout.LayoutParams(70 * tmp, LayoutParams.MATCH_PARENT));
			}
			
		}
		m_bAreaAdapter.notifyDataSetChanged();
	}
	/**
	 * Redraws without resizing, for content changes that keep the same entry count.
	 */
	public void updateData_again(){
		m_bAreaAdapter.notifyDataSetChanged() ;
	}

	// =========================分区适配器
	public class Adapter_AreaB extends BaseAdapter {

		private LayoutInflater m_elemInflater = null;
		private ArrayList<String> m_itemDataArray = null;
		private Context m_context = null;

		class CItem_AreaB {

			TextView m_title;
		}

		public Adapter_AreaB(Context context, ArrayList<String> srcData) {

			m_context = context;
			m_elemInflater = LayoutInflater.from(m_context);
			m_itemDataArray = srcData;
			
		}

		@Override
		public int getCount() {
			return m_itemDataArray.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CItem_AreaB pItem = null;

			if (convertView == null) {
				pItem = new CItem_AreaB();
				// The grid id must be set through setCataId before cells are drawn, since id 100
				// picks a different item layout here.
				if(m_gvView.getId()==100){
					convertView = m_elemInflater.inflate(
							R.layout.item_define_info_set, null);
				}else{
					convertView = m_elemInflater.inflate(
							R.layout.item_define_info_src, null);
				}

				pItem.m_title = (TextView) convertView
						.findViewById(R.id.elemTxt_info);

				convertView.setTag(pItem);
			} else {
				// A recycled cell reuses its holder, so every field is reset below rather than
				// only at creation.
				pItem = (CItem_AreaB) convertView.getTag();
			}
			if(m_gvView.getId()==100){
				// For id 100 every shown entry must be an integer string, since it is parsed to
				// become the title view's id.
				pItem.m_title.setId(Integer.valueOf(m_itemDataArray.get(position)));
			}else{
				pItem.m_title.setId(position);
			}
			pItem.m_title.setText(m_itemDataArray.get(position));

			// The focused look needs both the focus flag from resetFousPos and a position equal to
			// m_selectPos.
			if (mFoucsChange) {//当前焦点item
				if (position == m_selectPos) {
					pItem.m_title
							.setBackgroundResource(R.drawable.sortby_button_foucs);
					pItem.m_title.setTextColor(Color.WHITE) ;
				} else {
					pItem.m_title
							.setBackgroundResource(R.drawable.sortby_button_unfoucs);
				}
			} else {
				pItem.m_title.setBackgroundResource(R.drawable.sortby_button_unfoucs);
			}

			return convertView;
		}
	}


	// 分类点击 回调函数
	public interface OnCataClickListener {
		// 第一个整型为所属栏目的id，可根据id区分是哪个栏目；
		// 第二个为栏目内项目的坐标，即第几个项目；
		// 第三个为该项对应的值
		public void onCataClickListener(int tag, int pos, int state);
	}

	/**
	 * Returning true tells the grid the event was consumed.
	 */
	public interface OnCataKeyListener {
		// 第一个整型为所属栏目的id，可根据id区分是哪个栏目；
		// 第二个为按键值；
		// 第三个为按键事件
		public boolean onCataKeyListener(int tag, int keyValue, KeyEvent event);
	}

}
