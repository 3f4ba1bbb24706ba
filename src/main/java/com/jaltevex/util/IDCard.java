/*
 * Checks a resident ID number. A 15-digit number passes if it holds a valid birth date. An
 * 18-character number needs 17 digits, a valid birth date and a last character equal to the check
 * code for the weighted sum of the first 17 digits.
 */
package com.jaltevex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验：18位（17位数字加校验码，校验码可为X）或旧的15位（全数字），
 * 出生日期须为真实日期且不晚于今天。
 */
public class IDCard {

	/** 第1到17位的加权因子。 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码。 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 号码是否有效。
	 */
	public boolean verify(String idcard) {
		if (idcard == null) {
			return false;
		}
		// Trimming and upper-casing let a lowercase x pass as X.
		String id = idcard.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			// In a 15-digit number, characters 7 to 12 are yyMMdd, and the century 19 is put in
			// front.
			return isBirthday("19" + id.substring(6, 12));
		}
		if (!id.matches("\\d{17}[\\dX]") || !isBirthday(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 123 leaves remainder 2, which requires X as the last
		// character.
		return id.charAt(17) == CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * yyyyMMdd是否为1900年以后、不晚于今天的真实日期。
	 */
	private boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects a month of 13 or a day 30 in February instead of rolling it into
		// the next month.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// Fixed-width digit strings compare in date order, so a string comparison sets the
			// lower bound.
			return !date.after(new Date()) && yyyyMMdd.compareTo("19000101") >= 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
