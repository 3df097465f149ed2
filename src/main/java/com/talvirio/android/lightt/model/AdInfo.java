/*
 * Holds an ad's content, numeric type, image URL and title, each filled through its own setter.
 */
package com.talvirio.android.lightt.model;

public class AdInfo {
	private String adContent;
	private int adType;
	private String imgUrl;
	private String title;

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
