/*
 * Lists store staff as rows of a name, a second line taken from the user name, and a status icon.
 * getView reuses the holder kept in the row's tag, fills both lines, and sets the same text colour
 * and the "on" icon for every row. Binding errors are caught per row.
 */
package com.mz.businesstreasure.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavelin.businesstreasure.custominterface.CustomCallBack;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.SaleListBean;

import java.util.List;

/**
 * 
 * 门店员工列表Adapter
 * 
 *
 */
public class SaleListAdapter extends BaseAdapter{
	private List<SaleListBean.SaleList> list;
	private LayoutInflater inflater;
	private Activity activity;
	private CustomCallBack customCallBack;
	public SaleListAdapter(Activity ac,List<SaleListBean.SaleList> list,CustomCallBack customCallBack){
		this.activity = ac;
		this.list = list;
		this.inflater =  LayoutInflater.from(activity);
		this.customCallBack = customCallBack;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHodler holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_yuangong, null);
			holder = new ViewHodler();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_yg_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_item_yg_phone);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_item_yg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler)convertView.getTag();
		}
		// Any exception while binding is printed and swallowed, so one failing item does not stop
		// the list from drawing; that row keeps whatever was already set.
		try {
			// A null name falls back to the user name, so such a row shows the user name on both
			// lines.
			if(list.get(position).getName() != null){
				holder.tv_name.setText(list.get(position).getName());
			}else{
				holder.tv_name.setText(list.get(position).getUserName());
			}
			holder.tv_phone.setText(list.get(position).getUserName());
			
			// The colour and icon are set on every bind, not only when the holder is created, so a
			// recycled row picks them up too.
			holder.tv_name.setTextColor(0xff494949);
			holder.tv_phone.setTextColor(0xff494949);
			holder.iv_state.setImageResource(R.drawable.yg_on);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	public class ViewHodler{
		public ImageView iv_state;
		public TextView tv_name,tv_phone;
	}
	
}
