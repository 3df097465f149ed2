/*
 * Fixed pair of a video name and its address, both set once by the constructor.
 */
package com.talvirio.android.lightt.model;

/**
 * 路况视频：名称和播放地址
 */
public class ModelLuKuangShiPin {
	private String name;
	private String url;

	public ModelLuKuangShiPin(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
