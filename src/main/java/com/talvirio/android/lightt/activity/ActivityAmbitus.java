/*
 * Shows twelve nearby-search categories in a list and a distance spinner, and opens
 * ActivityAmbitusCompanyInfo when a category is tapped or a text search is submitted. The result
 * screen gets a key naming the action, the chosen radius in kilometres, and the typed text for a
 * search. Before each launch, the action is reported, either through
 * FunctionDeviceForWebService.getinfo or through a JSON request sent by UtilNetwork. The radius
 * lives in the instance field ditance, while the matching spinner position is kept in the static
 * DistanceFlag, which onRestart reads back.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterAmbitus;
import com.talvirio.android.lightt.function.FunctionDevice;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ModelAmbitusItem;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityAmbitus extends Activity {
	private Spinner spinner;
	private EditText searchText;
	/**
	 * Spinner position from 0 to 4 for the last chosen radius. Being static, it is shared by every
	 * instance of this activity in the process.
	 */
	private static int DistanceFlag = 0;
	private ImageView btnReturn;

	/**
	 * These are list positions, so they only work while getAmbitusInfo adds its items in the same
	 * order. For example, position 5 is the sixth item added, the parking lot icon, which is
	 * AMBITUS_PARKING_LOT.
	 */
	private final int AMBITUS_DEIT = 0x0;
	private final int AMBITUS_SCENERY = 0x1;
	private final int AMBITUS_HOTEL = 0x2;
	private final int AMBITUS_SHOPPING = 0x3;
	private final int AMBITUS_AMUSEMENT = 0x4;
	private final int AMBITUS_PARKING_LOT = 0x5;
	private final int AMBITUS_GAS_STATION = 0x6;
	private final int AMBITUS_SERVICE_AREA = 0x7;
	private final int AMBITUS_CAR_SERVICE = 0x8;
	private final int AMBITUS_4S_SHOP = 0x9;
	private final int AMBITUS_CAR_COSMETOLOGY = 0xa;
	private final int AMBITUS_GOLF = 0xb;
	private final int AMBITUS_SEARCH = 0x6;

	private Intent intent;

	/**
	 * Spinner positions that onSpinnerItemSelectedListener maps to radii of 3, 5, 10, 15 and 30
	 * km.
	 */
	private final int DISTANCE_3KM = 0x0;
	private final int DISTANCE_5KM = 0x1;
	private final int DISTANCE_10KM = 0x2;
	private final int DISTANCE_15KM = 0x3;
	private final int DISTANCE_30KM = 0x4;
	/**
	 * Radius in km, sent as the "ditance" extra. It is 0 until the spinner listener assigns a
	 * value.
	 */
	private Integer ditance = 0;

	private ArrayList<ModelAmbitusItem> ambitusArrayList;

	/**
	 * Created in onCreate and used only by the category click handler to report which category was
	 * chosen.
	 */
	private FunctionDeviceForWebService device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus);
		ListView ambitusListView = (ListView) findViewById(R.id.activity_ambitus);
		device = new FunctionDeviceForWebService(this);

		TextView tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("周边搜索");

		searchText = (EditText) findViewById(R.id.ambitus_search);
		spinner = (Spinner) findViewById(R.id.ambitus_spinner);
		spinner.setOnItemSelectedListener(new onSpinnerItemSelectedListener());

		// The list is built once, and its order decides which switch case a tap reaches.
		ambitusArrayList = getAmbitusInfo();
		ambitusListView.setAdapter(new AdapterAmbitus(ActivityAmbitus.this,
				ambitusArrayList));
		ambitusListView.setOnItemClickListener(new onAmbitusItemClickListener());

		btnReturn = (ImageView) findViewById(R.id.tvHeaderBack);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private static final int USER_ACTION_SEARCHNEAR = 0x20;

	/**
	 * Each case stores a new Intent in the field intent, puts the case's constant name as
	 * "activityname" along with the current ditance, reports the choice, then starts the screen. A
	 * position outside 0 to 11 matches no case and does nothing. For example, with 10 km selected,
	 * tapping position 2 sends "AMBITUS_HOTEL" and a ditance of 10.
	 */
	public class onAmbitusItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {

			case AMBITUS_DEIT:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_DEIT");
				intent.putExtra("ditance", ditance);
				// Each report pairs the category label with its own item code. The codes do not
				// follow list order (position 5 uses 9402009 while position 6 uses 9402007), so
				// each pairing must be kept by hand.
				device.getinfo("周边搜索-餐饮","9402002");
				startActivity(intent);
				break;
			case AMBITUS_SCENERY:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_SCENERY");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-景区","9402003");
				startActivity(intent);
				break;
			case AMBITUS_HOTEL:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_HOTEL");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-酒店","9402004");
				startActivity(intent);
				break;
			case AMBITUS_SHOPPING:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_SHOPPING");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-购物","9402005");
				startActivity(intent);
				break;
			case AMBITUS_AMUSEMENT:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_AMUSEMENT");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-娱乐","9402006");
				startActivity(intent);
				break;
			case AMBITUS_PARKING_LOT:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_PARKING_LOT");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-停车场","9402009");
				startActivity(intent);
				break;
			case AMBITUS_GAS_STATION:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_GAS_STATION");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-加油站","9402007");
				startActivity(intent);
				break;
			case AMBITUS_SERVICE_AREA:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_SERVICE_AREA");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-服务区","9402012");
				startActivity(intent);
				break;
			case AMBITUS_CAR_SERVICE:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_CAR_SERVICE");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-汽车维修","9402011");
				startActivity(intent);
				break;
			case AMBITUS_4S_SHOP:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_4S_SHOP");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-4s店","9402008");
				startActivity(intent);
				break;
			case AMBITUS_CAR_COSMETOLOGY:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_CAR_COSMETOLOGY");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-汽车美容","9402010");
				startActivity(intent);
				break;
			case AMBITUS_GOLF:
				intent = new Intent(ActivityAmbitus.this,
						ActivityAmbitusCompanyInfo.class);
				intent.putExtra("activityname", "AMBITUS_GOLF");
				intent.putExtra("ditance", ditance);
				device.getinfo("周边搜索-高尔夫","9402013");
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Builds the twelve items in a fixed order whose indices 0 to 11 match AMBITUS_DEIT through
	 * AMBITUS_GOLF. Reordering or inserting here means changing the click switch to match.
	 */
	private ArrayList<ModelAmbitusItem> getAmbitusInfo() {
		ModelAmbitusItem modelAmbitusItem1 = new ModelAmbitusItem(R.drawable.icon_ambitus_diet, "餐饮");
		ModelAmbitusItem modelAmbitusItem2 = new ModelAmbitusItem(R.drawable.icon_ambitus_scenery, "景区");
		ModelAmbitusItem modelAmbitusItem3 = new ModelAmbitusItem(R.drawable.icon_ambitus_hotel, "酒店");
		ModelAmbitusItem modelAmbitusItem4 = new ModelAmbitusItem(R.drawable.icon_ambitus_shopping, "购物");
		ModelAmbitusItem modelAmbitusItem5 = new ModelAmbitusItem(R.drawable.icon_ambitus_amusement, "娱乐");
		ModelAmbitusItem modelAmbitusItem6 = new ModelAmbitusItem(R.drawable.icon_ambitus_parking_lot, "停车场");
		ModelAmbitusItem modelAmbitusItem7 = new ModelAmbitusItem(R.drawable.icon_ambitus_gas_station, "加油站");
		ModelAmbitusItem modelAmbitusItem8 = new ModelAmbitusItem(R.drawable.icon_ambitus_service_area, "服务区");
		ModelAmbitusItem modelAmbitusItem9 = new ModelAmbitusItem(R.drawable.icon_ambitus_car_service, "汽车维修");
		ModelAmbitusItem modelAmbitusItem10 = new ModelAmbitusItem(R.drawable.icon_ambitus_4s_shop, "4s店");
		ModelAmbitusItem modelAmbitusItem11 = new ModelAmbitusItem(R.drawable.icon_ambitus_car_cosmetology, "汽车美容");
		ModelAmbitusItem modelAmbitusItem12 = new ModelAmbitusItem(R.drawable.icon_ambitus_golf, "高尔夫");

		ArrayList<ModelAmbitusItem> array = new ArrayList<ModelAmbitusItem>();
		array.add(modelAmbitusItem1);
		array.add(modelAmbitusItem2);
		array.add(modelAmbitusItem3);
		array.add(modelAmbitusItem4);
		array.add(modelAmbitusItem5);
		array.add(modelAmbitusItem6);
		array.add(modelAmbitusItem7);
		array.add(modelAmbitusItem8);
		array.add(modelAmbitusItem9);
		array.add(modelAmbitusItem10);
		array.add(modelAmbitusItem11);
		array.add(modelAmbitusItem12);
		return array;
	}

	/**
	 * Each case sets both the radius and the spinner position that onRestart restores. For
	 * example, position 3 gives a ditance of 15 and a DistanceFlag of 3. Any other position leaves
	 * both unchanged.
	 */
	public class onSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case DISTANCE_3KM:
				ditance = 3;
				DistanceFlag = 0;
				break;
			case DISTANCE_5KM:
				ditance = 5;
				DistanceFlag = 1;
				break;
			case DISTANCE_10KM:
				ditance = 10;
				DistanceFlag = 2;
				break;
			case DISTANCE_15KM:
				ditance = 15;
				DistanceFlag = 3;
				break;
			case DISTANCE_30KM:
				ditance = 30;
				DistanceFlag = 4;
				break;

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			ditance = 3;
		}
	}

	/**
	 * Takes a View so it fits the click-handler signature. The typed text is trimmed, and an empty
	 * string is still passed on as "searchContent".
	 */
	public void onAmbitusSearch(View v) {
		String searchContent = searchText.getText().toString().trim();
		intent = new Intent(this,ActivityAmbitusCompanyInfo.class);
		intent.putExtra("activityname", "AMBITUS_SEARCH");
		intent.putExtra("searchContent", searchContent);
		intent.putExtra("ditance", ditance);
		Log.e("clicksearchnearcompanyinfo", "clicksearchnearcompanyinfo");
		// The request body is built by joining strings: the stored phone number, the IMEI (sent as
		// both imei and terminalNum) and the IMSI as phoneSerial. Any exception from building the
		// JSON or sending the request is printed and swallowed, so the result screen still starts.
		try {
			// This local FunctionDevice is separate from the field of the same name and only
			// supplies the IMEI and IMSI.
			FunctionDevice device = new FunctionDevice(this);
			UtilNetwork.getInstance()
					.request("http://service08.example/api-service-json/fetchData",
							new JSONObject(
									"{\"CLWID\":\"41\",\"itemName\":\"周边搜索-搜索输入查询\","
											+ "\"itemCode\":\"9302001\",\"mobile\":"
											+ "\"" + UtilPreference.getStringValue(this, "phone_number") + "\","
											+ "\"imei\":"
											+ "\"" + device.getIMEI() + "\","
											+ "\"terminalNum\":"
											+ "\"" + device.getIMEI() + "\","
											+ "\"terminalSystem\":\"android\","
											+ "\"phoneSerial\":"
											+ "\"" + device.getIMSI() + "\","
											+ "\"channel\":\"产研托座\","
											+ "\"browser\":\"\"}"), null);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Launched only after the report attempt, whether that attempt succeeded or failed.
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		// Reapplies the last chosen distance position so that, on coming back from the result
		// screen, the spinner shows the same radius.
		spinner.setSelection(DistanceFlag);
		super.onRestart();
	}
}
