/*
 * Binds red-packet records to rows showing their source, their amount followed by 元, and their
 * trade time. The time is read as a long and formatted through DateUtils. Rows are reused through
 * a ViewHolder kept in the view's tag, and the caller's list is used directly.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.HongbaoBean;
import com.mz.businesstreasure.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class HongBaoAdapter extends BaseAdapter{

	private Context mContext;
	private List<HongbaoBean.HongbaoList> list;
	private LayoutInflater inflater;
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat newFormat;
	
	public HongBaoAdapter(Context context, List<HongbaoBean.HongbaoList> list) {
		mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		newFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hongbao, null);
			holder.tv_reason = (TextView)convertView.findViewById(R.id.item_hb_reason_tv);
			holder.tv_date = (TextView)convertView.findViewById(R.id.item_hb_date_tv);
			holder.tv_money = (TextView)convertView.findViewById(R.id.item_hb_money_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tv_reason.setText(list.get(position).getRedFrom());
		// An amount of 5 is shown as "5元".
		holder.tv_money.setText(list.get(position).getAmount()+"元");
		try {
			// A non-numeric tradeTime makes Long.valueOf throw; the outer catch then only logs, so
			// tv_date keeps whatever text the row last had.
			holder.tv_date.setText(DateUtils.longToDate(Long.valueOf(list.get(position).getTradeTime())));
		} catch (Exception e) {
			try {
				Log.d("tag", "红包日期有误2");
			} catch (Exception e1) {
				holder.tv_date.setText(list.get(position).getTradeTime());
				Log.d("tag", "红包日期有误1");
			}
		}
		
		
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_date;
		TextView tv_money;
		TextView tv_reason;
	}
}
