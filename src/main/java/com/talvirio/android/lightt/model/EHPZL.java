/*
 * Lists the plate kinds, each with a two-digit code string and its Chinese name. No lookup method
 * exists here, so callers find a kind by its code by walking values().
 */
package com.talvirio.android.lightt.model;

/**
 * 号牌种类：代码与名称
 */
public enum EHPZL {
	DXQC("01", "大型汽车"), XXQC("02", "小型汽车"), SGQC("03", "使馆汽车"), LGQC("04", "领馆汽车"),
	JWQC("05", "境外汽车"), WJQC("06", "外籍汽车"), PTMTC("07", "普通摩托车"), QBMTC("08", "轻便摩托车"),
	SGMTC("09", "使馆摩托车"), LGMTC("10", "领馆摩托车"), JWMTC("11", "境外摩托车"), WJMTC("12", "外籍摩托车"),
	DSC("13", "低速车"), TLJ("14", "拖拉机"), GC("15", "挂车"), JLQC("16", "教练汽车"),
	JLMTC("17", "教练摩托车"), LSRJQC("20", "临时入境汽车"), LSRJMTC("21", "临时入境摩托车"),
	LSXSC("22", "临时行驶车"), JYQC("23", "警用汽车"), JYMTC("24", "警用摩托");

	/**
	 * Codes are strings such as "01", so they must be compared as strings: the int 1 would not
	 * match. The codes 18 and 19 have no entry.
	 */
	private String code;
	private String description;

	private EHPZL(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
