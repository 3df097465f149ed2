/*
 * Draws a highway row with its code and name, its start and end cities, an optional pin mark and
 * up to four event slots. The event types arrive as a comma list. Slot i shows the icon for the
 * i-th type and that type's count from the event count map, and unused slots are hidden. A
 * ViewHolder kept in the row's tag saves repeated lookups on recycled rows.
 */
package com.talvirio.android.lightt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelGaoSuLuKuang;

import java.util.List;

/**
 * 高速公路列表：路名、起止城市、置顶标记，以及每种事件类型的图标和数量
 */
public class AdapterGaoSuLuKuang extends BaseAdapter {

	/**
	 * Index i of both arrays forms slot i, so the two arrays must have the same length; types past
	 * the fourth are not shown.
	 */
	private static final int[] EVENT_ICON_IDS = { R.id.ivRoadEvent1,
			R.id.ivRoadEvent2, R.id.ivRoadEvent3, R.id.ivRoadEvent4 };

	private static final int[] EVENT_TEXT_IDS = { R.id.ivText1, R.id.ivText2,
			R.id.ivText3, R.id.ivText4 };

	/** 是否显示置顶标记 */
	private boolean showTop;

	private List<ModelGaoSuLuKuang> list;

	private LayoutInflater inflater;

	public AdapterGaoSuLuKuang(boolean showTop, List<ModelGaoSuLuKuang> list,
			Context context) {
		this.showTop = showTop;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_gaosulukuang, null);
			holder = new ViewHolder();
			holder.tvRoadName = (TextView) convertView.findViewById(R.id.tvRoadName);
			holder.tvRoadDest = (TextView) convertView.findViewById(R.id.tvRoadDest);
			holder.ivRoadTop = (ImageView) convertView.findViewById(R.id.ivRoadTop);
			for (int i = 0; i < EVENT_ICON_IDS.length; i++) {
				holder.ivEvents[i] = (ImageView) convertView.findViewById(EVENT_ICON_IDS[i]);
				holder.tvEvents[i] = (TextView) convertView.findViewById(EVENT_TEXT_IDS[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ModelGaoSuLuKuang road = list.get(position);
		holder.tvRoadName.setText(road.getRoadCode() + " " + road.getRoadName());
		holder.tvRoadDest.setText(road.getStartCity() + " — " + road.getEndCity());
		// When showTop is false the mark is hidden on every row, whatever the road's state.
		holder.ivRoadTop.setVisibility(showTop && road.getIsTop() == 1 ? View.VISIBLE : View.GONE);

		// Example: "1,3" fills slot 0 with the icon for type 1 and the count under key 1, fills
		// slot 1 with the icon for type 3, and hides slots 2 and 3. An empty entry, as in "1,,3",
		// hides its slot, and a null type list hides all four.
		String[] types = road.getEventType() == null ? new String[0] : road
				.getEventType().split(",");
		for (int i = 0; i < EVENT_ICON_IDS.length; i++) {
			if (i < types.length && !"".equals(types[i])) {
				Integer count = road.getEventCount() == null ? null : road
						.getEventCount().get(types[i]);
				holder.ivEvents[i].setImageResource(getEventIcon(types[i]));
				holder.ivEvents[i].setVisibility(View.VISIBLE);
				// A missing count map or key leaves the text empty while the icon still shows.
				holder.tvEvents[i].setText(count == null ? "" : "" + count);
				holder.tvEvents[i].setVisibility(View.VISIBLE);
			} else {
				holder.ivEvents[i].setVisibility(View.GONE);
				holder.tvEvents[i].setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 事件类型：1事故 2管制 3施工 4天气，其余为其他
	 */
	private int getEventIcon(String type) {
		if ("1".equals(type)) {
			return R.drawable.road_event_accident;
		} else if ("2".equals(type)) {
			return R.drawable.road_event_control;
		} else if ("3".equals(type)) {
			return R.drawable.road_event_fix;
		} else if ("4".equals(type)) {
			return R.drawable.road_event_weather;
		}
		return R.drawable.road_event_other;
	}

	static class ViewHolder {
		TextView tvRoadName;
		TextView tvRoadDest;
		ImageView ivRoadTop;
		ImageView[] ivEvents = new ImageView[EVENT_ICON_IDS.length];
		TextView[] tvEvents = new TextView[EVENT_TEXT_IDS.length];
	}
}
