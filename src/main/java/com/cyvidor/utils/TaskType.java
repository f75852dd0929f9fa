package com.cyvidor.utils;

/**
 * Ids stored in Task.taskType. Values must stay distinct, because handlers dispatch on the number,
 * not the name.
 */
public class TaskType {

	public static final int LOGINSIGN=1;//登入获取签名信息
	public static final int GETCODE=2;//获取验证码
	public static final int UPDATEPWD=4;//修改密码
	public static final int RE_VALIDATION=5;//重新认证
	public static final int REGISTER = 6;//商户注册
	public static final int REALDEALERAUTH = 7; // 提交实名认证信息
	public static final int UPDATEPASSWORD = 8; // 修改登录密码
	public static final int HISTORYBILL = 9; // 历史账单
	public static final int PHONERECHARGE = 10; // 话费充值
	public static final int SELECTBLANACE = 11;
	/**
	 * RECEIVABLES and ONLINEPAYMENT carry the same description but are separate ids.
	 */
	public static final int RECEIVABLES = 12; // 在线支付
	public static final int GETHISTORYDATA = 13;//支付记录的详细数据查询
	public static final int SUBMITFEEDBACK = 14; // 提交反馈
	public static final int GETBANKANDMCC=15;//查询银行及mcc
	public static final int UNBINDPOS=16;//解绑
	public static final int VALIDATEPOSNO=17;//校验POS机
	public static final int BINDPOS=18;//绑定POS机
	public static final int DEALERINFO=19;//获取商户信息
	public static final int BULLETIN = 20;//商户消息
	public static final int COMMONPROBLEM =21; //常见问题
	public static final int REPAYCARD = 22;//绑定信用卡
	public static final int GETPEPAYCARD = 23;//查询信用卡
	public static final int UPREAYCARD = 24; //修改信用卡还款日
	public static final int DELREPAYCARD = 25; //删除信用卡
	/**
	 * DELREPAYCARD and DELETEREPAYCARD share a description. Callers choose one by value.
	 */
	public static final int DELETEREPAYCARD = 26; //删除信用卡
	public static final int CREDITPAY = 27; //信用卡支付
	public static final int ONLINEPAYMENT = 28; //在线支付
	public static final int SENDORDER = 29; //生成订单
	public static final int QQCOINS = 30; //Q币充值
	public static final int ONLINETOPUP = 31; //在线充值
	public static final int SENDSIGNPIC = 32; //推送签名图片至手机
	public static final int SHOWWITHDRAWALMONEY = 33; //展示可提现余额
	/**
	 * A second id for the same query lets one screen tell apart two requests for it.
	 */
	public static final int SHOWWITHDRAWALMONEY2 = 34; //展示可提现余额
	public static final int DISTILLCASHSERVLET = 35; //提现
	public static final int QUERYHEATING = 36; //供暖缴费查询信息
	public static final int HEATINGPAY = 37; //供暖缴费
	public static final int SENDTUYATUPHONE = 38; //发送签名图片至手机
	public static final int BALANCEDETIAL = 39; //交易流水
	/**
	 * BALANCEDATA and BALANCEDETIAL share a description but are separate ids.
	 */
	public static final int BALANCEDATA = 40; //交易流水
}
