package com.cyvidor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

/** The rules of the app's helpers that the screens and the back-end requests rest on. */
public class UtilsRulesTest
{
	@Test
	public void macIsLowerCaseMd5OverTheTimeOfGetNewDate() throws Exception
	{
		// RFC 1321 test vector; its 0x01 byte checks the zero padding of each byte.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HdsyUtils.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", HdsyUtils.md5(""));

		String time = HdsyUtils.getNewDate();
		assertTrue(time, time.matches("\\d{14}"));
		long at = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time).getTime();
		assertTrue(time, Math.abs(System.currentTimeMillis() - at) < 60000);
	}

	@Test
	public void idCardNumbers()
	{
		assertEquals("0", IDCardValidate.IDCardValidate("11010519491231002X"));
		assertEquals("0", IDCardValidate.IDCardValidate("11010519491231002x"));
		assertEquals("身份证号码校验位错误，请核对", IDCardValidate.IDCardValidate("110105194912310021"));
		assertEquals("身份证号码出生日期无效", IDCardValidate.IDCardValidate("110105194902300021"));
		assertEquals("0", IDCardValidate.IDCardValidate("110105491231002"));
		assertEquals("身份证号码长度应该为15位或18位", IDCardValidate.IDCardValidate("1101051949123100"));
	}

	@Test
	public void digitsAsTheScreensReadThem()
	{
		// Repayment day labels, QQ coin counts and face values.
		assertEquals("15", HdsyUtils.getNumbers("每月15日"));
		assertEquals("100", HdsyUtils.getNumbers("100元"));
		assertEquals("", HdsyUtils.getNumbers("元"));

		// The 11-digit phone check of login, register and password change.
		assertTrue(HdsyUtils.isNumber("13900000000"));
		assertFalse(HdsyUtils.isNumber("1390000000a"));
		assertFalse(HdsyUtils.isNumber("139 0000000"));
		assertFalse(HdsyUtils.isNumber(""));
	}
}
