/*
 * Serializable record of one institution's name, address and telephone, held in public fields with
 * no accessors.
 */
package com.talvirio.android.lightt.model;

import java.io.Serializable;

/**
 * 办理机构
 */
public class ModelTrafficInformationInstitutions implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String address;
	public String tel;
}
