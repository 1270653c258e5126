/*
 * Application subclass the system creates before any screen: onCreate builds one LocationService
 * on the application context and initialises the ImageLoader singleton with default settings. The
 * rest is session state (position, address, city, login and device values) kept in plain fields
 * that screens write and read through the accessors.
 */
package com.zenronia.bny;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenronia.bny.service.LocationService;

/**
 * Holds the location service and the current user's session values for all screens.
 */
public class MyApplication extends Application {

	public LocationService locationService;

	/**
	 * Latitude and longitude stay 0.0 until a setter stores a result.
	 */
	private double lat;
	private double lon;
	/**
	 * String fields start as "" so getters do not return null before their setter runs; a setter
	 * may still store null.
	 */
	private String address = "";
	private String cityName = "";
	private String userId = "";
	private String password = "";
	private String userName = "";
	private String nikeName = "";
	private String imei = "";
	private String role = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here so that MainActivity.onStart finds it at once.
		locationService = new LocationService(getApplicationContext());
		// Initialised before any activity exists, so later displayImage calls such as
		// UserInfoUpdate's find the singleton configured.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUserId_2() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
