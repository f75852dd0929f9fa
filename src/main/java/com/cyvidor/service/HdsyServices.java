/*
 * Client-side calls to a merchant HTTP service. Each public method packs its arguments into form
 * fields and posts them through HdsyUtils.responseTopost. It then reads the body as UTF-8 JSON and
 * copies selected keys into an entity, map, array, string or int. Many calls that carry a phone or
 * POS number also send a time stamp from HdsyUtils.getNewDate and a mac, which is the MD5 of that
 * time string followed by the phone or POS number. Most methods share one status convention: "-1"
 * when there is no response or the HTTP status is not 200, "5" when reading or parsing the body
 * throws, and otherwise the server's own resultCode, where "0" means the detail fields were
 * filled. The class keeps no fields, so nothing carries over between calls, and each call waits on
 * the HTTP round trip before returning.
 */
package com.cyvidor.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.cyvidor.entity.BalanceEntity;
import com.cyvidor.entity.BankInfo;
import com.cyvidor.entity.Bulletin;
import com.cyvidor.entity.BulletinPage;
import com.cyvidor.entity.DealerInfo;
import com.cyvidor.entity.GetOrderNumber;
import com.cyvidor.entity.GetRateEntity;
import com.cyvidor.entity.HistoryBill;
import com.cyvidor.entity.HistoryBillPage;
import com.cyvidor.entity.HistoryData;
import com.cyvidor.entity.HistoryData_Heating;
import com.cyvidor.entity.HistoryData_Qcoins;
import com.cyvidor.entity.HistoryData_Toll;
import com.cyvidor.entity.HistoryData_WithDrawal;
import com.cyvidor.entity.HistoryData_creditpay;
import com.cyvidor.entity.HistoryData_phone;
import com.cyvidor.entity.Industry;
import com.cyvidor.entity.OnlinePaymentEntity;
import com.cyvidor.entity.PageView;
import com.cyvidor.entity.PushRePayCard;
import com.cyvidor.entity.PushRePayCardList;
import com.cyvidor.entity.QTopupGameFace;
import com.cyvidor.entity.QTopupHelpInfo;
import com.cyvidor.entity.QueryHeatingEntity;
import com.cyvidor.entity.RePayBank;
import com.cyvidor.entity.RePayCard;
import com.cyvidor.entity.RePayCardList;
import com.cyvidor.entity.RePayListBank;
import com.cyvidor.entity.RealDealerAuth;
import com.cyvidor.entity.ResultAll;
import com.cyvidor.entity.Result_Phone;
import com.cyvidor.entity.Result_QQConis;
import com.cyvidor.entity.Result_RepayCard;
import com.cyvidor.entity.Result_SelectBlanace;
import com.cyvidor.entity.Result_collection;
import com.cyvidor.entity.Result_heating;
import com.cyvidor.entity.SendorderEntity;
import com.cyvidor.entity.UserInfo;
import com.cyvidor.utils.HdsyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method builds its own parameter list and result object, so callers can
 * share one instance or create a new one per request without any difference in behaviour.
 */
public class HdsyServices {
	/**
	 * 登录获取随机密钥key
	 */
	public HashMap<String, String> getLoginKey(String posnum,String version,String postype) {
		// The login key request signs with the POS number instead of a phone. The mac is the MD5
		// of the time string followed by posnum, so for a time "T" and posnum "P" the digest is
		// taken over "TP", and the same "T" is sent in the time field.
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + posnum);
		HashMap<String, String> resultMap = new HashMap<String, String>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("posno", posnum));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("postype", postype));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/SignInServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				// optString returns "" for an absent key, so a reply without key still puts an
				// empty string into the map. Callers must look at resultCode, not at whether key
				// is present, to tell success from failure.
				String key = jsonObject.optString("key");
				String resultCode = jsonObject.optString("resultCode");
				resultMap.put("key", key);
				resultMap.put("resultCode", resultCode);
			} catch (Exception e) {
				// Only EntityUtils.toString and the JSONObject constructor can throw in this
				// block. On this path the map holds just resultCode "5" and no key entry, which
				// differs from the parsed path, where both entries are always present.
				resultMap.put("resultCode", "5");
			}
		} else {
			resultMap.put("resultCode", "-1");
		}
		return resultMap;
	}

	/**
	 * 商户登录
	 */
	public UserInfo getLogin(String phone, String pwd, String version,
			String logintime, String token) {
		// Unlike most methods, the time comes from the caller's logintime rather than getNewDate.
		// The caller therefore controls both the mac input, MD5(logintime + phone), and the time
		// field, and the two stay consistent only because the same argument feeds both.
		String mac = HdsyUtils.md5(logintime + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		// The password is sent as its MD5 hex digest. register, updatePassword and updatePassword2
		// hash their passwords the same way, so all four send passwords in one hashed form.
		params.add(new BasicNameValuePair("pwd", HdsyUtils.md5(pwd)));
		params.add(new BasicNameValuePair("time", logintime));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("mac", mac));
		// The caller's token goes out under the field name phonelogo. platform, type and postype
		// are fixed strings in this method and do not vary with the arguments.
		params.add(new BasicNameValuePair("phonelogo", token));
		params.add(new BasicNameValuePair("type", "0"));
		params.add(new BasicNameValuePair("postype", "1"));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/MerchantLoginServlet");
		UserInfo userInfo = new UserInfo();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				// Every field is copied with optString, so a key the server leaves out becomes ""
				// instead of failing. userInfo is filled this way even when resultCode is not "0",
				// so callers must check getResultCode before trusting the other fields.
				userInfo.setPhone(jsonObject.optString("phone"));
				userInfo.setIscertification(jsonObject
						.optString("iscertification"));
				userInfo.setAppVersion(jsonObject.optString("AppVersion"));
				userInfo.setBalance(jsonObject.optString("balance"));
				userInfo.setUserId(jsonObject.optString("userId"));
				userInfo.setAsvlink(jsonObject.optString("asvlink"));
				userInfo.setKey(jsonObject.optString("key"));
				userInfo.setBankName(jsonObject.optString("bankName"));
				userInfo.setMerchantCnName(jsonObject
						.optString("merchantCnName"));
				userInfo.setCredentialCode(jsonObject
						.optString("credentialCode"));
				userInfo.setBankAccount(jsonObject.optString("bankAccount"));
				userInfo.setPosno(jsonObject.optString("posno"));
				userInfo.setResultCode(jsonObject.optString("resultCode"));
				userInfo.setDmnum(jsonObject.optString("dmnum"));
				userInfo.setFileurl(jsonObject.optString("fileurl"));
				userInfo.setPosgenre(jsonObject.optString("posgenre"));

			} catch (Exception e) {
				// Only the entity read and the JSONObject constructor can throw before the setters
				// run. When this branch is taken, none of the other userInfo fields has been set
				// by this method, and only resultCode "5" is meaningful.
				userInfo.setResultCode("5");
			}
		} else {
			userInfo.setResultCode("-1");
		}
		return userInfo;
	}

	/**
	 * 验证码
	 */
	public String getCode(String phone, String mark) {
		// Starts as "" and ends as the server's resultCode, "5" after a parse failure, or "-1"
		// after no response or a non-200 status. A reply that lacks resultCode therefore returns
		// "", which matches none of those values.
		String resultCode = "";
		String time = HdsyUtils.getNewDate();
		// The mac signs the phone with the current time; mark is forwarded unchanged and takes no
		// part in the mac.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("mark", mark));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/getCode");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}

		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	// 修改密码
	public String updatePassword(String phone, String code, String pass) {
		String resultCode = "";
		String time = HdsyUtils.getNewDate();
		// Sends phone, the caller's code, the time, the MD5 of the new password and a mac of
		// MD5(time + phone). Only resultCode is read back from the reply.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("pwd", HdsyUtils.md5(pass)));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ForgotpwdModifyServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");

				// The raw reply body is printed to standard output after the code is read, so the
				// print runs only when parsing has already succeeded.
				System.out.println(">>>>>>>>>>>>" + resultString);
			} catch (Exception e) {
				resultCode = "5";
			}

		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 账户注册
	 */
	public String register(String re_phone, String re_password, String re_code) {
		String resultCode = "";
		String time = HdsyUtils.getNewDate();
		// Registration uses the same field set as updatePassword: phone, hashed password, code,
		// time and a mac over time plus phone. The fields differ only in the order they are added
		// to the list.
		String mac = HdsyUtils.md5(time + re_phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", re_phone));
		params.add(new BasicNameValuePair("pwd", HdsyUtils.md5(re_password)));
		params.add(new BasicNameValuePair("code", re_code));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/RegisterServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				// The raw reply is printed before parsing, and the resultCode is printed and then
				// read again from the same JSONObject. The value returned is therefore the same
				// one that was printed.
				System.out.println("注册返回信息>>>>>>>>>" + resultString);
				JSONObject jsonObject = new JSONObject(resultString);
				System.out.println(jsonObject.optString("resultCode"));
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}
		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 文件上传~实名认证
	 */
	public String uploadFiles(Map<String, String> params,
			HashMap<String, File> maps) {
		String resultCode = "";
		// The caller's params map is changed in place: time and mac are put into it, replacing any
		// earlier values under those keys. If params has no dmphone entry, get returns null and
		// string concatenation turns it into the text "null", so the mac is computed over the time
		// followed by "null".
		String phone = params.get("dmphone");
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		params.put("time", time);
		params.put("mac", mac);
		// This overload passes the File map but no URL to HdsyUtils.responseTopost. The target is
		// not chosen in this class, unlike the Bitmap overload below, which names RealNameServlet.
		HttpResponse response = HdsyUtils.responseTopost(params, maps);
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}

		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * Bitmap variant of the real-name upload. It has the same time and mac handling and the same
	 * in-place additions to params, but it passes the image map and an explicit URL to
	 * responseTopost, and it reads back only resultCode.
	 */
	public String uploadFiles(Map<String, String> params,
			Map<String, Bitmap> map) {
		String resultCode = "";
		String phone = params.get("dmphone");
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		params.put("time", time);
		params.put("mac", mac);
		HttpResponse response = HdsyUtils
				.responseTopost(params, map,
						"http://app.merchant.example:9999/merchantservlet/RealNameServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}

		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 修改密码~针对用户修改密码
	 */
	public String updatePassword2(String oldpwd, String newpwd, String phone) {
		String resultCode = "";
		String time = HdsyUtils.getNewDate();
		// In this password change the phone goes out under dmphone rather than phone, and both the
		// old and the new password are MD5-hashed before sending. No verification code is
		// involved, unlike updatePassword.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dmphone", phone));
		params.add(new BasicNameValuePair("newpassword", HdsyUtils
				.md5(newpwd)));
		params.add(new BasicNameValuePair("oldpassword", HdsyUtils
				.md5(oldpwd)));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/UpdatePassServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
				// The raw body is printed only after resultCode has been read successfully.
				System.out.println(">>>>>>>>>>>>" + resultString);
			} catch (Exception e) {
				resultCode = "5";
			}

		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 查询历史账单
	 */
	public HistoryBillPage getHistoryBill(String phone, String currentPage,
			String billDate, String type) {
		// currentPage, billDate and type are forwarded as strings without checks; paging and
		// filtering are left entirely to the server's reply.
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("currentPage", currentPage));
		params.add(new BasicNameValuePair("billDate", billDate));
		params.add(new BasicNameValuePair("type", type));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/BillHistoryServlet");
		HistoryBillPage historyBillPage = new HistoryBillPage();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				PageView pageView = new PageView();
				String resultString = EntityUtils.toString(entity, "UTF-8");
				System.out.println(">>>>>>>>历史账单>>>>>>>>" + resultString);
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				// Only resultCode "0" fills the page. Any other code is copied as is, and this
				// method leaves the list and the PageView unset.
				if (resultCode.equals("0")) {
					historyBillPage.setResultCode(jsonObject
							.optString("resultCode"));
					pageView.setCurrentPage(jsonObject
							.optString("currentPage"));
					pageView.setTotalPage(jsonObject.optString("totalPage"));
					List<HistoryBill> listHistoryBill = new ArrayList<HistoryBill>();
					// The bill list arrives under "list". optString turns it back into text and
					// JSONArray reparses it. If the key is missing, optString gives "", new
					// JSONArray("") throws, and the catch replaces the "0" already stored at the
					// line above with "5".
					String lists = jsonObject.optString("list");
					JSONArray jsonArray = new JSONArray(lists);
					// Bills keep the server's order. An empty array yields an empty list with
					// resultCode "0". A non-object element makes the cast throw, which the
					// catch-all also turns into "5".
					for (int i = 0; i < jsonArray.length(); i++) {
						HistoryBill historyBill = new HistoryBill();
						JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
						historyBill.setAbhdatetime(jsonObject2
								.optString("abhdatetime"));
						historyBill.setAbhid(jsonObject2.optString("abhid"));
						historyBill
								.setAbhmoney(jsonObject2.optString("abhmoney"));
						historyBill.setAbhname(jsonObject2.optString("abhname"));
						historyBill.setAbhstatus(jsonObject2
								.optString("abhstatus"));
						historyBill.setAbhtype(jsonObject2.optString("abhtype"));
						historyBill.setStatus(jsonObject2.optString("status"));
						listHistoryBill.add(historyBill);
					}
					historyBillPage.setListHistoryBill(listHistoryBill);
					historyBillPage.setPageView(pageView);
				} else {
					historyBillPage.setResultCode(resultCode);
				}
			} catch (Exception e) {
				historyBillPage.setResultCode("5");
			}
		} else {
			historyBillPage.setResultCode("-1");
		}
		return historyBillPage;
	}

	/**
	 * 查询历史账单详情
	 */
	public HistoryData getHistoryData(String busstype, String bussid, String phone) {
		// The mac signs the phone with the current time; busstype and bussid are forwarded as
		// given and take no part in the mac.
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("busstype", busstype));
		params.add(new BasicNameValuePair("bussid", bussid));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("time", time));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/HisDetialServlet");
		HistoryData historyData = new HistoryData();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				System.out.println(">>><<<<" + resultString);
				String resultCode = jsonObject.optString("resultCode");
				String busstypes = jsonObject.optString("busstype");
				// resultCode is stored before the "0" check, so a non-zero server code reaches the
				// caller unchanged, with none of the common or detail fields set.
				historyData.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					historyData.setBusstype(busstypes);
					historyData.setAbhmoney(jsonObject.optString("abhmoney"));
					historyData.setAbhname(jsonObject.optString("abhname"));
					historyData.setAbhdatetime(jsonObject
							.optString("abhdatetime"));
					historyData.setAbhstatus(jsonObject.optString("abhstatus"));
					historyData.setStatus(jsonObject.optString("status"));
					historyData.setDmnum(jsonObject.optString("dmnum"));
					historyData.setBussname(jsonObject.optString("bussname"));
					historyData.setLiquidationstatus(jsonObject
							.optString("liquidationstatus"));
					// The detail object is chosen by the busstype the server echoes, not by the
					// caller's busstype argument. HC002 fills HistoryData_Toll, HC003
					// HistoryData_phone, HC005 HistoryData_creditpay, HC009 HistoryData_Qcoins,
					// HC007 HistoryData_WithDrawal and HC006 HistoryData_Heating. Any other value,
					// including "" for a missing key, leaves all six detail slots unset, with only
					// the common fields filled. The match is an exact, case-sensitive equals.
					if (busstypes.equals("HC002")) {
						HistoryData_Toll data_Toll = new HistoryData_Toll();
						data_Toll.setCardno(jsonObject.optString("cardno"));
						data_Toll.setSerial(jsonObject.optString("serial"));
						data_Toll.setRate(jsonObject.optString("rate"));
						data_Toll.setCollid(jsonObject.optString("collid"));
						data_Toll.setCharge(jsonObject.optString("charge"));
						data_Toll.setRealmoney(jsonObject
								.optString("realmoney"));
						historyData.setData_Toll(data_Toll);
					} else if (busstypes.equals("HC003")) {
						HistoryData_phone data_phone = new HistoryData_phone();
						data_phone.setTopupphone(jsonObject
								.optString("topupphone"));
						data_phone.setOperator(jsonObject.optString("operator"));
						data_phone.setSerial(jsonObject.optString("serial"));
						historyData.setData_phone(data_phone);
					} else if (busstypes.equals("HC005")) {
						HistoryData_creditpay data_creditpay = new HistoryData_creditpay();
						data_creditpay.setCdcard(jsonObject.optString("cdcard"));
						data_creditpay.setCreditcard(jsonObject
								.optString("creditcard"));
						data_creditpay.setIssuing(jsonObject.optString("issuing"));
						data_creditpay.setSerial(jsonObject.optString("serial"));
						data_creditpay.setRemind(jsonObject.optString("remind"));
						historyData.setData_creditpay(data_creditpay);
					} else if (busstypes.equals("HC009")) {
						HistoryData_Qcoins data_Qcoins = new HistoryData_Qcoins();
						data_Qcoins.setGametype(jsonObject
								.optString("gametype"));
						data_Qcoins.setNumtype(jsonObject.optString("numtype"));
						data_Qcoins.setPaycard(jsonObject.optString("paycard"));
						data_Qcoins.setQqno(jsonObject.optString("qqno"));
						historyData.setData_Qcoins(data_Qcoins);
					} else if (busstypes.equals("HC007")) {
						HistoryData_WithDrawal data_WithDrawal = new HistoryData_WithDrawal();
						// The withdrawal branch reads the generic reply keys cardno, realmoney,
						// serial and issuing into Wd-prefixed setters. A rename on either side
						// must follow this key-to-setter mapping, not the setter names.
						data_WithDrawal.setWdCard(jsonObject.optString("cardno"));
						data_WithDrawal.setWdActualAmount(jsonObject
								.optString("realmoney"));
						data_WithDrawal.setWdSerial(jsonObject.optString("serial"));
						data_WithDrawal.setWdCardIssuers(jsonObject
								.optString("issuing"));
						historyData.setData_WithDrawal(data_WithDrawal);
					} else if (busstypes.equals("HC006")) {
						HistoryData_Heating data_Heating = new HistoryData_Heating();
						// Heating reply keys differ from the entity's names. housearea goes to
						// userarea, unitprice to userprice, delayingmoney to useroverduemoney,
						// arrears to userowemoney, shouldpaymoney to userannualmoney,
						// alreadypaymoney to userpayingmoney, totalshouldpay to usersummoney and
						// chargeunit to userheating. getQueryHeating fills a different entity from
						// keys that match its setter names directly.
						data_Heating.setHeatinguserno(jsonObject
								.optString("heatinguserno"));
						data_Heating.setUsername(jsonObject.optString("username"));
						data_Heating.setUseraddress(jsonObject
								.optString("useraddress"));
						data_Heating.setUserarea(jsonObject.optString("housearea"));
						data_Heating.setUserprice(jsonObject.optString("unitprice"));
						data_Heating.setUseroverduemoney(jsonObject
								.optString("delayingmoney"));
						data_Heating.setUserowemoney(jsonObject.optString("arrears"));
						data_Heating.setUserannualmoney(jsonObject
								.optString("shouldpaymoney"));
						data_Heating.setUserpayingmoney(jsonObject
								.optString("alreadypaymoney"));
						data_Heating.setUsersummoney(jsonObject
								.optString("totalshouldpay"));
						data_Heating.setPaycostarea(jsonObject
								.optString("paycostarea"));
						data_Heating.setUserheating(jsonObject
								.optString("chargeunit"));
						historyData.setData_Heating(data_Heating);
					}
				}
			} catch (Exception e) {
				historyData.setResultCode("5");
			}
		} else {
			historyData.setResultCode("-1");
		}
		return historyData;
	}

	/**
	 * 手机充值
	 */
	public ResultAll phoneRecharge(HashMap<String, String> map,
			List<Bitmap> bitmapList) {
		// No time or mac is built here. The caller's map must already hold every field the
		// endpoint expects, and it is posted together with the bitmap list through the
		// responseTopost overload that takes both.
		ResultAll resultAll = new ResultAll();
		HttpResponse response = HdsyUtils
				.responseTopost(map, bitmapList, "http://app.merchant.example:9999/merchantservlet/PhonePayServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				resultAll.setResultCode(resultCode);
				// On "0" a Result_Phone is attached. On any other parsed code only the error text
				// is copied. For a parsed reply, this method therefore sets either the phone
				// result or the error, never both.
				if (resultCode.equals("0")) {
					Result_Phone result_Phone = new Result_Phone();
					String phone = jsonObject.optString("topupphone");// 充值手机号
					String money = jsonObject.optString("topupmoney");// 充值金额
					String operator = jsonObject.optString("operator");// 运营商
					String p_posno = jsonObject.optString("posno");// pos编号
					String cardno = jsonObject.optString("cardno");
					String topupdate = jsonObject.optString("topupdate");//充值时间
					result_Phone.setMoney(money);
					result_Phone.setPhone(phone);
					result_Phone.setOperator(operator);
					result_Phone.setPosno(p_posno);
					result_Phone.setCardno(cardno);
					result_Phone.setTopupdate(topupdate);
					resultAll.setResultPhone(result_Phone);
				} else {
					String error = jsonObject.optString("error");
					resultAll.setError(error);
				}
			} catch (Exception e) {
				resultAll.setResultCode("5");
			}
		} else {
			resultAll.setResultCode("-1");
		}
		return resultAll;
	}

	/**
	 * 余额查询
	 */
	public ResultAll selectBalance(HashMap<String, String> map) {
		// The whole request map is written to the Android log before sending, so every field the
		// caller put in it appears in the log output.
		Log.i("余额查询", map.toString());
		ResultAll resultAll = new ResultAll();
		HttpResponse response = HdsyUtils
				.responseTopost(map, "http://app.merchant.example:9999/merchantservlet/ShowBalanceServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				resultAll.setResultCode(resultCode);
				// Same split as phoneRecharge: "0" attaches a Result_SelectBlanace holding only
				// money, and anything else copies error. After a parse failure the stack trace is
				// printed before resultCode becomes "5".
				if (resultCode.equals("0")) {
					Result_SelectBlanace blanace = new Result_SelectBlanace();
					String money = jsonObject.optString("money");
					blanace.setMoney(money);
					resultAll.setBlanace(blanace);
				} else {
					String error = jsonObject.optString("error");
					resultAll.setError(error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultAll.setResultCode("5");
			}
		} else {
			resultAll.setResultCode("-1");
		}
		return resultAll;
	}

	/**
	 * 扫一扫收款
	 */
	public ResultAll receivables(HashMap<String, String> map,
			List<Bitmap> bitmapList) {
		// Like phoneRecharge, this sends the caller's map and bitmaps unchanged and adds no time
		// or mac of its own.
		ResultAll resultAll = new ResultAll();
		HttpResponse response = HdsyUtils
				.responseTopost(map, bitmapList, "http://app.merchant.example:9999/merchantservlet/CollectionServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resp_resultCode = jsonObject.optString("resultCode");
				resultAll.setResultCode(resp_resultCode);
				// Every key is read into a local first and set in one block afterwards. Note that
				// the reply key dmphone ends up in setPhone and colid in setColid, so code reading
				// Result_collection must map names back through this list.
				if (resp_resultCode.equals("0")) {
					String sw_cardno = jsonObject.optString("cardno");// 卡号
					String sw_money = jsonObject.optString("money");// 金额
					String sw_chargetime = jsonObject.optString("chargetime");// 日期
					String sw_serial = jsonObject.optString("serial");// 流水号
					String sw_dmnum = jsonObject.optString("dmnum");// 商户编号
					String sw_businessname = jsonObject
							.optString("businessname");// 商品描述
					String sw_businesstype = jsonObject
							.optString("businesstype"); // 交易类型
					String sw_businessno = jsonObject.optString("businessno"); // 商户编号
					String sw_code = jsonObject.optString("code"); // 返回编号
					String sw_bank = jsonObject.optString("bank"); // 银行卡
					String sw_bankdate = jsonObject.optString("bankdate"); // 银行日期
					String sw_posno = jsonObject.optString("posno"); // pos编号
					String sw_dmphone = jsonObject.optString("dmphone"); // 商户手机号
					String colid = jsonObject.optString("colid");
					Result_collection collection = new Result_collection();
					collection.setCardno(sw_cardno);
					collection.setMoney(sw_money);
					collection.setChargetime(sw_chargetime);
					collection.setSerial(sw_serial);
					collection.setDmnum(sw_dmnum);
					collection.setBusinessname(sw_businessname);
					collection.setBusinesstype(sw_businesstype);
					collection.setBusinessno(sw_businessno);
					collection.setCode(sw_code);
					collection.setBank(sw_bank);
					collection.setBankdate(sw_bankdate);
					collection.setPosno(sw_posno);
					collection.setPhone(sw_dmphone);
					collection.setColid(colid);
					resultAll.setResultCollection(collection);
				} else {
					String error = jsonObject.optString("error");
					resultAll.setError(error);
				}
			} catch (Exception e) {
				resultAll.setResultCode("5");
			}
		} else {
			resultAll.setResultCode("-1");
		}
		return resultAll;
	}

	/**
	 * 提交反馈信息
	 */
	public String subFeedback(String content, String phone) {
		String resultCode = "";
		String time = HdsyUtils.getNewDate();
		// The feedback text is sent unchanged under content, and the phone goes under dmphone.
		// Only the phone takes part in the mac.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("dmphone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/FeedbackInfoServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}
		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 实名认证获取行业类型/开户行
	 */
	public Map<String, Object> getBankAndMcc(String phone) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		// The returned map always holds resultCode. RealDealerAuth, industryList and bankList are
		// added only when the server answers "0". The two lists are built locally and attached
		// only after both have been parsed.
		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<Industry> industryList = new ArrayList<Industry>();
		ArrayList<BankInfo> bankList = new ArrayList<BankInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ToRealCertificationServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");// 返回码
				map.put("resultCode", resultCode);
				// For a non-zero server code the map holds only that code. The auth record and
				// both lists stay absent, so map.get for them returns null.
				if (resultCode.equals("0")) {
					RealDealerAuth auth = new RealDealerAuth();
					auth.setBusinessname(jsonObject.optString("businessname"));// 商户名
					auth.setSelladdress(jsonObject.optString("selladdress"));// 地址
					auth.setBackmodule(jsonObject.optString("backmodule"));// 退回原因
					auth.setFilesUrl(jsonObject.optString("filesUrl"));// 文件地址
					auth.setPhone(jsonObject.optString("phone"));// 电话
					auth.setAccountname(jsonObject.optString("accountname"));// 名
					auth.setIscertification(jsonObject
							.optString("iscertification"));// 认证状态
					auth.setCommissary(jsonObject.optString("commissary"));// 法人
					auth.setPosno(jsonObject.optString("posno")); // pos
					auth.setScreenname(jsonObject.optString("screenname"));// 开户行
					auth.setHdmcc(jsonObject.optString("hdmcc")); // 行编
					auth.setIdentitynum(jsonObject.optString("identitynum"));// 身份证号
					auth.setDmnum(jsonObject.optString("dmnum"));
					auth.setScreennum(jsonObject.optString("screennum"));
					auth.setBanknum(jsonObject.optString("banknum"));
					auth.setOperation(jsonObject.optString("operation"));
					auth.setHeadname(jsonObject.optString("headname"));// 总部
					auth.setHeadnum(jsonObject.optString("headnum")); // 总部号
					// The auth record is stored before the arrays are parsed. If industryList or
					// bankList is missing or malformed, the map ends with RealDealerAuth present,
					// resultCode "5" and no list entries.
					map.put("RealDealerAuth", auth);
					String jsonstring_Industry = jsonObject
							.optString("industryList");
					// Each industry element keeps mcc_name and hd_mcc, in server order. A
					// non-object element makes the cast throw, which leads to the same "5"
					// outcome.
					JSONArray jsonArray = new JSONArray(jsonstring_Industry);
					for (int i = 0; i < jsonArray.length(); i++) {
						Industry industry = new Industry();
						JSONObject obj_Industry = (JSONObject) jsonArray.get(i);
						String mcc_name = obj_Industry.optString("mcc_name");// 行业名称
						String hd_mcc = obj_Industry.optString("hd_mcc");// 行业代码
						industry.setMccName(mcc_name);
						industry.setHdMcc(hd_mcc);
						industryList.add(industry);
					}
					String jsonstring_Bank = jsonObject.optString("bankList");
					JSONArray bJsonArray = new JSONArray(jsonstring_Bank);
					for (int i = 0; i < bJsonArray.length(); i++) {
						BankInfo bankInfo = new BankInfo();
						JSONObject obj_bank = (JSONObject) bJsonArray.get(i);
						String bank_num = obj_bank.optString("bank_num");// 银行代码
						String bank_name = obj_bank.optString("bank_name");// 银行名称
						bankInfo.setBankNum(bank_num);
						bankInfo.setBankName(bank_name);
						bankList.add(bankInfo);
					}
					// Writes "0" again over the same value stored after parsing, then attaches
					// both finished lists. Callers can rely on the list keys appearing only
					// together with resultCode "0".
					map.put("resultCode", "0");
					map.put("industryList", industryList);
					map.put("bankList", bankList);
				}
			} catch (Exception e) {
				map.put("resultCode", "5");
			}
		} else {
			map.put("resultCode", "-1");
		}
		return map;
	}

	/**
	 * 解除绑定POS
	 */
	public Map<String, String> unbindPos(String posno, String phone) {
		// Returns a map with a single resultCode entry in every case. The reply's other fields, if
		// any, are not read.
		Map<String, String> map = new HashMap<String, String>();
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("posno", posno));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/UnbundlingServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				map.put("resultCode", resultCode);
			} catch (Exception e) {
				map.put("resultCode", "5");
			}
		} else {
			map.put("resultCode", "-1");
		}
		return map;
	}

	/**
	 * 验证POS
	 */
	public String validatePosno(String posno) {
		// Only posno is sent, with no time or mac, so this check needs no phone. The result
		// follows the shared "-1" / "5" / server-code convention.
		String resultCode = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("posno", posno));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ValidatePosNoServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}
		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 绑定POS
	 */
	public Map<String, String> bindPos(String posno, String phone,
			String posgenre) {
		Map<String, String> map = new HashMap<String, String>();
		String time = HdsyUtils.getNewDate();
		// Binding signs the phone with the time. posno and posgenre are sent alongside but take no
		// part in the mac.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("posno", posno));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("posgenre", posgenre));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/BindingServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				map.put("resultCode", resultCode);
			} catch (Exception e) {
				map.put("resultCode", "5");
			}
		} else {
			map.put("resultCode", "-1");
		}
		return map;
	}

	/**
	 * 商户信息查询
	 */
	public Map<String, Object> findDealerInfo(String phone) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		Map<String, Object> map = new HashMap<String, Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ShowUserInfoServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				// DealerInfo is built and stored whatever the resultCode is. On a non-zero code
				// the map still holds a DealerInfo made mostly of "" strings, and only resultCode
				// tells it apart from a real record.
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				String dmnum = jsonObject.optString("dmnum");
				String businessname = jsonObject.optString("businessname");
				String phone_dealer = jsonObject.optString("phone");
				String iscertification = jsonObject
						.optString("iscertification");
				String identitynum = jsonObject.optString("identitynum");
				String posno = jsonObject.optString("posno");
				String commissary = jsonObject.optString("commissary");
				String selladdress = jsonObject.optString("selladdress");
				String screennum = jsonObject.optString("screennum");
				String screenname = jsonObject.optString("screenname");
				String applytime = jsonObject.optString("applytime");
				String filesUrl = jsonObject.optString("filesUrl");
				String backreason = jsonObject.optString("backreason");
				// The constructor's argument order is not the order the keys are read. identitynum
				// comes before iscertification, and screenname before posno and screennum. Adding
				// or moving a field must follow DealerInfo's parameter order, or values will land
				// in the wrong slots.
				DealerInfo dealerInfo = new DealerInfo(dmnum, businessname,
						phone_dealer, identitynum, iscertification, screenname,
						posno, screennum, commissary, selladdress, applytime,
						filesUrl, backreason);
				map.put("dealerInfo", dealerInfo);
				map.put("resultCode", resultCode);
			} catch (Exception e) {
				map.put("resultCode", "5");
			}
		} else {
			map.put("resultCode", "-1");
		}
		return map;
	}

	/**
	 * 公告 列表
	 */
	public BulletinPage getBulletin(String currentPage) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only currentPage is sent, with no time or mac; the bulletin list does not depend on who
		// asks.
		params.add(new BasicNameValuePair("currentPage", currentPage));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ShowMessageServlet");
		BulletinPage bulletinPage = new BulletinPage();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				PageView pageView = new PageView();
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				// Only "0" fills the page and list; other codes are copied alone. As in
				// getHistoryBill, a missing recordlist makes new JSONArray("") throw, and the code
				// already set to "0" becomes "5".
				if (resultCode.equals("0")) {
					bulletinPage.setResultCode(resultCode);
					pageView.setCurrentPage(jsonObject
							.optString("currentPage"));
					pageView.setTotalPage(jsonObject.optString("totalPage"));
					String jsonRecordlist = jsonObject.optString("recordlist");
					JSONArray array = new JSONArray(jsonRecordlist);
					List<Bulletin> listBulletin = new ArrayList<Bulletin>();
					for (int i = 0; i < array.length(); i++) {
						// Each record keeps content, pubtime and title in server order. A
						// non-object element throws on the cast and ends in "5".
						JSONObject recordlist = (JSONObject) array.get(i);
						Bulletin bulletin = new Bulletin();
						bulletin.setContent(recordlist.optString("content"));
						bulletin.setPubtime(recordlist.optString("pubtime"));
						bulletin.setTitle(recordlist.optString("title"));
						listBulletin.add(bulletin);
					}
					bulletinPage.setListBulletin(listBulletin);
					bulletinPage.setPageView(pageView);
				} else {
					bulletinPage.setResultCode(resultCode);
				}
			} catch (Exception e) {
				bulletinPage.setResultCode("5");
			}
		} else {
			bulletinPage.setResultCode("-1");
		}
		return bulletinPage;
	}

	/**
	 * 常见问题
	 */
	public Map<String, Object> getCommonProblem() {
		ArrayList<String> parentList = new ArrayList<String>();
		HashMap<Integer, HashMap<Integer, String>> parentAndChildMap = new HashMap<Integer, HashMap<Integer, String>>();
		Map<String, Object> map = new HashMap<String, Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries an empty parameter list; the server reply alone determines the
		// groups returned.
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/CommonProblemServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				// The map is filled only when resultCode is "0". For any other server code the
				// returned map is empty, without even a resultCode entry, so callers must handle
				// null from map.get("resultCode").
				if (resultCode != null && !resultCode.equals("")
						&& resultCode.equals("0")) {
					// getJSONArray throws JSONException when the key is missing or not an array,
					// unlike the optString-plus-new-JSONArray path used elsewhere. Either way the
					// catch stores "5", and it does so for a nested problems array too.
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject commonObj = (JSONObject) jsonArray.get(i);
						String commonName = commonObj.optString("commonname");
						JSONArray problems = commonObj.getJSONArray("problems");
						HashMap<Integer, String> childMap = new HashMap<Integer, String>();
						for (int j = 0; j < problems.length(); j++) {
							JSONObject proObj = (JSONObject) problems.get(j);
							String title = proObj.optString("title");
							String content = proObj.optString("content");
							// A question with title "A" and content "B" becomes the block
							// "\n问：A\n答：B\n". Values are ready for display, and the key j is the
							// question's position within its group.
							childMap.put(j, "\n问：" + title + "\n" + "答：" + content
									+ "\n");
						}
						// The group index i is both the key in parentAndChildMap and the position
						// in parentList, so childMap.get(i) always belongs to parentList.get(i).
						// Reordering either collection alone breaks that pairing.
						parentAndChildMap.put(i, childMap);
						parentList.add(commonName);
					}
					map.put("resultCode", resultCode);
					map.put("parentMap", parentList);
					map.put("childMap", parentAndChildMap);
				}
			} catch (Exception e) {
				map.put("resultCode", "5");
			}
		} else {
			map.put("resultCode", "-1");
		}
		return map;
	}

	/**
	 * 绑定信用卡
	 */
	public String addRePayCard(String creditcardno, String bank,
			String cardholdername, String cardholderphone, String isreminder,
			String reminderdate, String phone, String picid) {
		String resultCode = "";
		String time = HdsyUtils.getNewDate();
		// Adding a credit card sends ten fields. isreminder, reminderdate and picid are forwarded
		// as strings, and only the phone is signed into the mac.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("creditcardno", creditcardno));
		params.add(new BasicNameValuePair("bank", bank));
		params.add(new BasicNameValuePair("cardholdername", cardholdername));
		params.add(new BasicNameValuePair("cardholderphone", cardholderphone));
		params.add(new BasicNameValuePair("isreminder", isreminder));
		params.add(new BasicNameValuePair("reminderdate", reminderdate));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("picid", picid));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/BindingCreditServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				resultCode = "5";
			}
		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 查看信用卡列表
	 */
	public RePayCardList getRePayCard(String phone) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ShowCreditCardServlet");
		RePayCardList rePayCardList = new RePayCardList();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				// resultCode is copied before the check, so non-zero codes come back with no card
				// list set.
				rePayCardList.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					// Cards arrive under creditResult. If the key is missing, new JSONArray("")
					// throws, the stack trace is printed and the code becomes "5". Each card keeps
					// eight fields in server order.
					String creditResult = jsonObject.optString("creditResult");
					JSONArray jsonArray = new JSONArray(creditResult);
					List<RePayCard> listpayCard = new ArrayList<RePayCard>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.get(i);
						RePayCard card = new RePayCard();
						card.setCardholdername(json
								.optString("cardholdername"));
						card.setCreditno(json.optString("creditno"));
						card.setIsreminder(json.optString("isreminder"));
						card.setPicid(json.optString("picid"));
						card.setReminderdate(json.optString("reminderdate"));
						card.setBank(json.optString("bank"));
						card.setDay(json.optString("day"));
						card.setRemind(json.optString("remind"));
						listpayCard.add(card);
					}
					rePayCardList.setListPayCard(listpayCard);
				}
			} catch (Exception e) {
				e.printStackTrace();
				rePayCardList.setResultCode("5");
			}
		} else {
			rePayCardList.setResultCode("-1");
		}
		return rePayCardList;
	}

	/**
	 * 查看推送的还卡信息
	 */
	public PushRePayCardList getPushPayCardList(String phone) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only phone is sent, with no time or mac. Entries carry just bank and creditno.
		params.add(new BasicNameValuePair("phone", phone));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/PushMessageServlet");
		PushRePayCardList pushRePayCardList = new PushRePayCardList();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				pushRePayCardList.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					String arrayString = jsonObject.optString("pushMessage");
					JSONArray array = new JSONArray(arrayString);
					List<PushRePayCard> pushRePayCard = new ArrayList<PushRePayCard>();
					for (int i = 0; i < array.length(); i++) {
						PushRePayCard card = new PushRePayCard();
						JSONObject json = (JSONObject) array.get(i);
						card.setBank(json.optString("bank"));
						card.setCreditno(json.optString("creditno"));
						pushRePayCard.add(card);
					}
					pushRePayCardList.setListPushRePayCard(pushRePayCard);
				}
			} catch (Exception e) {
				e.printStackTrace();
				pushRePayCardList.setResultCode("5");
			}
		} else {
			pushRePayCardList.setResultCode("-1");
		}
		return pushRePayCardList;
	}

	/**
	 * 修改还款日
	 */
	public String upRePayCard(String reminderdate, String creditcardno,
			String isreminder, String phone) {
		// Starts at "5", and the catch below only prints the trace without reassigning. A read or
		// parse failure therefore still returns "5", while no response or a non-200 status sets
		// "-1". A reply without resultCode returns "".
		String resultCode = "5";
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("reminderdate", reminderdate));
		params.add(new BasicNameValuePair("creditcardno", creditcardno));
		params.add(new BasicNameValuePair("isreminder", isreminder));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("time", time));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/UpdateReminderdateServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 删除信用卡
	 */
	public String delRePayCard(String creditcardno, String phone) {
		// Same initial "5" pattern as upRePayCard: a parse failure keeps "5" because the catch
		// does not touch resultCode. Only creditcardno and phone identify the card to delete.
		String resultCode = "5";
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("creditcardno", creditcardno));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("time", time));
		HttpResponse response = HdsyUtils
				.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/DeleteCreditServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			resultCode = "-1";
		}
		return resultCode;
	}

	/**
	 * 信用卡还款
	 */
	public ResultAll creditpay(HashMap<String, String> map,
			List<Bitmap> bitmapList) {
		// The caller's map and bitmaps are posted unchanged. On "0" a Result_RepayCard receives
		// eleven reply fields; on any other parsed code only error is copied.
		ResultAll resultAll = new ResultAll();
		HttpResponse response = HdsyUtils
				.responseTopost(map, bitmapList, "http://app.merchant.example:9999/merchantservlet/CreditPayServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				resultAll.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					String resp_businessname = jsonObject
							.optString("businessname"); // 商品描述
					String resp_dmnum = jsonObject.optString("dmnum"); // 商户编号
					String resp_posno = jsonObject.optString("posno"); // pos编号
					String resp_money = jsonObject.optString("money"); // 还款金额
					String resp_cardno = jsonObject.optString("cardno"); // 卡号
					String serial = jsonObject.optString("serial"); // 流水号
					String resp_paydate = jsonObject.optString("paydate"); // 还款时间
					String resp_remind = jsonObject.optString("remind"); // 还款日期
					String resp_creditcardno = jsonObject
							.optString("creditcardno"); // 信用卡号
					String resp_status = jsonObject.optString("status"); // 状态
					String resp_businesstype = jsonObject
							.optString("businesstype"); // 交易类型
					Result_RepayCard repayCard = new Result_RepayCard();
					repayCard.setBusinessname(resp_businessname);
					repayCard.setDmnum(resp_dmnum);
					repayCard.setMoney(resp_money);
					repayCard.setCardno(resp_cardno);
					repayCard.setSerial(serial);
					repayCard.setPaydate(resp_paydate);
					repayCard.setRemind(resp_remind);
					repayCard.setCreditcardno(resp_creditcardno);
					repayCard.setStatus(resp_status);
					repayCard.setBusinesstype(resp_businesstype);
					repayCard.setPosno(resp_posno);
					resultAll.setResult_RepayCard(repayCard);
				} else {
					String error = jsonObject.optString("error");
					resultAll.setError(error);
				}
			} catch (Exception e) {
				resultAll.setResultCode("5");
			}
		} else {
			resultAll.setResultCode("-1");
		}
		return resultAll;
	}

	/**
	 * 查询银行列表
	 */
	public RePayListBank getListBank(String isreminder) {
		// Posts an empty parameter list. The caller's isreminder is not sent and only decides
		// which array of the reply is read.
		RePayListBank rePayListBank = new RePayListBank();
		HttpResponse response = HdsyUtils
				.responseTopost(new ArrayList<NameValuePair>(), "http://app.merchant.example:9999/merchantservlet/GetBankBinNoServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				rePayListBank.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					List<RePayBank> rePayBank = new ArrayList<RePayBank>();
					// "0" reads choseList and leaves bin_no unset, while "1" reads bankList and
					// also copies bin_no. Any other value still stores an empty list under
					// resultCode "0". A null isreminder throws NullPointerException inside the
					// try, so the result becomes "5".
					if (isreminder.equals("0")) {
						String bankList = jsonObject.optString("choseList");
						JSONArray array = new JSONArray(bankList);
						for (int i = 0; i < array.length(); i++) {
							RePayBank bank = new RePayBank();
							JSONObject json = (JSONObject) array.get(i);
							bank.setBank_name(json.optString("bank_name"));
							bank.setBank_picno(json.optString("bank_picno"));
							rePayBank.add(bank);
						}
					} else if (isreminder.equals("1")) {
						String bankList = jsonObject.optString("bankList");
						JSONArray array = new JSONArray(bankList);
						for (int i = 0; i < array.length(); i++) {
							RePayBank bank = new RePayBank();
							JSONObject json = (JSONObject) array.get(i);
							bank.setBank_name(json.optString("bank_name"));
							bank.setBank_picno(json.optString("bank_picno"));
							bank.setBin_no(json.optString("bin_no"));
							rePayBank.add(bank);
						}
					}
					rePayListBank.setBankList(rePayBank);
				}
			} catch (Exception e) {
				rePayListBank.setResultCode("5");
			}
		} else {
			rePayListBank.setResultCode("-1");
		}
		return rePayListBank;
	}

	/**
	 * 注册
	 */
	public String regTerminal(String termBn, String termSn, String url) {
		// The URL comes from the caller. The reply's code is read from retCode, not resultCode, so
		// the value returned is whatever that service uses, with "" when retCode is absent.
		// sessionId is a fixed string.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("termBn", termBn));
		params.add(new BasicNameValuePair("termSn", termSn));
		params.add(new BasicNameValuePair("sessionId", "123123"));
		HttpResponse response = HdsyUtils.responseTopost(params, url);
		String result = "";
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			JSONObject jsonObject;
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				jsonObject = new JSONObject(resultString);
				result = jsonObject.optString("retCode");
			} catch (Exception e) {
				e.printStackTrace();
				result = "5";
			}
		} else {
			result = "-1";
		}

		return result;
	}

	/**
	 * 激活
	 */
	public HashMap<String, String> actTerminal(String termBn, String termSn,
			String mac1, String url) {
		// The map holds at most one entry, keyed by retCode. A reply such as
		// {"retCode":"0000","mac2":"X"} yields {"0000"="X"}, and any other retCode maps to retMsg.
		// No response, a non-200 status or a parse failure returns an empty map, since this method
		// writes neither "-1" nor "5".
		HashMap<String, String> resultMap = new HashMap<String, String>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("termBn", termBn));
		params.add(new BasicNameValuePair("termSn", termSn));
		params.add(new BasicNameValuePair("mac1", mac1));
		params.add(new BasicNameValuePair("chanel", "0001"));
		params.add(new BasicNameValuePair("appId", "YOUR_APP_ID"));
		HttpResponse response = HdsyUtils.responseTopost(params, url);
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			JSONObject jsonObject;
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				jsonObject = new JSONObject(resultString);
				String retCode = jsonObject.optString("retCode");
				String retMsg = "";
				if (retCode.equals("0000")) {
					retMsg = jsonObject.optString("mac2");
				} else {
					retMsg = jsonObject.optString("retMsg");
				}
				resultMap.put(retCode, retMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resultMap;
	}

	/**
	 * 在线支付
	 */
	public OnlinePaymentEntity getOnlinePayment(String txnAmt, String accNo) {
		// Only accNo and txnAmt are sent, with no time or mac. On "0" the order fields accNo,
		// orderId, txnAmt and txnTime come back as strings exactly as the server formats them.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accNo", accNo));
		params.add(new BasicNameValuePair("txnAmt", txnAmt));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/GenerateOrder");
		OnlinePaymentEntity onlinePaymentEntity = new OnlinePaymentEntity();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			JSONObject jsonObject;
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				jsonObject = new JSONObject(resultString);
				String res = jsonObject.optString("resultCode");
				onlinePaymentEntity.setResultCode(res);
				if (res.equals("0")) {
					onlinePaymentEntity.setAccNO(jsonObject.optString("accNo"));
					onlinePaymentEntity.setOrderId(jsonObject
							.optString("orderId"));
					onlinePaymentEntity.setTxnAmt(jsonObject
							.optString("txnAmt"));
					onlinePaymentEntity.setTxnTime(jsonObject
							.optString("txnTime"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				onlinePaymentEntity.setResultCode("5");
			}
		} else {
			onlinePaymentEntity.setResultCode("-1");
		}
		return onlinePaymentEntity;
	}

	/**
	 * 发送订单
	 */
	public SendorderEntity getSendorder(GetOrderNumber getOrderNumber) {
		// Six fields are read from the GetOrderNumber getters and posted without time or mac. A
		// null getter value is handed to BasicNameValuePair unchanged.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dmphone", getOrderNumber
				.getDmphone()));
		params.add(new BasicNameValuePair("txnAmt", getOrderNumber.getTxnAmt()));
		params.add(new BasicNameValuePair("orderDesc", getOrderNumber
				.getOrderDesc()));
		params.add(new BasicNameValuePair("logo", getOrderNumber.getLogo()));
		params.add(new BasicNameValuePair("type", getOrderNumber.getType()));
		params.add(new BasicNameValuePair("topupphone", getOrderNumber
				.getTopupphone()));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/sendOrder");
		SendorderEntity sendorder = new SendorderEntity();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			JSONObject jsonObject;
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				jsonObject = new JSONObject(resultString);
				String res = jsonObject.optString("resultCode");
				// resultCode, respCodedescribe and tn are all copied whatever the code is. A
				// failed order can therefore still carry a description, with tn as "" when the
				// reply has none.
				sendorder.setResultCode(res);
				sendorder.setRespCodedescribe(jsonObject
						.optString("respCodedescribe"));
				sendorder.setTn(jsonObject.optString("tn"));
			} catch (Exception e) {
				e.printStackTrace();
				sendorder.setResultCode("5");
			}
		} else {
			sendorder.setResultCode("-1");
		}
		return sendorder;
	}

	/**
	 * 充值QQ币
	 */
	public ResultAll TopUpQqCoins(HashMap<String, String> map,
			List<Bitmap> bitmapList) {
		// The caller's map and bitmaps are posted unchanged. On "0" ten reply fields fill
		// Result_QQConis, the reply key qq going to setQq; other parsed codes copy only error.
		ResultAll resultAll = new ResultAll();
		HttpResponse response = HdsyUtils
				.responseTopost(map, bitmapList, "http://app.merchant.example:9999/merchantservlet/QTopupServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				resultAll.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					String cardno = jsonObject.optString("cardno");// 卡号
					String money = jsonObject.optString("money");// 金额
					String gametype = jsonObject.optString("gametype");// 游戏类型
					String num = jsonObject.optString("num"); // 卡面
					String qqAccount = jsonObject.optString("qq"); // qq账号
					String paytime = jsonObject.optString("paytime"); // 充值时间
					String dmnum = jsonObject.optString("dmnum"); // 商户编号
					String phone = jsonObject.optString("phone"); // 手机号
					String posno = jsonObject.optString("posno"); // pos编号
					String qid = jsonObject.optString("qid"); // QQ订单号
					Result_QQConis qqConis = new Result_QQConis();
					qqConis.setCardno(cardno);
					qqConis.setMoney(money);
					qqConis.setGametype(gametype);
					qqConis.setNum(num);
					qqConis.setQq(qqAccount);
					qqConis.setPaytime(paytime);
					qqConis.setDmnum(dmnum);
					qqConis.setPhone(phone);
					qqConis.setQid(qid);
					qqConis.setPosno(posno);
					resultAll.setResult_QQConis(qqConis);
				} else {
					String error = jsonObject.optString("error");
					resultAll.setError(error);
				}
			} catch (Exception e) {
				resultAll.setResultCode("5");
			}
		} else {
			resultAll.setResultCode("-1");
		}
		return resultAll;
	}

	/**
	 * 获取充值类型
	 */
	public List<QTopupHelpInfo> getQQType() {
		// This method has three distinct outcomes. Without a 200 response it returns an empty
		// list; for a non-"0" server code it returns null; and after an exception the list is
		// cleared and returned empty.
		List<QTopupHelpInfo> list = new ArrayList<QTopupHelpInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/QTopupHelpInfoServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				if (resultCode.equals("0")) {
					String jsonMap = jsonObject.optString("gamename");
					JSONArray jsonarray = new JSONArray(jsonMap);
					String key = null;
					String value = null;
					Iterator<?> it = null;
					for (int i = 0; i < jsonarray.length(); i++) {
						QTopupHelpInfo helpInfo = null;
						JSONObject jsonObject2 = (JSONObject) jsonarray.get(i);
						// Each array element adds exactly one list entry. Inside the key loop a
						// fresh QTopupHelpInfo is made per key, so the entry added is the one
						// built from the last key the iterator yields, holding that key as number
						// and the value's toString as numberStr. An element with no keys adds
						// null.
						it = jsonObject2.keys();
						while (it.hasNext()) {
							helpInfo = new QTopupHelpInfo();
							key = (String) it.next();
							value = jsonObject2.get(key).toString();
							helpInfo.setNumber(key);
							helpInfo.setNumberStr(value);
						}
						list.add(helpInfo);
					}
				} else {
					list = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				list.clear();
			}
		}
		return list;
	}

	/**
	 * 获取充值面值
	 */
	public List<QTopupGameFace> getQQNumber(String getTypeNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		List<QTopupGameFace> listFaces = new ArrayList<QTopupGameFace>();
		// gametype is the only request field. The reply's gamedetail and gameface decide the faces
		// returned.
		params.add(new BasicNameValuePair("gametype", getTypeNum)); // 获取类别的编号
		Map<Integer, String> mapNum = new HashMap<Integer, String>();
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/QTopupGameFaceServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			QTopupGameFace face = null;
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				// A non-"0" code returns null, and a missing or non-200 response returns the empty
				// list. Unlike getQQType, the catch does not clear the list, so a failure partway
				// through returns the entries already added.
				if (resultCode.equals("0")) {
					String arrayString = jsonObject.optString("gamedetail");// 面值
					String gameface = jsonObject.optString("gameface");// 卡面
					JSONArray jsonArray = new JSONArray(arrayString);
					for (int i = 0; i < jsonArray.length(); i++) {
						face = new QTopupGameFace();
						// gamedetail must be an array of strings: a numeric element makes the
						// String cast throw. For ["10","20"] with gameface "F", the result is two
						// entries, (F, "10") and (F, "20"), each sharing the same face.
						String jsonStr = (String) jsonArray.get(i);
						face.setFace(gameface);
						face.setNumber(jsonStr);
						listFaces.add(face);
					}
				} else {
					listFaces = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return listFaces;
	}

	/**
	 * 获取费率
	 */
	public List<GetRateEntity> getRate(String posno) {
		// Follows getQQType's outcomes for non-200 and non-"0" replies. As in getQQNumber, an
		// exception leaves whatever was added before it in the list.
		List<GetRateEntity> rateEntities = new ArrayList<GetRateEntity>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("posno", posno));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/GetRateServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				if (resultCode.equals("0")) {
					String jsonMap = jsonObject.optString("ratelist");
					JSONArray jsonarray = new JSONArray(jsonMap);
					String key = null;
					String value = null;
					Iterator<?> it = null;
					for (int i = 0; i < jsonarray.length(); i++) {
						GetRateEntity rate = null;
						JSONObject jsonObject2 = (JSONObject) jsonarray.get(i);
						it = jsonObject2.keys();
						// Each ratelist element becomes one GetRateEntity from its last key/value
						// pair. windmoney is read from the top-level reply, not the element, so
						// every entry carries the same value.
						while (it.hasNext()) {
							rate = new GetRateEntity();
							key = (String) it.next();
							value = jsonObject2.get(key).toString();
							rate.setRateKey(key);
							rate.setRateValue(value);
							rate.setWindmoney(jsonObject.optString("windmoney"));
						}
						rateEntities.add(rate);
					}
				} else {
					rateEntities = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rateEntities;
	}

	/**
	 * 发送签名图
	 */
	public int SendSignPic(String dmphone, String payphone, String collid) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + dmphone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", dmphone));
		params.add(new BasicNameValuePair("collid", collid));
		params.add(new BasicNameValuePair("payphone", payphone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/SendSignPic");
		// Returns an int. It starts at 5 and has no else branch, so no response or a non-200
		// status also returns 5, not -1. A missing resultCode makes parseInt("") throw
		// NumberFormatException, and the 5 stays in place as well.
		int resultCode = 5;
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = Integer.parseInt(jsonObject
						.optString("resultCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/**
	 * 显示提现结算金额
	 */
	public String[] showWithdrawalMoney(String phone) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/ShowWithdrawalMoney");
		String resultCode = "5";
		// Five slots: result[0] holds the code. result[1] to result[4] hold balance, bankname,
		// screenname and screennum, and they are filled only on "0"; otherwise they remain null.
		String[] result = new String[5];
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
				// An empty code is mapped to "5", so on the parsed path result[0] is never "". On
				// the exception path it is "5" as well, because only toString and the JSONObject
				// constructor can throw before resultCode is reassigned.
				if (resultCode.equals("")) {
					resultCode = "5";
				}
				result[0] = resultCode;
				if (resultCode.equals("0")) {
					result[1] = jsonObject.optString("balance");
					result[2] = jsonObject.optString("bankname");
					result[3] = jsonObject.optString("screenname");
					result[4] = jsonObject.optString("screennum");
				}
			} catch (Exception e) {
				result[0] = resultCode;
			}
		} else {
			result[0] = "-1";
		}
		return result;
	}

	/**
	 * 提现
	 */
	public String[] distillCashServlet(String phone, String distillmoney,
			String extractway) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dmphone", phone));
		params.add(new BasicNameValuePair("distillmoney", distillmoney));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		// The caller's extractway travels under the field name distype, and the reply's distype is
		// what lands in result[2].
		params.add(new BasicNameValuePair("distype", extractway));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/DistillCashServlet");
		String resultCode = "5";
		String[] result = new String[3]; // result[0] 返回码; result[1] 异常提示或实际到账金额; result[2] 提现方式
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				resultCode = jsonObject.optString("resultCode");
				String error = jsonObject.optString("error");
				if (resultCode.equals("")) {
					resultCode = "5";
				}
				result[0] = resultCode;
				// Whatever the error key holds ("" if absent) is stored first. On "0" the same
				// slot is then overwritten with realmoney, and result[2] is set only on that path.
				// It stays null for every other code.
				result[1] = error;
				if (resultCode.equals("0")) {
					result[1] = jsonObject.optString("realmoney");
					result[2] = jsonObject.optString("distype");
				}
			} catch (Exception e) {
				result[0] = resultCode;
			}
		} else {
			result[0] = "-1";
		}
		return result;
	}

	/**
	 * 查询供热信息
	 */
	public QueryHeatingEntity getQueryHeating(String householdno, String phone) {
		String time = HdsyUtils.getNewDate();
		// The household number is sent with a mac over time and phone. Each reply key read below
		// matches its setter name directly.
		String mac = HdsyUtils.md5(time + phone);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("householdno", householdno));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/QueryHeatingInfo");
		QueryHeatingEntity heatingEntity = new QueryHeatingEntity();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(entity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				heatingEntity.setResultCode(resultCode);
				if (resultCode.equals("0")) {
					heatingEntity.setUserno(jsonObject.optString("userno"));
					heatingEntity.setUsername(jsonObject.optString("username"));
					heatingEntity.setUseraddress(jsonObject
							.optString("useraddress"));
					heatingEntity.setUserarea(jsonObject.optString("userarea"));
					heatingEntity
							.setUserprice(jsonObject.optString("userprice"));
					heatingEntity.setUserannualmoney(jsonObject
							.optString("userannualmoney"));
					heatingEntity.setUserpayingmoney(jsonObject
							.optString("userpayingmoney"));
					heatingEntity.setUseroverduemoney(jsonObject
							.optString("useroverduemoney"));
					heatingEntity.setUserowemoney(jsonObject
							.optString("userowemoney"));
					heatingEntity.setUsersummoney(jsonObject
							.optString("usersummoney"));
					heatingEntity
							.setUserheating(jsonObject.optString("userheating"));
					// rescode is a separate field from resultCode. It is copied only when
					// resultCode is "0", so the two codes are never both meaningful on failure.
					heatingEntity.setRescode(jsonObject.optString("rescode")); // 返回码
				}
			} catch (Exception e) {
				heatingEntity.setResultCode("5");
				e.printStackTrace();
			}
		} else {
			heatingEntity.setResultCode("-1");
		}
		return heatingEntity;
	}

	/**
	 * 缴费供热
	 */
	public ResultAll getPayHeating(HashMap<String, String> map,
			List<Bitmap> bitmapList) {
		ResultAll resultAll = new ResultAll();
		HttpResponse response = HdsyUtils
				.responseTopost(map, bitmapList, "http://app.merchant.example:9999/merchantservlet/HeatingPayServlet");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				String error = jsonObject.optString("error");
				// Unlike the other ResultAll methods, resultCode and error are both set after the
				// branch. error is therefore copied on success too, as "" when the reply has none.
				// On "0", twenty reply fields fill Result_heating, hxid among them.
				if (resultCode.equals("0")) {
					Result_heating heating = new Result_heating();
					String householdno = jsonObject.optString("householdno"); // 用户号
					String username = jsonObject.optString("username"); // 用户姓名
					String useraddress = jsonObject.optString("useraddress"); // 用户地址
					String userarea = jsonObject.optString("userarea"); // 用户面积
					String userprice = jsonObject.optString("userprice"); // 用户单价
					String userannualmoney = jsonObject
							.optString("userannualmoney"); // 用户年供热
					String userpayingmoney = jsonObject
							.optString("userpayingmoney"); // 用户金额
					String useroverduemoney = jsonObject
							.optString("useroverduemoney"); // 用户滞纳金
					String userowemoney = jsonObject.optString("userowemoney"); // 用户欠款
					String usersummoney = jsonObject.optString("usersummoney"); // 用户总合计
					String userheating = jsonObject.optString("userheating"); // 用户费用
					String money = jsonObject.optString("money"); // 缴费金额
					String serial = jsonObject.optString("serial"); // 缴费流水号
					String payname = jsonObject.optString("payname"); // 缴费名称
					String status = jsonObject.optString("status"); // 缴费状态
					String paydate = jsonObject.optString("paydate"); // 缴费日期
					String cardno = jsonObject.optString("cardno"); // 缴费卡号
					String phone = jsonObject.optString("phone"); // 商户手机号
					String dmnum = jsonObject.optString("dmnum"); // 商户编号
					String hxid = jsonObject.optString("hxid");
					heating.setHouseholdno(householdno);
					heating.setUsername(username);
					heating.setUseraddress(useraddress);
					heating.setUserarea(userarea);
					heating.setUserprice(userprice);
					heating.setUserannualmoney(userannualmoney);
					heating.setUserpayingmoney(userpayingmoney);
					heating.setUseroverduemoney(useroverduemoney);
					heating.setUserowemoney(userowemoney);
					heating.setUsersummoney(usersummoney);
					heating.setUserheating(userheating);
					heating.setMoney(money);
					heating.setSerial(serial);
					heating.setPayname(payname);
					heating.setStatus(status);
					heating.setPaydate(paydate);
					heating.setCardno(cardno);
					heating.setPhone(phone);
					heating.setDmnum(dmnum);
					heating.setHxid(hxid);
					resultAll.setResult_heating(heating);
				}
				resultAll.setResultCode(resultCode);
				resultAll.setError(error);
			} catch (Exception e) {
				e.printStackTrace();
				resultAll.setResultCode("5");
			}
		} else {
			resultAll.setResultCode("-1");
		}
		return resultAll;
	}

	/**
	 * 上传商户头像
	 */
	public int setBitmap(String dmphone, Bitmap bm) {
		// Uploads a single bitmap with a map of time, mac and dmphone, where the mac is MD5(time +
		// dmphone). The empty catch keeps 5 for any read, parse or parseInt failure, and -1 is
		// returned only for no response or a non-200 status.
		int value = 5;
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + dmphone);
		Map<String, String> mapString = new HashMap<String, String>();
		mapString.put("time", time);
		mapString.put("mac", mac);
		mapString.put("dmphone", dmphone);
		HttpResponse response = HdsyUtils.responseTopost(mapString, bm, "http://app.merchant.example:9999/merchantservlet/UploadHeadportrait");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				value = Integer.parseInt(jsonObject.optString("resultCode"));
			} catch (Exception e) {
			}
		} else {
			value = -1;
		}
		return value;
	}

	/**
	 * 上传签名图片
	 */
	public int sendTuyaTuPhone(HashMap<String, String> map) {
		// Posts to the same endpoint as SendSignPic but sends the caller's map unchanged, adding
		// no time or mac. Unlike SendSignPic, a missing or non-200 response returns -1 here.
		int value = 5;
		HttpResponse response = HdsyUtils.responseTopost(map, "http://app.merchant.example:9999/merchantservlet/SendSignPic");
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				value = Integer.parseInt(jsonObject.optString("resultCode"));
			} catch (Exception e) {
			}
		} else {
			value = -1;
		}
		return value;
	}

	/**
	 * 通知终端状态
	 */
	public String getTerm(String termBn, String termSn) {
		// The URL and the appId, statusCode and termMn values are fixed; only termBn and termSn
		// come from the caller.
		String url = "http://203.0.113.10:8800/utms_test/notifyTermStatus.do";
		String result = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("termBn", termBn);
		map.put("termSn", termSn);
		map.put("appId", "YOUR_APP_ID");
		map.put("statusCode", "1001");
		map.put("termMn", "ZFT2.01");
		HttpResponse response = HdsyUtils.responseTopost(map, url);
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				JSONObject jsonObject = new JSONObject(resultString);
				result = jsonObject.optString("retCode");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result = "-1";
		}
		return result;
	}

	/**
	 * 账户管理~我的余额
	 */
	public HistoryBillPage getMyBalance(String phone, String currentPage) {
		String time = HdsyUtils.getNewDate();
		String mac = HdsyUtils.md5(time + phone);
		// Same paging request as getHistoryBill without billDate or type. The reply fills a
		// HistoryBillPage from balanceList with BalanceEntity items, which have no status field,
		// and adds the account balance.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("currentPage", currentPage));
		HttpResponse response = HdsyUtils.responseTopost(params, "http://app.merchant.example:9999/merchantservlet/BalanceDetial");
		HistoryBillPage historyBillPage = new HistoryBillPage();
		if (response != null
				&& response.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = response.getEntity();
			try {
				PageView pageView = new PageView();
				String resultString = EntityUtils.toString(httpEntity, "UTF-8");
				System.out.println(">>>>>>>>我的余额>>>>>>>>" + resultString);
				JSONObject jsonObject = new JSONObject(resultString);
				String resultCode = jsonObject.optString("resultCode");
				// Only "0" fills balance, paging and entries. As elsewhere, a missing balanceList
				// makes new JSONArray("") throw, and the catch sets "5", replacing the "0" stored
				// just above.
				if (resultCode.equals("0")) {
					historyBillPage.setBalance(jsonObject.optString("balance"));
					historyBillPage.setResultCode(jsonObject
							.optString("resultCode"));
					pageView.setCurrentPage(jsonObject
							.optString("currentPage"));
					pageView.setTotalPage(jsonObject.optString("totalPage"));
					List<BalanceEntity> listBalances = new ArrayList<BalanceEntity>();
					String lists = jsonObject.optString("balanceList");
					JSONArray jsonArray = new JSONArray(lists);
					// Entries keep server order, and each copies six abh-prefixed fields. An empty
					// array gives an empty list with resultCode "0".
					for (int i = 0; i < jsonArray.length(); i++) {
						BalanceEntity balance = new BalanceEntity();
						JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
						balance.setAbhdatetime(jsonObject2
								.optString("abhdatetime"));
						balance.setAbhid(jsonObject2.optString("abhid"));
						balance.setAbhmoney(jsonObject2.optString("abhmoney"));
						balance.setAbhname(jsonObject2.optString("abhname"));
						balance.setAbhstatus(jsonObject2.optString("abhstatus"));
						balance.setAbhtype(jsonObject2.optString("abhtype"));
						listBalances.add(balance);
					}
					historyBillPage.setListBalance(listBalances);
					historyBillPage.setPageView(pageView);
				} else {
					historyBillPage.setResultCode(resultCode);
				}
			} catch (Exception e) {
				historyBillPage.setResultCode("5");
			}
		} else {
			historyBillPage.setResultCode("-1");
		}
		return historyBillPage;
	}
}
