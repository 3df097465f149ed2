/*
 * Runs the same violation query and order flow as ViolateQuery, with its own layout and row
 * adapters. The base constructor calls getLayout, so it must return a layout that holds every id
 * the base class looks up. For the same reason these overrides must not depend on fields of this
 * class.
 */
package com.talvirio.android.lightt.activity;

import android.content.Context;
import android.widget.BaseAdapter;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterViolateAgency1;
import com.talvirio.android.lightt.adapter.AdapterViolateConfirmOrders1;
import com.talvirio.android.lightt.model.IllegalModel;
import com.talvirio.android.lightt.model.ViolateInfo;

import java.util.List;

/**
 * 违章查询(单独页面)：violate_query1 与其行布局
 */
public class ViolateQuery1 extends ViolateQuery {

	public ViolateQuery1(Context context, int value) {
		super(context, value);
	}

	@Override
	protected int getLayout() {
		return R.layout.violate_query1;
	}

	@Override
	protected BaseAdapter newAgencyAdapter(List<IllegalModel> list, List<ViolateInfo> violateInfo) {
		return new AdapterViolateAgency1(getContext(), list, violateInfo);
	}

	@Override
	protected BaseAdapter newConfirmAdapter(List<ViolateInfo> list) {
		return new AdapterViolateConfirmOrders1(getContext(), list);
	}
}
