/*
 * Plain holder of eight user fields; userPasswords and userId can only be set here, while each of
 * the other six has a getter and a setter.
 */
package com.zenronia.bny.bean;

/**
 * Getter/setter holder for the user fields sent to the server. Nothing is validated or checked
 * for null.
 */
public class UserBean {

	/**
	 * Every field starts null, and getters return it unchanged until the matching setter runs.
	 */
	private String userName;
	private String userPass;
	private String imei;
	private String nikeName;
	/**
	 * userPasswords is separate from userPass and newPassword; setting one leaves the others as
	 * they were.
	 */
	private String userPasswords;
	private String phone;
	private String userId;
	private String newPassword;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPass() {
		return userPass;
	}
	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getNikeName() {
		return nikeName;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public void setUserPasswords(String userPasswords) {
		this.userPasswords = userPasswords;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	
}
