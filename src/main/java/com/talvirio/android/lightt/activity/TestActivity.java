/*
 * Checks for a network connection when the activity starts; with none it shows a toast and
 * finishes, otherwise it starts a findAdInfos request. Each private request method runs one
 * web-service operation in an AsyncTask. The call happens in doInBackground, and onPostExecute
 * converts the SoapObject reply with UtilSoapObjectToModel and reads its return code. When that
 * code is neither "1198" nor "6001", it posts MSG_SAVE_BEHAVIOR_INDEX to mHandler, the
 * ObtainPhoneNumHandler built in onCreate, so a request must not start before onCreate has
 * assigned it.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.AdResult;
import com.talvirio.android.lightt.model.Car4SInfo;
import com.talvirio.android.lightt.model.Car4SInfoResult;
import com.talvirio.android.lightt.model.Car4SUserInfo;
import com.talvirio.android.lightt.model.Car4SUserInfoResult;
import com.talvirio.android.lightt.model.MessageResult;
import com.talvirio.android.lightt.model.ModelReturnInfo;
import com.talvirio.android.lightt.model.ModelTabItem;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.model.SpeedTopResult;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class TestActivity extends Activity {

    /**
     * Message codes for ObtainPhoneNumHandler. The request methods below send only
     * MSG_SAVE_BEHAVIOR_INDEX, and handleMessage has no case for that value, so it reaches the
     * default branch.
     */
    private static final int MSG_SAVE_PHONE_NUM = 16;
    private static final int MSG_FAILED_OBTAIN_PHONE_NUM = 17;
    private static final int MSG_SAVE_BEHAVIOR_INDEX = 18;
    private List<ModelTabItem> mItems;



    /**
     * Keeps its context only through a WeakReference, so a queued message does not keep the
     * activity reachable once nothing else refers to it. The implicit no-argument Handler
     * constructor binds it to the looper of the thread that creates it.
     */
    private static class ObtainPhoneNumHandler extends Handler {

        private WeakReference<Context> reference;

        /**
         * Pass only a TestActivity here, because handleMessage casts the referent to that type.
         */
        public ObtainPhoneNumHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent becomes null once the activity has been garbage-collected; casting null
            // does not throw.
            TestActivity activity = (TestActivity) reference.get();
            switch (msg.what){

                case MSG_SAVE_PHONE_NUM:
                    break;

                case MSG_FAILED_OBTAIN_PHONE_NUM:
                    break;

                default:
                    break;

            }
        }

    }
    private ObtainPhoneNumHandler mHandler;

    public static final String RETURN_TO_HOMEPAGE = "RETURN_TO_HOMEPAGE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any request starts, because each onPostExecute below sends through
        // mHandler. Since onCreate runs on the main thread, its messages are handled there.
        mHandler = new ObtainPhoneNumHandler(this);
        // Without a connection, no request is started and the activity closes itself right after
        // the toast.
        if (!UtilNetwork.isNetworkAvailable(this)) {
            // 没有网络连接
            Toast.makeText(this,
                    getString(R.string.can_not_open_app_without_network), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {//有网络连接
            // Arguments map in order to mobile, car4sId (300) and vipId (1); the method sends
            // these values unchanged to the findAdInfos operation.
            findAdInfos("13000000000",300,1);
            Car4SUserInfo cs=new Car4SUserInfo();
            Car4SInfo c4=new Car4SInfo();
            c4.setCar4ShortName("dgdgdgd");
            c4.setCar4sName("ddddddd");
            c4.setCarBrand("dddddddd");
            c4.setCarSeries("dgdgd");
            c4.setId(1);
            c4.setParentId(0);
            c4.setStatus(0);
            c4.setTelephone("ddddddd");
            cs.setCar4SInfo(c4);
            cs.setCarBrand("ddd");
            cs.setCarLicense("dgdgd");
            cs.setCarSeries("dgdgd");
            cs.setCarVehicle("dg");
            cs.setCertificate("dg");
            cs.setFoursNumber(12);
            cs.setGender(1);
            cs.setName("dddddd");
            cs.setSuffixNum("dddddd");
            cs.setAddress("dddddd");
            cs.setTelephone("ddddddddddd");
            cs.setEmailAddress("ddddddddddd");
            cs.setAgentAddress("dddddd");
            cs.setStatus(0);
            // Parses fixed timestamps with the "yyyy-MM-dd HH:mm:ss" pattern. On a ParseException
            // the stack trace is printed and that setter is skipped, so the field keeps whatever
            // value Car4SUserInfo gives it by default.
            SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                cs.setAddTime(sd.parse("1990-09-12 12:23:32"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sd.format(new Date());
            try {
                cs.setUpdateTime(sd.parse("1990-09-12 12:23:32"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cs.setPhone("dddddddddd");
        }
    }
    /**
     * Runs the findSpeedTop operation for one mobile number. doInBackground reads the captured
     * final mobile, not params, so the value given to execute matters only because it is the same
     * string.
     */
    private void findSpeedTop(final String mobile) {
        new AsyncTask<String, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(String... params) {
                // Blocking call on the AsyncTask worker thread. Each request passes the operation
                // name, then PubAuth.getModel(), then that operation's own arguments; the return
                // value goes unchanged to onPostExecute on the UI thread.
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "findSpeedTop", PubAuth.getModel(),mobile);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null response ends the task with no message. Any other response must be a
                // SoapObject, because of the cast on the next line.
                if (result != null) {
                    SpeedTopResult speedTopResult = UtilSoapObjectToModel
                            .getSpeedTopResult((SoapObject) result);
                    if (speedTopResult!=null){
                        ModelReturnInfo returnInfo =speedTopResult.getReturnInfo();
                        // Worked example: return code "0000" fails both equality tests and sends
                        // MSG_SAVE_BEHAVIOR_INDEX, while "1198" or "6001" sends nothing.
                        // getReturnCode() must be non-null for equals to be called on it.
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {

            }
        }.execute(mobile);
    }
    /**
     * Sends roadId, mobile and flag to the modifySpeedTop operation. The reply is converted
     * straight into a ModelReturnInfo with getReturnInfo, with no wrapper result object.
     */
    private void modifySpeedTop(final String roadId, final String mobile, final Integer flag) {
        new AsyncTask<String, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(String... params) {
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "modifySpeedTop", PubAuth.getModel(),roadId,mobile,flag);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Same two-stage guard as findSpeedTop: a null raw response, then a null converted
                // return info, each stop before the handler is touched.
                if (result != null) {
                    ModelReturnInfo returnInfo = UtilSoapObjectToModel
                            .getReturnInfo((SoapObject) result);
                    if (returnInfo!=null){
                        // Same return-code rule as the other requests: any code other than "1198"
                        // and "6001" posts MSG_SAVE_BEHAVIOR_INDEX.
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {

            }
        }.execute(mobile);
    }
    /**
     * Requests the user information stored for a mobile number and parses it into a
     * Car4SUserInfoResult. Only that result's return code decides whether a message is posted.
     */
    private void getCar4SUserInfo(final String mobile) {
        new AsyncTask<String, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(String... params) {
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "getCar4SUserInfo", PubAuth.getModel(),mobile);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    Car4SUserInfoResult speedTopResult = UtilSoapObjectToModel
                            .getCar4SUserInfoResult((SoapObject) result);
                    if (speedTopResult !=null){
                        ModelReturnInfo returnInfo =speedTopResult.getReturnInfo();
                        // getReturnInfo() must not return null once the result parsed, since
                        // getReturnCode is called on it without a check.
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {
            }
        }.execute(mobile);
    }
    /**
     * Sends a whole Car4SUserInfo object as the operation argument, so getResponse must be able to
     * serialize that model. The reply is parsed with the same converter that getCar4SUserInfo
     * uses.
     */
    private void createCar4SUserInfo(final Car4SUserInfo car4SUserInfo) {
        new AsyncTask<Car4SUserInfo, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(Car4SUserInfo... params) {
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "createCar4SUserInfo", PubAuth.getModel(),car4SUserInfo);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    Car4SUserInfoResult speedTopResult = UtilSoapObjectToModel
                            .getCar4SUserInfoResult((SoapObject) result);
                    if (speedTopResult !=null){
                        ModelReturnInfo returnInfo =speedTopResult.getReturnInfo();
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {
            }
        }.execute(car4SUserInfo);
    }
    /**
     * execute(vipId) autoboxes the int to Integer for the task's params. The worker still reads
     * the captured int, so params is ignored.
     */
    private void findCar4SInfoList(final int vipId) {
        new AsyncTask<Integer, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(Integer... params) {
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "findCar4SInfoList", PubAuth.getModel(),vipId);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    // Parsed with findCar4SInfoList into a Car4SInfoResult; as in the other
                    // methods, only its return info is examined.
                    Car4SInfoResult speedTopResult = UtilSoapObjectToModel
                            .findCar4SInfoList((SoapObject) result);
                    if (speedTopResult !=null){
                        ModelReturnInfo returnInfo =speedTopResult.getReturnInfo();
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {
            }
        }.execute(vipId);
    }
    /**
     * execute() is called with no arguments, so params is an empty array. All four values reach
     * doInBackground as captured final parameters instead.
     */
    private void findMessages(final String mobile,final int vipID,final int car4sId,final String carSeries) {
        new AsyncTask<Integer, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(Integer... params) {
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "findMessages", PubAuth.getModel(),mobile,vipID,car4sId,carSeries);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    // The reply becomes a MessageResult, and its return code follows the same
                    // "1198"/"6001" rule as the other requests.
                    MessageResult speedTopResult = UtilSoapObjectToModel
                            .findMessages((SoapObject) result);
                    if (speedTopResult !=null){
                        ModelReturnInfo returnInfo =speedTopResult.getReturnInfo();
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {
            }
        }.execute();
    }
    /**
     * Started from onCreate once the network check passes. Like findMessages, it runs execute()
     * with no arguments and takes mobile, car4sId and vipId from the enclosing method's final
     * parameters.
     */
    private void findAdInfos(final String mobile,final Integer car4sId,final Integer vipId) {
        new AsyncTask<Integer, Object, Object>() {
            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Object doInBackground(Integer... params) {
                Object response = UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        "http://service09.api.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl",
                        "findAdInfos", PubAuth.getModel(),mobile,car4sId,vipId);

                return response;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the UI thread after the worker returns. A null response, or a null
                // AdResult from findAdInfos, ends here without a message.
                if (result != null) {
                    AdResult speedTopResult = UtilSoapObjectToModel
                            .findAdInfos((SoapObject) result);
                    if (speedTopResult !=null){
                        ModelReturnInfo returnInfo =speedTopResult.getReturnInfo();
                        // A code other than "1198" and "6001" posts MSG_SAVE_BEHAVIOR_INDEX
                        // through the handler created in onCreate.
                        if (!returnInfo.getReturnCode().equals("1198") && !returnInfo.getReturnCode().equals("6001")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SAVE_BEHAVIOR_INDEX;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            @Override
            protected void onCancelled() {
            }
        }.execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
