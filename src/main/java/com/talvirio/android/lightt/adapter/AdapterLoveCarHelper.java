/*
 * Passes three fixed labels, in this order, to the AdapterCollection constructor.
 */
package com.talvirio.android.lightt.adapter;

/**
 * 爱车助手：车务资讯的三项业务
 */
public class AdapterLoveCarHelper extends AdapterCollection {
	public AdapterLoveCarHelper() {
		super("车辆业务", "驾驶证业务", "办理机构");
	}
}
