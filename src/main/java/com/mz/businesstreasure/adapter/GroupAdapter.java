/*
 * List adapter rendering each string of the given list as one text row.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;

import java.util.List;

/**
 * 筛选弹窗的选项列表：每行一个文字。
 */
public class GroupAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public GroupAdapter(Context context, List<String> mList) {
		// The list is kept by reference, not copied.
		list = mList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position serves as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no row to recycle; a reused row keeps its view and only
			// its text is rebound.
			convertView = inflater.inflate(R.layout.item_group, null);
		}
		((TextView) convertView.findViewById(R.id.item_group_textview)).setText(list.get(position));
		return convertView;
	}
}
