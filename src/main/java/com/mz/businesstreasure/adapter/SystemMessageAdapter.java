/*
 * Lists system messages as rows of a title and a day derived from each message's creation time.
 * getView reuses a holder kept in the row's tag. It first reads the time as formatted text, then
 * passes it as a number to DateUtils.longToDate, and finally shows it as given.
 */
package com.mz.businesstreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.MessageBean;
import com.mz.businesstreasure.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SystemMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<MessageBean.Message> messageList;
	/**
	 * oldFormat reads a full date and time, and dateFormat writes only its day part.
	 */
	private SimpleDateFormat oldFormat,dateFormat,timeFormat;

	public SystemMessageAdapter(Context context, List<MessageBean.Message> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		messageList = list;
		
		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeFormat = new SimpleDateFormat("HH:mm:ss");
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_message_system_row, null);
			viewHolder = new ViewHolder();
			
			viewHolder.contentTextview = (TextView) convertView.findViewById(R.id.message_system_content_textview);
			viewHolder.timeTextview = (TextView) convertView.findViewById(R.id.message_system_time_textview);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A time that is neither a formatted date nor a timestamp is shown as it came; none shows empty.
		try{
			// SimpleDateFormat.parse reads from the start of the text and may ignore trailing
			// characters, so a date-time followed by extra text still parses; the row then shows
			// only the yyyy-MM-dd part.
			Date date = oldFormat.parse(messageList.get(position).getCreateTime());
			viewHolder.timeTextview.setText(dateFormat.format(date));
		}catch (ParseException | NullPointerException e) {
			// not a formatted date, treat it as a millisecond timestamp
			try {
				// Long.valueOf on a null time throws NumberFormatException, so a missing time also
				// ends in the inner catch.
				viewHolder.timeTextview.setText(DateUtils.longToDate(Long.valueOf(messageList.get(position).getCreateTime())));
			} catch (NumberFormatException e1) {
				viewHolder.timeTextview.setText(messageList.get(position).getCreateTime());
			}
			e.printStackTrace();
		}
		
	
		// The content view shows the message title.
		viewHolder.contentTextview.setText(messageList.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		public TextView contentTextview;
		public TextView timeTextview;
	}

}
