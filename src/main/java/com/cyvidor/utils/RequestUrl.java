/*
 * Holds every server endpoint as a string constant built by appending a servlet name to BASEURL.
 * Because BASEURL already ends with a slash, each name is joined with no separator; for example,
 * LOGINURL is BASEURL followed by MerchantLoginServlet. Every endpoint shares the one base, so
 * changing BASEURL moves all requests to another host, port or context path at once. The names are
 * case-sensitive strings, so they must be kept exactly as written: getCode and sendOrder begin in
 * lower case while most others do not. All values are static final and hold no state, so any class
 * can read them directly without creating an instance.
 */
package com.cyvidor.utils;

/**
 * 地址
 */
public class RequestUrl {
	// 服务器请求地址
	 public static final String BASEURL = "https://app.payservice.example:9999/payservlet/";//线上服务器

	// 商户登录
	public static final String LOGINURL = BASEURL + "MerchantLoginServlet";
	// 获取验证码
	public static final String GETCODE =BASEURL + "getCode";
	// 商户注册
	public static final String REGISTER = BASEURL + "RegisterServlet";
	// 重置密码
	public static final String UPDATEPASS = BASEURL + "ForgotpwdModifyServlet";
	// 修改密码
	public static final String UPDATEPASSWORD = BASEURL + "UpdatePassServlet";
	// 实名认证
	public static final String uploadFile = BASEURL + "RealNameServlet";
	/**
	 * 获取银行列表（银行、mcc）
	 */
	public static final String GETBANKANDMCC = BASEURL + "ToRealCertificationServlet";
	// 绑定pos机信息
	public static final String BINDPOS = BASEURL + "BindingServlet";
	// 解绑pos机信息
	public static final String UNBINDPOS = BASEURL + "UnbundlingServlet";
	// 验证pos机的真实性
	public static final String VALIDATEPOSNO = BASEURL + "ValidatePosNoServlet";
	// 获取商户信息
	public static final String DEALERINFO = BASEURL + "ShowUserInfoServlet";
	// 商户登录签到
	public static final String SIGNIN = BASEURL + "SignInServlet";
	// 商户消息
	public static final String Bulletin = BASEURL + "ShowMessageServlet";
	/**
	 * This is built the same way as its neighbours, so it points at the same host and port as
	 * every other endpoint and changes with them whenever BASEURL is edited.
	 */
	public static final String COMMONPROBLEM = BASEURL + "CommonProblemServlet";
	// 绑定信用卡
	public static final String REPAYCARD = BASEURL + "BindingCreditServlet";
	// 展示绑定的信用卡
	public static final String GETREPAYCARD = BASEURL + "ShowCreditCardServlet";
	// 删除绑定的信用卡
	public static final String DELREPAYCARD = BASEURL + "DeleteCreditServlet";
	// 修改信用卡还款日
	public static final String UPREPAYCARD = BASEURL + "UpdateReminderdateServlet";
	// 信用卡支付
	public static final String CREDITPAY = BASEURL + "CreditPayServlet";
	// 在线支付
	public static final String RECEIVABLES = BASEURL + "CollectionServlet";
	// 生成订单号
	public static final String GENERATEORDER = BASEURL + "GenerateOrder";
	// 发送订单
	public static final String SENDORDER = BASEURL + "sendOrder";
	// 查询余额
	public static final String SELECTBALANCE = BASEURL + "ShowBalanceServlet";
	// 反馈
	public static final String SUBMITFEEDBACK = BASEURL + "FeedbackInfoServlet";
	// 上传头像
	public static final String UPLOADHEADPORTRAIT = BASEURL + "UploadHeadportrait";
	//利率查询
	public static final String GetRateServlet = BASEURL + "GetRateServlet";
	//上传签名
	public static final String UPLOADSIGNATURE = BASEURL + "UpSignPicServlet";
	//推送签名图片到手机
	public static final String SENDSIGNPIC = BASEURL + "SendSignPic";
	//获取银行列表
	public static final String GETBANKBINNOSERVLET = BASEURL + "GetBankBinNoServlet";
	//提现
	public static final String DISTILLCASHSERVLET = BASEURL + "DistillCashServlet";
	//展示可提现金额
	public static final String SHOWWITHDRAWALMONEY = BASEURL + "ShowWithdrawalMoney";
	// Q币充值游戏列表
	public static final String QTOPUPGAME = BASEURL + "QTopupGameFaceServlet";
	//QQ充值
	public static final String QQCOINS = BASEURL + "QTopupServlet";
	//推送消息
	public static final String PUSHMESSAGESERVLET = BASEURL + "PushMessageServlet";
	//获取帮助信息
	public static final String QTOPUPHELPINFO = BASEURL + "QTopupHelpInfoServlet";
	// 话费充值
	public static final String PHONERECHARGE = BASEURL + "PhonePayServlet";
	// 交易流水
	public static final  String  BALANCEDETIAL= BASEURL + "BalanceDetial";
	// 历史账单
	public static final  String  HISTORYBILL= BASEURL + "BillHistoryServlet";
	// 交易记录详情
	public static final  String  GETHISTORYDATA= BASEURL + "HisDetialServlet";
	// 供暖列表
	public static final  String  QUERYHEATINGINFO= BASEURL + "QueryHeatingInfo";
	// 供暖缴费
	public static final  String  HEATINGPAYSERVLET= BASEURL + "HeatingPayServlet";

}
