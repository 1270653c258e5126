package com.zenronia.bny.util;

import java.util.regex.Pattern;

/**
 * Input checks for the forms.
 */
public class DataCheckUtil {

	/** Mainland China mobile number: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/** Digits, letters and the printable ASCII symbols; no spaces. */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]+$");

	/**
	 * True when str is null or empty after trimming.
	 */
	public static boolean checkNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
