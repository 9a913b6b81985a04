/*
 * Binds coupon items to rows that show the amount and due date, themed by whether the coupon is
 * usable and how large it is. A usable coupon, with ableState "1", gets a green, yellow or red
 * background, icon and text colours depending on the amount. Any other state gets the gray theme.
 * Rows are reused through a ViewHolder kept in the view's tag, and the list passed in is used
 * directly.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.CouponsBean;
import com.mz.businesstreasure.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class CoupousAdapter extends BaseAdapter{

	private Context mContext;
	private List<CouponsBean.CouponsItemBean> list;
	private LayoutInflater inflater;
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat newFormat;
	
	public CoupousAdapter(Context context, List<CouponsBean.CouponsItemBean> list) {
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
		// Views are looked up once per new row and then read back from the tag when the row is
		// recycled.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_coupons, null);
			holder.rl_items = (RelativeLayout)convertView.findViewById(R.id.item_rl_coupons);
			holder.tv_money = (TextView)convertView.findViewById(R.id.item_tv_money);
			holder.tv_money_yuan = (TextView)convertView.findViewById(R.id.item_tv_yuan);
			holder.tv_date = (TextView)convertView.findViewById(R.id.item_tv_date);
			holder.iv = (ImageView)convertView.findViewById(R.id.item_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		try {
			// The due date is first shown as received; if that throws, it is retried as a long
			// through DateUtils, and a failure there is only logged.
			holder.tv_date.setText(list.get(position).getDueDate());
		} catch (Exception e) {
			try {
				holder.tv_date.setText(DateUtils.longToDate(Long.valueOf(list.get(position).getDueDate())));
			} catch (Exception e1) {
				Log.d("tag", "红包日期有误2");
			}
			Log.d("tag", "红包日期有误1");
		}
		
		// Appending "" makes this a String, so setText shows the number rather than treating it as
		// a resource id.
		holder.tv_money.setText(list.get(position).getAmount()+"");
		if (list.get(position).getAbleState().equals("1")) {
			// Tiers by amount: 10 or less is green, above 10 and below 30 is yellow, and 30 or
			// more is red, so 10 gives green, 20 yellow and 30 red.
			if(list.get(position).getAmount()<=10){
				// Each branch sets all four of background, icon, amount colour and date colour, so
				// a recycled row keeps no colours from its earlier item.
				holder.rl_items.setBackgroundResource(R.drawable.coupons_bg_green);
				holder.iv.setImageResource(R.drawable.coupons_quan_green);
				holder.tv_money.setTextColor(0xff95d969);
				holder.tv_date.setTextColor(0xff7c896c);
			}else if(list.get(position).getAmount()>10&&list.get(position).getAmount()<30){
				holder.rl_items.setBackgroundResource(R.drawable.coupons_bg_yellow);
				holder.iv.setImageResource(R.drawable.coupons_quan_yellow);
				holder.tv_money.setTextColor(0xfffdae6c);
				holder.tv_date.setTextColor(0xffc2bf8d);
			}else {
				holder.rl_items.setBackgroundResource(R.drawable.coupons_bg_red);
				holder.iv.setImageResource(R.drawable.coupons_quan_red);
				holder.tv_money.setTextColor(0xfff1ad69);
				holder.tv_date.setTextColor(0xffc9a1a6);
			}
		}else {
			// Not usable: gray theme whatever the amount, with the red icon reused.
			holder.rl_items.setBackgroundResource(R.drawable.coupons_bg_gray);
			holder.iv.setImageResource(R.drawable.coupons_quan_red);
			holder.tv_money.setTextColor(0xffb3bcb3);
			holder.tv_date.setTextColor(0xffb3bcb3);
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		RelativeLayout rl_items;
		TextView tv_money;
		TextView tv_money_yuan;
		TextView tv_date;
		ImageView iv;
	}

}
