/*
 * Traffic-information tab that, once built, lists the stored rows of type "1", whose taps log that
 * type's event label.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewTrafficInformationCL extends ViewTafficInformationTab {
	public ViewTrafficInformationCL(Context context) {
		this(context, null);
	}

	public ViewTrafficInformationCL(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.loadTrafficInformationList("1");
	}
}
