/*
 * Adapter for a single-choice list of withdrawal cards, showing each card's bank name, account
 * tail and usable balance with a checkbox. Selection lives in a static map from row position to
 * Boolean, rebuilt with all false by each new adapter and exposed through getIsSelected so other
 * code can read which card is chosen; tapping a row sets only that row true and redraws the list.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mz.businesstreasure.bean.DrawCashListBankBean;
import com.mz.businesstreasure.R;

import java.util.HashMap;
import java.util.List;

/**
 * 提现银行卡列表：点击一行选中该卡(单选)，选中状态由 getIsSelected() 按行号给出。
 */
public class BankListDrawAdapter extends BaseAdapter {
	private List<DrawCashListBankBean.DrawCashBankBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	/** 每行是否选中，第一次创建适配器前为 null */
	private static HashMap<Integer, Boolean> isSelected;

	public BankListDrawAdapter(Context context, List<DrawCashListBankBean.DrawCashBankBean> mList) {
		mContext = context;
		list = mList;
		inflater = LayoutInflater.from(context);
		// Every construction replaces the map, resetting any earlier selection.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bank_draw, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_bank_draw_name);
			holder.tv_balance = (TextView) convertView.findViewById(R.id.item_bank_draw_balance);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_bank_draw_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DrawCashListBankBean.DrawCashBankBean bean = list.get(position);
		// 账号为 "0000" 时只显示名称
		if ("0000".equals(bean.getAccountNo())) {
			holder.tv_name.setText(bean.getBankName());
		} else {
			// Other accounts show the name plus the text built from the account number by the
			// bank_draw_tail format.
			holder.tv_name.setText(bean.getBankName() + "  "
					+ mContext.getString(R.string.bank_draw_tail, bean.getAccountNo()));
		}
		holder.tv_balance.setText(mContext.getString(R.string.bank_draw_balance, bean.getUsableBalance()));
		// Unboxes the entry for this position, which the constructor creates for each row present
		// at construction time.
		holder.checkBox.setChecked(isSelected.get(position));
		// A new listener on every bind makes a recycled row select its current position, not the
		// one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					// Writes every row, so exactly one entry is true: tapping row 2 of 4 gives 0
					// false, 1 false, 2 true, 3 false.
					isSelected.put(i, i == position);
				}
				// Rebinds visible rows so their checkboxes follow the map.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_balance;
		public CheckBox checkBox;
	}
}
