/*
 * Reports whether now is after the start of the PASS_TIME day, parsed as midnight in the default
 * time zone; a parse failure yields false.
 */
package com.m.p;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class setTime {

	// 此日期之后不再等待远程开关
	private static final String PASS_TIME = "2027-06-30";

	public static boolean IsPassTime() {
		try {
			Date passTime = new SimpleDateFormat("yyyy-MM-dd").parse(PASS_TIME);
			return new Date().after(passTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
}
