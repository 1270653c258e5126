package com.zenronia.bny.bean;

/**
 * Holder for one name/value row of AccountAnalysisAdapter.
 */
public class AccountAnalysisBean {

	private String nameString;
	private String valueString;
	public String getNameString() {
		return nameString;
	}
	public String getValueString() {
		return valueString;
	}
	
}
