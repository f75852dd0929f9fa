/*
 * Checks a resident identity number step by step: blank, length, digit body, last character,
 * province code, birth date, and for 18 characters the weighted check character. The first failing
 * step returns its message, and a number that passes every step returns "0". The 15-character form
 * has no check character and its two-digit year is read as 19xx.
 */
package com.cyvidor.utils;

import java.util.Calendar;

/**
 * 身份证号码校验 (Chinese resident identity card number, 15 or 18 characters).
 */
public class IDCardValidate
{
	/** Weights of the first 17 digits for the ISO 7064 MOD 11-2 check character. */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** Check character for sum % 11 = 0..10. */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** Province codes (first two digits). */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/**
	 * Returns "0" when the number is valid, otherwise a message to show to the user.
	 */
	public static String IDCardValidate(String idCard)
	{
		if (idCard == null || idCard.trim().length() == 0)
		{
			return "身份证号码不能为空";
		}
		String id = idCard.trim();
		int len = id.length();
		if (len != 15 && len != 18)
		{
			return "身份证号码长度应该为15位或18位";
		}
		// For 18 characters the body is the first 17, leaving out the last character, which may be
		// X.
		String body = len == 18 ? id.substring(0, 17) : id;
		if (!allDigits(body))
		{
			return len == 18 ? "18位身份证号码前17位应全为数字" : "15位身份证号码应全为数字";
		}
		if (len == 18)
		{
			char last = id.charAt(17);
			if (!(last >= '0' && last <= '9') && last != 'X' && last != 'x')
			{
				return "身份证号码最后一位应为数字或X";
			}
		}
		// Wrapping the code in commas means only a whole listed two-digit entry can match.
		if (PROVINCES.indexOf("," + id.substring(0, 2) + ",") < 0)
		{
			return "身份证号码地区编码错误";
		}
		int year;
		int month;
		int day;
		if (len == 18)
		{
			year = Integer.parseInt(id.substring(6, 10));
			month = Integer.parseInt(id.substring(10, 12));
			day = Integer.parseInt(id.substring(12, 14));
		}
		else
		{
			// A two-digit year such as 85 becomes 1985.
			year = 1900 + Integer.parseInt(id.substring(6, 8));
			month = Integer.parseInt(id.substring(8, 10));
			day = Integer.parseInt(id.substring(10, 12));
		}
		if (!validBirthDate(year, month, day))
		{
			return "身份证号码出生日期无效";
		}
		if (len == 18)
		{
			int sum = 0;
			for (int i = 0; i < 17; i++)
			{
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// For example, a sum of 189 leaves remainder 2, which gives 'X'.
			char expected = CHECK_CODES[sum % 11];
			// Upper-casing the last character lets a lower-case x pass.
			if (Character.toUpperCase(id.charAt(17)) != expected)
			{
				return "身份证号码校验位错误，请核对";
			}
		}
		return "0";
	}

	private static boolean allDigits(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
		}
		return true;
	}

	/** A real calendar date, not before 1900 and not after today. */
	private static boolean validBirthDate(int year, int month, int day)
	{
		if (year < 1900 || month < 1 || month > 12 || day < 1)
		{
			return false;
		}
		int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// 2000 counts as a leap year and 1900 does not, so February 29 with year 1900 fails.
		boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		int max = (month == 2 && leap) ? 29 : days[month - 1];
		if (day > max)
		{
			return false;
		}
		Calendar now = Calendar.getInstance();
		// The packed year*10000+month*100+day value orders the same way the calendar does, so any
		// birth date after today fails.
		int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		return year * 10000 + month * 100 + day <= today;
	}
}
