/*
 * Fetches notices for a phone number through a SOAP call and converts the reply into ModelNotice
 * objects.
 */
package com.talvirio.android.lightt.business;

import java.util.List;

import com.talvirio.android.lightt.model.ModelNotice;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

/**
 * 公告消息
 */
public class ManagerNotice {

	/**
	 * 从服务器获取某手机号的公告
	 */
	public static List<ModelNotice> getNotice(String method, String phone, int type) {
		// The method name is chosen by the caller. Only phone and type go out as arguments.
		Object result = UtilWebservice.getResponse("http://ns.example/",
				"http://userservice.example/ct-service/services/UserService?wsdl", method, phone, type);
		return UtilSoapObjectToModel.convertSoapObjectToNoticeList(result);
	}
}
