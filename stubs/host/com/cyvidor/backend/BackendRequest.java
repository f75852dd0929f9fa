// Stand-in helper for the merchant back-end (not available here): reads a request's query string, urlencoded body and multipart/form-data parts.
package com.cyvidor.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: text fields by name (query string first, body fields override) and file parts in
 * the order they came.
 */
final class BackendRequest
{
	/** A multipart part carrying a file. */
	static final class Part
	{
		final String name;
		final String filename;
		final String contentType;
		final byte[] data;

		Part(String name, String filename, String contentType, byte[] data)
		{
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=(?:\"([^\"]*)\"|([^;\\s]+))");
	private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=(?:\"([^\"]*)\"|([^;\\s]+))");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^;\"\\s]+)");

	final String method;
	final String path;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();

	private BackendRequest(String method, String path)
	{
		this.method = method;
		this.path = path;
	}

	/** The field's value, or null when the request does not carry it. */
	String get(String name)
	{
		return params.get(name);
	}

	/** The field's value trimmed, or "" when absent. */
	String opt(String name)
	{
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	static BackendRequest read(HttpExchange ex) throws IOException
	{
		BackendRequest r = new BackendRequest(ex.getRequestMethod(), ex.getRequestURI().getPath());
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
		{
			parseUrlEncoded(query, r.params);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (lower.startsWith("multipart/"))
		{
			r.parseMultipart(body, boundary(type));
		}
		else if (body.length > 0 && (lower.isEmpty() || lower.contains("x-www-form-urlencoded")))
		{
			parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
		return r;
	}

	private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException
	{
		for (String pair : s.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static String boundary(String contentType)
	{
		for (String piece : contentType.split(";"))
		{
			String t = piece.trim();
			if (t.toLowerCase(Locale.ROOT).startsWith("boundary="))
			{
				String b = t.substring(9).trim();
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\""))
				{
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart request without boundary");
	}

	private void parseMultipart(byte[] body, String boundary)
	{
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0)
		{
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')
			{
				return; // closing delimiter
			}
			int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
			int headersEnd = indexOf(body, headerEnd, headersStart);
			if (headersStart < 2 || headersEnd < 0)
			{
				return;
			}
			int dataStart = headersEnd + 4;
			int dataEnd = indexOf(body, nextDelimiter, dataStart);
			if (dataEnd < 0)
			{
				return;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] data = new byte[dataEnd - dataStart];
			System.arraycopy(body, dataStart, data, 0, data.length);
			addPart(headers, data);
			pos = dataEnd + 2;
		}
	}

	private void addPart(String headers, byte[] data)
	{
		String disposition = "";
		String partType = null;
		for (String line : headers.split("\r\n"))
		{
			int colon = line.indexOf(':');
			if (colon < 0)
			{
				continue;
			}
			String h = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			if (h.equals("content-disposition"))
			{
				disposition = line.substring(colon + 1).trim();
			}
			else if (h.equals("content-type"))
			{
				partType = line.substring(colon + 1).trim();
			}
		}
		String name = group(NAME.matcher(disposition));
		String filename = group(FILENAME.matcher(disposition));
		boolean isFile = filename != null
				|| (partType != null && !partType.toLowerCase(Locale.ROOT).startsWith("text/"));
		if (isFile)
		{
			files.add(new Part(name == null ? "" : name, filename, partType, data));
		}
		else if (name != null)
		{
			Charset cs = StandardCharsets.UTF_8;
			Matcher m = partType == null ? null : CHARSET.matcher(partType);
			if (m != null && m.find() && Charset.isSupported(m.group(1)))
			{
				cs = Charset.forName(m.group(1));
			}
			params.put(name, new String(data, cs));
		}
	}

	private static String group(Matcher m)
	{
		if (!m.find())
		{
			return null;
		}
		return m.group(1) != null ? m.group(1) : m.group(2);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from)
	{
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++)
		{
			for (int j = 0; j < needle.length; j++)
			{
				if (hay[i + j] != needle[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
