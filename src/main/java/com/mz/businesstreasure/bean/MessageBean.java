/*
 * Parses a message-list reply into the inherited msg status plus data.list of Message entries,
 * with every field held as a string.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MessageBean extends MsgBean {

	private MessageData data;

	public MessageData getData() {
		return data;
	}

	/**
	 * The TypeToken gives Gson this subclass, so data and its nested list are filled as well;
	 * MsgBean.parser would read only msg.
	 */
	public static MessageBean parser_2(String content) {
		return (MessageBean) fromGson(content, new TypeToken<MessageBean>() {
		}.getType());
	}

	public static class MessageData {
		private List<Message> list;

		public List<Message> getList() {
			return list;
		}
	}

	public static class Message {
		private String id;
		private String title;
		private String createTime;
		private String linkUrl;
		private String logo;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public String getLogo() {
			return logo;
		}
	}
}
