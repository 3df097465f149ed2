/*
 * A ViewGuangZhouLuKuangShiPin page that hands its base loadData one fixed request once built:
 * CLWID 18, page 1, page size 33, an empty keyword and termType 30.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高速公路视频
 */
public class ViewGaoSuGongLu extends ViewGuangZhouLuKuangShiPin {
	public ViewGaoSuGongLu(Context context) {
		this(context, null);
	}

	public ViewGaoSuGongLu(Context context, AttributeSet attrs) {
		super(context, attrs);

		String req = "{" + "CLWID:18,pageIndex:'1',pageSize:'33',"
				+ "keyword:'',termType:30" + "}";
		super.loadData(req);
	}
}
