/*
 * Turns ksoap2 SOAP responses into the app's model objects by reading named properties and passing
 * them to setters. Missing text fields become "", and missing numeric fields become 0, or -1.0F
 * for the three amounts in getIllegal. The public result methods share one path: they parse the
 * nested "returnInfo" child through getReturnInfo, then convert the payload children with private
 * per-item converters. No state is kept between calls. Most methods return null for a null input
 * or an object with no properties, so callers must check for null before reading the result.
 */
package com.talvirio.android.lightt.util;

import com.talvirio.android.lightt.model.AdInfo;
import com.talvirio.android.lightt.model.AdResult;
import com.talvirio.android.lightt.model.Car4SInfo;
import com.talvirio.android.lightt.model.Car4SInfoResult;
import com.talvirio.android.lightt.model.Car4SUserInfo;
import com.talvirio.android.lightt.model.Car4SUserInfoResult;
import com.talvirio.android.lightt.model.CarInfo;
import com.talvirio.android.lightt.model.IllegalModel;
import com.talvirio.android.lightt.model.MagicUserAuth;
import com.talvirio.android.lightt.model.MagicUserAuthResult;
import com.talvirio.android.lightt.model.MessageInfo;
import com.talvirio.android.lightt.model.MessageResult;
import com.talvirio.android.lightt.model.ModelCompanyInfo;
import com.talvirio.android.lightt.model.ModelNotice;
import com.talvirio.android.lightt.model.ModelReturnInfo;
import com.talvirio.android.lightt.model.SpeedTopResult;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class UtilSoapObjectToModel {

	/**
	 * 解析资讯列表
	 * 
	 * @param obj
	 *            Object类型预处理结果
	 * @return 公告数据资讯结果
	 */
	public static List<ModelNotice> convertSoapObjectToNoticeList(Object obj) {
		List<ModelNotice> noticesList = null;
		if (obj == null) {
			noticesList = null;
		} else {
			// A non-null input always gives a list, possibly empty. If the input is not a List, or
			// an element is not a SoapObject, the ClassCastException ends the loop silently and
			// the items converted so far are returned.
			noticesList = new ArrayList<ModelNotice>();
			try {
				@SuppressWarnings("unchecked")
				List<Object> objs = (List<Object>) obj;
				for (Object o : objs) {
					// convertSoapObjectToNotice returns null for an element with no properties, so
					// the list can hold null entries.
					noticesList.add(convertSoapObjectToNotice((SoapObject) o));
				}
			} catch (ClassCastException e) {

			}
		}

		return noticesList;

	}

	/**
	 * 解析list集合中的SoapObject对象
	 * 
	 * @param obj
	 *            SoapObject类型集合中的每个具体对象
	 * @return
	 */
	private static ModelNotice convertSoapObjectToNotice(SoapObject obj) {
		ModelNotice notice = null;
		// A property-less or null object yields null rather than an empty ModelNotice. All six
		// fields are kept as raw strings, with no parsing.
		if (obj != null && obj.getPropertyCount() > 0) {
			notice = new ModelNotice();
			notice.setNoticeTime(obj.hasProperty("noticeTime") ? obj
					.getPropertyAsString("noticeTime") : "");
			notice.setNoticeContent(obj.hasProperty("noticeContent") ? obj
					.getPropertyAsString("noticeContent") : "");
			notice.setNoticeMobile(obj.hasProperty("noticeMobile") ? obj
					.getPropertyAsString("noticeMobile") : "");
			notice.setNoticeNum(obj.hasProperty("noticeNum") ? obj
					.getPropertyAsString("noticeNum") : "");
			notice.setNoticeTopic(obj.hasProperty("noticeTopic") ? obj
					.getPropertyAsString("noticeTopic") : "");
			notice.setNoticeType(obj.hasProperty("noticeType") ? obj
					.getPropertyAsString("noticeType") : "");
		}
		return notice;
	}

	/**
	 * 解析公司信息列表
	 * 
	 * @param obj
	 * @return
	 */
	public static List<ModelCompanyInfo> convertSoapObjectToCompanInfoList(
			Object obj) {
		List<ModelCompanyInfo> companyList = null;
		if(obj == null) {
			companyList = null;
		} else {
			companyList = new ArrayList<ModelCompanyInfo>();
			try {
				SoapObject soapObj = (SoapObject)obj;
				// The "companyList" check only gates the loop, which converts every child of
				// soapObj by index. Without that property the result is an empty list.
				if(soapObj.hasProperty("companyList")) {
					int count = soapObj.getPropertyCount();
					for(int i = 0; i < count; i++) {
						// A child that is not a SoapObject, or whose numeric fields fail to parse,
						// throws. The catch below then ends the loop, keeping the companies
						// already added.
						companyList.add(convertSoapObjectToCompanInfo((SoapObject)soapObj.getProperty(i)));
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return companyList;
	}

	/**
	 * 解析SoapObject对象
	 * 
	 * @param obj
	 *            SoapObject类型集合中的每个具体对象
	 * @return
	 */
	private static ModelCompanyInfo convertSoapObjectToCompanInfo(SoapObject obj) {
		ModelCompanyInfo companyInfo = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			companyInfo = new ModelCompanyInfo();
			companyInfo.setAddress(obj.hasProperty("address") ? obj
					.getPropertyAsString("address") : "");
			companyInfo.setCity(obj.hasProperty("city") ? obj
					.getPropertyAsString("city") : "");
			// comid and dateline fall back to 0 when absent. A present but non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			companyInfo.setComid(obj.hasProperty("comid") ? Integer
					.parseInt(obj.getPropertyAsString("comid")) : 0);
			companyInfo.setContent(obj.hasProperty("content") ? obj
					.getPropertyAsString("content") : "");
			companyInfo.setCountry(obj.hasProperty("country") ? obj
					.getPropertyAsString("country") : "");
			companyInfo.setDateline(obj.hasProperty("dateline") ? Integer
					.parseInt(obj.getPropertyAsString("dateline")) : 0);
			companyInfo.setGuidepic(obj.hasProperty("guidepic") ? obj
					.getPropertyAsString("guidepic") : "");
			companyInfo.setImage(obj.hasProperty("image") ? obj
					.getPropertyAsString("image") : "");
			// Unlike comid, id, isoffset, level and recommand are read without a hasProperty
			// check. The response must carry them as integers, or this method throws.
			companyInfo.setID(Integer.parseInt(obj
					.getPropertyAsString("id")));
			companyInfo.setIsoffset(Integer.parseInt(obj
					.getPropertyAsString("isoffset")));
			companyInfo.setLat(obj.hasProperty("lat") ? obj
					.getPropertyAsString("lat") : "");
			companyInfo.setLevel(Integer.parseInt(obj
					.getPropertyAsString("level")));
			companyInfo
					.setLng(obj.hasProperty("lng") ? obj
							.getPropertyAsString("lng") : "");
			companyInfo.setName(obj.hasProperty("name") ? obj
					.getPropertyAsString("name") : "");
			companyInfo
					.setProvince(obj.hasProperty("province") ? obj
							.getPropertyAsString("province") : "");
			companyInfo.setRecommand(Integer.parseInt(obj
					.getPropertyAsString("recommand")));
			companyInfo.setTag(obj.hasProperty("tag") ? obj
					.getPropertyAsString("tag") : "");
			companyInfo.setTelephone(obj.hasProperty("telephone") ? obj
					.getPropertyAsString("telephone") : "");
		}

		return companyInfo;
	}
	/**
	 * 解析返回值
	 * @param obj
	 * @return
	 */
	public static ModelReturnInfo getReturnInfo(SoapObject obj) {
		ModelReturnInfo returnInfo = null;
		// Each result method calls this for its "returnInfo" child. All four fields stay strings,
		// so interpreting returnCode is left to the caller.
		if (obj != null && obj.getPropertyCount() > 0) {
			returnInfo = new ModelReturnInfo();
			returnInfo.setReturnCode(obj.hasProperty("returnCode") ? obj
					.getPropertyAsString("returnCode") : "");
			returnInfo.setReturnTime(obj.hasProperty("returnTime") ? obj
					.getPropertyAsString("returnTime") : "");
			returnInfo.setUserSdn(obj.hasProperty("userSdn") ? obj
					.getPropertyAsString("userSdn") : "");
			returnInfo.setReturnMsg(obj.hasProperty("returnMsg") ? obj
					.getPropertyAsString("returnMsg") : "");

		}
		return returnInfo;
	}
	/**
	 * 解析车辆信息
	 * @param obj
	 * @return
	 */
	public static CarInfo convertCarInfo(SoapObject obj) {
		CarInfo info = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			info = new CarInfo();
			info.setCarLicense(obj.hasProperty("carLicense") ? obj
					.getPropertyAsString("carLicense") : "");
			info.setCarNumber(obj.hasProperty("carNumber") ?obj
					.getPropertyAsString("carNumber") : "");
			info.setCarType(obj.hasProperty("carType") ? obj
					.getPropertyAsString("carType") : "");
			info.setEngineNum(obj.hasProperty("engineNum") ? obj
					.getPropertyAsString("engineNum") : "");
			info.setSuffixNum(obj.hasProperty("suffixNum") ? obj
					.getPropertyAsString("suffixNum") : "");
			// userGender is the only numeric field here. It defaults to 0 when absent, and a
			// non-numeric value throws NumberFormatException.
			info.setUserGender(obj.hasProperty("userGender") ? Integer
					.parseInt(obj.getPropertyAsString("userGender")) : 0);
			info.setUserMobile(obj.hasProperty("userMobile") ? obj
					.getPropertyAsString("userMobile") : "");
			info.setUserName(obj.hasProperty("userName") ? obj
					.getPropertyAsString("userName") : "");
		}
		return info;
	}

	/**
	 * 解析违章信息
	 * @param obj
	 * @return
	 */
	public static IllegalModel getIllegal(SoapObject obj){
		IllegalModel info = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			info = new IllegalModel();
			info.setBreakAddress(obj.hasProperty("breakAddress") ? obj
					.getPropertyAsString("breakAddress") : "");
			info.setBreakRule(obj.hasProperty("breakRule") ? obj
					.getPropertyAsString("breakRule") : "");
			info.setBreakTime(obj.hasProperty("breakTime") ? obj
					.getPropertyAsString("breakTime") : "");
			// capital, overdue and replaceMoney default to -1.0F when absent, so a missing amount
			// is distinguishable from a sent "0" (0.0F). For example, capital="200" gives 200.0F.
			info.setCapital(obj.hasProperty("capital") ? Float
					.parseFloat(obj.getPropertyAsString("capital"))
					: -1.0F);
			info.setCarnum(obj.hasProperty("carnum") ? obj
					.getPropertyAsString("carnum") : "");
			info.setCarType(obj.hasProperty("carType") ? obj
					.getPropertyAsString("carType") : "");
			info.setFrameNum(obj.hasProperty("frameNum") ? obj
					.getPropertyAsString("frameNum") : "");
			info.setIllegalType(obj.hasProperty("illegalType") ? obj
					.getPropertyAsString("illegalType") : "");
			info.setOrderAccess(obj.hasProperty("orderAccess") ? obj
					.getPropertyAsString("orderAccess") : "");
			info.setOrderState(obj.hasProperty("orderState") ? obj
					.getPropertyAsString("orderState") : "");
			info.setOverdue(obj.hasProperty("overdue") ? Float
					.parseFloat(obj.getPropertyAsString("overdue"))
					: -1.0F);
			info.setProofID(obj.hasProperty("proofID") ? obj
					.getPropertyAsString("proofID") : "");
			info.setReplaceMoney(obj.hasProperty("replaceMoney") ? Float
					.parseFloat(obj.getPropertyAsString("replaceMoney"))
					: -1.0F);
		}
		return info;
	}

	/**
	 * 获取超速
	 * @param obj
	 * @return
	 */
	public static SpeedTopResult getSpeedTopResult(SoapObject obj){
		SpeedTopResult returnInfo = null;
		// Null and property-less inputs both return null, matching the other converters.
		if(obj == null){
			returnInfo = null;
		}else if(obj.getPropertyCount() <= 0){
			returnInfo = null;
		}else{
			returnInfo = new SpeedTopResult();
			try{
				SoapObject returnInfoSoap = null;
				if(obj.hasProperty("returnInfo")){
					returnInfoSoap = (SoapObject)obj.getProperty("returnInfo");
				}
				// An empty ModelReturnInfo is the default, so a missing "returnInfo" child still
				// leaves a non-null status. A present child with no properties makes getReturnInfo
				// return null, which replaces that default.
				ModelReturnInfo modelReturnInfo = new ModelReturnInfo();
				if(returnInfoSoap != null){
					modelReturnInfo = getReturnInfo(returnInfoSoap);
				}
				returnInfo.setReturnInfo(modelReturnInfo);
				// tops is not read through properties. It comes from splitting the text form of
				// obj on ';' and collecting the values of "tops=" segments via conventListString.
				returnInfo.setTops(conventListString(obj.toString(), "tops"));
			}catch(Exception e){
				// Any exception leaves a partly filled SpeedTopResult, which is still returned.
				// For example, tops stays unset if the text parse throws.
				e.printStackTrace();
			}

		}
		return returnInfo;
	}
	
	/**
	 * 解析4S店用户信息
	 * @param obj
	 * @return
	 */
	public static Car4SUserInfoResult getCar4SUserInfoResult(SoapObject obj){
		Car4SUserInfoResult returnInfo = null;
		// This method has no try block, so a "returnInfo" or "car4SUserInfo" child that is not a
		// SoapObject throws ClassCastException to the caller.
		if(obj != null  && obj.getPropertyCount() > 0){
			returnInfo = new Car4SUserInfoResult();
			SoapObject returnInfoSoap = null;
			if(obj.hasProperty("returnInfo")){
				returnInfoSoap = (SoapObject)obj.getProperty("returnInfo");
			}
			ModelReturnInfo modelReturnInfo = new ModelReturnInfo();
			if(returnInfoSoap != null){
				modelReturnInfo = getReturnInfo(returnInfoSoap);
			}
			returnInfo.setReturnInfo(modelReturnInfo);
			if(obj.hasProperty("car4SUserInfo")){
				SoapObject car4SUserInfoSoap = (SoapObject)obj.getProperty("car4SUserInfo");
				// The converter can return null for a property-less child, so car4SUserInfo may be
				// set to null. When the property is absent, the setter is never called.
				Car4SUserInfo car4SUserInfo = convertSoapObjectToCar4SUserInfo(car4SUserInfoSoap);
				returnInfo.setCar4SUserInfo( car4SUserInfo);
			}
		}
		return returnInfo;
	}
	
	private static Car4SUserInfo convertSoapObjectToCar4SUserInfo(SoapObject obj){
		Car4SUserInfo notice = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			notice = new Car4SUserInfo();
			notice.setCarBrand(obj.hasProperty("carBrand") ? obj
					.getPropertyAsString("carBrand") : "");
			notice.setCarLicense(obj.hasProperty("carLicense") ? obj
					.getPropertyAsString("carLicense") : "");
			notice.setCarSeries(obj.hasProperty("carSeries") ? obj
					.getPropertyAsString("carSeries") : "");
			notice.setCarVehicle(obj.hasProperty("carVehicle") ? obj
					.getPropertyAsString("carVehicle") : "");
			notice.setCertificate(obj.hasProperty("certificate") ? obj
					.getPropertyAsString("certificate") : "");
			// foursNumber and gender default to 0 when absent. A non-numeric value throws
			// NumberFormatException.
			notice.setFoursNumber(obj.hasProperty("foursNumber") ? Integer
					.parseInt(obj
							.getPropertyAsString("foursNumber")) : 0);
			notice.setGender(obj.hasProperty("gender") ? Integer
					.parseInt(obj.getPropertyAsString("gender"))
					: 0);
			notice.setName(obj.hasProperty("name") ? obj
					.getPropertyAsString("name") : "");
			notice.setPhone(obj.hasProperty("phone") ? obj
					.getPropertyAsString("phone") : "");
			notice.setSuffixNum(obj.hasProperty("suffixNum") ? obj
					.getPropertyAsString("suffixNum") : "");
			// The nested store is looked up under the key "car4sInfo" (lowercase s), unlike the
			// "car4SInfo" elements matched in findCar4SInfoList.
			if(obj.hasProperty("car4sInfo")){
				notice.setCar4SInfo(convertSoapObjectToCar4SInfo((SoapObject) obj.getProperty("car4sInfo")));
			}
		}
		return notice;
	}
	
	private static Car4SInfo convertSoapObjectToCar4SInfo(SoapObject obj){
		Car4SInfo notice = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			notice = new Car4SInfo();
			notice.setCar4ShortName(obj.hasProperty("car4ShortName") ? obj
					.getPropertyAsString("car4ShortName")
					: "");
			notice.setCar4sName(obj.hasProperty("car4sName") ? obj
					.getPropertyAsString("car4sName") : "");
			notice.setCarBrand(obj.hasProperty("carBrand") ? obj
					.getPropertyAsString("carBrand") : "");
			notice.setCarSeries(obj.hasProperty("carSeries") ? obj
					.getPropertyAsString("carSeries") : "");
			// id, parentId and status default to 0 when absent and are parsed as int. The
			// remaining fields stay strings.
			notice.setId(obj.hasProperty("id") ? Integer.parseInt(obj
					.getPropertyAsString("id")) : 0);
			notice.setParentId(obj.hasProperty("parentId") ? Integer
					.parseInt(obj.getPropertyAsString("parentId")) : 0);
			notice.setStatus(obj.hasProperty("status") ? Integer
					.parseInt(obj.getPropertyAsString("status")) : 0);
			notice.setTelephone(obj.hasProperty("telephone") ? obj
					.getPropertyAsString("telephone") : "");
			
		}
		return notice;
	}
	
	/**
	 * 获取4S店信息列表
	 * @param obj
	 * @return
	 */
	public static Car4SInfoResult findCar4SInfoList(SoapObject obj){
		Car4SInfoResult returnInfo = null;
		// The result always carries a list, possibly empty, once the input has properties.
		if (obj != null && obj.getPropertyCount() > 0) {
			returnInfo = new Car4SInfoResult();
			SoapObject returnInfoSoap = null;
			if(obj.hasProperty("returnInfo")){
				returnInfoSoap = (SoapObject)obj.getProperty("returnInfo");
			}
			ModelReturnInfo modelReturnInfo = new ModelReturnInfo();
			if(returnInfoSoap != null){
				modelReturnInfo = getReturnInfo(returnInfoSoap);
			}
			returnInfo.setReturnInfo(modelReturnInfo);
			List<Car4SInfo> ss = new ArrayList<Car4SInfo>();
			int count = obj.getPropertyCount();
			for (int i = 0; i < count; i++) {
				// Only the car4SInfo children are stores; returnInfo is read above.
				PropertyInfo info = new PropertyInfo();
				// getPropertyInfo fills info with the element name of child i. Matching on that
				// name collects every repeated car4SInfo element in response order.
				obj.getPropertyInfo(i, info);
				if ("car4SInfo".equals(info.name)) {
					ss.add(convertSoapObjectToCar4SInfo((SoapObject) obj
							.getProperty(i)));
				}
			}
			returnInfo.setCar4SInfo( ss);
		}
		return returnInfo;
	}
	
	/**
	 * 获取消息列表
	 * @param obj
	 * @return
	 */
	public static MessageResult findMessages(SoapObject obj){
		MessageResult returnInfo = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			returnInfo = new MessageResult();
			SoapObject returnInfoSoap = null;
			if(obj.hasProperty("returnInfo")){
				returnInfoSoap = (SoapObject)obj.getProperty("returnInfo");
			}
			ModelReturnInfo modelReturnInfo = new ModelReturnInfo();
			if(returnInfoSoap != null){
				modelReturnInfo = getReturnInfo(returnInfoSoap);
			}
			returnInfo.setReturnInfo(modelReturnInfo);
			List<MessageInfo> ss = new ArrayList<MessageInfo>();
			int count = obj.getPropertyCount();
			for (int i = 0; i < count; i++) {
				// Every child is cast to SoapObject before the check, so a primitive child throws
				// ClassCastException out of this method. Only children that themselves contain a
				// "list" property are converted.
				if (((SoapObject)obj.getProperty(i)).hasProperty("list")) {
					// The selected child itself is converted, reading its own id, title, content,
					// createTime and messageType rather than the nested "list" value.
					ss.add(convertSoapObjectToMessageInfo((SoapObject) obj
							.getProperty(i)));
				}
			}
			returnInfo.setList( ss);
		}
		return returnInfo;
	}
	
	private static MessageInfo convertSoapObjectToMessageInfo(SoapObject obj){
		MessageInfo notice = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			notice = new MessageInfo();
			notice.setId(obj.hasProperty("id") ? Integer.parseInt(obj
					.getPropertyAsString("id")) : 0);
			notice.setTitle(obj.hasProperty("title") ?  obj.getPropertyAsString("title") : "");
			notice.setContent(obj.hasProperty("content") ? obj
					.getPropertyAsString("content") : "");
			notice.setCreateTime(obj.hasProperty("createTime") ? obj
					.getPropertyAsString("createTime")  : "");
			notice.setMessageType(obj.hasProperty("messageType") ? Integer
					.parseInt(obj.getPropertyAsString("messageType")) : 0);
		}
		return notice;
	}
	public static AdResult findAdInfos(SoapObject obj){
		AdResult returnInfo = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			returnInfo = new AdResult();
			SoapObject returnInfoSoap = null;
			if(obj.hasProperty("returnInfo")){
				returnInfoSoap = (SoapObject)obj.getProperty("returnInfo");
			}
			ModelReturnInfo modelReturnInfo = new ModelReturnInfo();
			if(returnInfoSoap != null){
				modelReturnInfo = getReturnInfo(returnInfoSoap);
			}
			returnInfo.setReturnInfo(modelReturnInfo);
			List<AdInfo> ss = new ArrayList<AdInfo>();
			int count = obj.getPropertyCount();
			// The "list" child serves as a template. A child is kept only when it has the same
			// property count and the same property name at every index. Without a "list" child,
			// the list stays empty.
			if(obj.hasProperty("list")){
				SoapObject s = (SoapObject)obj.getProperty("list");

				for (int i = 0; i < count; i++) {
					int flag = 0;
					// This cast is outside the inner try, so a child that is not a SoapObject
					// throws ClassCastException to the caller.
					SoapObject s1 = (SoapObject)obj.getProperty(i);
					// 只保留属性名与"list"项一致的对象
					if(s.getPropertyCount() == s1.getPropertyCount()){
						for(int j = 0; j < s.getPropertyCount(); j ++){
							try{
								PropertyInfo p1 = new PropertyInfo();
								s.getPropertyInfo(j, p1);
								PropertyInfo p2 = new PropertyInfo();
								s1.getPropertyInfo(j, p2);
								if(!p1.getName().equals(p2.getName())){
									flag = -1;
									break;							}
							}catch(Exception e){
								flag = -1;
								break;
							}

						}
						
						// flag is still 0 only when all names matched.
						if(flag == 0){
							ss.add(convertSoapObjectToAdInfo((SoapObject) obj
									.getProperty(i)));

						}
						
					}
	
				}
			}

			
			returnInfo.setList( ss);
		}
		return returnInfo;
	}
	
	private static AdInfo convertSoapObjectToAdInfo(SoapObject obj){
		AdInfo notice = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			notice = new AdInfo();
			notice.setAdContent(obj.hasProperty("adContent") ? obj
					.getPropertyAsString("adContent") : "");
			// adType defaults to 0 when absent. The other three fields stay strings.
			notice.setAdType(obj.hasProperty("adType") ? Integer
					.parseInt(obj.getPropertyAsString("adType")) : 0);
			notice.setImgUrl(obj.hasProperty("imgUrl") ? 
					 obj.getPropertyAsString("imgUrl")
					 : "");
			notice.setTitle(obj.hasProperty("title") ? obj
					.getPropertyAsString("title") : "");
		}
		return notice;
	}
	
	/**
	 * Splits source on ';' and returns the text after the first '=' of each segment that, once
	 * trimmed, starts with key plus "=". Null arguments give an empty list. For example, "a=1;
	 * tops=12; tops=15; " with key "tops" yields ["12", "15"].
	 */
	private static List<String> conventListString(String source, String key){
		List<String> lists = new ArrayList<String>();
		if(source == null || key == null){
			return lists;
		}
		String[] args = source.split(";");
		for(int i = 0; i < args.length; i++){
			if(args[i].trim().startsWith(key+"=")){
				// Only the text between the first and second '=' is kept, so "tops=a=b" gives "a".
				// A segment "tops=" leaves split with one element, and index 1 throws
				// ArrayIndexOutOfBoundsException.
				String item = args[i].split("=")[1];
				lists.add(item);
			}
		}
		return lists;
	}
	
	public static MagicUserAuthResult magicUserAuth(SoapObject obj){
		MagicUserAuthResult returnInfo = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			returnInfo = new MagicUserAuthResult();
			SoapObject returnInfoSoap = null;
			if(obj.hasProperty("returnInfo")){
				returnInfoSoap = (SoapObject)obj.getProperty("returnInfo");
			}
			ModelReturnInfo modelReturnInfo = new ModelReturnInfo();
			if(returnInfoSoap != null){
				modelReturnInfo = getReturnInfo(returnInfoSoap);
			}
			returnInfo.setReturnInfo(modelReturnInfo);
			// When "magicUserAuth" is absent, the setter is not called. The result then carries
			// only the status.
			if(obj.hasProperty("magicUserAuth")){
				returnInfo.setMagicUserAuth(convertSoapObjectToMagicInfo((SoapObject)obj.getProperty("magicUserAuth")));
			}
		}
		return returnInfo;
	}
	
	private static MagicUserAuth convertSoapObjectToMagicInfo(SoapObject obj){
		
		MagicUserAuth notice = null;
		if (obj != null && obj.getPropertyCount() > 0) {
			notice = new MagicUserAuth();
			notice.setActivationDate(obj.hasProperty("activationDate") ? obj
					.getPropertyAsString("activationDate") : "");
			notice.setEndDate(obj.hasProperty("endDate") ? obj
					.getPropertyAsString("endDate") : "");
			// Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
			// like an absent flag, gives false.
			notice.setFlag(obj.hasProperty("flag") ?  Boolean.parseBoolean(obj.getPropertyAsString("flag"))
					 : false);
			notice.setUserType(obj.hasProperty("userType") ? Integer
					.parseInt(obj.getPropertyAsString("userType"))
					: 0);
		}
		return notice;
		
	}
	

}
