/*
 * Traffic-information tab that, once built, lists the stored rows of type "2"; taps log the label
 * used for any type but "1".
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewTrafficInformationJSZ extends ViewTafficInformationTab {
	public ViewTrafficInformationJSZ(Context context) {
		this(context, null);
	}

	public ViewTrafficInformationJSZ(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.loadTrafficInformationList("2");
	}
}
