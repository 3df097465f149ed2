/*
 * Passes four fixed region labels, in order, to AdapterCollection.
 */
package com.talvirio.android.lightt.adapter;

/**
 * 自驾出行：服务区的四个区域
 */
public class AdapterSelfDriving extends AdapterCollection {
	public AdapterSelfDriving() {
		super("粤西", "珠三角", "粤北", "粤东");
	}
}
