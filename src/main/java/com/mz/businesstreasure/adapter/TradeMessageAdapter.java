/*
 * Reuses SystemMessageAdapter unchanged for a list of messages, passing context and list straight
 * through.
 */
package com.mz.businesstreasure.adapter;

import android.content.Context;

import com.mz.businesstreasure.bean.MessageBean;

import java.util.List;

/**
 * 交易消息列表：与系统消息同样的行(标题和日期)。
 */
public class TradeMessageAdapter extends SystemMessageAdapter {

	public TradeMessageAdapter(Context context, List<MessageBean.Message> list) {
		super(context, list);
	}
}
