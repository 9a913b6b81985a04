/*
 * Binds a list of messages to rows, each showing a title, a date and a logo that AbImageDownloader
 * loads. The adapter holds the caller's list by reference, so changes to that list show up after
 * the caller notifies it. Row views are reused through a ViewHolder kept in the view's tag. The
 * creation time is first read as "yyyy-MM-dd HH:mm:ss" and shown as its date part only. When that
 * parse fails, the same string is read as a long and formatted through DateUtils.
 */
package com.mz.businesstreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.MessageBean;
import com.mz.businesstreasure.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ActivityMessageAdapter extends BaseAdapter{
    private List<MessageBean.Message> messageList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Parser for the full date-time form; dateFormat below gives the text that is shown.
     */
    private SimpleDateFormat oldFormat;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private AbImageDownloader loadImg;//图片加载类

    public ActivityMessageAdapter(Context context, List<MessageBean.Message> messageList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.messageList = messageList;
        oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        timeFormat=new SimpleDateFormat("HH:mm:ss");
        loadImg=new AbImageDownloader(mContext);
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
        ViewHolder holder;
        // Inflates and caches child views only for a new row; a recycled row gets its holder back
        // from the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.activity_message_activity_row,null);
            holder=new ViewHolder();
            holder.contentTextview=(TextView)convertView.findViewById(R.id.message_activity_row_content);
            holder.timeTextview=(TextView)convertView.findViewById(R.id.message_activity_row_time);
            holder.logoImageview=(ImageView)convertView.findViewById(R.id.message_activity_row_logo);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }

        try {
            // A time such as yyyy-MM-dd HH:mm:ss keeps only its yyyy-MM-dd part; a purely numeric
            // value fails this parse and goes to the long-based branch.
            Date date=oldFormat.parse(messageList.get(position).getCreateTime());
            holder.timeTextview.setText(dateFormat.format(date));
        } catch (ParseException e) {
            holder.timeTextview.setText(DateUtils.longToDate(Long.valueOf(messageList.get(position).getCreateTime())));
            e.printStackTrace();
        }

        // Every bind sets the title, date and logo, so a recycled row shows nothing from its
        // earlier item.
        holder.contentTextview.setText(messageList.get(position).getTitle());
        loadImg.display(holder.logoImageview,messageList.get(position).getLogo());
        return convertView;
    }

    class ViewHolder{

        public TextView contentTextview;
        public TextView timeTextview;
        public ImageView logoImageview;

    }

}
