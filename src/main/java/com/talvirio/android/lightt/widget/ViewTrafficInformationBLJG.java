/*
 * Traffic-information tab that, once built, lists the two fixed institution kinds; tapping one
 * opens its institutions list.
 */
package com.talvirio.android.lightt.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewTrafficInformationBLJG extends ViewTafficInformationTab {
	public ViewTrafficInformationBLJG(Context context) {
		this(context, null);
	}

	public ViewTrafficInformationBLJG(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.loadTrafficInformationInstitutionsList();
	}
}
