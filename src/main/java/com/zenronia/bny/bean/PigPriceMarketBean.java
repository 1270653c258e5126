/*
 * Public mutable record for one price entry: string values, two int flags, and a nested CityBean
 * that may stay null.
 */
package com.zenronia.bny.bean;

public class PigPriceMarketBean {

	public String date;
	public String pk_child_type;
	public String pk_type;
	public String price;
	public String typeName;
	public String wsy;
	public String nsy;
	public String corn;
	public String allPrice;
	public String dp;
	public String sender;
	public String desc;
	public int priceTrend;
	public int is_price_rise;
	public CityBean cityBean;
}
