package com.cyvidor.utils;

/**
 * 返回码
 */
public class ResultCode {
	/**
	 * Codes are compared as ints against the server's resultCode. The constant names only spell
	 * out the number, so the trailing comment is the only place the meaning is recorded.
	 */
	public static final int negativeOne =  -1;//错误回滚
	
	/**
	 * ZERO is the only success code. ShowDialogService reads the dealer info only when the parsed
	 * resultCode equals this.
	 */
	public static final int ZERO = 0;                  //成功
	public static final int ONE = 1;				   //失败
	public static final int TWO = 2;				   //参数不完整
	public static final int THREE = 3;				   //没有内容
	public static final int FOUR = 4;
	public static final int FIVE = 5;				   //没有登入
	public static final int SIX = 6;				   //手机号填写错误
	public static final int SEVEN = 7;				   //验证码错误
	public static final int EIGHT = 8;				   //手机号已存在
	public static final int NINE = 9;				   //手机号没注册
	public static final int TEN = 10; 				   //验证码已过期
	public static final int ELEVEN = 11;			   //身份证号填写错误
	public static final int TWELVE = 12;			   //银行卡号填写错误
	public static final int THIRTEEN = 13;			   //验证身份证信息和持卡人信息是否匹配错误
	public static final int FOURTEEN = 14;			   //生成公私密钥错误
	public static final int FIFTEEN = 15;			   //密钥拆分错误
	public static final int SIXTEEN = 16;			   //实名认证图片上传失败
	public static final int SEVENTEEN = 17;            //银行卡和持卡人信息效验失败
	public static final int EIGHTEEN = 18;			   //重新登录失败
	public static final int NINETEEN = 19;			   //已经签到
	public static final int TWENTY = 20;			   //修改商户失败
	public static final int TWENTY_ONE = 21;		   //签到标识码已过期
	public static final int TWENTY_TWO = 22;	   //身份证已被占用
	public static final int TWENTY_THREE = 23;	   //该商户已经实名认证
	public static final int TWENTY_FOUR =24;	   //注册失败
	public static final int TWENTY_FIVE=25;	       //验证手机短信失败
	public static final int TWENTY_SIX=26;	       //验证手机内容不匹配
	public static final int TWENTY_SEVEN=27;	   //商户未实名认证
	public static final int TWENTY_EIGHT=28;	   //休息时间
	public static final int TWENTY_NINE=29;	       //信用卡已绑定 	
	public static final int THIRTY=30;	       //该卡不是信用卡不能绑定
	public static final int THIRTY_ONE=31;	       //POS机号不存在
	public static final int THIRTY_TWO=32;	       //该pos机已被绑定
	public static final int THIRTY_THREE=33;	       //该身份证或银行卡已被使用
	public static final int THIRTY_FOUR=34;	       //登录密码错误
	public static final int THIRTY_FIVE=35;	       //查无此卡
	public static final int THIRTY_SIX=36;	       //未绑定POS机
	public static final int THIRTY_SEVEN=37;	       //手机号效验失败
	public static final int THIRTY_EIGHT=38;	       //同一手机号只能绑定一张信用卡
	public static final int THIRTY_NINE=39;	       //该信用卡已绑定
	/**
	 * FORTY and FORTY_NINE both describe an empty result but are separate values. Check each one
	 * where it is handled.
	 */
	public static final int FORTY=40;	       //暂无记录
	public static final int FORTY_ONE=41; //金额为负数
	public static final int FORTY_TWO=42;  //未开户信用卡
	public static final int FORTY_THREE=43; //信用卡信息错误
	public static final int FORTY_FOUR=44; //已生成清算记录
	public static final int FORTY_FIVE=45; //账户有虚拟交易未结算
	public static final int FORTY_SIX=46; //请勿重复提现
	public static final int FORTY_SEVEN=47; //绑定卡数量超出上限
	public static final int FORTY_EIGHT=48; //提现时前一个还未完成
	public static final int FORTY_NINE=49; //查询列表为空
	public static final int FIFTY=50;  //清算收费错误
}
