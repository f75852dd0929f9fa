/*
 * Stores the signed-in user's details and several on/off flags in Android SharedPreferences. Each
 * static getter reads back what the matching setter wrote. Every value lives in the preferences
 * file named by the first constant given to getSharedPreferences, under the key named by the
 * second, so a getter and setter pair up only when both constants match. Writes use commit(),
 * which saves synchronously; its success result is ignored. Nothing is cached, so each call
 * reopens the preferences and sees the latest stored values.
 */
package com.cyvidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvidor.entity.UserInfo;

public class UserData
{
	/**
	 * These are keys inside the USERINFO file, as are KEY, POSNO, DMNUM and the literal
	 * "posgenre"; saveUser and getUser must use the same set.
	 */
	private static final String USERINFO_USERID = "userinfo_userId";
	private static final String USERINFO_IDCARD = "userinfo_idcard";
	private static final String USERINFO_MERCHANTCNNAME = "userinfo_merchantCnName";
	private static final String USERINFO_ISCERTIFICATION = "userinfo_iscertification";
	private static final String USERINFO_URL = "userinfo_url";
	private static final String POSNO = "posno";
	private static final String KEY = "signin_key";
	/**
	 * STRPHONE and STRPASS are keys, stored in the files named by PHONE and PASS respectively.
	 */
	private static final String STRPHONE = "phone";
	private static final String STRPASS = "password";
	private static final String USERINFO = "userinfo";
	private static final String CHECK = "check";
	/**
	 * ISCHECK, ISMAIN, ISLOGIN and ISPUSH name files, while CHECK, MAIN, LOGIN and PUSH are the
	 * keys inside them, so ISMAIN and MAIN must not be swapped.
	 */
	private static final String ISLOGIN = "isLogin";
	private static final String ISCHECK = "login_check";
	private static final String ISPUSH = "ISPUSH";
	private static final String PUSH = "PUSH";
	private static final String ISMAIN = "main";
	private static final String MAIN = "ismain";
	private static final String PHONE = "user_phone";
	private static final String PASS = "user_pass";
	private static final String DMNUM = "dmnum";
	private static final String LOGIN = "login";
	
	public static void setPhone(Context mContext , String str) {
		// Mode 0 is MODE_PRIVATE, the same mode saveUser passes by name.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(PHONE, 0);
		mSharedPreferences.edit().putString(STRPHONE, str).commit();
	}
	
	
	public static String getPhone(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(PHONE, 0);
		// Returns null when no phone number has been stored.
		String user_phone = mSharedPreferences.getString(STRPHONE, null);
		if (user_phone == null) {
			user_phone = null;
		}
		return user_phone;

	}
	
	public static void setPass(Context mContext , String str) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(PASS, 0);
		mSharedPreferences.edit().putString(STRPASS, str).commit();
	}
	
	
	public static String getPass(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(PASS, 0);
		String user_pass = mSharedPreferences.getString(STRPASS, null);
		if (user_pass == null) {
			user_pass = null;
		}
		return user_pass;

	}
	
	/**
	 * All nine fields go through one editor, so they are committed together. A null user throws
	 * while the arguments are evaluated, before commit, so nothing is written.
	 */
	public static void saveUser(Context mContext,UserInfo user)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(USERINFO, mContext.MODE_PRIVATE);
		mSharedPreferences.edit()
			.putString(USERINFO_MERCHANTCNNAME,user.getMerchantCnName())
			.putString(USERINFO_USERID,user.getUserId())
			.putString(USERINFO_ISCERTIFICATION,user.getIscertification())
			.putString(USERINFO_IDCARD,user.getCredentialCode())
			.putString(KEY,user.getKey())
			.putString(POSNO,user.getPosno())
			.putString(USERINFO_URL,user.getFileurl())
			.putString(DMNUM,user.getDmnum())
			.putString("posgenre", user.getPosgenre())
			.commit();
	}
	
	/**
	 * Always returns a new UserInfo, even when nothing was saved; in that case every field is
	 * null. The arguments follow the constructor's order, not the order saveUser writes them, so
	 * dmnum comes before fileurl here.
	 */
	public static UserInfo getUser(Context mContext)
	{
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(USERINFO, mContext.MODE_PRIVATE);
		String merchantCnName = mSharedPreferences.getString(USERINFO_MERCHANTCNNAME, null);
		String userId = mSharedPreferences.getString(USERINFO_USERID, null);
		String isCertification = mSharedPreferences.getString(USERINFO_ISCERTIFICATION, null);
		String credentialCode = mSharedPreferences.getString(USERINFO_IDCARD, null);
		String key = mSharedPreferences.getString(KEY, null);
		String posno = mSharedPreferences.getString(POSNO, null);
		String dmnum = mSharedPreferences.getString(DMNUM, null);
		String fileurl = mSharedPreferences.getString(USERINFO_URL, null);
		String posgenre = mSharedPreferences.getString("posgenre", null);
		return new UserInfo(merchantCnName, userId,isCertification, credentialCode,key, posno,dmnum,fileurl,posgenre);
	}
	
	public static void setCheck(Context mContext , boolean isCheck) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISCHECK, 0);
		mSharedPreferences.edit().putBoolean(CHECK, isCheck).commit();
	}

	/**
	 * Each boolean flag reads false until its setter has run; getMain, getLogin and getPush behave
	 * the same way.
	 */
	public static boolean getCheck(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISCHECK, 0);
		return mSharedPreferences.getBoolean(CHECK, false);
	}
	
	public static void setMain(Context mContext , boolean isCheck) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISMAIN, 0);
		mSharedPreferences.edit().putBoolean(MAIN, isCheck).commit();
	}

	public static boolean getMain(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISMAIN, 0);
		return mSharedPreferences.getBoolean(MAIN, false);
	}
	public static boolean getLogin(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISLOGIN, 0);
		return mSharedPreferences.getBoolean(LOGIN, false);
	}
	public static void setLogin(Context mContext , boolean isLogin) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISLOGIN, 0);
		mSharedPreferences.edit().putBoolean(LOGIN, isLogin).commit();
	}
	public static boolean getPush(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISPUSH, 0);
		return mSharedPreferences.getBoolean(PUSH, false);
	}
	public static void setPush(Context mContext , boolean isPush) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(ISPUSH, 0);
		mSharedPreferences.edit().putBoolean(PUSH, isPush).commit();
	}
	

}
