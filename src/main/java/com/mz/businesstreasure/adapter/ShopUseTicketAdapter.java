/*
 * Shows ticket-use records as rows of serial number, ticket number, ticket name, user, use time,
 * the time the user got the ticket, and the shop operator. It is an ArrayAdapter over the list
 * given to the constructor. getView inflates ticket_use_item itself and caches the looked-up views
 * in a holder stored as the view's tag, then copies each item field into its text view.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.tz.biz.TicketUseItemModel;

import java.util.List;

public class ShopUseTicketAdapter extends ArrayAdapter<TicketUseItemModel> {

	public ShopUseTicketAdapter(Context context, int textViewResourceId,List<TicketUseItemModel> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UseTicketItemViewHolder viewHolder;
		if(convertView == null){
			// Passing the parent with false gives the row the parent's layout params and leaves
			// attaching it to the list.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_use_item, parent,false);
			viewHolder = new UseTicketItemViewHolder();
			viewHolder.sn = (TextView)convertView.findViewById(R.id.sn);
			viewHolder.ticketNo = (TextView)convertView.findViewById(R.id.ticketNo);
			viewHolder.ticketName = (TextView)convertView.findViewById(R.id.ticketName);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.use_name);
			viewHolder.useDt = (TextView)convertView.findViewById(R.id.use_dt);
			viewHolder.getDt = (TextView)convertView.findViewById(R.id.get_dt);
			viewHolder.op_user = (TextView)convertView.findViewById(R.id.op_user);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (UseTicketItemViewHolder)convertView.getTag();
		}
		TicketUseItemModel item = getItem(position);
		// A null item leaves the recycled row's texts as they were rather than clearing them.
		if(item != null){
			viewHolder.sn.setText(item.getSn());
			viewHolder.ticketNo.setText(item.getTicketNo());
			viewHolder.ticketName.setText(item.getTicketName());
			viewHolder.userName.setText(item.getUserName());
			viewHolder.useDt.setText(item.getUseDT());
			viewHolder.getDt.setText(item.getUserGetDT());
			viewHolder.op_user.setText(item.getShopOpUserName());
		}
		return convertView;
	}
	class UseTicketItemViewHolder{
		TextView sn;
		TextView ticketNo;
		TextView ticketName;
		TextView userName;
		TextView useDt;
		TextView getDt;
		TextView op_user;
	}

}
