// Stand-in helper for the merchant back-end (not available here): digests, money, card masking, ID check and a generated PNG.
package com.cyvidor.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class BackendUtil
{
	private BackendUtil()
	{
	}

	/** A JSON object: resultCode (left out when null) then key/value pairs; null values become "". */
	static JSONObject json(String resultCode, Object... kv)
	{
		JSONObject o = new JSONObject();
		if (resultCode != null)
		{
			put(o, "resultCode", resultCode);
		}
		return put(o, kv);
	}

	/** Adds key/value pairs to o and returns it. */
	static JSONObject put(JSONObject o, Object... kv)
	{
		try
		{
			for (int i = 0; i < kv.length; i += 2)
			{
				o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
			}
			return o;
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** Lower-case hex md5 of the UTF-8 bytes of s (the app's mac and password digest). */
	static String md5(String s)
	{
		return hex(md5(s.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] md5(byte[] b)
	{
		try
		{
			return MessageDigest.getInstance("MD5").digest(b);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
		{
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static byte[] unhex(String s)
	{
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	/** Yuan with 2 decimals, or null when s is not a number. */
	static BigDecimal money(String s)
	{
		try
		{
			return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	static String fmt(BigDecimal d)
	{
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Card number with all but the first 6 and last 4 digits starred. */
	static String mask(String cardno)
	{
		if (cardno.length() < 10)
		{
			return cardno;
		}
		StringBuilder sb = new StringBuilder(cardno.substring(0, 6));
		for (int i = 6; i < cardno.length() - 4; i++)
		{
			sb.append('*');
		}
		return sb.append(cardno.substring(cardno.length() - 4)).toString();
	}

	static String join(List<String> list)
	{
		return String.join(",", list);
	}

	static boolean isPhone(String s)
	{
		return s != null && s.matches("1\\d{10}");
	}

	/** Day of month 1..31, or 0 when s is not one. */
	static int dayOfMonth(String s)
	{
		try
		{
			int d = Integer.parseInt(s.trim());
			return d >= 1 && d <= 31 ? d : 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** 15 digits, or 18 characters with a valid ISO 7064 MOD 11-2 check character. */
	static boolean validId(String id)
	{
		if (id.matches("\\d{15}"))
		{
			return true;
		}
		if (!id.matches("\\d{17}[0-9X]"))
		{
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
		{
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** A 32x32 PNG of one colour ("#RRGGBB"), built byte by byte. */
	static byte[] solidPng(String color)
	{
		int rgb = Integer.parseInt(color.substring(1), 16);
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++)
		{
			raw[i++] = 0; // filter type: none
			for (int x = 0; x < size; x++)
			{
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
		{
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body)
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, body.length);
		out.writeBytes(t);
		out.writeBytes(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v)
	{
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	static ThreadFactory daemon(final String name)
	{
		return new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}

	/** Days from today to the next date whose day of month is day (clamped to the month's length). */
	static long daysUntil(int day)
	{
		LocalDate today = LocalDate.now();
		LocalDate next = today.withDayOfMonth(Math.min(day, today.lengthOfMonth()));
		if (next.isBefore(today))
		{
			LocalDate month = today.plusMonths(1);
			next = month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
		}
		return next.toEpochDay() - today.toEpochDay();
	}

	/** A page number from the request; 1 when it is not a number. */
	static int pageNumber(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 1;
		}
	}

	static List<JSONObject> list(JSONObject o, String key)
	{
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
		{
			out.add(a.optJSONObject(i));
		}
		return out;
	}
}
