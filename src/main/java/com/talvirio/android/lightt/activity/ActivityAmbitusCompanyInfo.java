/*
 * Shows a list of companies near the device location, chosen by a category name from the launching
 * intent or by a search text. onCreate checks the network, then progressThread runs
 * loadCompanyInfo on a worker thread to ask for 30 rows. It hands the result to mHandler, which
 * copies rows into addMoreCompanyInfoList, computes one distance string per row with getDistance,
 * and binds the adapter. Scrolling to the footer runs loadMoreInfoThread, which asks again with a
 * count grown by 30 and appends the new rows on the main thread. companyInfoList,
 * addMoreCompanyInfoList, companyDistanceList, itemNumber and addmoreitem are shared by these
 * steps and the handler.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterAmbitusCompanyInfo;
import com.talvirio.android.lightt.application.ApplicationDock;
import com.talvirio.android.lightt.business.ManagerCompanyInfo;
import com.talvirio.android.lightt.model.ModelCompanyInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityAmbitusCompanyInfo extends Activity {
	private List<ModelCompanyInfo> companyInfoList;
	private View footerView;
	private TextView titleView;
	private RelativeLayout emptyTextView;
	private ListView companyInfoListView;
	/**
	 * longitude and latitude hold the device position as text for each fetch; searchContent stays
	 * null except for a search.
	 */
	private String searchContent, longitude, latitude,companyDistance;
	private ProgressDialog progress;
	private Message message;
	private AdapterAmbitusCompanyInfo adapterAmbitusCompanyInfo;
	/**
	 * maxVisibleItemCount is the count the first fetch asks for; visibleLastIndex is the list
	 * position of the last item on screen, kept up to date by the scroll listener.
	 */
	private int maxVisibleItemCount = 30, visibleLastIndex = 0;
	private TextView footerViewText;
	private ProgressBar footerViewprogress;
	private Integer distance;
	/**
	 * Rows the adapter shows, filled by copying from companyInfoList in order, starting at index
	 * itemNumber.
	 */
	private List<ModelCompanyInfo> addMoreCompanyInfoList = new ArrayList<ModelCompanyInfo>();
	/**
	 * One distance string per row of companyInfoList, in the same order, rebuilt after each fetch.
	 */
	private List<String> companyDistanceList;
	/**
	 * The what codes for mHandler: 0x00 binds the first result, 0x01 appends more rows, and 0x10
	 * to 0x22 each set one title.
	 */
	private final int DISMISS_PROGRESSDIALOG = 0x00;
	private final int LOAD_MORE_INFO = 0x01;
	private final int AMBITUS_DEIT_TITLE = 0x10;
	private final int AMBITUS_SCENERY_TITLE = 0x11;
	private final int AMBITUS_HOTEL_TITLE = 0x12;
	private final int AMBITUS_SHOPPING_TITLE = 0x13;
	private final int AMBITUS_AMUSEMENT_TITLE = 0x14;
	private final int AMBITUS_PARKING_LOT_TITLE = 0x15;
	private final int AMBITUS_GAS_STATION_TITLE = 0x16;
	private final int AMBITUS_SERVICE_AREA_TITLE = 0x17;
	private final int AMBITUS_CAR_SERVICE_TITLE = 0x18;
	private final int AMBITUS_4S_SHOP_TITLE = 0x19;
	private final int AMBITUS_CAR_COSMETOLOGY_TITLE = 0x20;
	private final int AMBITUS_GOLF_TITLE = 0x21;
	private final int AMBITUS_SEARCH_TITLE = 0x22;
	/**
	 * Category code sent with the fetch, set from the activity name; it stays null for a search.
	 */
	private Integer companyInfoType = null;
	/**
	 * Sent with every fetch; no line here changes it from 0.
	 */
	private int pageCode = 0;
	/**
	 * addmoreitem is the count the latest fetch asked for, growing by 30 up to 1800; itemNumber is
	 * the next index of companyInfoList to copy.
	 */
	int addmoreitem = 30;
	int itemNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_list);
		companyDistanceList = new ArrayList<String>();
		ImageView ivBack = (ImageView) findViewById(R.id.tvHeaderBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		companyInfoListView = (ListView) findViewById(R.id.activity_ambitus_list);
		emptyTextView = (RelativeLayout) findViewById(R.id.activity_ambitus_list_empty);
		companyInfoListView.setEmptyView(emptyTextView);
		// Inflated now, but attached to the list only when the first reply has 30 or more rows.
		footerView = LayoutInflater.from(this).inflate(R.layout.ambitus_companyinfo_footer, null);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		/**
		 * 判断可否连接网络
		 */
		if ((networkInfo == null) || (!networkInfo.isAvailable())
				) {
			Toast.makeText(this, "无法连接网络，请检查网络状态", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			progressThread();
			companyInfoListView.setOnScrollListener(new onListViewScrollListener());
		}
	}

	/**
	 * Starts loading more rows when scrolling stops with the footer as the last item on screen.
	 */
	public class onListViewScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// With the footer attached, this equals the adapter count exactly when the footer is
			// on screen.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter counts shown rows only, so the footer's list position equals this count.
			// Example: 30 rows take positions 0 to 29 and the footer takes 30.
			int lastIndex = adapterAmbitusCompanyInfo.getCount() ;

			// The size check requires that the latest fetch filled its requested count; a shorter
			// reply means no more rows, so reaching the end then starts nothing.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex && addmoreitem <= companyInfoList.size())
			{
				footerView.setVisibility(View.VISIBLE);

				// Looked up through the activity, which finds the footer's views once the footer
				// is attached to the list.
				footerViewText = (TextView) findViewById(R.id.footerView_text);
				footerViewText.setText(R.string.loading_data);
				footerViewprogress = (ProgressBar) findViewById(R.id.footerViewprogressBar);
				footerViewprogress.setVisibility(View.VISIBLE);
				loadMoreInfoThread();
			}
		}

	}

	/**
	 * Runs on the worker thread: reads the intent extras and the device location, sends the title
	 * code to mHandler, and stores the fetched list, which may be null.
	 */
	public void loadCompanyInfo() {
		/**
		 * 初始化数据对象
		 */
		titleView = (TextView)findViewById(R.id.tvHeader);
		Intent intent = this.getIntent();
		String activityName = intent.getStringExtra("activityname");
		// Search radius from the extra named "ditance", 3 when absent.
		distance=intent.getIntExtra("ditance", 3);
		
			BDLocation location = ApplicationDock.getInstance().getLocation();
			longitude = String.valueOf(location.getLongitude());
			latitude = String.valueOf(location.getLatitude());
			
			Log.e("longitude-经度",longitude);
			Log.e("latitude-纬度",latitude);
		// The title is set through mHandler because views may change only on the main thread; this
		// message is queued before the dismiss message, so the title is set first.
		Message message = new Message();
		if (activityName.equals("AMBITUS_DEIT")) {
			message.what = AMBITUS_DEIT_TITLE;
			companyInfoType =20;
		} else if (activityName.equals("AMBITUS_SCENERY")) {
			message.what = AMBITUS_SCENERY_TITLE;
			companyInfoType = 630;
		} else if (activityName.equals("AMBITUS_HOTEL")) {
			message.what = AMBITUS_HOTEL_TITLE;
			companyInfoType = 40;
		} else if (activityName.equals("AMBITUS_SHOPPING")) {
			message.what = AMBITUS_SHOPPING_TITLE;
			companyInfoType = 600;
		} else if (activityName.equals("AMBITUS_AMUSEMENT")) {
			message.what = AMBITUS_AMUSEMENT_TITLE;
			companyInfoType = 607;
		} else if (activityName.equals("AMBITUS_GOLF")) {
			message.what = AMBITUS_GOLF_TITLE;
			companyInfoType = 103;
		} else if (activityName.equals("AMBITUS_PARKING_LOT")) {
			message.what = AMBITUS_PARKING_LOT_TITLE;
			companyInfoType = 500;
		} else if (activityName.equals("AMBITUS_SERVICE_AREA")) {
			message.what = AMBITUS_SERVICE_AREA_TITLE;
			companyInfoType = 107;
		} else if (activityName.equals("AMBITUS_GAS_STATION")) {
			message.what = AMBITUS_GAS_STATION_TITLE;
			companyInfoType = 108;
		} else if (activityName.equals("AMBITUS_4S_SHOP")) {
			message.what = AMBITUS_4S_SHOP_TITLE;
			companyInfoType = 105;
		} else if (activityName.equals("AMBITUS_CAR_COSMETOLOGY")) {
			message.what = AMBITUS_CAR_COSMETOLOGY_TITLE;
			companyInfoType = 102;
		} else if (activityName.equals("AMBITUS_CAR_SERVICE")) {
			message.what = AMBITUS_CAR_SERVICE_TITLE;
			companyInfoType = 109;
		} else if (activityName.equals("AMBITUS_SEARCH")) {
			// A search sends no category code, only the text from the "searchContent" extra.
			message.what = AMBITUS_SEARCH_TITLE;
			searchContent = intent.getStringExtra("searchContent");
		}
		mHandler.sendMessage(message);
		Log.e("searchContent",searchContent==null?"空":searchContent);
		Log.e("companyInfoType", String.valueOf(companyInfoType));
		Log.e("distance", String.valueOf(distance));
		// The first fetch asks for maxVisibleItemCount rows.
		companyInfoList = ManagerCompanyInfo.getCompanyInfo("searchNearByComp", searchContent, companyInfoType, longitude, latitude, distance, maxVisibleItemCount, pageCode);	
		
	}

	/**
	 * Shows the progress dialog on the main thread, then runs the first fetch on a new thread.
	 */
	protected void progressThread() {
		/**
		 * 先显示进度框表示正在获取数据，等获取完毕后，让进度框消失
		 */
		progress = new ProgressDialog(this);
		progress.setMessage("正在获取数据，请稍候...");

		progress.show();
		new Thread() {
			@Override
			public void run() {
				loadCompanyInfo();
				
				// The dismiss message is sent only for a non-null result. With no result the
				// progress dialog is only dismissed, and the empty view shows.
				if (companyInfoList != null) {
					message = new Message();
					message.what = DISMISS_PROGRESSDIALOG;
					mHandler.sendMessage(message);
				} else {
					mHandler.post(new Runnable() {
						public void run() {
							progress.dismiss();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * Created on the main thread along with the activity, so every message here runs there and may
	 * touch the views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A screen closed before its data came takes none.
			if (isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case DISMISS_PROGRESSDIALOG:

				Log.e("frist-addmoreitem",
						String.valueOf(addmoreitem));
				Log.e("frist-companyInfoList.size()",
						String.valueOf(companyInfoList.size()));
				Log.e("frist-itemNumber",
						String.valueOf(itemNumber));
				Log.e("frist-addMoreCompanyInfoList.size()",
						String.valueOf(addMoreCompanyInfoList.size()));
				// A first reply under 30 rows is the whole result, so all of it is copied and no
				// footer is attached. Example: 12 rows copy indexes 0 to 11.
				if (companyInfoList.size() < 30) {
					while (itemNumber < companyInfoList.size()) {
						addMoreCompanyInfoList.add(companyInfoList
								.get(itemNumber));
						itemNumber++;
					}
				} else {
					// A full reply copies 30 rows and attaches the footer hidden, before
					// setAdapter below; the footer is not selectable, so taps on it reach no item
					// listener.
					while (itemNumber < 30) {
						addMoreCompanyInfoList.add(companyInfoList
								.get(itemNumber));
						itemNumber++;
					}
					companyInfoListView.addFooterView(footerView, null, false);
					footerView.setVisibility(View.GONE);

				}
				// Distances cover every fetched row, each from the current device location to the
				// row's lat and lng parsed as doubles.
				for (ModelCompanyInfo cominfo : companyInfoList) {
					BDLocation location = ApplicationDock.getInstance().getLocation();
					companyDistance = getDistance(location.getLatitude(),Double.parseDouble(cominfo.getLat()),location.getLongitude(),Double.parseDouble(cominfo.getLng()));
					if("0".equals(companyDistance)){
						companyDistance="0.1";
					}
					companyDistanceList.add(companyDistance);

				}
				adapterAmbitusCompanyInfo = new AdapterAmbitusCompanyInfo(
						ActivityAmbitusCompanyInfo.this, addMoreCompanyInfoList,companyDistanceList);
				companyInfoListView.setAdapter(adapterAmbitusCompanyInfo);

				companyInfoListView
						.setOnItemClickListener(new OnAmbitusItemClickListener());
				progress.dismiss();
				// Later copying resumes at index 30.
				itemNumber = 30;
				break;

			case AMBITUS_DEIT_TITLE:
				titleView.setText(R.string.ambitus_diet);
				break;
			case AMBITUS_SCENERY_TITLE:
				titleView.setText(R.string.ambitus_scenery);
				break;
			case AMBITUS_HOTEL_TITLE:
				titleView.setText(R.string.ambitus_hotel);
				break;
			case AMBITUS_SHOPPING_TITLE:
				titleView.setText(R.string.ambitus_shopping);
				break;
			case AMBITUS_AMUSEMENT_TITLE:
				titleView.setText(R.string.ambitus_amusement);
				break;
			case AMBITUS_PARKING_LOT_TITLE:
				titleView.setText(R.string.ambitus_parking_lot);
				break;
			case AMBITUS_SERVICE_AREA_TITLE:
				titleView.setText(R.string.ambitus_service_area);
				break;
			case AMBITUS_GAS_STATION_TITLE:
				titleView.setText(R.string.ambitus_gas_station);
				break;
			case AMBITUS_4S_SHOP_TITLE:
				titleView.setText(R.string.ambitus_4s_shop);
				break;
			case AMBITUS_CAR_COSMETOLOGY_TITLE:
				titleView.setText(R.string.ambitus_car_cosmetology);
				break;
			case AMBITUS_GOLF_TITLE:
				titleView.setText(R.string.ambitus_golf);
				break;
			case AMBITUS_CAR_SERVICE_TITLE:
				titleView.setText(R.string.ambitus_car_service);
				break;
			case AMBITUS_SEARCH_TITLE:
				titleView.setText(R.string.ambitus_search);
				break;
			case LOAD_MORE_INFO:
				// Example: a request for 60 rows that gets 45 back hides the footer, and the
				// scroll check then keeps it from loading again.
				if (addmoreitem > companyInfoList.size()) {// 说明获取到的全部的数据
					footerView.setVisibility(View.GONE);
				}
				// Distances are rebuilt for the whole list, since companyInfoList now holds the
				// new reply.
				if (companyDistanceList.size()>0){
					companyDistanceList.clear();
				}
				for (ModelCompanyInfo cominfo : companyInfoList) {
					BDLocation location = ApplicationDock.getInstance().getLocation();
					companyDistance = getDistance(location.getLatitude(),Double.parseDouble(cominfo.getLat()),location.getLongitude(),Double.parseDouble(cominfo.getLng()));
					companyDistanceList.add(companyDistance);
				}
				// Redraws the list after rows were appended to addMoreCompanyInfoList.
				adapterAmbitusCompanyInfo.notifyDataSetChanged();
				Log.e("Handleraddmoreitem", String.valueOf(addmoreitem));
				// Puts the footer back from its loading text.
				footerViewText.setText(R.string.click_add_mord);

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Grows the requested count and fetches again on a new thread; the result is merged on the
	 * main thread.
	 */
	protected void loadMoreInfoThread() {
		new Thread() {
			@Override
			public void run() {
				// The count grows by 30 only after a full reply and stops at 1800. Example: 30
				// becomes 60, while a count of 1800 stays.
				if (addmoreitem <= companyInfoList.size()
						&& addmoreitem != 1800) {
					addmoreitem = addmoreitem + 30;
				}
				// At the cap the footer is hidden through mHandler, so the view changes on the
				// main thread.
				if (addmoreitem == 1800) {
					mHandler.post(new Runnable() {
						public void run() {
							footerView.setVisibility(View.GONE);
						}
					});
				}
				// The same query as the first fetch, with the larger count and the same pageCode.
				final List<ModelCompanyInfo> moreCompanyInfoList = ManagerCompanyInfo
						.getCompanyInfo("searchNearByComp", searchContent,
								companyInfoType, longitude, latitude, distance, addmoreitem, pageCode);
				
				// The lists that the screen shows change on the main thread only, together with the
				// distances and the adapter's notice, so no layout pass sees them half done.
				mHandler.post(new Runnable() {
					public void run() {
						// A failed fetch gives no list; the rows already fetched stay.
						companyInfoList = moreCompanyInfoList != null ? moreCompanyInfoList : companyInfoList;
						// Rows up to the requested count are copied. A shorter reply is the last page: its
						// rows are copied too, and the handler hides the footer.
						while (itemNumber < addmoreitem && itemNumber < companyInfoList.size()) {
							addMoreCompanyInfoList.add(companyInfoList
									.get(itemNumber));
							itemNumber++;
						}

						message = new Message();
						message.what = LOAD_MORE_INFO;
						// dispatchMessage calls handleMessage directly instead of queueing the
						// message.
						mHandler.dispatchMessage(message);
					}
				});

			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the window when the screen closes during
		// a fetch.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/**
	 * Opens the detail screen for a tapped row, passing the row under "companyinfo" and the
	 * current title text under "title".
	 */
	public class OnAmbitusItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(ActivityAmbitusCompanyInfo.this,
					ActivityAmbitusCompanyInfoDetailed.class);
			Bundle mBundle = new Bundle();
			// The position indexes companyInfoList; the footer is not selectable, so no tap gives
			// its position.
			if (companyInfoList.get(position)!=null){
				Log.e("companyInfoList.get(position)",companyInfoList.get(position).toString());
				mBundle.putSerializable("companyinfo", companyInfoList.get(position));
				intent.putExtras(mBundle);
				intent.putExtra("title", titleView.getText().toString());
				startActivity(intent);
			}

		} 
	}
	/**
	 * Great-circle distance in km by the haversine formula on a sphere of radius 6371 km, returned
	 * as text with one decimal; both latitudes come first, then both longitudes. Example: two
	 * points 0.01 degrees of latitude apart on one meridian give about 1.112 km, shown as "1.1".
	 */
	public static String getDistance(double lat1, double lat2,double lon1,double lon2){
		double R = 6371; // km
		double dLat = (lat2-lat1)*Math.PI/180;
		double dLon = (lon2-lon1)*Math.PI/180;
		double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
		       Math.cos(lat1*Math.PI/180) * Math.cos(lat2*Math.PI/180) *
		       Math.sin(dLon/2) * Math.sin(dLon/2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		double d = R * c;
		DecimalFormat df = new DecimalFormat("0.0");
		return String.valueOf(df.format(d));
	}

}
