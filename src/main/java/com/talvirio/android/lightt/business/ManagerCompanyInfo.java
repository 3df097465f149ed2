/*
 * Searches for businesses near a point through a SOAP call, and turns the raw response into
 * ModelCompanyInfo objects.
 */
package com.talvirio.android.lightt.business;

import com.talvirio.android.lightt.model.ModelCompanyInfo;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.util.UtilSoapObjectToModel;
import com.talvirio.android.lightt.util.UtilWebservice;

import java.util.List;

/**
 * 周边商家查询
 */
public class ManagerCompanyInfo {
	private static final String NAMESPACE = "http://impl.services.biz.example/";
	private static final String URL = "http://203.0.113.10:8080/tsp-api-jax-ws/TourServiceImplPort?wsdl";

	/**
	 * 按关键字或类别查询 (lng, lat) 周围 distance 公里内的商家，每页 count 条；网络失败时返回 null。
	 */
	public static List<ModelCompanyInfo> getCompanyInfo(String method, String keyword, Integer type, String lng,
			String lat, Integer distance, int count, int page) {
		// The arguments go out in this exact order after the auth model, so the order must match
		// the order the remote method expects.
		Object response = UtilWebservice.getResponse(NAMESPACE, URL, method, PubAuth.getModel(), keyword, type, lng,
				lat, distance, count, page);
		return UtilSoapObjectToModel.convertSoapObjectToCompanInfoList(response);
	}
}
