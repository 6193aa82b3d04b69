/*
 * Holds a single parser for the SMS service's error text. Any JSON failure, including text that is
 * not JSON at all, ends in the -1 result.
 */
package com.peltera.CaringStar.Util;

import org.json.JSONObject;

public class ResolveData {
	/**
	 * The status number carried in the SMS service's error message, e.g. 468 in
	 * {"status":468,"detail":"..."}; -1 when the message carries none.
	 */
	public int returnAreaCodeStatus(String msg) {
		try {
			return new JSONObject(msg).getInt("status");
		} catch (Exception e) {
			return -1;
		}
	}
}
