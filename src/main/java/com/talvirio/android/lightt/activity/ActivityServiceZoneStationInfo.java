/*
 * Shows one service station's details from a ServiceStationModel passed in the launching Intent
 * under "ser": its name, description, address, phone, a picture and one row per listed service.
 * onCreate binds the views and fills in the text. For the picture it either sets a default
 * background or starts a download whose callback sets the picture later. The service and mobile
 * strings are split on semicolons, and each entry becomes one inflated item whose icon and label
 * depend on its four-character code prefix. All items go into the same add_service_info container,
 * service entries first and mobile entries after them. Tapping the phone icon places a call and
 * sends a report through FunctionDeviceForWebService.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ServiceStationModel;
import com.talvirio.android.lightt.util.ImageDownloader;

public class ActivityServiceZoneStationInfo extends Activity {

	private TextView headings;
	private TextView service_station_description;
	private TextView service_station_address;
	private TextView service_station_phone;
	private TextView tvTitle;
	private ImageView servicePic;
	private ImageView btnBack;
	private RelativeLayout rl_phone;
	private ImageView call_phone;
	/**
	 * Created once in onCreate and used only by the call click handler, which sends a label and a
	 * code with it.
	 */
	private FunctionDeviceForWebService device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servic_zone_station_info);

		device = new FunctionDeviceForWebService(this);
		// ssm is final so the click listener can read it; it is dereferenced with no null check,
		// so the "ser" extra must be present.
		final ServiceStationModel ssm = (ServiceStationModel) getIntent()
				.getSerializableExtra("ser");
		tvTitle = (TextView) findViewById(R.id.textViewHeader);
		tvTitle.setText(R.string.activity_home_fuwuqu);
		headings = (TextView) findViewById(R.id.headings);
		service_station_description = (TextView) findViewById(R.id.service_station_description);
		service_station_address = (TextView) findViewById(R.id.service_station_address);
		service_station_phone = (TextView) findViewById(R.id.service_station_phone);
		servicePic = (ImageView) findViewById(R.id.servicePic);

		call_phone = (ImageView) findViewById(R.id.call_phone);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		call_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "电话号码：" + ssm.getTelphone());
				// "".equals(...) is null-safe, so a null number fails the second test and reaches
				// the else branch, showing the toast instead of dialling.
				if (!"".equals(ssm.getTelphone()) && ssm.getTelphone() != null) {
					// The CALL action dials at once rather than opening the dialer, so the app
					// needs the phone-call permission for startActivity to succeed.
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + ssm.getTelphone()));
					startActivity(intent);
					// The report is sent only after startActivity returns, so a call that throws
					// is not reported.
					device.getinfo("服务区-区域公路列表-服务区列表-服务区电话拨打","9401904");
				} else {
					Toast.makeText(getApplicationContext(), "没有号码！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		/**
		 * 设置监听事件
		 */
		btnBack = (ImageView) findViewById(R.id.buttonHeaderBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headings.setText(ssm.getName());
		String description = ssm.getDetail();
		// Only a null number hides the phone row; an empty string leaves the row visible with
		// blank text, and tapping the icon then shows the no-number toast.
		if (ssm.getTelphone() != null) {
			service_station_phone.setText(ssm.getTelphone());
		} else {
			rl_phone.setVisibility(View.GONE);
			call_phone.setVisibility(View.GONE);
		}
		service_station_description.setText(description);
		service_station_address.setText(ssm.getAddress());

		// 设置图片地址
		final String imageURL = ssm.getServicePic();
		Log.e("imageURL", String.valueOf(imageURL));
		// A null or empty URL falls back to the bundled bg_service_area picture; otherwise the
		// view keeps its layout background until the download callback runs.
		if (imageURL == null || imageURL.equals("")) {
			servicePic.setBackgroundResource(R.drawable.bg_service_area);

		} else {
			ImageDownloader imageDownLoader = new ImageDownloader();
			imageDownLoader.loadDrawable(imageURL,
					new ImageDownloader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable) {
							// A null drawable leaves the current background unchanged.
							if (imageDrawable != null) {
								servicePic
										.setBackgroundDrawable(imageDrawable);
							}

						}
					});
			// This runs as soon as the load is requested, not when the drawable arrives.
			servicePic.invalidate();
		}
		/**
		 * 中间的图标和文字
		 */
		LinearLayout add_service_info = (LinearLayout) findViewById(R.id.add_service_info);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// 服务类型
		String serviceinfo = ssm.getServiceInfo();
		// This uses the same null-safe order as the phone check, so null or empty service info
		// adds no items.
		if (!"".equals(serviceinfo) && serviceinfo != null) {
			Log.i("", "服务区服务类型 : " + serviceinfo);
			// Each ;-separated entry becomes one item, so "1000(x);1001(y)" gives two. A trailing
			// semicolon adds nothing because split drops trailing empty strings, but "a;;b" still
			// inflates an empty middle item.
			String[] type = serviceinfo.split(";");
			for (String string : type) {
				// Inflating with a null parent skips the item root's XML layout parameters;
				// addView then gives it the LinearLayout's defaults.
				View convertView = mInflater.inflate(
						R.layout.layout_item_service_zone_station_info, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.service_icon);
				TextView service_text = (TextView) convertView
						.findViewById(R.id.service_text);
				// Codes are matched by prefix only, so "10009" also counts as 1000.
				if (string.startsWith("1000")) {
					image.setBackgroundResource(R.drawable.station01);
					if (string.length() > 5) {
						// Drops the first five characters (code plus one separator) and the last
						// one, e.g. "1000(ab)" shows "ab"; an entry of five characters has no text.
						service_text.setText("餐饮:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("1001")) {
					image.setBackgroundResource(R.drawable.station03);
					if (string.length() > 5) {
						service_text.setText("加油:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("1002")) {
					image.setBackgroundResource(R.drawable.station04);
					if (string.length() > 5) {
						service_text.setText("维修:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("1003")) {
					image.setBackgroundResource(R.drawable.station02);
					if (string.length() > 5) {
						service_text.setText("购物:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("1004")) {
					image.setBackgroundResource(R.drawable.station05);
					if (string.length() > 5) {
						service_text.setText("粤通卡充值:"
								+ string.substring(5, string.length() - 1));
					}
				}
				// Every entry is added whether or not a branch matched; an unknown code leaves the
				// layout's default icon and text.
				add_service_info.addView(convertView);
			}
		}

		/**
		 * 更多服务图标和文字
		 */
		String mobile = ssm.getMobileInfo();
		Log.i("", "移动服务类型 : " + mobile);
		// These entries are appended to the same container as the service entries, so they appear
		// below them.
		if (!"".equals(mobile) && mobile != null) {
			String[] strmobile = mobile.split(";");
			for (String string : strmobile) {
				View convertView = mInflater.inflate(
						R.layout.layout_item_service_zone_station_info, null);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.service_icon);
				TextView service_text = (TextView) convertView
						.findViewById(R.id.service_text);
				// The codes handled are 2000, 2001 and 2003 to 2006; an entry with any other code
				// becomes an item showing the layout's defaults.
				if (string.startsWith("2000")) {
					image.setBackgroundResource(R.drawable.station10);
					if (string.length() > 5) {
						// This uses the same slicing as the service entries: "2000(abc)" shows the
						// label followed by "abc".
						service_text.setText("预订:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("2001")) {
					image.setBackgroundResource(R.drawable.station11);
					if (string.length() > 5) {
						service_text.setText("信息查询:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("2003")) {
					image.setBackgroundResource(R.drawable.station06);
					if (string.length() > 5) {
						service_text.setText("充电:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("2004")) {
					image.setBackgroundResource(R.drawable.station07);
					if (string.length() > 5) {
						service_text.setText("充值:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("2005")) {
					image.setBackgroundResource(R.drawable.station08);
					if (string.length() > 5) {
						service_text.setText("悦行:"
								+ string.substring(5, string.length() - 1));
					}
				} else if (string.startsWith("2006")) {
					image.setBackgroundResource(R.drawable.station09);
					if (string.length() > 5) {
						service_text.setText("免费wlan:"
								+ string.substring(5, string.length() - 1));
					}
				}
				add_service_info.addView(convertView);
			}
		}
	}
}
