/*
 * Shows a list of strings as a single-row GridView inside a HorizontalScrollView. updateData sets
 * one column per string and widens the container to 105 or 70 pixels per cell, depending on
 * Activity_Main.Is_1080_flat. Clicks store the clicked column in m_selectPos and report it, with
 * the grid's id, to an OnCataClickListener. Key presses scroll the strip by one cell and are then
 * passed to an OnCataKeyListener. Selection and focus events set mFoucsChange, which the inner
 * adapter reads to choose between two highlight drawables for the selected cell.
 */
package cn.gc.layout;

import android.content.Context;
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

public class View_AreaB extends LinearLayout {

	private final String TAG = "View_AreaB";
	protected Context m_context; // 上下文
	/**
	 * Shared by reference with Adapter_AreaB, so after a change to it updateData must run to reset
	 * the column count, the width and the cells.
	 */
	protected ArrayList<String> m_srcData; // 数据

	protected GridView m_gvView; // 表格
	protected FrameLayout m_bAreaView;
	protected LinearLayout m_areab_gv_container;
	protected HorizontalScrollView m_scrollview;
	/**
	 * True when the selected cell should get areab_selectbg, false when it gets areab_clickbg.
	 * Changing it alone does not redraw; callers follow it with updateData.
	 */
	public boolean mFoucsChange = false;
	public boolean mItemClick = false;
	/**
	 * The selection and focus listeners each ignore their first call and only set these flags, so
	 * the grid's first selection or focus event does not change the highlight.
	 */
	public boolean mFirstRun = false, mFirstRun_1 = false;

	protected int m_selectPos = 0; // 鼠标选中的元素索引位置

	protected Adapter_AreaB m_bAreaAdapter; // 二级菜单适配器

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param srcData
	 *            源数据
	 */
	public View_AreaB(Context context, ArrayList<String> srcData) {
		super(context);

		m_srcData = srcData;
		m_context = context;

		// 获取二级菜单的FrameLayout，其中嵌套GridView
		m_bAreaView = (FrameLayout) LayoutInflater.from(m_context).inflate(R.layout.view_area_b, null);
		// The weight of 1.0 lets the inflated frame take the free space of this layout.
		this.addView(m_bAreaView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));

		m_gvView = (GridView) m_bAreaView.findViewById(R.id.lv2cata_gv);
		m_areab_gv_container = (LinearLayout) m_bAreaView.findViewById(R.id.areab_gv_container);
		m_scrollview = (HorizontalScrollView) m_bAreaView.findViewById(R.id.lv2cata_scroll);
		m_gvView.setSelector(R.drawable.areab_selectbg);

		m_bAreaAdapter = new Adapter_AreaB(context, srcData);
		m_gvView.setAdapter(m_bAreaAdapter);

		// 表格点击事件
		m_gvView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 表格点击事件

					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// 通过位置索引更新行列位置的算法
						int TableColCount = m_srcData.size();
						// Guards the modulo below against an empty list. With one row, position %
						// size is the position itself: with 6 cells, a click on 4 gives 4.
						if (TableColCount == 0)
							TableColCount = 1;

						int x = position % TableColCount;

						// m_selectPos only changes when a click listener is set;
						// resetFousPos(true) below still runs either way.
						if (m_cataClickListener != null) {
							m_selectPos = x;
							m_cataClickListener.onCataClickListener(m_gvView.getId(), m_selectPos);
						}
						resetFousPos(true);
					}

				});

		// 表格按键事件
		m_gvView.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:

						// Scrolls left by one cell width only while the selected cell is more than
						// 8 from the end: with 20 cells, positions 0..11 scroll and 12..19 do not.
						if (m_gvView.getSelectedItemPosition() < m_srcData.size() - 8)
							if (Activity_Main.Is_1080_flat)
								m_scrollview.scrollBy(-105, 0);
							else
								m_scrollview.scrollBy(-70, 0);

						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						// Scrolls right by one cell width only once the selected position is past
						// 8, so the first nine cells move focus without scrolling.
						if (m_gvView.getSelectedItemPosition() > 8)
							if (Activity_Main.Is_1080_flat)
								m_scrollview.scrollBy(105, 0);
							else
								m_scrollview.scrollBy(70, 0);
						break;

					default:
						break;
					}
				// The scrolling above runs on key down only, but the callback gets both down and
				// up. Returning false when no listener is set lets the grid do its own navigation.
				return m_cataKeyListener != null ? m_cataKeyListener.onCataKeyListener(m_gvView.getId(), keyCode,
						event) : false;
			}
		});

		m_gvView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Uses the focus look only when the newly selected cell is the clicked one, and
				// records the position for the focus-change check.
				if (mFirstRun_1) {
					if (position == m_selectPos)
						resetFousPos(true);
					else
						resetFousPos(false);

					setFoucsPos(position);
					updateData();

				} else {
					mFirstRun_1 = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		m_gvView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// For grid ids 100, 101 and 102, the focus look is used only when the grid gains
				// focus on the recorded cell that is also the selected one. Any other id keeps
				// mFoucsChange as it was, but the grid is still redrawn.
				if (mFirstRun) {
					switch (v.getId()) {

					case 100:
						if ((hasFocus == true) && (m_FoucsPos_bak == m_selectPos)) {
							resetFousPos(true);

						} else {
							resetFousPos(false);

						}
						break;
					case 101:
						if ((hasFocus == true) && (m_FoucsPos_bak == m_selectPos)) {
							resetFousPos(true);

						} else {
							resetFousPos(false);

						}
						break;
					case 102:
						if ((hasFocus == true) && (m_FoucsPos_bak == m_selectPos)) {
							resetFousPos(true);

						} else {
							resetFousPos(false);

						}
						break;

					default:
						break;
					}
					updateData();
				} else {
					mFirstRun = true;
				}
			}
		});
	}

	/**
	 * 设置焦点背景状态
	 * 
	 * @param flag
	 *            焦点是否切换
	 */
	public void resetFousPos(boolean flag) {
		if (flag) {
			mFoucsChange = true;
		} else {
			mFoucsChange = false;
		}
	}

	/**
	 * 设置ID号
	 * 
	 * @param id
	 *            ID
	 */
	public void setCataId(int id) {
		m_gvView.setId(id);
	}

	/**
	 * 获取焦点位置
	 * 
	 * @return int
	 */
	public int getFocusPos() {
		return m_gvView.getSelectedItemPosition();
	}

	/**
	 * 设置表格焦点位置
	 * 
	 * @param index
	 *            焦点位置
	 * 
	 */

	public void setFocusId(int index) {
		// Clamps only the upper end: with 10 items, 12 gives 9 and 3 stays 3. A negative index is
		// passed on as it is.
		if (index < m_srcData.size() - 1)
			m_gvView.setSelection(index);
		else
			m_gvView.setSelection(m_srcData.size() - 1);
		m_gvView.requestFocus();
	}

	/**
	 * 获取选中行的索引位置
	 * 
	 * @return int
	 */
	public int getSelectPos() {
		return m_selectPos;
	}

	/**
	 * 设置选中行的索引位置
	 * 
	 * @param pos
	 *            索引位置
	 */
	public void setSelectPos(int pos) {
		// Same clamp as Adapter_AreaA: below 0 gives 0, past the end gives size-1, and an empty
		// list gives -1 for any non-negative pos. Only the cells are redrawn; the column count and
		// width stay as they are.
		if (pos < 0)
			m_selectPos = 0;
		else if (pos < m_srcData.size() - 1)
			m_selectPos = pos;
		else
			m_selectPos = m_srcData.size() - 1;
		m_bAreaAdapter.notifyDataSetChanged();
	}

	/*
	 * 记录焦点位置
	 */
	public void setFoucsPos(int pos) {
		m_FoucsPos_bak = pos;

	}

	/**
	 * Last position reported by onItemSelected; the focus listener compares it with m_selectPos.
	 */
	public int m_FoucsPos_bak = 0;

	/**
	 * 表格点击响应接口
	 */
	public interface OnCataClickListener {
		public void onCataClickListener(int cataId, int pos);
	}

	protected OnCataClickListener m_cataClickListener = null; // 表格点击事件

	/**
	 * 设置表格点击响应事件
	 * 
	 * @param listener
	 *            回调
	 */
	public void setCataOnClickListener(OnCataClickListener listener) {
		m_cataClickListener = listener;
	}

	/**
	 * 表格按键响应接口
	 */
	public interface OnCataKeyListener {
		public boolean onCataKeyListener(int cataId, int keyCode, KeyEvent event);
	}

	protected OnCataKeyListener m_cataKeyListener = null; // 表格按键事件

	/**
	 * 设置表格按键响应事件
	 * 
	 * @param key
	 *            回调
	 */
	public void setCataOnKeyListener(OnCataKeyListener key) {
		m_cataKeyListener = key;
	}

	/**
	 * 更新数据，_srcData有变动时使用
	 * 
	 */
	public void updateData() {

		int size = m_srcData.size();
		// One column per item keeps every cell in one row, whose width the scroll view then pans
		// across.
		m_gvView.setNumColumns(size);

		// The width per cell matches the step used by the key scrolling, so each left or right
		// press moves the strip by one cell.
		if (Activity_Main.Is_1080_flat)
			m_areab_gv_container.setLayoutParams(new FrameLayout.LayoutParams(size * 105, LayoutParams.FILL_PARENT));
		else
			m_areab_gv_container.setLayoutParams(new FrameLayout.LayoutParams(size * 70, LayoutParams.FILL_PARENT));

		// 刷新数据、重绘界面
		m_bAreaAdapter.notifyDataSetChanged();
	}

	public void update_view() {
		// Scrolls back to the first cell; the selection and highlight are left as they are.
		m_scrollview.scrollTo(0, 0);
	}

	/**
	 * 二级菜单适配器类
	 */
	public class Adapter_AreaB extends BaseAdapter {
		private LayoutInflater m_elemInflater;
		private ArrayList<String> m_itemDataArray;
		private Context m_context;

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

			CItem_AreaB item;
			if (convertView == null) {
				item = new CItem_AreaB();
				convertView = m_elemInflater.inflate(R.layout.item_define_area_b, null);

				item.m_title = (TextView) convertView.findViewById(R.id.elemTxt_areaB);

				convertView.setTag(item);
			} else {
				item = (CItem_AreaB) convertView.getTag();
			}
			// Uses the outer view's mFoucsChange and m_selectPos. The selected cell gets
			// areab_selectbg when the flag is set and areab_clickbg otherwise, and every other
			// cell is set to areab_tr so recycled views drop stale backgrounds.
			if (mFoucsChange) {
				if (position == m_selectPos)
					item.m_title.setBackgroundResource(R.drawable.areab_selectbg);
				else {
					item.m_title.setBackgroundResource(R.drawable.areab_tr);

				}
			} else {

				if (position == m_selectPos) {
					item.m_title.setBackgroundResource(R.drawable.areab_clickbg);
				} else {
					item.m_title.setBackgroundResource(R.drawable.areab_tr);
				}
			}
			// 设置当前行的数据

			item.m_title.setText(m_itemDataArray.get(position));

			return convertView;
		}

		class CItem_AreaB {

			TextView m_title;
		}

	}

}
