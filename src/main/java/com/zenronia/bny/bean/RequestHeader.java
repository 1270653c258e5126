/*
 * Carries the common request header fields and serializes them into a JSONObject, stamping the
 * creation time by default.
 */
package com.zenronia.bny.bean;

import com.zenronia.bny.util.DateFormat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeader {

	public String reqCode = "";
	/**
	 * Evaluated once per instance at construction, giving a 14-digit string of year, month, day,
	 * hour, minute and second run together.
	 */
	public String reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
	public String transactionId = "";
	public String tokenId = "";
	public String imei = "";
	public String deviceType = "";

	public RequestHeader() {
		super();
	}

	/**
	 * Replaces the defaults of these four fields, while imei and deviceType keep their
	 * empty-string defaults.
	 */
	public RequestHeader(String reqCode, String reqTime, String transactionId, String tokenId) {
		super();
		this.reqCode = reqCode;
		this.reqTime = reqTime;
		this.transactionId = transactionId;
		this.tokenId = tokenId;
	}

	public JSONObject toJsonObject() {
		// A field set to null is dropped from the output, since org.json removes a key when put
		// receives null; empty strings are kept.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("reqCode", reqCode);
			jsonObject.put("reqTime", reqTime);
			jsonObject.put("transactionId", transactionId);
			jsonObject.put("tokenId", tokenId);
			jsonObject.put("imei", imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
