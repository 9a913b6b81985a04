/*
 * Turns a list of saved cards into rows showing the bank name, a card-kind label with the last
 * four digits, and a masked number split across two text views. The adapter holds the caller's
 * list itself, not a copy, so getCount and getView always read its current contents. Each getView
 * call rebinds a recycled row through the ViewHolder kept in the row's tag.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.MyCardListBean;

import java.util.List;

/**
 * Binds saved bank cards to rows.
 */
public class MyCardAdapter extends BaseAdapter{
	private List<MyCardListBean.MyCardBean> list;
	private Context mContext;	
	private LayoutInflater inflater;
	private AbImageDownloader loadImg;
	private int flag;
	
	public MyCardAdapter(Context context,List<MyCardListBean.MyCardBean> mList,int flag){
		mContext = context;
		list = mList;
		inflater = LayoutInflater.from(context);
		loadImg = new AbImageDownloader(mContext);
		this.flag = flag;
	}
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a ViewHolder only when no recycled view is passed in; otherwise it reuses the holder
	 * stored as the view's tag, so every text below has to be set again on each call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_mycard, null);
			holder = new ViewHolder();
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_mycard_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.item_mycard_type);
			holder.tv_cardNo = (TextView) convertView.findViewById(R.id.item_mycard_no2);
			holder.tv_cardNo_ = (TextView) convertView.findViewById(R.id.item_mycard_no1);
			holder.iv = (ImageView) convertView.findViewById(R.id.item_mycard_iv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_bank_checkbox);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getBankName());
		String bankNo = list.get(position).getCardNo();
		// Type "1" is labelled as a credit card (信用卡) and any other type as a debit card (储蓄卡);
		// both labels end with the last four characters of the card number, so the number needs at
		// least four characters.
		if(list.get(position).getType().equals("1")){
			holder.tv_type.setText("信用卡"+"    "+bankNo.substring(bankNo.length()-4, bankNo.length() ));
		}else{
			holder.tv_type.setText("储蓄卡"+"    "+bankNo.substring(bankNo.length()-4, bankNo.length() ));
		}
		
		// The mask width follows the number's length: a 16-character number gets three groups of
		// stars, and any other length gets a fourth group of three, e.g. 1234567890123456 shows
		// "**** **** **** " in one view and "3456" in the other.
		if(list.get(position).getCardNo().length()==16){
			holder.tv_cardNo_.setText("**** **** **** ");
		}else{
			holder.tv_cardNo_.setText("**** **** **** *** ");
		}
		int no_length = list.get(position).getCardNo().length();
		holder.tv_cardNo.setText(list.get(position).getCardNo().substring(no_length-4, no_length));
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_cardNo;
		public TextView tv_cardNo_;
		private CheckBox checkBox;
		public ImageView iv;
	}
	
}
