/*
 * Supplies the rows of a video play list, each showing the "title" entry of one map from the data
 * list. Row views are inflated once and then reused through a holder stored as the view's tag. The
 * text is white, or yellow for the row whose position equals selectedPosition. setSelectedPosition
 * only records the index, so the colours change only when getView next runs for the affected rows.
 */
package cn.gc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.gc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Videoplay extends BaseAdapter {
	private static final String TAG="Adapter_Videoplay";
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set.
	 */
	private int selectedPosition = 0;
	public int count=10;
	public Adapter_Videoplay(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getCount() {
		return data.size();
	}
	
	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AllView mAllView = null;
		if (convertView == null) {
			mAllView = new AllView();
			convertView = layoutInflater.inflate(R.layout.videoplay_list_item, null);
			mAllView.mTitleView = (TextView) convertView.findViewById(R.id.play_list_item);
			convertView.setTag(mAllView);
		} else {
			mAllView = (AllView) convertView.getTag();
		}
		Log.i(TAG, "position= " + position);
		// The cast throws ClassCastException if a map holds a non-String value under "title".
		mAllView.mTitleView.setText((String)data.get(position).get("title"));
		// Reset to white on every call, because a recycled row may still be yellow from the
		// position it showed before.
		mAllView.mTitleView.setTextColor(Color.WHITE);
		if (selectedPosition == position) {
			mAllView.mTitleView.setTextColor(Color.YELLOW);
		}
		return convertView;
	}

	/**
	 * Caches the row's views so reused rows skip findViewById.
	 */
	private class AllView {
		private TextView mNumView;
		private TextView mTitleView;
	}

}
