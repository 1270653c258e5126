/*
 * Plain holder of five private strings, each exposed through a getter and setter pair that stores
 * or returns the value unchanged with no checks. Every field stays null until its setter runs, so
 * readers must handle null.
 */
package com.zenronia.bny.bean;

public class PigFarmBean {

	private String pk_pigfarm;
	private String pigfarm;
	private String pigfarmer;
	private String phone;
	private String introduce;
	public String getPk_pigfarm() {
		return pk_pigfarm;
	}
	public void setPk_pigfarm(String pk_pigfarm) {
		this.pk_pigfarm = pk_pigfarm;
	}
	public String getPigfarm() {
		return pigfarm;
	}
	public void setPigfarm(String pigfarm) {
		this.pigfarm = pigfarm;
	}
	public String getPigfarmer() {
		return pigfarmer;
	}
	public void setPigfarmer(String pigfarmer) {
		this.pigfarmer = pigfarmer;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	
}
