/*
 * Fixed-query version of the video list view: its constructor builds a JSON request string and
 * passes it to the parent's loadData, so fetching starts as soon as the view exists.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewGuangZhou extends ViewGuangZhouLuKuangShiPin {
	public ViewGuangZhou(Context context) {
		this(context, null);
	}

	public ViewGuangZhou(Context context, AttributeSet attrs) {
		super(context, attrs);

		String req = "{" + "CLWID:17,pageIndex:'1',pageSize:'33',"
				+ "keyword:'',termType:30,cityId:'440100'" + "}";
		super.loadData(req);
	}
}
