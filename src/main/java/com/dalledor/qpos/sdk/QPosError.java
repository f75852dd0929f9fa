package com.dalledor.qpos.sdk;

/**
 * An error of the QPOS reader link. Negative codes come from this SDK (socket, connect, reply
 * parsing, arguments); any other code is the result byte the device sent back (a signed byte).
 */
public class QPosError
{
	private final int errorCode;

	public QPosError(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		switch (errorCode)
		{
		case -1:
			return "蓝牙连接创建失败";
		case -2:
			return "连接刷卡器失败，请重试";
		case -5:
			return "刷卡器返回数据解析错误";
		case -6:
			return "参数长度错误";
		case -7:
			return "交易模式错误";
		default:
			return "设备返回错误(" + errorCode + ")";
		}
	}

	@Override
	public String toString()
	{
		return "QPosError(" + errorCode + "): " + getErrorMessage();
	}
}
