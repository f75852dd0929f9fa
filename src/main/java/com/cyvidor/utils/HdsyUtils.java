package com.cyvidor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

/**
 * 工具类: hashing, dates, network state, dialogs, storage, images and the HTTP posts to the
 * back end. No method throws a checked exception.
 */
public final class HdsyUtils
{
	private static final String TAG = "HdsyUtils";

	/**
	 * System property that points every back-end address at a stand-in server, e.g.
	 * "http://127.0.0.1:18080". When set, the scheme://host:port of each URL given to
	 * responseTopost is replaced by it (path and query are kept).
	 */
	public static final String SERVER_PROPERTY = "hongdapay.server";

	/** Used by the upload variant that takes no URL. */
	private static final String MERCHANT_BASE = "http://app.merchant.example:9999/merchantservlet/";

	private static final int TIMEOUT_MS = 15000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final ContentType TEXT_UTF_8 = ContentType.create("text/plain", UTF_8);
	private static final ContentType IMAGE_JPEG = ContentType.create("image/jpeg");

	private static CloseableHttpClient httpClient;
	private static ProgressDialog progressDialog;

	private HdsyUtils()
	{
	}

	// ------------------------------------------------------------------ text

	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits (null counts as ""). */
	public static String md5(String text)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text == null ? "" : text).getBytes(UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest)
			{
				sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
				sb.append(Character.forDigit(b & 0x0F, 16));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			// MD5 is always present; kept only so no checked exception escapes.
			throw new IllegalStateException(e);
		}
	}

	/** The current local time as yyyyMMddHHmmss. */
	public static String getNewDate()
	{
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** The first run of digits in the text ("每月15日" -> "15"), or "" if there is none. */
	public static String getNumbers(String text)
	{
		if (text == null)
		{
			return "";
		}
		Matcher m = Pattern.compile("\\d+").matcher(text);
		return m.find() ? m.group() : "";
	}

	/** true iff the text is non-empty and made of the digits 0-9 only. */
	public static boolean isNumber(String text)
	{
		if (text == null || text.length() == 0)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c < '0' || c > '9')
			{
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------ device state

	/** true if an active network connection is up. */
	public static boolean checkNet(Context context)
	{
		if (context == null)
		{
			return false;
		}
		try
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
			{
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		catch (Exception e)
		{
			Log.w(TAG, "checkNet", e);
			return false;
		}
	}

	/** The app's versionName, or "" when it cannot be read. */
	public static String getVersionName(Context context)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** true if external storage is mounted read/write. */
	public static boolean ExistSDCard()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes available on external storage, 0 on any error. */
	public static long getSdcardSize()
	{
		try
		{
			File dir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	// ------------------------------------------------------------------ images

	/** The bitmap as PNG bytes (lossless, keeps transparency); null for null. */
	public static byte[] getBytes(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Decodes image bytes; null for null or empty input. */
	public static Bitmap getBitmap(byte[] bytes)
	{
		if (bytes == null || bytes.length == 0)
		{
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static byte[] jpeg(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ dialogs

	/** Runs the task now when on the main thread, otherwise posts it to the main looper. */
	private static void runOnMain(Runnable task)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			task.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	private static boolean unusable(Context context)
	{
		return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
	}

	/**
	 * Shows a modal progress dialog (replacing any shown one). title may be null or "". Safe from
	 * any thread.
	 */
	public static void zyyshowProgressDialog(final Context context, final String title, final String message, final boolean cancelable)
	{
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				dismissProgress();
				if (unusable(context))
				{
					return;
				}
				try
				{
					ProgressDialog dialog = new ProgressDialog(context);
					if (title != null && title.length() > 0)
					{
						dialog.setTitle(title);
					}
					dialog.setMessage(message);
					dialog.setIndeterminate(true);
					dialog.setCancelable(cancelable);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					progressDialog = dialog;
				}
				catch (Exception e)
				{
					Log.w(TAG, "zyyshowProgressDialog", e);
				}
			}
		});
	}

	/** Dismisses the progress dialog if one is shown. Null-safe and safe from any thread. */
	public static void cancelProgressDialog(Context context)
	{
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				dismissProgress();
			}
		});
	}

	private static void dismissProgress()
	{
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null)
		{
			try
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			catch (Exception e)
			{
				// The window may already be gone with its activity.
				Log.w(TAG, "cancelProgressDialog", e);
			}
		}
	}

	/**
	 * An alert with the title, the message and an OK button. Skipped when the context is null or
	 * a finishing activity. Safe from any thread.
	 */
	public static void showDialog(final Context context, final String title, final String message)
	{
		if (unusable(context))
		{
			return;
		}
		runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				if (unusable(context))
				{
					return;
				}
				try
				{
					new AlertDialog.Builder(context).setTitle(title).setMessage(message)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).show();
				}
				catch (Exception e)
				{
					Log.w(TAG, "showDialog", e);
				}
			}
		});
	}

	// ------------------------------------------------------------------ HTTP

	/**
	 * The back-end setting: with the system property {@link #SERVER_PROPERTY} set, the
	 * scheme://host:port part of url is replaced by its value; otherwise url is returned as is.
	 */
	private static String backendUrl(String url)
	{
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0 || url == null)
		{
			return url;
		}
		server = server.trim();
		while (server.endsWith("/"))
		{
			server = server.substring(0, server.length() - 1);
		}
		int scheme = url.indexOf("://");
		if (scheme < 0)
		{
			return url;
		}
		int pathStart = url.length();
		for (int i = scheme + 3; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#')
			{
				pathStart = i;
				break;
			}
		}
		return server + url.substring(pathStart);
	}

	/**
	 * One shared client. The android-all jar carries old copies of some org.apache.http.conn.ssl
	 * classes that shadow httpclient 4.5's, so httpclient's SSLConnectionSocketFactory cannot
	 * load; the client therefore gets its own connection manager for the back-end's http.
	 */
	private static synchronized CloseableHttpClient client()
	{
		if (httpClient == null)
		{
			Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(sockets);
			pool.setMaxTotal(40);
			pool.setDefaultMaxPerRoute(20);
			httpClient = HttpClients.custom().setConnectionManager(pool).setDefaultRequestConfig(requestConfig()).build();
		}
		return httpClient;
	}

	private static RequestConfig requestConfig()
	{
		return RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS)
				.setConnectionRequestTimeout(TIMEOUT_MS).build();
	}

	/**
	 * POSTs the entity. The reply body is read into memory (so the connection goes back to the
	 * pool even when a caller never reads it) and stays readable through getEntity(). null on any
	 * error.
	 */
	private static HttpResponse post(String url, HttpEntity entity)
	{
		try
		{
			HttpPost post = new HttpPost(backendUrl(url));
			post.setEntity(entity);
			CloseableHttpResponse response = client().execute(post);
			HttpEntity body = response.getEntity();
			if (body != null)
			{
				response.setEntity(new BufferedHttpEntity(body));
			}
			return response;
		}
		catch (Exception e)
		{
			Log.w(TAG, "POST " + url + " failed: " + e);
			return null;
		}
		catch (LinkageError e)
		{
			// android-all's older org.apache.http.conn classes can surface here, e.g. a connect
			// timeout builds httpclient's ConnectTimeoutException with a constructor they lack.
			Log.w(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	private static List<NameValuePair> pairs(Map<String, String> map)
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (map != null)
		{
			for (Map.Entry<String, String> e : map.entrySet())
			{
				list.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue()));
			}
		}
		return list;
	}

	private static MultipartEntityBuilder multipart(Map<String, String> fields)
	{
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(UTF_8);
		if (fields != null)
		{
			for (Map.Entry<String, String> e : fields.entrySet())
			{
				builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), TEXT_UTF_8);
			}
		}
		return builder;
	}

	private static void addImage(MultipartEntityBuilder builder, String name, Bitmap bitmap)
	{
		if (bitmap != null)
		{
			builder.addBinaryBody(name, jpeg(bitmap), IMAGE_JPEG, name + ".jpg");
		}
	}

	/** Form POST (UTF-8 url-encoded). */
	public static HttpResponse responseTopost(List<NameValuePair> params, String url)
	{
		try
		{
			return post(url, new UrlEncodedFormEntity(params == null ? new ArrayList<NameValuePair>() : params, "UTF-8"));
		}
		catch (Exception e)
		{
			Log.w(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	/** Form POST of the map's entries. */
	public static HttpResponse responseTopost(Map<String, String> params, String url)
	{
		return responseTopost(pairs(params), url);
	}

	/** Multipart POST: text fields plus one JPEG part per bitmap, named by its map key. */
	public static HttpResponse responseTopost(Map<String, String> params, Map<String, Bitmap> images, String url)
	{
		try
		{
			MultipartEntityBuilder builder = multipart(params);
			if (images != null)
			{
				for (Map.Entry<String, Bitmap> e : images.entrySet())
				{
					addImage(builder, e.getKey(), e.getValue());
				}
			}
			return post(url, builder.build());
		}
		catch (Exception e)
		{
			Log.w(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}

	/** Multipart POST: text fields plus the bitmaps as JPEG parts "file0", "file1", ... */
	public static HttpResponse responseTopost(Map<String, String> params, List<Bitmap> images, String url)
	{
		Map<String, Bitmap> named = new LinkedHashMap<String, Bitmap>();
		for (int i = 0; images != null && i < images.size(); i++)
		{
			named.put("file" + i, images.get(i));
		}
		return responseTopost(params, named, url);
	}

	/** Multipart POST: text fields plus one JPEG part named "file". */
	public static HttpResponse responseTopost(Map<String, String> params, Bitmap image, String url)
	{
		return responseTopost(params, Collections.singletonMap("file", image), url);
	}

	/**
	 * Multipart POST of text fields plus files (part name = map key) to the real-name
	 * certification servlet.
	 */
	public static HttpResponse responseTopost(Map<String, String> params, HashMap<String, File> files)
	{
		String url = MERCHANT_BASE + "RealNameServlet";
		try
		{
			MultipartEntityBuilder builder = multipart(params);
			if (files != null)
			{
				for (Map.Entry<String, File> e : files.entrySet())
				{
					File f = e.getValue();
					if (f != null)
					{
						builder.addBinaryBody(e.getKey(), f, ContentType.DEFAULT_BINARY, f.getName());
					}
				}
			}
			return post(url, builder.build());
		}
		catch (Exception e)
		{
			Log.w(TAG, "POST " + url + " failed: " + e);
			return null;
		}
	}
}
