package com.dalledor.qpos.sdk.utils;

/**
 * Hex text helpers of the QPOS SDK.
 */
public class Utils
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * n as upper-case hex, zero-padded to width digits: (12, 2) -> "0C", (300, 4) -> "012C"
	 * (width 4 = 2 bytes big-endian). A value too large for the width keeps its low-order digits,
	 * like a cast to that many bytes. The flag is not used (every caller passes false).
	 */
	public static String getHexStringLength(int n, int width, boolean flag)
	{
		StringBuilder sb = new StringBuilder(width);
		for (int shift = (width - 1) * 4; shift >= 0; shift -= 4)
		{
			sb.append(HEX[(n >>> shift) & 0x0F]);
		}
		return sb.toString();
	}

	/** Encodes each character of the text as 2 hex digits of its (ASCII) code: "100" -> "313030". */
	public static String asciiToHex(String text)
	{
		if (text == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length() * 2);
		for (int i = 0; i < text.length(); i++)
		{
			int c = text.charAt(i) & 0xFF;
			sb.append(HEX[c >> 4]).append(HEX[c & 0x0F]);
		}
		return sb.toString();
	}

	/** Decodes hex pairs into characters: "3632" -> "62". A trailing odd digit is ignored. */
	public static String hexToAscii(String hex)
	{
		if (hex == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(hex.length() / 2);
		for (int i = 0; i + 1 < hex.length(); i += 2)
		{
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}
}
