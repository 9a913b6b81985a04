/*
 * Parses a notice-list reply into the inherited msg status and data.noticeList, where each
 * NoticeList entry gives a picture, a title and a content address.
 */
package com.mz.businesstreasure.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class NoticeBean extends MsgBean {

	private NoticeData data;

	public NoticeData getData() {
		return data;
	}

	/**
	 * The TypeToken makes Gson build a NoticeBean, so the cast holds and data gets filled.
	 */
	public static NoticeBean parser_2(String content) {
		return (NoticeBean) fromGson(content, new TypeToken<NoticeBean>() {
		}.getType());
	}

	public static class NoticeData {
		private List<NoticeList> noticeList;

		public List<NoticeList> getNoticeList() {
			return noticeList;
		}
	}

	/**
	 * Serializable, since AdsModel holds it.
	 */
	public static class NoticeList implements Serializable {
		private String picUrl;
		private String title;
		private String contentUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getContentUrl() {
			return contentUrl;
		}
	}
}
