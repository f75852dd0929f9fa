package com.dalledor.qpos.sdk.utils;

/**
 * Builds the request frames sent to the QPOS reader.
 *
 * <pre>
 * Request frame (the layout of the reply frame QPosManager parses, so one parser serves both
 * directions):
 * off  size  field
 * 0    1     start byte 0x4D
 * 1    2     L, big-endian; the whole frame is 4 + L bytes, L = 6 + n
 * 3    1     flag 0x41 (request)
 * 4    2     command (Instruct)
 * 6    1     0x00 (the result byte in a reply)
 * 7    2     n = data length, big-endian
 * 9    n     data
 * 9+n  1     check byte: XOR of bytes 1 .. 8+n (everything after the start byte)
 * </pre>
 */
public class PacketsUtils
{
	public static final byte START = 0x4D;
	public static final byte FLAG_REQUEST = 0x41;

	/** One request frame for the 2-byte command; data may be null (no payload). */
	public static byte[] encapsulatePackets(byte[] cmd, byte[] data)
	{
		int n = data == null ? 0 : data.length;
		int l = 6 + n;
		byte[] frame = new byte[4 + l];
		frame[0] = START;
		frame[1] = (byte) (l >> 8);
		frame[2] = (byte) l;
		frame[3] = FLAG_REQUEST;
		frame[4] = cmd[0];
		frame[5] = cmd[1];
		frame[6] = 0x00;
		frame[7] = (byte) (n >> 8);
		frame[8] = (byte) n;
		if (n > 0)
		{
			System.arraycopy(data, 0, frame, 9, n);
		}
		byte check = 0;
		for (int i = 1; i < frame.length - 1; i++)
		{
			check ^= frame[i];
		}
		frame[frame.length - 1] = check;
		return frame;
	}
}
