/*
 * Shows the signed-in user's name and car plate in a read-only panel and lets the user edit and
 * save them. On create, if a phone number is stored, getUser4SStoreInfo fetches the user record on
 * a background task. changeLogoAndName maps the reply's car4SUserInfo properties into a CarInfo,
 * and fillViewWithData fills both the read-only views and the edit fields, raising an alert when
 * name or plate is missing. Save validates the input, writes it to preferences, and doSave sends
 * it to a web service, returning to the read-only panel on a success reply. Dialogs are kept in
 * fields so that onDestroy can close any that are still showing.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.function.FunctionDevice;
import com.talvirio.android.lightt.model.Car4SUserInfo;
import com.talvirio.android.lightt.model.CarInfo;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 个人信息
 */
public class ActivityInformation extends ActivityBase {

	/**
	 * Preference keys; saveInfo writes the trimmed name and plate under the name and car-number
	 * keys before sending them.
	 */
	private static final String KEY_INFO_NAME = "info_name";
	private static final String KEY_INFO_GENDER = "info_gender";
	private static final String KEY_CAR_NO = "info_car_no";
	private static final String KEY_CAR_ENGINE_NO = "info_car_engine_no";
	private static final String KEY_CAR_SKELETON_NO = "info_car_skeleton_no";

	private ImageView btnBack;
	private Button btnReturn, btnSave;
	private TextView tvHeader;
	private EditText etName, etCarNo, etCarEngineNo, etCarSkeletonNo;
	private TextView tvUserName, tvUserGender, tvUserCarNo, tvUserCarEngineSuffix, tvUserCarNoSuffix;
	private LinearLayout llModify,llShow;
	private Button btnModify;

	/**
	 * Filled in onCreate with female at index 0 and male at index 1, before findViews builds the
	 * gender adapter from it.
	 */
	private String[] genders = new String[2];
	private AlertDialog mDialog;
	/**
	 * Message code that MyHandler turns into a fillViewWithData call, with the CarInfo carried in
	 * msg.obj.
	 */
	private static final int MSG_FILL_USER_INFO = 16;
	/**
	 * Set only after a getUserCarInfo reply converts to a non-null CarInfo.
	 */
	private boolean isSuccessLoading = false;
	/**
	 * Built once in findViews as non-cancelable and reused by every doSave, which shows it before
	 * sending and dismisses it on completion or cancel.
	 */
	private ProgressDialog mSavingDialog;
	private MyHandler  mHandler;
	// The loading dialog of the running request, dismissed in onDestroy if the screen goes first.
	private ProgressDialog mLoadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		genders[0] = getString(R.string.female);
		genders[1] = getString(R.string.male);
		// The handler is created before any request starts, so a completed request always has
		// something to post to.
		mHandler = new MyHandler(this);
		// Views and mDialog must exist before the load starts, because the fill path writes to the
		// views and may show the alert.
		findViews();
		// Without a stored phone number no request is made and the screen keeps its layout
		// defaults.
		if (UtilPreference.getStringValue(this,"phone_number") != null) {

			getUser4SStoreInfo(UtilPreference.getStringValue(this,"phone_number"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Holds the activity weakly, so a queued message does not keep a finished screen alive; once
	 * the activity is collected, its messages are dropped by the null check.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Activity> reference;

		public MyHandler(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			ActivityInformation activity = (ActivityInformation) reference.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_FILL_USER_INFO:
					activity.fillViewWithData((CarInfo) msg.obj);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private void getUserInfo() {
		if (!UtilNetwork.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_invalid), Toast.LENGTH_SHORT).show();
		} else {
			final String tel = UtilPreference.getStringValue(this, "phone_number");
			if (tel != null) {
				new AsyncTask<Object, Object, Object>() {
					// The same dialog is also stored in mLoadingDialog so onDestroy can close it;
					// a later request overwrites that field.
					private ProgressDialog progress = mLoadingDialog = new ProgressDialog(ActivityInformation.this);

					protected void onPreExecute() {
						progress.setTitle(getString(R.string.loading_user_info_progress_title));
						progress.setMessage(getString(R.string.loading_user_info_progress_message));
						progress.show();
					}

					@Override
					protected Object doInBackground(Object... params) {
						// Runs off the main thread; the stored phone number is the only argument
						// after the namespace, endpoint and method name.
						return UtilWebservice.getResponse("http://service.vendor.example/",
								"http://service03.telematics.example/ct-service/services/UserService?wsdl",
								"getUserCarInfo", tel);
					}

					protected void onPostExecute(Object result) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						// A null reply ends silently with no toast; only a reply that converts to
						// a null CarInfo shows the failure toast.
						if (result != null) {
							CarInfo info = UtilSoapObjectToModel.convertCarInfo((SoapObject) result);
							if (info != null) {
								// Filling goes through MyHandler, so it runs on a later
								// main-thread turn and is skipped if the activity has been
								// collected.
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_FILL_USER_INFO;
								msg.obj = info;
								mHandler.sendMessage(msg);
								isSuccessLoading = true;
							} else {
								Toast.makeText(ActivityInformation.this,
										getString(R.string.loading_user_info_failed), Toast.LENGTH_SHORT).show();
							}
						}
					}

					protected void onCancelled() {
						if (progress.isShowing()) {
							progress.dismiss();
						}
					}
				}.execute(null, null);
			}
		}
	}

	private void findViews() {
		etName = (EditText) findViewById(R.id.etInfoName);
		etCarNo = (EditText) findViewById(R.id.etInfoCarNo);
		btnSave = (Button) findViewById(R.id.btnInformationModify);
		btnModify = (Button)findViewById(R.id.btnShowInformationModify);
		// Swaps the read-only panel for the edit panel; the alert's positive button reuses this
		// listener through performClick.
		btnModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llModify.setVisibility(View.VISIBLE);
				llShow.setVisibility(View.GONE);
			}
		});
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		tvHeader.setText("资料");
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lengths are taken before trimming. An empty name is reported first; otherwise a
				// plate of 5 characters such as "A1234" is refused, and 6 or more goes on to
				// saveInfo.
				int nameLength = etName.getText().toString().length();
				int carNoLength = etCarNo.getText().toString().length();
				if (nameLength <= 0) {
					Toast.makeText(ActivityInformation.this, "姓名不能为空,请修正", Toast.LENGTH_SHORT).show();
				}else if (carNoLength < 6) {
					Toast.makeText(ActivityInformation.this, "车牌号不足六位,请修正", Toast.LENGTH_SHORT).show();
				}else {
					saveInfo();
				}
				
			}
		});
		ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				genders);

		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Shown by showFillInfoAlert when a loaded record lacks a name or plate; its positive
		// button opens the edit panel.
		mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.information_alert_dialog_title))
				.setMessage(getString(R.string.information_alert_dialog_message))
				.setPositiveButton(getString(R.string.information_alert_dialog_yes), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						btnModify.performClick();
					}
				}).setNegativeButton(getString(R.string.information_alert_dialog_no), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		mSavingDialog = new ProgressDialog(this);
		mSavingDialog.setMessage(getString(R.string.saving_user_info));
		mSavingDialog.setCancelable(false);
		tvUserName = (TextView) findViewById(R.id.tvShowName);
		tvUserGender = (TextView) findViewById(R.id.tvShowGender);
		tvUserCarNo = (TextView) findViewById(R.id.tvShowCarNo);
		llModify = (LinearLayout)findViewById(R.id.llHasInfo);
		llShow = (LinearLayout)findViewById(R.id.llShowInfo);
		btnBack=(ImageView)findViewById(R.id.buttonHeaderBack);
		btnBack.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				ActivityInformation.this.finish();
			}
			
		});
	}

	/**
	 * Fills the edit fields first, then the read-only views; a non-null plate is also stored under
	 * user_car_license. A missing name and a missing plate both call showFillInfoAlert, which
	 * checks isShowing, so the alert opens at most once.
	 */
	private void fillViewWithData(CarInfo info) {
		tvHeader.setText(getTitle());
		String name = info.getUserName();
		String carNo = info.getCarNumber();
		fillViewWithDataModify(info);

		if (name != null) {
			tvUserName.setText(name);
		} else {
			showFillInfoAlert();
		}

		if (carNo != null) {
			tvUserCarNo.setText(carNo);
			UtilPreference.saveString(ActivityInformation.this, "user_car_license", carNo);
		} else {
			showFillInfoAlert();
		}
	}
	
	/**
	 * Null values leave the edit fields as they are. For example, a plate of "粤A12345" is shown
	 * for editing as "A12345", while a plate without that character is used unchanged.
	 */
	private void fillViewWithDataModify(CarInfo info){
		tvHeader.setText(getTitle());
		String name = info.getUserName();
		String carNo = null;
		if (info.getCarNumber() != null) {
			// 去掉省份简称及其之前的部分
			if (info.getCarNumber().contains("粤")) {
				carNo = info.getCarNumber().substring(info.getCarNumber().indexOf("粤")+1, info.getCarNumber().length());
			}else {
				carNo = info.getCarNumber();
			}
		}
		if (name != null) {
			etName.setText(name);
		} 
		if (carNo != null) {
			etCarNo.setText(carNo);
		} 
	}

	private void showFillInfoAlert() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * isNull shows its own toast and returns true when a field is empty. Preferences are written
	 * before the phone check, so without a stored phone number the values are kept locally but
	 * never sent.
	 */
	private void saveInfo() {
		if (!isNull()) {
			UtilPreference.saveString(this, KEY_INFO_NAME, etName.getText().toString().trim());
			UtilPreference.saveString(this, KEY_CAR_NO, etCarNo.getText().toString().trim());
			final String phone = UtilPreference.getStringValue(this, "phone_number");
			final String imsi = UtilPreference.getStringValue(this, "phone_imsi");
			if (phone != null) {
				doSave(phone, imsi);
			}
		}
	}

	/**
	 * onPreExecute runs on the main thread, so the edit fields are read there. It builds a CarInfo
	 * used only to redisplay the data on success, and a Car4SUserInfo that is the request payload.
	 */
	private void doSave(final String phone, final String imsi) {
		new AsyncTask<Object, Object, Object>() {

			Car4SUserInfo	userInfo;
			
			CarInfo carInfo;
			@Override
			protected void onPreExecute() {
				 carInfo = new CarInfo();
				carInfo.setUserMobile(phone);
				carInfo.setUserName(etName.getText().toString().trim());
				carInfo.setCarLicense("");
				carInfo.setCarNumber(etCarNo.getText().toString().trim());
				carInfo.setCarType("");
				
				userInfo = new Car4SUserInfo();
				userInfo.setPhone(phone);
				userInfo.setImsi(imsi);
				userInfo.setName(etName.getText().toString().trim());
				userInfo.setCarLicense(etCarNo.getText().toString().trim());
				userInfo.setSuffixNum("123456");
				userInfo.setCarVehicle("123456");
				
				if (mSavingDialog != null && !mSavingDialog.isShowing()) {
					mSavingDialog.show();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				PubAuth pa = PubAuth.getModel();
				
				// The arguments are the PubAuth model, the user info built in onPreExecute, and 1.
				return  UtilWebservice.getResponse("http://impl.services.biz.vendor.example/", "http://service09.telematics.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl", "createCar4SUserInfo",pa, userInfo ,1);
			}

			protected void onPostExecute(final Object result) {
				if (mSavingDialog != null && mSavingDialog.isShowing()) {
					mSavingDialog.dismiss();
				}
				if (result != null) {
					
					// Success is judged only by the reply's string form containing the success
					// marker; any other reply, or null, shows the failure toast.
					if (result.toString().contains("returnMsg=操作成功;")) {
						// Redisplays from the locally built CarInfo, not from the server, and then
						// switches back to the read-only panel.
						fillViewWithData(carInfo);
						
						llModify.setVisibility(View.GONE);
						llShow.setVisibility(View.VISIBLE);					
						showToast(getString(R.string.saving_user_info_success));
						try {
							FunctionDevice device = new FunctionDevice(ActivityInformation.this);
							// After a successful save, an event record with the phone number, IMEI
							// and IMSI is posted as JSON with a null callback; a JSON parse error
							// is only printed and does not undo the save.
							UtilNetwork.getInstance().request(
									"http://service08.telematics.example/api-service-json/fetchData",
									new JSONObject(
											"{\"CLWID\":\"41\",\"itemName\":\""+"修改个人资料信息" +"\",\"itemCode\":\"9402101\",\"mobile\":\""+UtilPreference.getStringValue(ActivityInformation.this, "phone_number")+"\",\"imei\":\""+device.getIMEI()+"\",\"terminalNum\":\""+device.getIMEI()+"\",\"terminalSystem\":\"android\",\"phoneSerial\":\""+device.getIMSI()+"\",\"channel\":\"产研托座\",\"browser\":\"\"}"),
									null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						showToast(getString(R.string.saving_user_info_failed));

					}
				}else {
					showToast(getString(R.string.saving_user_info_failed));
				}
			}

			protected void onCancelled() {
				if (mSavingDialog != null && mSavingDialog.isShowing()) {
					mSavingDialog.dismiss();
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Returns true and shows a toast for the first empty field, checking the name before the
	 * plate. Returns false when both fields have text, and whitespace counts as text here.
	 */
	private boolean isNull() {
		if (isTextNull(etName.getText()))
			showToast(getString(R.string.information_name_null));
		else if (isTextNull(etCarNo.getText()))
			showToast(getString(R.string.information_car_no_null));
		else
			return false;
		return true;
	}

	private boolean isTextNull(Editable editable) {
		return TextUtils.isEmpty(editable);
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Any dialog still showing is dismissed so that it does not outlive the window. Running tasks
	 * are not cancelled, so their callbacks may still run afterwards.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mSavingDialog != null && mSavingDialog.isShowing()) {
			mSavingDialog.dismiss();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 获取4S店个人信息
	 * @param phone
	 */
	private void getUser4SStoreInfo(final String phone){
		
		// The four execute arguments arrive as params[0] to params[3]: the PubAuth model, the
		// stored phone number, 1 and the stored IMSI.
		new AsyncTask<Object, Object, Object>() {
			private ProgressDialog progress = mLoadingDialog = new ProgressDialog(ActivityInformation.this);
			protected void onPreExecute() {
				progress.setTitle("提示");
				progress.setMessage("正在加载请稍后！");
				progress.show();
			}

			@Override
			protected Object doInBackground(Object... params) {
				return UtilWebservice.getResponse("http://impl.services.biz.vendor.example/", 
						"http://service09.telematics.example/tsp-api-jax-ws/Car4ServiceImplPort?wsdl", 
						"getCar4SUserInfo", params[0], params[1],params[2],params[3]);
			}

			@Override
			protected void onPostExecute(final Object result) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// Logs the whole reply under an empty tag.
				Log.i("", "获取4S店列表----********---"+result);
				if (result != null) {
					try {
						SoapObject sObj = (SoapObject)result;
						// Only a reply that has car4SUserInfo reaches the views; otherwise nothing
						// is shown and no alert appears. Cast or mapping exceptions, such as a
						// null property value, are printed and swallowed.
						if(sObj.hasProperty("car4SUserInfo")){
							changeLogoAndName(sObj);
							
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
		}.execute(PubAuth.getModel(),UtilPreference.getStringValue(this,"phone_number"),1,UtilPreference.getStringValue(this,"phone_imsi"));
	}
	
	/**
	 * Walks each property of car4SUserInfo by case-insensitive name. Only name, suffixNum,
	 * carVehicle and carLicense are copied: suffixNum goes into the engine number and carVehicle
	 * into the suffix number, while carLicense is also saved under user_car_license. A missing
	 * child leaves an empty CarInfo, which triggers the fill alert.
	 */
	private void changeLogoAndName(SoapObject soap){
		CarInfo carinfo = new CarInfo();
		SoapObject obj = null;
		if(soap.hasProperty("car4SUserInfo")){
			obj = (SoapObject)soap.getProperty("car4SUserInfo");
			
		}
		if (obj != null) {
			int size = obj.getPropertyCount();
			for (int i = 0; i < size; i++) {
				PropertyInfo info = new PropertyInfo();
				obj.getPropertyInfo(i, info);
				if(info.name.equalsIgnoreCase("carSeries")){
					
				}else if(info.name.equalsIgnoreCase("gender")){
					
				}else if(info.name.equalsIgnoreCase("name")){
					carinfo.setUserName(info.getValue().toString());
				}else if(info.name.equalsIgnoreCase("certificate")){
					
				}else if(info.name.equalsIgnoreCase("suffixNum")){
					carinfo.setEngineNum(info.getValue().toString());
				}else if(info.name.equalsIgnoreCase("carVehicle")){
					carinfo.setSuffixNum(info.getValue().toString());
				}else if(info.name.equalsIgnoreCase("carBrand")){
				
				}else if(info.name.equalsIgnoreCase("carLicense")){
					UtilPreference.saveString(this, "user_car_license", info.getValue().toString());
					carinfo.setCarNumber(info.getValue().toString());
				}
			}
		}
		fillViewWithData(carinfo);
	}
}
