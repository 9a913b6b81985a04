/*
 * Renders account trade records as rows of kind, signed amount, time and status, where the sign
 * and colour of the amount depend on both the trade type and the role given to the constructor.
 * getView first writes the time, then picks the kind and amount from the trade type, then sets the
 * refund audit label, then the overall state, all on a recycled ViewHolder. Codes are compared as
 * exact strings, so a value outside the listed ones leaves that field as the recycled row had it.
 */
package com.mz.businesstreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.Order_detailsBean;
import com.mz.businesstreasure.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class OrderdetailsAdapter extends BaseAdapter {

	/**
	 * ARGB colour values passed straight to setTextColor: orange marks money coming in with "+",
	 * green money going out with "-".
	 */
	private int green = 0xff71c263;// 绿色
	private int orange = 0xfff7bb56;// 橙色
	private LayoutInflater inflater;
	private Context mContext;
	private List<Order_detailsBean.Message> messageList;
	/**
	 * Role "2" sees trade type "3" as a payment and a refund as money back, and any other role
	 * sees the opposite; it must not be null, since equals is called on it.
	 */
	private String role;
	private SimpleDateFormat oldFormat, newFormat;

	public OrderdetailsAdapter(Context context, List<Order_detailsBean.Message> list, String role) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		messageList = list;
		this.role = role;

		oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		newFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_details, null);
			viewHolder = new ViewHolder();

			viewHolder.Transaction_type = (TextView) convertView
					.findViewById(R.id.Transaction_type);
			viewHolder.Transaction_amount = (TextView) convertView
					.findViewById(R.id.Transaction_amount);
			viewHolder.Trading_hours = (TextView) convertView
					.findViewById(R.id.Trading_hours);
			viewHolder.Trading_state = (TextView) convertView
					.findViewById(R.id.Trading_state);
			viewHolder.Trading_state_audit = (TextView) convertView
					.findViewById(R.id.Transaction_type_audit);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The trade time is a numeric string, parsed to a long and handed to DateUtils.longToDate;
		// a null or non-numeric value is only logged, and the time view keeps its previous text.
		try{
			viewHolder.Trading_hours.setText(DateUtils.longToDate(Long.valueOf(messageList.get(position).getTradeTime())));
		}catch (Exception e) {
			Log.d("tag", "交易列表日期有误1"+e.getMessage());
		}

		// A null type or "4" falls to the refund branch below; every other type, known or not,
		// takes this branch.
		if (messageList.get(position).getTradeType() != null
				&& !messageList.get(position).getTradeType().equals("4")) {
			// Types "1" (top-up, 充值) and "2" (withdrawal, 提现) hide the audit label, but the
			// refund-state check that follows can show it again.
			if (messageList.get(position).getTradeType().equals("1")) {
				viewHolder.Transaction_type.setText("充值");
				viewHolder.Transaction_amount.setTextColor(orange);
				viewHolder.Transaction_amount.setText("+"
						+ messageList.get(position).getTradeAmountTotal());
				viewHolder.Trading_state_audit.setVisibility(View.GONE);
			} else if (messageList.get(position).getTradeType().equals("2")) {
				viewHolder.Transaction_type.setText("提现");
				viewHolder.Transaction_amount.setTextColor(green);
				viewHolder.Transaction_amount.setText("-"
						+ messageList.get(position).getTradeAmountTotal());
				viewHolder.Trading_state_audit.setVisibility(View.GONE);
			} else if (messageList.get(position).getTradeType().equals("3")) {
				// For trade type "3", role "2" shows a payment (支付) in green with "-", and other
				// roles show a receipt (收款) in orange with "+".
				if (role.equals("2")) {
					viewHolder.Transaction_type.setText("支付");
					viewHolder.Transaction_amount.setTextColor(green);
					viewHolder.Transaction_amount.setText("-"
							+ messageList.get(position)
									.getTradeAmountTotal());
				} else {
					viewHolder.Transaction_type.setText("收款");
					viewHolder.Transaction_amount.setTextColor(orange);
					viewHolder.Transaction_amount.setText("+"
							+ messageList.get(position)
									.getTradeAmountTotal());
				}
			}
			// Refund state "0" hides the audit label; "1", "2" and "3" show it as refund pending,
			// approved and rejected; a null or other value leaves its visibility unchanged.
			if (messageList.get(position).getRefundState() != null) {
				if (messageList.get(position).getRefundState().equals("0")) {
					viewHolder.Trading_state_audit.setVisibility(View.GONE);
				} else if (messageList.get(position).getRefundState()
						.equals("1")) {
					viewHolder.Trading_state_audit.setText("退款待审核");
					viewHolder.Trading_state_audit.setVisibility(View.VISIBLE);
				} else if (messageList.get(position).getRefundState()
						.equals("2")) {
					viewHolder.Trading_state_audit.setText("退款审核通过");
					viewHolder.Trading_state_audit.setVisibility(View.VISIBLE);
				} else if (messageList.get(position).getRefundState()
						.equals("3")) {
					viewHolder.Trading_state_audit.setText("退款审核未过");
					viewHolder.Trading_state_audit.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A row with no trade type, or a refund (type "4"), is shown as a refund, with the sign reversed from type "3":
			// role "2" gets money back as "+", other roles see "-".
			viewHolder.Transaction_type.setText("退款");
			if (role.equals("2")) {
				viewHolder.Transaction_amount.setTextColor(orange);
				viewHolder.Transaction_amount.setText("+"
						+ messageList.get(position)
								.getTradeAmountTotal());
			} else {
				viewHolder.Transaction_amount.setTextColor(green);
				viewHolder.Transaction_amount.setText("-"
						+ messageList.get(position).getTradeAmountTotal());
			}
			// Same state mapping as above, but the texts drop the word refund and read pending,
			// approved and rejected, because the row is already titled as a refund.
			if (messageList.get(position).getRefundState() != null) {
				if (messageList.get(position).getRefundState().equals("0")) {
					viewHolder.Trading_state_audit.setVisibility(View.GONE);
				} else if (messageList.get(position).getRefundState()
						.equals("1")) {
					viewHolder.Trading_state_audit.setText("待审核");
					viewHolder.Trading_state_audit.setVisibility(View.VISIBLE);
				} else if (messageList.get(position).getRefundState()
						.equals("2")) {
					viewHolder.Trading_state_audit.setText("审核通过");
					viewHolder.Trading_state_audit.setVisibility(View.VISIBLE);
				} else if (messageList.get(position).getRefundState()
						.equals("3")) {
					viewHolder.Trading_state_audit.setText("审核未过");
					viewHolder.Trading_state_audit.setVisibility(View.VISIBLE);
				}
			}
		}
		// States "0" and "3" both read as processing (处理中), "1" as success (成功) and "2" as failure
		// (失败).
		if (messageList.get(position).getState() != null) {
			if (messageList.get(position).getState().equals("0")) {
				viewHolder.Trading_state.setText("处理中");
			} else if (messageList.get(position).getState().equals("1")) {
				viewHolder.Trading_state.setText("成功");
			} else if (messageList.get(position).getState()
					.equals("2")) {
				viewHolder.Trading_state.setText("失败");
			} else if (messageList.get(position).getState()
					.equals("3")) {
				viewHolder.Trading_state.setText("处理中");
			}
		}

		return convertView;
	}

	class ViewHolder {
		public TextView Transaction_amount;
		public TextView Transaction_type;
		public TextView Trading_hours;
		public TextView Trading_state;
		public TextView Trading_state_audit;
	}

}
