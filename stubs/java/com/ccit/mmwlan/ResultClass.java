// Stand-in for the operator's identity SDK (sign-in service, not rebuilt): the result of a number lookup.
package com.ccit.mmwlan;

public class ResultClass {
	public int type_result;
	public int value_result;
	public String value_indentity;
}
