// Stand-in support: the shared part of the two BBPOS SDK stand-ins (the audio-jack EMV reader and the Bluetooth EMV reader with PIN pad), i.e. the presented card, answers on the main looper, TLV and digests.
package com.bbpos;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * What the two simulated readers share. Nothing is encrypted (the keys live in the real reader):
 * PIN blocks, MACs and the cryptogram are the first 8 bytes of a SHA-1 over the key and the data,
 * and the tracks and the online message are clear hex.
 */
public final class ReaderStandIn
{
	// Fixed properties of both simulated readers, and of every presented chip card (5F34).
	private static final String FIRMWARE_VERSION = "1.0.0";
	private static final String BATTERY_LEVEL = "3.90";
	private static final String BATTERY_PERCENTAGE = "100";
	private static final String CARD_SEQUENCE = "01";

	/** The main looper, where every answer (and the Bluetooth scan's timeout) runs. */
	public static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final SecureRandom random = new SecureRandom();

	private ReaderStandIn()
	{
	}

	/** Gives the listener of the moment, read when an answer is sent. */
	public interface Listener<T>
	{
		T current();
	}

	/** A swiped (icc false) or inserted (icc true) card. */
	public static final class Card
	{
		public final boolean icc;
		public final String pan, expiry, track2, serviceCode;

		/** expiry is YYMM; a null track2 is made from pan, expiry and serviceCode. */
		public Card(boolean icc, String pan, String expiry, String track2, String serviceCode)
		{
			if (pan == null || !pan.matches("\\d{12,19}") || expiry == null
					|| !expiry.matches("\\d{4}") || serviceCode == null || !serviceCode.matches("\\d{3}"))
			{
				throw new IllegalArgumentException("pan: 12-19 digits, expiry: YYMM, serviceCode: 3 digits");
			}
			this.icc = icc;
			this.pan = pan;
			this.expiry = expiry;
			this.track2 = track2 != null ? track2 : pan + "=" + expiry + serviceCode;
			this.serviceCode = serviceCode;
		}
	}

	/**
	 * A listener of the given type that calls the one listener gives at the moment of the call
	 * later, on the main looper.
	 */
	public static <T> T later(Class<T> type, final Listener<T> listener)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler()
				{
					public Object invoke(Object proxy, final Method method, final Object[] args)
					{
						final T target = listener.current();
						MAIN.post(new Runnable()
						{
							public void run()
							{
								deliver(target, method, args);
							}
						});
						return null;
					}
				}));
	}

	/** Runs on the main looper: calls the listener, if any. */
	private static void deliver(Object target, Method method, Object[] args)
	{
		if (target == null)
		{
			return;
		}
		try
		{
			method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			// the listener's own failure surfaces as it was thrown
			if (e.getCause() instanceof RuntimeException)
			{
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error)
			{
				throw (Error) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The reader's device info, with this PIN KSN. */
	public static Hashtable<String, String> deviceInfo(String pinKsn)
	{
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("firmwareVersion", FIRMWARE_VERSION);
		h.put("batteryLevel", BATTERY_LEVEL);
		h.put("batteryPercentage", BATTERY_PERCENTAGE);
		h.put("pinKsn", pinKsn);
		return h;
	}

	/** The check-card data of a card; a swiped one also gets its (clear) tracks. */
	public static Hashtable<String, String> cardData(Card card)
	{
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("PAN", card.pan);
		h.put("maskedPAN", maskPan(card.pan));
		if (!card.icc)
		{
			// The reader would encrypt the tracks; here they are clear packed hex ("00").
			h.put("formatID", "00");
			h.put("serviceCode", card.serviceCode);
			h.put("expiryDate", card.expiry);
			h.put("encTrack1", "");
			h.put("encTrack2", trackHex(card.track2));
			h.put("encTrack3", "");
		}
		return h;
	}

	/**
	 * MAC of "data" under "encWorkingKey": {"mac"} = the first 8 bytes of a SHA-1 over both, in
	 * hex (the reader computes a DES MAC with its TAK, which we can't); empty if either is missing.
	 */
	public static Hashtable<String, String> mac(Hashtable<String, Object> data)
	{
		String src = (String) data.get("data");
		String key = (String) data.get("encWorkingKey");
		Hashtable<String, String> h = new Hashtable<String, String>();
		if (src != null && key != null)
		{
			h.put("mac", digest(key, src));
		}
		return h;
	}

	/**
	 * The online request: C2 the online message (field 55, in clear), 5F34, C4, C3, 99 the PIN
	 * block, 5F24 the expiry date (YYMMDD). The date is terminalTime's (yyMMddHHmmss), else
	 * today's; counter is the reader's transaction counter (ATC); transactionType is 9C.
	 */
	public static String onlineTlv(Card card, String terminalTime, int counter, String amountFen,
			String currencyCode, String transactionType, String pinBlock)
	{
		String date = terminalTime != null && terminalTime.matches("\\d{6,}")
				? terminalTime.substring(0, 6) : new SimpleDateFormat("yyMMdd").format(new Date());
		byte[] un = new byte[4];
		random.nextBytes(un);
		String unpredictable = hex(un);
		String atc = String.format("%04X", counter & 0xFFFF);
		String amount = String.format("%12s", amountFen).replace(' ', '0');
		String field55 = tlv("9F26", digest(card.pan, amount, date, unpredictable, atc))
				+ tlv("9F27", "80") + tlv("9F37", unpredictable) + tlv("9F36", atc)
				+ tlv("9A", date) + tlv("9C", transactionType) + tlv("9F02", amount)
				+ tlv("5F2A", String.format("%4s", currencyCode).replace(' ', '0'));
		return tlv("C2", field55) + tlv("5F34", CARD_SEQUENCE)
				+ tlv("C4", hex(maskPan(card.pan).getBytes())) + tlv("C3", trackHex(card.track2))
				+ tlv("99", pinBlock) + tlv("5F24", card.expiry + lastDay(card.expiry));
	}

	/**
	 * Decodes BER-TLV hex. Each tag is keyed by its hex name in upper and in lower case, with its
	 * value in upper-case hex; the reader's own tags also get names: C2 encOnlineMessage,
	 * C3 encTrack2Eq (hex), C4 maskedPAN (text). Decoding stops at a malformed item.
	 */
	public static Hashtable<String, String> decodeTlv(String tlv)
	{
		Hashtable<String, String> h = new Hashtable<String, String>();
		String s = tlv == null ? "" : tlv.toUpperCase();
		try
		{
			for (int i = 0; i + 4 <= s.length();)
			{
				int end = i + 2;
				if ((Integer.parseInt(s.substring(i, end), 16) & 0x1F) == 0x1F)
				{
					while ((Integer.parseInt(s.substring(end, end + 2), 16) & 0x80) != 0)
					{
						end += 2;
					}
					end += 2;
				}
				String tag = s.substring(i, end);
				int len = Integer.parseInt(s.substring(end, end + 2), 16);
				i = end + 2;
				if (len > 0x80)
				{
					int n = 2 * (len - 0x80);
					len = Integer.parseInt(s.substring(i, i + n), 16);
					i += n;
				}
				String value = s.substring(i, i + 2 * len);
				i += 2 * len;
				h.put(tag, value);
				h.put(tag.toLowerCase(), value);
				if (tag.equals("C2"))
				{
					h.put("encOnlineMessage", value);
				}
				else if (tag.equals("C3"))
				{
					h.put("encTrack2Eq", value);
				}
				else if (tag.equals("C4"))
				{
					h.put("maskedPAN", text(value));
				}
			}
		}
		catch (RuntimeException e)
		{
			// malformed or cut short: keep what was decoded
		}
		return h;
	}

	/** Yuan ("12.5") to fen digits ("1250"); null if not an amount of at most 12 digits. */
	public static String toFen(String yuan)
	{
		try
		{
			String fen = new BigDecimal(yuan).movePointRight(2).toBigIntegerExact().toString();
			return fen.matches("\\d{1,12}") ? fen : null;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/** Upper-case hex of the first 8 bytes of a SHA-1 over the parts (null counts as ""). */
	public static String digest(String... parts)
	{
		try
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			for (String part : parts)
			{
				sha.update((part == null ? "" : part).getBytes("UTF-8"));
				sha.update((byte) 0);
			}
			return hex(sha.digest()).substring(0, 16);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String tlv(String tag, String value)
	{
		int n = value.length() / 2;
		return tag + (n < 0x80 ? "" : "81") + String.format("%02X", n) + value;
	}

	private static String maskPan(String pan)
	{
		StringBuilder b = new StringBuilder(pan);
		for (int i = 6; i < pan.length() - 4; i++)
		{
			b.setCharAt(i, '*');
		}
		return b.toString();
	}

	/** Track text as packed hex: '=' becomes D, an odd length gets an F. */
	private static String trackHex(String track)
	{
		String t = track.replace('=', 'D').toUpperCase();
		return t.length() % 2 == 0 ? t : t + "F";
	}

	/** The last day of the YYMM month, 2 digits. */
	private static String lastDay(String yymm)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2000 + Integer.parseInt(yymm.substring(0, 2)), Integer.parseInt(yymm.substring(2)) - 1, 1);
		return String.format("%02d", c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static String hex(byte[] b)
	{
		StringBuilder s = new StringBuilder();
		for (byte x : b)
		{
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}

	private static String text(String hex)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i + 2 <= hex.length(); i += 2)
		{
			s.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return s.toString();
	}
}
