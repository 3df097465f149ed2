/*
 * Pairs a ModelReturnInfo with one MagicUserAuth; neither field has a getter here.
 */
package com.talvirio.android.lightt.model;

public class MagicUserAuthResult {
	private ModelReturnInfo returnInfo;
	private MagicUserAuth magicUserAuth;

	public void setReturnInfo(ModelReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
	}

	public void setMagicUserAuth(MagicUserAuth magicUserAuth) {
		this.magicUserAuth = magicUserAuth;
	}
}
