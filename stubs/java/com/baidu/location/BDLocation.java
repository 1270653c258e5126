// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no registry serves.
// It hands on to Android's own LocationManager and Geocoder: LocationClient fills it from them.
package com.baidu.location;

/**
 * One location result: coordinates, address line, city and the result type.
 */
public class BDLocation {

	/** Result type when no fix could be had. */
	public static final int TypeServerError = 167;
	/** Result type of a fix that was found. */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private String addrStr;
	private String city;
	private int locType;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
