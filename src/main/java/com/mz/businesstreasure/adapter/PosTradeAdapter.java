/*
 * Shows point-of-sale transactions as rows of kind, amount, fee, trace number, terminal id, card
 * number, reference number, time and result. As an ArrayAdapter it reads items through getItem
 * from the list given to the constructor. getView inflates its own pos_trade_item layout, so the
 * resource id passed to the constructor plays no part in these rows. Looked-up views are cached in
 * a holder stored as the row's tag.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.PosTradeBean;

import java.util.List;

public class PosTradeAdapter extends ArrayAdapter<PosTradeBean.PosTradeItemBean> {

	public PosTradeAdapter(Context context, int textViewResourceId, List<PosTradeBean.PosTradeItemBean> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PosItemViewHolder viewHolder;
		if(convertView == null){
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the view, which leaves attaching the row to the list.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.pos_trade_item, parent,false);
			viewHolder = new PosItemViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.fund = (TextView)convertView.findViewById(R.id.jyje);
			viewHolder.fee = (TextView)convertView.findViewById(R.id.sxf);
			viewHolder.orderno = (TextView)convertView.findViewById(R.id.ddh);
			viewHolder.zdh = (TextView)convertView.findViewById(R.id.zdh);
			viewHolder.cardno = (TextView)convertView.findViewById(R.id.hykh);
			viewHolder.ckno = (TextView)convertView.findViewById(R.id.ckh);
			viewHolder.tradeDt = (TextView)convertView.findViewById(R.id.jysj);
			viewHolder.state = (TextView)convertView.findViewById(R.id.zt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PosItemViewHolder)convertView.getTag();
		}
		PosTradeBean.PosTradeItemBean item = getItem(position);
		if(item != null){
			// Putting the constant first lets a null type through without error; "sale", "void"
			// and "refund" become purchase, void and return, and any other type leaves the title
			// as it was.
			if("sale".equals(item.getTransType())){
				viewHolder.title.setText("消费");
			}else if("void".equals(item.getTransType())){
				viewHolder.title.setText("撤销");
			}else if("refund".equals(item.getTransType())){
				viewHolder.title.setText("退货");
			}
			// A negative fee is shown as "--"; zero or more is shown followed by the yuan sign 元,
			// the same suffix used for the amount.
			if(item.getFee() >= 0){
				viewHolder.fee.setText(item.getFee() + "元");
			}else{
				viewHolder.fee.setText("--");
			}
			viewHolder.fund.setText(item.getAmount() + "元");
			viewHolder.orderno.setText(item.getTraceNo());
			viewHolder.cardno.setText(item.getBankNo());
			viewHolder.ckno.setText(item.getRrn());
			viewHolder.tradeDt.setText(item.getTransDateTime());
			viewHolder.zdh.setText(item.getTermID());
			// Response code "0000" means success; every other code, null included, reads as
			// failed.
			if("0000".equals(item.getRespCode())){
				viewHolder.state.setText("成功");
			}else{
				viewHolder.state.setText("失败");
			}
		}
		
		return convertView;
	}
	
	class PosItemViewHolder{
		TextView title;
		TextView fund;
		TextView fee;
		TextView orderno;
		TextView zdh;
		TextView cardno;
		TextView ckno;
		TextView tradeDt;
		TextView state;
	}

}
