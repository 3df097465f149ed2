/*
 * Lists the service stations on the road whose roadCode was passed in, shows how many there are,
 * and opens a detail screen for a tapped station. queryRaodSegment shows a progress dialog and
 * sends one JSON request for up to 10000 stations. The callbacks forward the reply through
 * mHandler, which parses it into RoadSegmentList, fills the list, shows the count and dismisses
 * the dialog, or shows a toast on failure. A tap puts the station model into the detail intent and
 * reports the view.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterServiceZoneStation;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.ServiceStationModel;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServiceZoneStation extends Activity{
	private FunctionDeviceForWebService device;
	
	private ProgressDialog progress;
	/**
	 * Message codes for mHandler: 1 marks a failed fetch and 2 a successful one. Other values are
	 * ignored by the default branch.
	 */
	private final int GET_ILLEGA_ERROR = 1;
	 private final int GET_ILLEGA_SUCESS = 2;
	 private final int GET_VIOLATE_SUCESS = 3;
	 private final int CANCEL_SUCESS = 4;
	 private final int PAYMENT_SUCESS = 5;
	 private ListView listView_roadSegment;
	 private TextView tvTitle;
	 private ImageView btnBack;
	//服务区个数
	 private TextView erviceStation_count;
	 /**
	  * Created on the main thread, so the network callbacks below reach the views only through
	  * here.
	  */
	 private Handler mHandler = new Handler() {
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			int state = msg.what;
 			switch (state) {
 			case GET_ILLEGA_SUCESS:
 				progress.dismiss();
 				// The response text is parsed into station models. The same list drives both the
 				// adapter and the count.
 				RoadSegmentList = ServiceStationModel.paserIllegal(
 						msg.obj.toString());
 				
 				AdapterServiceZoneStation adapter=new  AdapterServiceZoneStation(RoadSegmentList, ActivityServiceZoneStation.this);
 				listView_roadSegment.setAdapter(adapter);
 				//服务区个数
				 erviceStation_count.setText("共有:"+RoadSegmentList.size()+"个信息");
 				break;
 			case GET_ILLEGA_ERROR:
 				progress.dismiss();
 				Toast.makeText(ActivityServiceZoneStation.this, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT).show();
 				break;
 			default:
 				break;
 			}
 		}
 	};
 	public class OnServiceStationItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on each row's tag holding its ServiceStationModel, which the adapter must
			// set.
			ServiceStationModel rsm = (ServiceStationModel) view.getTag();
			Intent intent = new Intent(
					ActivityServiceZoneStation.this,
					ActivityServiceZoneStationInfo.class);
			
			Bundle mBundle = new Bundle();
			// The whole model travels as a Serializable under the key "ser", rather than as
			// separate fields.
			mBundle.putSerializable("ser",rsm);
		    intent.putExtras(mBundle);
			
			startActivity(intent);
			//服务区-区域公路列表-服务区列表-服务区信息
			device.getinfo("服务区-区域公路列表-服务区列表-服务区信息", "9401903");
			
		}
		
	 }
	
	 //接受查询数据
	 List<ServiceStationModel> RoadSegmentList;
	     @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_servic_zone_station);
	        device= new FunctionDeviceForWebService(this);
	        listView_roadSegment = (ListView) findViewById(R.id.listView_serviceStation);
	        tvTitle = (TextView) findViewById(R.id.textViewHeader);
	        tvTitle.setText(R.string.activity_home_fuwuqu);
	        //服务区个数
	        erviceStation_count = (TextView) findViewById(R.id.serviceStation_count);
	        // Unlike the road-segment screen, the listener is attached before the request is sent.
	        // Rows only exist once mHandler sets the adapter.
	        listView_roadSegment.setOnItemClickListener(new OnServiceStationItemClickListener());
			listView_roadSegment.setDividerHeight(0);
	        btnBack = (ImageView) findViewById(R.id.buttonHeaderBack);
	        btnBack.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			finish();
	    		}
	    	});
	       
	        // Runs last in onCreate, after every view it touches has been found.
	        queryRaodSegment();
	    }
	     
	     
	     
	     public void queryRaodSegment() {

	 		// The dialog stays up until mHandler receives the success or failure code.
	 		progress = new ProgressDialog(this);
	 		progress.setMessage("正在获取数据，请稍候...");
	 		progress.show();
	 		
	 			try {
	 			JSONObject json = new JSONObject();
	 			// CLWID 12 separates this request from the road-list CLWID 13, which is sent to
	 			// the same fetchData URL.
	 			json.put("CLWID", 12);
	 			// Asking for page 1 with a page size of 10000 fetches the station list in one
	 			// response, so no paging is done here.
	 			json.put("pageIndex", 1);
	 			json.put("pageSize", 10000);
	 			json.put("keyword", "");
	 			// If the extra is missing, getStringExtra gives null, and JSONObject.put with a
	 			// null value leaves roadCode out of the request.
	 			json.put("roadCode",getIntent().getStringExtra("roadCode"));
	 			Log.i("","公路编码:"+json);
	 			UtilNetwork.getInstance().request(
	 					"http://service08.vendor.example/api-service-json/fetchData", json,
	 					new UtilNetwork.OnReceive() {

	 						@Override
	 						public void onSuccess(String response) {
	 							// Both callbacks post to mHandler, so the parsing, adapter and
	 							// dialog work runs on the main thread.
	 							Message message = mHandler.obtainMessage();
	 							message.what = GET_ILLEGA_SUCESS;
	 							message.obj = response;
	 							Log.i("","高速公路服务站－－－"+response);
	 							mHandler.sendMessage(message);
	 						}

	 						@Override
	 						public void onFail(String error) {
	 							Message message = mHandler.obtainMessage();
	 							message.what = GET_ILLEGA_ERROR;
	 							message.obj = error;
	 							mHandler.sendMessage(message);
	 						}

	 					});
	 			
	 			
	 			} catch (JSONException e) {
	 			e.printStackTrace();
	 		}
	 		 

	 	}

}
