/*
 * Fetches the roads for the regionId passed in the intent from a JSON fetchData service, lists
 * them, and opens the station list for a tapped road. onCreate calls queryRaodSegment, which shows
 * a progress dialog and sends the request. The network callbacks hand the reply to mHandler, which
 * parses it into RoadSegmentList, sets the adapter and closes the dialog, or shows a toast on
 * failure. A tap passes the road's roadCode to ActivityServiceZoneStation and reports that view.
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
import com.talvirio.android.lightt.adapter.AdapterServiceZoneRoadSegment;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.RoadSegmentModel;
import com.talvirio.android.lightt.util.UtilNetwork;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityServiceZoneRoadSegment extends Activity{
	private FunctionDeviceForWebService device;
	
	private ProgressDialog progress;
	/**
	 * Message codes for mHandler: 1 marks a failed fetch and 2 a successful one. Other values
	 * reach the default branch and are ignored.
	 */
	private final int GET_ILLEGA_ERROR = 1;
	 private final int GET_ILLEGA_SUCESS = 2;
	 private final int GET_VIOLATE_SUCESS = 3;
	 private final int CANCEL_SUCESS = 4;
	 private final int PAYMENT_SUCESS = 5;
	 private ListView listView_roadSegment;
	 private TextView tvTitle;
	 private ImageView btnBack;
	 //类别标题
	private TextView headings;
	 /**
	  * Created on the main thread, so network callbacks posted here update views on the UI thread.
	  * A failure closes the dialog and says so.
	  */
	 private Handler mHandler = new Handler() {
 		public void handleMessage(Message msg) {
 			super.handleMessage(msg);
 			int state = msg.what;
 			switch (state) {
 			case GET_ILLEGA_SUCESS:
 				progress.dismiss();
 				// The raw response text is parsed into models and kept in RoadSegmentList as well
 				// as passed to the adapter.
 				RoadSegmentList = RoadSegmentModel.paserIllegal(
 						msg.obj.toString());
 				
 				AdapterServiceZoneRoadSegment adapter=new  AdapterServiceZoneRoadSegment(RoadSegmentList, ActivityServiceZoneRoadSegment.this);
 				listView_roadSegment.setAdapter(adapter);
 				break;
 			case GET_ILLEGA_ERROR:
 				progress.dismiss();
 				Toast.makeText(ActivityServiceZoneRoadSegment.this, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT).show();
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
			// The model is read from the row view's tag, so each row the adapter builds must carry
			// its RoadSegmentModel as its tag.
			RoadSegmentModel rsm = (RoadSegmentModel) view.getTag();
			Intent intent = new Intent(
					ActivityServiceZoneRoadSegment.this,
					ActivityServiceZoneStation.class);
			// ActivityServiceZoneStation reads this roadCode to build its own station query.
			intent.putExtra("roadCode", rsm.getRoadCode());
			
			startActivity(intent);
			//服务区-区域公路列表-服务区列表
			device.getinfo("服务区-区域公路列表-服务区列表", "9401902");
			
		}
		
	 }
	
	 //接受查询数据
	 List<RoadSegmentModel> RoadSegmentList;
	     @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_servic_zone_road_segment);
	        device= new FunctionDeviceForWebService(this);
	        listView_roadSegment = (ListView) findViewById(R.id.listView_area);
	        tvTitle = (TextView) findViewById(R.id.textViewHeader);
	        tvTitle.setText(R.string.activity_home_fuwuqu);
	        headings = (TextView) findViewById(R.id.headings);
	        headings.setText(R.string.xzld);
	        btnBack = (ImageView) findViewById(R.id.buttonHeaderBack);
	        btnBack.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			finish();
	    		}
	    	});
	        // The request goes out before the item listener is attached. No row can be tapped
	        // until mHandler sets the adapter.
	        queryRaodSegment();
	        listView_roadSegment.setOnItemClickListener(new OnServiceStationItemClickListener());
			listView_roadSegment.setDividerHeight(0);
	    }
	     
	     
	     
	     /**
	      * The dialog is shown before the request is sent and is dismissed only in mHandler, on
	      * either the success code or the failure code.
	      */
	     public void queryRaodSegment() {

	 		progress = new ProgressDialog(this);
	 		progress.setMessage("正在获取数据，请稍候...");
	 		progress.show();
	 		
	 			try {
	 			JSONObject json = new JSONObject();
	 			// CLWID 13 separates this request from the station list's CLWID 12, which is sent
	 			// to the same fetchData URL.
	 			json.put("CLWID", 13);
	 			// A missing extra gives 0, which is outside the 1 to 4 range that
	 			// ActivityServiceZone sends.
	 			json.put("regionId",getIntent().getIntExtra("regionId", 0));
	 			UtilNetwork.getInstance().request(
	 					"http://service08.vendor.example/api-service-json/fetchData", json,
	 					new UtilNetwork.OnReceive() {

	 						@Override
	 						public void onSuccess(String response) {
	 							// Replies go through mHandler, so the parsing, adapter and dialog
	 							// work runs on the main thread, whatever thread calls this
	 							// callback.
	 							Message message = mHandler.obtainMessage();
	 							message.what = GET_ILLEGA_SUCESS;
	 							message.obj = response;
	 							Log.i("","高速公路－－－"+response);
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
