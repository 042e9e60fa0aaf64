/*
 * Turns each entry of a list of string maps into a list row that shows the entry's "title" text
 * and an icon picked by its "name" value. One selected index and two focus flags decide each row's
 * background. Every setter changes that state and then calls notifyDataSetChanged, so the list
 * redraws through getView. resetFousPos_bg and restoreFousPos_bg turn the focus look on and off,
 * and setSelectPos and resetSelectPos move the highlight.
 */
package cn.gc.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_AreaA extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so a caller that edits it must then call updateData
	 * for the row count and contents to be read again.
	 */
	private ArrayList<HashMap<String, String>> m_itemDataArray;

	private Context m_context;
	private LayoutInflater m_elemInflater;
	/**
	 * -1 means no row is highlighted; getView compares every position against this value.
	 */
	public int m_selectPos = -1;
	public int m_selectPosbak = -1;
	public int m_selectPosbak_1 = 0;
	private int m_fousPos = -1;

	/**
	 * Maps a row's "name" value to its icon. Any name not listed here, or a row with no "name"
	 * key, gets itemlogo_default in getView.
	 */
	private HashMap<String, Integer> m_logoMap = new HashMap<String, Integer>();

	public Adapter_AreaA(Context context, ArrayList<HashMap<String, String>> srcData) {
		m_context = context;
		m_elemInflater = LayoutInflater.from(m_context);
		m_itemDataArray = srcData;

		m_logoMap.put("search", R.drawable.a2list_search);
		m_logoMap.put("fav", R.drawable.a2list_favorite);
		m_logoMap.put("his", R.drawable.a2list_history);

		m_logoMap.put("recog", R.drawable.a3list_tuijian);
		m_logoMap.put("film", R.drawable.a3list_dianying);
		m_logoMap.put("series", R.drawable.a3list_dianshiju);
		m_logoMap.put("arts", R.drawable.a3list_zhongyi);
		m_logoMap.put("carton", R.drawable.a3list_catong);
		m_logoMap.put("jilupian", R.drawable.a3list_jilupian);
		m_logoMap.put("mtv", R.drawable.a3list_mtv);
		m_logoMap.put("course", R.drawable.a3list_course);
		m_logoMap.put("news", R.drawable.a3list_news);
		m_logoMap.put("ents", R.drawable.a3list_ents);

	}

	private final String TAG = "Adapter_AreaA";
	/**
	 * While false, the selected row always gets listitem_select; while true, its look also depends
	 * on mA2A3FoucsChange.
	 */
	boolean mFoucsFlag = false;
	boolean mA2A3FoucsChange = false;

	/**
	 * 设置焦点背景状态
	 * 
	 * @param flag
	 *            焦点是否切换
	 */
	public void resetFousPos_bg(boolean flag) {
		if (flag) {
			mA2A3FoucsChange = true;
		} else {
			mA2A3FoucsChange = false;
		}
		// Focus styling is now on: with flag false the selected row gets listview_fousbg, and with
		// flag true it keeps listitem_select.
		mFoucsFlag = true;
		notifyDataSetChanged();
	}

	/**
	 * 恢复焦点背景状态
	 */
	public void restoreFousPos_bg() {
		mFoucsFlag = false;
		notifyDataSetChanged();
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
		// Clamps pos into 0..size-1: with 5 rows, -3 gives 0, 2 stays 2 and 9 gives 4. On an empty
		// list any non-negative pos gives -1.
		if (pos < 0)
			m_selectPos = 0;
		else if (pos < m_itemDataArray.size() - 1)
			m_selectPos = pos;
		else
			m_selectPos = m_itemDataArray.size() - 1;

		notifyDataSetChanged();

	}

	/**
	 * 重置选中状态
	 */
	public void resetSelectPos() {
		m_selectPos = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_itemDataArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map; row data is read from the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 更新数据，数据有变动时使用
	 * 
	 */
	public void updateData() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CItem_AreaA item;
		if (convertView == null) {
			item = new CItem_AreaA();
			// Inflated without a parent. The holder stored as the tag lets recycled rows skip the
			// findViewById lookups.
			convertView = m_elemInflater.inflate(R.layout.item_define_area_a, null);

			item.m_logo = (ImageView) convertView.findViewById(R.id.elemImg_areaA);
			item.m_title = (TextView) convertView.findViewById(R.id.elemTxt_areaA);
			item.m_bg = (LinearLayout) convertView.findViewById(R.id.selectbg_areaA);

			convertView.setTag(item);
		} else {
			item = (CItem_AreaA) convertView.getTag();
		}
		item.m_title.setText(m_itemDataArray.get(position).get("title"));
		Integer id = m_logoMap.get(m_itemDataArray.get(position).get("name"));
		if (id == null)
			item.m_logo.setImageResource(R.drawable.itemlogo_default);
		else
			item.m_logo.setImageResource(id);

		// 加焦点区分通道分区焦点和背景
		if (mFoucsFlag)
			if (mA2A3FoucsChange) {
				// Focus styling off, or on with mA2A3FoucsChange set, both give the selected row
				// listitem_select. Only focus styling on with that flag clear gives
				// listview_fousbg. Every other row is set to listitem_select_tr, so a recycled
				// view drops any old highlight.
				if (position == m_selectPos)
					item.m_bg.setBackgroundResource(R.drawable.listitem_select);
				else {
					item.m_bg.setBackgroundResource(R.drawable.listitem_select_tr);
				}
			} else {

				if (position == m_selectPos) {
					item.m_bg.setBackgroundResource(R.drawable.listview_fousbg);
				} else {
					item.m_bg.setBackgroundResource(R.drawable.listitem_select_tr);
				}
			}
		else {

			if (position == m_selectPos) {
				item.m_bg.setBackgroundResource(R.drawable.listitem_select);
			} else {
				item.m_bg.setBackgroundResource(R.drawable.listitem_select_tr);
			}
		}

		return convertView;
	}

	class CItem_AreaA {
		ImageView m_logo;
		TextView m_title;
		LinearLayout m_bg;
	}
}
