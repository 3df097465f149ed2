/*
 * Shows the service-zone region picker, with four region image buttons plus a four-row list of the
 * same regions. A button or a row opens ActivityServiceZoneRoadSegment with an integer regionId
 * from 1 to 4. When the screen is created, a page view is reported through a handler to
 * FunctionDeviceForWebService.getinfo. Tapping a list row also reports the road-list view, but the
 * buttons do not. The class also holds a static SOAP helper, getResponseSoap, which sends
 * positional arguments to a JAX-WS endpoint, and an AsyncTask that uses it to request ad data and
 * parse it into an AdResult.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.adapter.AdapterServiceZone;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.AdResult;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务区
 */
public class ActivityServiceZone extends Activity implements View.OnClickListener {

    private ImageButton yue_east_butt;
    private ImageButton yue_north_butt;
    private ImageButton yue_zhusanjiao_butt;
    private ImageButton yue_west_butt;

    /**
     * WebService
     */
    private static final String LOG_TAG = "UtilWebservice";
    /**
     * Message code that MyHandler turns into the service-zone page-view report.
     */
    private static final int USER_ACTION_FUWUQU = 35;//上报页面浏览的
    /**
     * Reporter used by the list-row listener; MyHandler builds its own separate instance for each
     * message.
     */
    private FunctionDeviceForWebService device;

    private ListView listView_area;
    private TextView tvTitle;
    private ImageView btnBack;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servic_zone);
        device = new FunctionDeviceForWebService(ActivityServiceZone.this);

        // The report is queued on a handler created on the main thread. handleMessage therefore
        // runs on that thread after onCreate returns, not inline here.
        MyHandler mhandler= new MyHandler();
        Message msg= new Message();
        msg.what=USER_ACTION_FUWUQU;
        mhandler.sendMessage(msg);

        yue_east_butt = (ImageButton) findViewById(R.id.yue_east_butt);
        yue_east_butt.setOnClickListener(this);
        yue_north_butt = (ImageButton) findViewById(R.id.yue_north_butt);
        yue_north_butt.setOnClickListener(this);
        yue_zhusanjiao_butt = (ImageButton) findViewById(R.id.yue_zhusanjiao_butt);
        yue_zhusanjiao_butt.setOnClickListener(this);
        yue_west_butt = (ImageButton) findViewById(R.id.yue_west_butt);
        yue_west_butt.setOnClickListener(this);
        listView_area = (ListView) findViewById(R.id.listView_area);

        // Row order sets the regionId through position + 1: 粤西 gets 1, 珠三角 gets 2, 粤北 gets 3 and
        // 粤东 gets 4. These match the ids hard-coded in the button cases of onClick.
        List<String> list = new ArrayList<String>();
        list.add("粤西");
        list.add("珠三角");
        list.add("粤北");
        list.add("粤东");

        AdapterServiceZone adapter = new AdapterServiceZone(list, ActivityServiceZone.this);
        listView_area.setAdapter(adapter);
        listView_area.setOnItemClickListener(new OnRoadSegmentItemClickListener());
        tvTitle = (TextView) findViewById(R.id.textViewHeader);
        tvTitle.setText(R.string.activity_home_fuwuqu);
        btnBack = (ImageView) findViewById(R.id.buttonHeaderBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Any view id not listed falls through the switch and does nothing. Each case overwrites the
     * shared intent field before starting the next screen.
     */
    @Override
    public void onClick(View v) {
        // Each region button sends the same regionId as that region's row in the list.
        switch (v.getId()) {
            case R.id.yue_zhusanjiao_butt: //珠三角
                Log.i("", "点击了－－－yue_zhusanjiao_butt");
                intent = new Intent(ActivityServiceZone.this, ActivityServiceZoneRoadSegment.class);
                intent.putExtra("regionId", 2);

                startActivity(intent);

                break;
            case R.id.yue_west_butt: //粤西
                Log.i("", "点击了－－－yue_west_butt");
                intent = new Intent(ActivityServiceZone.this, ActivityServiceZoneRoadSegment.class);
                intent.putExtra("regionId", 1);

                startActivity(intent);

                break;

            case R.id.yue_east_butt: //粤东
                Log.i("", "点击了－－－yue_east_butt");
                intent = new Intent(ActivityServiceZone.this, ActivityServiceZoneRoadSegment.class);
                intent.putExtra("regionId", 4);

                startActivity(intent);


                break;
            case R.id.yue_north_butt: //粤北
                Log.i("", "点击了－－－yue_north_butt");
                intent = new Intent(ActivityServiceZone.this, ActivityServiceZoneRoadSegment.class);
                intent.putExtra("regionId", 3);

                startActivity(intent);


                break;
        }

    }

    /**
     * 测试广告请求
     */
    private void test(){
        // Runs both SOAP calls in doInBackground, off the UI thread. onPostExecute receives only
        // the second call's result.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Object doInBackground(Object... params) {
                PubAuth pa = PubAuth.getModel();

                getResponseSoap("http://impl.services.biz.provider.example/","http://service09.vendor.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl", "getCar4SUserInfo",pa, "dddddddddd");

                // The varargs become arg0 to arg3 in order: the auth model, the string, 300 and 1.
                Object obj = getResponseSoap("http://service09.vendor.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl","findAdInfos", pa, "dddddddddd", 300, 1);

                return obj;

            }

            @Override
            protected void onPostExecute(Object result) {

                // getResponseSoap returns null on any failure, so result can be null when it
                // reaches the parser.
                SoapObject obj = (SoapObject) result;

                AdResult adlist  = UtilSoapObjectToModel.findAdInfos(obj);
                Log.i("","解析广告信息成功－－－－－:------"+adlist);



            }

            @Override
            protected void onCancelled() {

            }
        }.execute();
    }


    /**
     * Calls methodName at url and returns envelope.getResponse(), or null if the call or reading
     * the reply fails. Errors are logged, not thrown. Parameters are sent by position, so (a, "b",
     * 5) becomes arg0=a, arg1="b", arg2=5.
     */
    public static Object getResponseSoap(String url,String methodName, Object... parameters) {
        Object o = null;
        // The namespace is fixed, so every request element uses it, whatever url is passed.
        SoapObject request = new SoapObject("http://impl.services.biz.provider.example/", methodName);

        int len = 0;

        for (Object s : parameters) {
            request.addProperty("arg" + len, s);//添加参数到 SoapObject 对象
            len++;
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = request;

        // With dotNet false, ksoap2 writes the request in its default, non-.NET form.
        envelope.dotNet = false;

        envelope.setOutputSoapObject(request);

        // 30000 ms timeout for the HTTP call. debug keeps the raw request and response text on the
        // transport.
        HttpTransportSE ht = new HttpTransportSE(url, 30000);
        ht.debug = true;

        try {
            // A null SOAPAction is passed, so the operation is identified only by the request
            // element. Exceptions are only logged, and execution always continues to the response
            // read below.
            ht.call(null, envelope);
        } catch (SocketTimeoutException e) {
            Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws SocketTimeoutException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws IOException");
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws XmlPullParserException");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws NullPointerException");
        }

        // Logging calls toString before o is assigned. A null or missing response therefore throws
        // NullPointerException, which is caught here and leaves o null; a fault reply leaves o
        // null through the SoapFault catch.
        try {
            Log.e("envelope", envelope.getResponse().toString());
            o = envelope.getResponse();
        } catch (SoapFault e) {
            Log.e(LOG_TAG, "SoapSerializationEnvelope call() getResponse() throws SoapFault");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, "SoapSerializationEnvelope call() method throws NullPointerException");
            e.printStackTrace();
        }
        return o;
    }


   /**
    * Handles messages on the main thread, reporting the service-zone page view for
    * USER_ACTION_FUWUQU. Any other what value is ignored.
    */
   class MyHandler extends  Handler {
       @Override
       public void handleMessage(Message msg) {

           FunctionDeviceForWebService device = new FunctionDeviceForWebService(
                   ActivityServiceZone.this);
           switch (msg.what) {

               case USER_ACTION_FUWUQU:
                   device.getinfo("服务区", "9401900");
                   Log.e("服务区", "服务区");
                   break;

               default:
                   break;
           }
           super.handleMessage(msg);

       }
   }
    /**
     * 服务区公路列表
     */
    public class OnRoadSegmentItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * position is 0-based, so row 0 (粤西) sends regionId 1. The next screen is started first,
         * and then the region road-list view is reported.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            intent = new Intent(ActivityServiceZone.this, ActivityServiceZoneRoadSegment.class);
            intent.putExtra("regionId", position + 1);
            startActivity(intent);
            //服务区－区域公路列表
            device.getinfo("服务区-区域公路列表", "9401901");
            return;
        }
    }

}
