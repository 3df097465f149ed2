/*
 * A mutable holder for one log record, with a getter and a setter per field and no checks on
 * either. Every field starts as null except logType, which starts at 0, and nothing here fills
 * them in, so callers must set whatever they need before the record is used.
 */
package net.solradex.analytics.android;

/**
 * 一条终端日志：终端信息、日志类型和时间
 */
public class LogData {
	private String appKey;
	private String sdkVersion;
	private String osVersion;
	private String appVersion;
	private String imei;
	private String imsi;
	private String model;
	private String resolution;
	private String network;
	private String carrier;
	/**
	 * Kept as a string, so its format is whatever the caller puts in.
	 */
	private String date;
	private String eventId;
	/**
	 * The only numeric field; the setter takes any int.
	 */
	private int logType;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * The accessors spell the OS part in capitals while the field does not, so bean introspection
	 * reports the property as OSVersion.
	 */
	public String getOSVersion() {
		return osVersion;
	}

	public void setOSVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}
}
