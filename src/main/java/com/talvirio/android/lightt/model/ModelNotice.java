/*
 * Holds one notice with an int id and string fields for mobile, number, topic, content, time and
 * type. Every field has a plain getter and setter with no checks.
 */
package com.talvirio.android.lightt.model;

/**
 * 公告消息
 */
public class ModelNotice {
	private int noticeId;
	private String noticeMobile;
	private String noticeNum;
	private String noticeTopic;
	private String noticeContent;
	/**
	 * noticeTime is kept as the string it was given, so sorting notices by it as text orders them
	 * by time only when every value shares one fixed format.
	 */
	private String noticeTime;
	/**
	 * noticeType is a string, not an int code.
	 */
	private String noticeType;

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeMobile() {
		return noticeMobile;
	}

	public void setNoticeMobile(String noticeMobile) {
		this.noticeMobile = noticeMobile;
	}

	public String getNoticeNum() {
		return noticeNum;
	}

	public void setNoticeNum(String noticeNum) {
		this.noticeNum = noticeNum;
	}

	public String getNoticeTopic() {
		return noticeTopic;
	}

	public void setNoticeTopic(String noticeTopic) {
		this.noticeTopic = noticeTopic;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
}
