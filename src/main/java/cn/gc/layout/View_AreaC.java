/*
 * Shows a list of string maps as a GridView of image cards built in code, each card with a title,
 * a picture loaded by ImageLoader and an optional score. The adapter first appends ten placeholder
 * rows to the caller's list, so a blank grid shows before real data arrives. The column count set
 * through setTableColCount drives both the grid layout and the click math, which turns a position
 * into a row and column for the OnTableClickListener. Key events go straight to the
 * OnTableKeyListener, and updateData redraws the grid after the shared list changes.
 */
package cn.gc.layout;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gc.DataManager_Gitv;
import cn.gc.R;
import cn.gc.cache.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 特征：为结构化数据，可设置多列数据，如某数据内容某一属性，有图片，有标题 图片可设置为固定图，在相应作用域中获取
 * 
 */
public class View_AreaC extends LinearLayout {

	protected GridView m_gvTable; // 表格
	protected ArrayList<HashMap<String, String>> m_srcData; // 数据
	protected Adpater_TableView m_tbAdapter; // 适配器
	/**
	 * Only stored and returned by getTableRowCount; the grid's layout does not read it.
	 */
	protected int TableRowCount = 1; // 表格总的行数
	/**
	 * Divisor for the row and column math on click. It defaults to 1, and setTableColCount keeps
	 * it equal to the grid's column count.
	 */
	protected int TableColCount = 1; // 表格总的列数

	protected OnTableClickListener m_tbClickListener; // 表格点击事件
	protected OnTableKeyListener m_tbKeyListener; // 表格按键事件

	String TAG = "View_AreaC";
	DataManager_Gitv m_DataManager;
	private int mCount = 0;

	private Context mContext;

	ImageLoader imageLoader;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param srcData
	 *            源数据
	 */
	public View_AreaC(Context context, ArrayList<HashMap<String, String>> srcData) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		m_DataManager = new DataManager_Gitv(context);

		m_srcData = srcData;

		m_gvTable = new GridView(context);
		m_gvTable.setSelector(R.drawable.areac_selectbg);
		m_gvTable.setSelection(0);
		this.mContext = context;

		// 初始化表格页面
		addView(m_gvTable, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The adapter shares m_srcData and appends placeholder rows to it during construction.
		m_tbAdapter = new Adpater_TableView(context, m_srcData);

		m_gvTable.setAdapter(m_tbAdapter);

		// 表格点击事件
		m_gvTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Moves selection to the clicked cell so the selector drawable follows touch as
				// well as key input.
				m_gvTable.requestFocusFromTouch();
				m_gvTable.setSelection(position);

				// With 5 columns, position 7 gives row 1 and column 2, which go to the listener in
				// that order.
				int y = position / TableColCount;
				int x = position % TableColCount;

				if (m_tbClickListener != null) {
					m_tbClickListener.onTableClickListener(y, x);
				}
			}
		});

		// 表格按键事件
		m_gvTable.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Called without a null check, so setTableOnKeyListener must be called before the
				// grid receives keys. The listener's return value decides whether the event is
				// consumed.
				return m_tbKeyListener.onTableKeyListener(v, keyCode, event);
			}
		});
		imageLoader = new ImageLoader(context);
	}

	/**
	 * 设置表格焦点位置
	 * 
	 * @param pos
	 *            焦点位置
	 * 
	 */

	public void setFocusId(int pos) {
		// Only positions 1 to 9 are used as given; 0, negatives and 10 or more all select the
		// first cell, for example 12 gives 0.
		if (pos > 0 && pos < 10)
			m_gvTable.setSelection(pos);
		else
			m_gvTable.setSelection(0);
		m_gvTable.requestFocus();
	}

	/**
	 * 获取焦点位置
	 * 
	 * @return int
	 */
	public int getFocusPos() {
		return m_gvTable.getSelectedItemPosition();
	}

	/**
	 * 更新数据，_srcData有变动时使用
	 * 
	 */
	public void updateData() {
		// Redraws from m_srcData, which the caller has edited in place; the count and cells are
		// read again.
		mCount = 0;
		m_tbAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置行数
	 * 
	 * @param row
	 *            行数
	 */
	public void setTableRowCount(int row) {
		TableRowCount = row;
	}

	/**
	 * 设置列数
	 * 
	 * @param col
	 *            列数
	 */
	public void setTableColCount(int col) {
		TableColCount = col;
		// Also updates TableColCount, so the click math always matches the columns on screen.
		m_gvTable.setNumColumns(col);
	}

	/**
	 * 设置行间距
	 * 
	 * @param val
	 *            间距值
	 */
	public void setTableRowSpace(int val) {
		m_gvTable.setVerticalSpacing(val);
	}

	/**
	 * 设置内间距
	 * 
	 * @param left
	 *            左
	 * @param top
	 *            上
	 * @param right
	 *            右
	 * @param bottom
	 *            下
	 */
	public void setTablePadding(int left, int top, int right, int bottom) {
		// Pads this outer layout, which holds the grid, rather than the grid itself.
		setPadding(left, top, right, bottom);
	}

	/**
	 * 设置列间距
	 * 
	 * @param val
	 *            间距值
	 */
	public void setTableColSpace(int val) {
		m_gvTable.setHorizontalSpacing(val);
	}

	/**
	 * 获取行数
	 * 
	 * @return int
	 */
	public int getTableRowCount() {
		return TableRowCount;
	}

	/**
	 * 设置表格点击响应事件
	 * 
	 * @param click
	 *            回调
	 */
	public void setTableOnClickListener(OnTableClickListener click) {
		m_tbClickListener = click;
	}

	/**
	 * 设置表格键盘响应事件
	 * 
	 * @param key
	 *            回调
	 */
	public void setTableOnKeyListener(OnTableKeyListener key) {
		m_tbKeyListener = key;
	}

	/**
	 * 表格点击响应接口
	 */
	public interface OnTableClickListener {
		/**
		 * 响应回调接口
		 * 
		 * @param row
		 *            当前行索引
		 * @param col
		 *            当前列索引
		 */
		public void onTableClickListener(int row, int col);
	}

	/**
	 * 表格按键响应接口
	 */
	public interface OnTableKeyListener {
		/**
		 * 响应回调接口
		 * 
		 * @param v
		 *            表格对象
		 * @param keyCode
		 *            按键事件
		 * @param event
		 *            事件对象
		 */
		public boolean onTableKeyListener(View v, int keyCode, KeyEvent event);
	}

	class Adpater_TableView extends BaseAdapter {
		final String TAG = "View_AreaC";
		private Context m_context;
		private ArrayList<HashMap<String, String>> m_srcData;
		private LayoutInflater m_elemInflater;

		public Adpater_TableView(Context context, ArrayList<HashMap<String, String>> srcData) {
			m_context = context;
			// The ten rows are added to the caller's own list, with "img" set to "1", which
			// getView draws as the empty areac_bg card.
			m_srcData = srcData;
			m_elemInflater = LayoutInflater.from(m_context);
			// 预置10个占位元素
			for (int i = 0; i < 10; i++) {
				HashMap<String, String> moviemap = new HashMap<String, String>();
				moviemap.put("id", "0");
				moviemap.put("title", "");
				moviemap.put("img", "1");
				moviemap.put("time", "");
				moviemap.put("score", "");
				moviemap.put("curCnt", "");
				moviemap.put("sumCnt", "");
				moviemap.put("quality", "");
				m_srcData.add(moviemap);
			}
		}

		public int getCount() {
			return m_srcData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CTbl_Elem_Struct strucElem;
			if (convertView == null) {
				strucElem = new CTbl_Elem_Struct();
				convertView = m_elemInflater.inflate(R.layout.view_2_5_elem, null);

				strucElem.m_title = (TextView) convertView.findViewById(R.id.title_2_5_elem);
				strucElem.m_img = (ImageView) convertView.findViewById(R.id.img_2_5_elem);
				strucElem.m_quality = (ImageView) convertView.findViewById(R.id.quality_2_5_elem);
				strucElem.m_scoreInfo = (TextView) convertView.findViewById(R.id.scoreinfo_2_5_elem);
				convertView.setTag(strucElem);
			} else {
				strucElem = (CTbl_Elem_Struct) convertView.getTag();
			}

			// Every row must have an "img" entry, because it is compared below without a null
			// check.
			String strImg = m_srcData.get(position).get("img");

			// 标题
			strucElem.m_title.setText(m_srcData.get(position).get("title"));

			// 图片
			if (strImg.compareTo("1") == 0 || strImg.equals("NULL") || strImg.equals("null")) {
				// A row whose image is the placeholder marker "1" or the text "NULL" or "null"
				// gets the default background, and its quality badge and score are hidden.
				strucElem.m_quality.setVisibility(View.INVISIBLE);

				strucElem.m_scoreInfo.setVisibility(View.INVISIBLE);
				strucElem.m_img.setImageResource(R.drawable.areac_bg);
			} else {
				// The path is passed to ImageLoader, which sets the picture on m_img itself.
				String picPath = "" + strImg;
				imageLoader.DisplayImage(picPath, strucElem.m_img);

				// 分数
				if (m_srcData.get(position).get("score") != null
						&& !m_srcData.get(position).get("score").trim().equals("NULL")
						&& !m_srcData.get(position).get("score").trim().equals("null")
						&& !m_srcData.get(position).get("score").isEmpty()) {

					// The score is shown only when it is present, not empty, and not "NULL" or
					// "null" after trimming; otherwise it is hidden, so a recycled card does not
					// keep an old score.
					strucElem.m_scoreInfo.setVisibility(View.VISIBLE);
					strucElem.m_scoreInfo.setText(m_srcData.get(position).get("score"));
				} else
					strucElem.m_scoreInfo.setVisibility(View.INVISIBLE);

			}
			return convertView;
		}

		public final class CTbl_Elem_Struct {
			public ImageView m_img, m_quality;
			public TextView m_title, m_scoreInfo;

		}

	}
}
