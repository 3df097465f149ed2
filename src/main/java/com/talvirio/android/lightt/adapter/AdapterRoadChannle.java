/*
 * Passes three fixed channel labels, in order, to AdapterCollection.
 */
package com.talvirio.android.lightt.adapter;

/**
 * 路况频道：路况视频的三个频道
 */
public class AdapterRoadChannle extends AdapterCollection {
	public AdapterRoadChannle() {
		super("广州路况视频", "高速公路视频", "服务区视频");
	}
}
