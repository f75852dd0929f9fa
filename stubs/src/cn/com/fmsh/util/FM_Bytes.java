// Stand-in for the FMSH byte utility library (not available from any registry): hex/byte conversion used by the QPOS reader code.
package cn.com.fmsh.util;

/**
 * Byte helpers: hex text to bytes and back, and a 2-byte big-endian length.
 */
public final class FM_Bytes
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private FM_Bytes()
	{
	}

	/**
	 * "0A1b" -> {0x0A, 0x1B}. Two hex digits per byte, either letter case. A null gives an empty
	 * array; an odd length or a non-hex character gives IllegalArgumentException.
	 */
	public static byte[] hexStringToBytes(String hex)
	{
		if (hex == null)
		{
			return new byte[0];
		}
		int len = hex.length();
		if (len % 2 != 0)
		{
			throw new IllegalArgumentException("odd hex length: " + len);
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < out.length; i++)
		{
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
			{
				throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** {0x0A, 0x1B} -> "0A1B" (upper case, no separators); null or empty gives "". */
	public static String bytesToHexString(byte[] bytes)
	{
		if (bytes == null || bytes.length == 0)
		{
			return "";
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			out[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
			out[2 * i + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * The bytes as an unsigned big-endian number; the callers always pass 2 bytes (a length), so
	 * {0x01, 0x02} -> 258.
	 */
	public static int bytesToInt(byte[] bytes)
	{
		int value = 0;
		if (bytes != null)
		{
			for (int i = 0; i < bytes.length; i++)
			{
				value = (value << 8) | (bytes[i] & 0xFF);
			}
		}
		return value;
	}
}
