/*
 * List adapter showing one bank name per row from a list of BankList entries, reusing row views
 * through a ViewHolder cached in each view's tag.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.BankListBean;

import java.util.List;

/**
 * 选择银行列表：每行显示银行名称。
 */
public class BankListAdapter extends BaseAdapter {
	private List<BankListBean.BankList> list;
	private LayoutInflater inflater;

	public BankListAdapter(Context context, List<BankListBean.BankList> mList) {
		// The caller's list is kept by reference, so edits to it need notifyDataSetChanged to
		// appear.
		list = mList;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when rows move.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops layout parameters set on the row's root in XML.
			convertView = inflater.inflate(R.layout.item_bank_list, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_bank_list_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so no lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
	}
}
