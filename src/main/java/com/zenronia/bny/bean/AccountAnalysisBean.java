package com.zenronia.bny.bean;

/**
 * Getter/setter holder for one name/value row of AccountAnalysisAdapter.
 */
public class AccountAnalysisBean {

	private String nameString;
	private String valueString;
	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public String getValueString() {
		return valueString;
	}
	public void setValueString(String valueString) {
		this.valueString = valueString;
	}
	
}
