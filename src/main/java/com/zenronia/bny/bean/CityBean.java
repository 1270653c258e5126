/*
 * Holds a city's name and code as two public, unvalidated strings.
 */
package com.zenronia.bny.bean;

public class CityBean {
	public String cityName;
	public String cityCode;
}
