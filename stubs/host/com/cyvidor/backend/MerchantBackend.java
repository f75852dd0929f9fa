// Stand-in for the merchant back-end and terminal service (not available here): an in-memory HTTP server on 127.0.0.1 speaking the app's servlet protocol.
package com.cyvidor.backend;

import static com.cyvidor.backend.BackendUtil.dayOfMonth;
import static com.cyvidor.backend.BackendUtil.fmt;
import static com.cyvidor.backend.BackendUtil.isPhone;
import static com.cyvidor.backend.BackendUtil.join;
import static com.cyvidor.backend.BackendUtil.list;
import static com.cyvidor.backend.BackendUtil.json;
import static com.cyvidor.backend.BackendUtil.mask;
import static com.cyvidor.backend.BackendUtil.md5;
import static com.cyvidor.backend.BackendUtil.money;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves the merchant servlets ({@code /merchantservlet/<Name>}, also under {@code /payservlet/<Name>}),
 * terminal activation ({@code /utms-remote/actTerminal.do}, {@code /utms_test/actTerminal.do}) and
 * stored pictures ({@code /files/<id>.jpg|.png}). State lives in memory; catalogues come from
 * {@code backend-data.json} on the class path. Fields may come as a query string, an urlencoded
 * body or multipart/form-data. Every reply is HTTP 200 with a JSON object of string values that
 * always carries a numeric {@code resultCode} (terminal service: {@code retCode}); failures also
 * carry {@code error}. Signature: {@code mac} = hex md5(UTF-8 of time + phone|dmphone|posno), case
 * ignored; absent fields give "2", a wrong mac "1".
 */
public final class MerchantBackend
{
	/** A registered merchant; the getters give its current state. */
	public final class Merchant
	{
		final String phone;
		final String userId;
		final String dmnum;
		String pwdMd5;
		volatile String cert = "0";
		volatile String backreason = "";
		volatile String posno = "";
		volatile String posgenre = "";
		volatile BigDecimal balance = BigDecimal.ZERO.setScale(2);
		String applytime = "";
		String fileurl = "";
		final Map<String, String> realName = new HashMap<String, String>();
		final List<String> filesUrl = new ArrayList<String>();
		final List<RepayCard> repayCards = new ArrayList<RepayCard>();
		Txn pendingWithdrawal;
		int reviewTicket;

		Merchant(String phone, String pwdMd5)
		{
			this.phone = phone;
			this.pwdMd5 = pwdMd5;
			this.userId = String.valueOf(++merchantSeq);
			this.dmnum = String.format("M%08d", merchantSeq);
		}

		public String getPhone()
		{
			return phone;
		}

		public String getDmnum()
		{
			return dmnum;
		}

		/** "0" not certified, "1" certified, "2" under review, "3" rejected. */
		public String getIscertification()
		{
			return cert;
		}

		public String getBackreason()
		{
			return backreason;
		}

		public String getPosno()
		{
			return posno;
		}

		public String getPosgenre()
		{
			return posgenre;
		}

		/** Withdrawable balance, yuan "x.xx". */
		public String getBalance()
		{
			return fmt(balance);
		}

		/** A stored real-name field under its RealNameServlet key (e.g. "screennum"), "" when unset. */
		public String getRealName(String key)
		{
			return real(key);
		}

		String real(String key)
		{
			String v = realName.get(key);
			return v == null ? "" : v;
		}
	}

	private static final class Terminal
	{
		final String posno;
		final String workKey;
		String posgenre;
		String boundPhone = "";

		Terminal(String posno, String posgenre, String workKey)
		{
			this.posno = posno;
			this.posgenre = posgenre;
			this.workKey = workKey;
		}
	}

	private static final class RepayCard
	{
		String creditno, bank, holder, holderPhone, isreminder, day, picid, remind;
	}

	/** The issuer-side account of a card (simulated). */
	private static final class Card
	{
		final String bank;
		final boolean credit;
		BigDecimal balance;

		Card(String bank, boolean credit, BigDecimal balance)
		{
			this.bank = bank;
			this.credit = credit;
			this.balance = balance;
		}
	}

	private static final class Household
	{
		String no, name, address, unit, rescode;
		BigDecimal area, price, annual, paying, overdue, owe;

		BigDecimal annualDue()
		{
			return annual.subtract(paying).max(BigDecimal.ZERO);
		}

		BigDecimal total()
		{
			return annualDue().add(owe).add(overdue);
		}
	}

	/** A transaction record: list fields plus the per-type detail fields HisDetial returns. */
	private static final class Txn
	{
		String id, phone, type, name, money, datetime, abhstatus = "0", status = "成功", liquidation = "";
		final Map<String, String> detail = new LinkedHashMap<String, String>();
	}

	private static final class StoredFile
	{
		final byte[] data;
		final String contentType;

		StoredFile(byte[] data, String contentType)
		{
			this.data = data;
			this.contentType = contentType;
		}
	}

	/** Ends a request with a failure reply. */
	private static final class Fail extends Exception
	{
		final JSONObject reply;

		private static final long serialVersionUID = 1L;

		Fail(JSONObject reply)
		{
			super(null, null, false, false);
			this.reply = reply;
		}
	}

	/** Checked common fields of a card-present request. */
	private static final class Swipe
	{
		String phone, cardno;
		Merchant m;
		Terminal t;
		Card card;
		final String time = LocalDateTime.now().format(DATETIME);
	}

	private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final List<String> OPERATORS = Arrays.asList("中国移动", "中国联通", "中国电信");
	private static final String[] HEATING_PAYTYPES = { "", "全部费用", "年度供暖费", "往年欠费", "滞纳金" };

	private final JSONObject data;
	private final JSONObject settings;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Merchant> merchants = new LinkedHashMap<String, Merchant>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone|mark -> code, expiry ms
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Map<String, Terminal> terminals = new LinkedHashMap<String, Terminal>();
	private final Map<String, Card> cards = new HashMap<String, Card>();
	private final Map<String, Household> households = new HashMap<String, Household>();
	private final List<Txn> txns = new ArrayList<Txn>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final List<String[]> signatureSends = new ArrayList<String[]>();
	private final List<String[]> feedbacks = new ArrayList<String[]>();
	private int merchantSeq;
	private int seq;
	private int reviewDelaySeconds;
	private HttpServer server;
	private ExecutorService workers;
	private ScheduledExecutorService timers;
	private String baseUrl;

	private MerchantBackend() throws IOException, JSONException
	{
		InputStream in = MerchantBackend.class.getResourceAsStream("/backend-data.json");
		if (in == null)
		{
			throw new IOException("backend-data.json is not on the class path");
		}
		try
		{
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		finally
		{
			in.close();
		}
		settings = data.getJSONObject("settings");
		reviewDelaySeconds = settings.optInt("reviewDelaySeconds", 5);
		for (JSONObject o : list(data, "terminals"))
		{
			terminals.put(o.getString("posno"), new Terminal(o.getString("posno"), o.optString("posgenre"), o.getString("workKey")));
		}
		for (JSONObject o : list(data, "issuerCards"))
		{
			cards.put(o.getString("cardno"), new Card(o.optString("bank"), o.optBoolean("credit"), money(o.getString("balance"))));
		}
		for (JSONObject o : list(data, "households"))
		{
			Household h = new Household();
			h.no = o.getString("householdno");
			h.name = o.optString("username");
			h.address = o.optString("useraddress");
			h.unit = o.optString("userheating");
			h.area = money(o.getString("userarea"));
			h.price = money(o.getString("userprice"));
			h.annual = money(o.getString("userannualmoney"));
			h.paying = money(o.getString("userpayingmoney"));
			h.overdue = money(o.getString("useroverduemoney"));
			h.owe = money(o.getString("userowemoney"));
			h.rescode = randomHex(4);
			households.put(h.no, h);
		}
		for (JSONObject o : list(data, "repayBanks"))
		{
			files.put(o.getString("picid"), new StoredFile(BackendUtil.solidPng(o.optString("color", "#888888")), "image/png"));
		}
	}

	// ------------------------------------------------------------------ public API

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static MerchantBackend start(int port) throws IOException
	{
		final MerchantBackend b;
		try
		{
			b = new MerchantBackend();
		}
		catch (JSONException e)
		{
			throw new IOException("bad backend-data.json", e);
		}
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		b.workers = Executors.newCachedThreadPool(BackendUtil.daemon("backend-http"));
		b.timers = Executors.newSingleThreadScheduledExecutor(BackendUtil.daemon("backend-timer"));
		b.server.setExecutor(b.workers);
		b.server.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				b.handle(ex);
			}
		});
		b.server.start();
		b.baseUrl = "http://127.0.0.1:" + b.server.getAddress().getPort();
		return b;
	}

	/** "http://127.0.0.1:PORT" */
	public String baseUrl()
	{
		return baseUrl;
	}

	public void stop()
	{
		server.stop(0);
		workers.shutdownNow();
		timers.shutdownNow();
	}

	/** Registers a merchant (certification "0", no POS bound). */
	public synchronized Merchant addMerchant(String phone, String plainPassword)
	{
		if (merchants.containsKey(phone))
		{
			throw new IllegalStateException("merchant exists: " + phone);
		}
		Merchant m = new Merchant(phone, md5(plainPassword));
		merchants.put(phone, m);
		return m;
	}

	/** The merchant registered under phone, or null. */
	public synchronized Merchant merchant(String phone)
	{
		return merchants.get(phone);
	}

	/**
	 * Makes the merchant certified ("1"), filling default real-name data (and one certificate photo)
	 * where none was submitted, and binds POS posno (added with a fresh work key when it is not in
	 * the catalogue).
	 */
	public synchronized void certify(String phone, String posno, String posgenre)
	{
		Merchant m = need(phone);
		Terminal t = findTerminal(posno);
		if (t == null)
		{
			t = new Terminal(posno, posgenre, randomHex(48).toUpperCase(Locale.ROOT));
			terminals.put(posno, t);
		}
		if (!t.boundPhone.isEmpty() && !t.boundPhone.equals(phone))
		{
			throw new IllegalStateException("POS " + posno + " is bound to " + t.boundPhone);
		}
		String[] defaults = { "commissary", "测试商户", "identitynum", "110101199003070011",
				"dmname", "测试商户" + phone.substring(Math.max(0, phone.length() - 4)), "operation", "超市、便利店",
				"hdmcc", "5411", "salesaddress", "测试地址1号", "screenname", "测试商户", "accountname", "营业部",
				"screennum", "6222021001112223334", "headname", "中国工商银行", "headnum", "102100099996", "paynumber", "0" };
		for (int i = 0; i < defaults.length; i += 2)
		{
			if (m.real(defaults[i]).isEmpty())
			{
				m.realName.put(defaults[i], defaults[i + 1]);
			}
		}
		m.realName.put("posno", t.posno);
		if (m.filesUrl.isEmpty())
		{
			m.filesUrl.add(store(BackendUtil.solidPng("#5B8DD6")));
		}
		m.cert = "1";
		m.backreason = "";
		bindTerminal(m, t, posgenre);
	}

	/** Adds a POS to the terminal catalogue, bound to nobody, with a fresh work key. */
	public synchronized void addTerminal(String posno, String posgenre)
	{
		if (terminals.containsKey(posno))
		{
			throw new IllegalStateException("terminal exists: " + posno);
		}
		terminals.put(posno, new Terminal(posno, posgenre, randomHex(48).toUpperCase(Locale.ROOT)));
	}

	/** The last SMS code issued for phone (any purpose), or null. */
	public synchronized String lastCode(String phone)
	{
		return lastCodes.get(phone);
	}

	/** The review passes: certification "1". */
	public synchronized void approve(String phone)
	{
		Merchant m = need(phone);
		m.cert = "1";
		m.backreason = "";
		m.reviewTicket++;
		log("certification approved for " + phone);
	}

	/** The review fails: certification "3" with the reason shown to the merchant. */
	public synchronized void reject(String phone, String reason)
	{
		Merchant m = need(phone);
		m.cert = "3";
		m.backreason = reason == null ? "" : reason;
		m.reviewTicket++;
		log("certification rejected for " + phone + ": " + m.backreason);
	}

	/** Seconds after which a submitted certification is approved by itself; negative = never. */
	public synchronized void setReviewDelaySeconds(int seconds)
	{
		reviewDelaySeconds = seconds;
	}

	/** The simulated issuer balance of a card ("x.xx"), or null when the card has no account yet. */
	public synchronized String cardBalance(String cardno)
	{
		Card c = cards.get(cardno);
		return c == null ? null : fmt(c.balance);
	}

	/** Binds a repayment card as BindingCreditServlet would; day "" = reminder off, else "1".."28". */
	public synchronized void addRepayCard(String phone, String creditno, String bankName, String holder, String day)
	{
		Merchant m = need(phone);
		JSONObject bank = find("repayBanks", "bank_name", bankName);
		RepayCard c = new RepayCard();
		c.creditno = creditno;
		c.bank = bankName;
		c.holder = holder;
		c.holderPhone = phone;
		c.isreminder = day.isEmpty() ? "1" : "0";
		c.day = day;
		c.picid = bank != null ? logoUrl(bank) : "";
		c.remind = bank != null ? bank.optString("remind", "T+1") : "T+1";
		m.repayCards.add(c);
	}

	/** The merchant's repayment cards, each as "creditno bank holder isreminder day", e.g. "4367421234567890 中国建设银行 张三 0 15". */
	public synchronized List<String> repayCards(String phone)
	{
		List<String> out = new ArrayList<String>();
		for (RepayCard c : need(phone).repayCards)
		{
			out.add((c.creditno + " " + c.bank + " " + c.holder + " " + c.isreminder + " " + c.day).trim());
		}
		return out;
	}

	/** Runs the server on the port given as the argument (default 18080) until the process ends. */
	public static void main(String[] args) throws IOException
	{
		MerchantBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		log("listening on " + b.baseUrl() + " (run the app with -Dhongdapay.server=" + b.baseUrl() + ")");
		System.out.println(b.baseUrl());
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/"))
			{
				serveFile(ex, path.substring(7));
				return;
			}
			BackendRequest r = BackendRequest.read(ex);
			String name = path.substring(path.lastIndexOf('/') + 1);
			JSONObject reply = null;
			synchronized (this)
			{
				if (path.startsWith("/merchantservlet/") || path.startsWith("/payservlet/"))
				{
					try
					{
						reply = call(name, r);
					}
					catch (Fail f)
					{
						reply = f.reply;
					}
				}
				else if ((path.startsWith("/utms-remote/") || path.startsWith("/utms_test/")) && name.equals("actTerminal.do"))
				{
					reply = actTerminal(r);
				}
			}
			if (reply == null)
			{
				send(ex, 404, "text/plain", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			log(path + " -> " + (reply.has("resultCode") ? reply.optString("resultCode") : reply.optString("retCode"))
					+ (reply.has("error") ? " " + reply.optString("error") : ""));
			send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			send(ex, 200, "application/json;charset=UTF-8", json("1", "error", "服务器内部错误").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void serveFile(HttpExchange ex, String name) throws IOException
	{
		int dot = name.lastIndexOf('.');
		StoredFile f;
		synchronized (this)
		{
			f = files.get(dot < 0 ? name : name.substring(0, dot));
		}
		if (f == null)
		{
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			send(ex, 200, f.contentType, f.data);
		}
	}

	private JSONObject call(String name, BackendRequest r) throws Fail
	{
		switch (name)
		{
		case "SignInServlet": return signIn(r);
		case "MerchantLoginServlet": return login(r);
		case "getCode": return getCode(r);
		case "RegisterServlet": return register(r);
		case "ForgotpwdModifyServlet": return resetPassword(r);
		case "UpdatePassServlet": return changePassword(r);
		case "ToRealCertificationServlet": return realNameForm(r);
		case "ValidatePosNoServlet": return validatePos(r);
		case "RealNameServlet": return realName(r);
		case "ShowUserInfoServlet": return userInfo(r);
		case "BindingServlet": return bind(r);
		case "UnbundlingServlet": return unbind(r);
		case "UploadHeadportrait": return avatar(r);
		case "FeedbackInfoServlet": return feedback(r);
		case "ShowMessageServlet": return page(r, list(data, "bulletins"), "recordlist");
		case "CommonProblemServlet": return json("0", "list", data.optJSONArray("faq"));
		case "GetBankBinNoServlet": return bankBins();
		case "BindingCreditServlet": return addRepayCard(r);
		case "ShowCreditCardServlet": return repayCards(r);
		case "UpdateReminderdateServlet": return updateReminder(r);
		case "DeleteCreditServlet": return deleteRepayCard(r);
		case "GetRateServlet": return rates(r);
		case "CollectionServlet": return collection(r);
		case "ShowBalanceServlet": return json("0", "money", fmt(swipe(r, false, false).card.balance));
		case "PhonePayServlet": return phonePay(r);
		case "CreditPayServlet": return creditPay(r);
		case "QTopupServlet": return qqTopup(r);
		case "QueryHeatingInfo": return queryHeating(r);
		case "HeatingPayServlet": return heatingPay(r);
		case "QTopupHelpInfoServlet": return qqTypes();
		case "QTopupGameFaceServlet": return qqFaces(r);
		case "sendOrder": return sendOrder(r);
		case "BillHistoryServlet": return history(r);
		case "HisDetialServlet": return historyDetail(r);
		case "BalanceDetial": return ledger(r);
		case "ShowWithdrawalMoney": return withdrawable(r);
		case "DistillCashServlet": return withdraw(r);
		case "SendSignPic": return sendSignature(r);
		default: return null;
		}
	}

	// ------------------------------------------------------------------ account & auth

	private JSONObject signIn(BackendRequest r) throws Fail
	{
		auth(r, "posno");
		Terminal t = findTerminal(r.opt("posno"));
		require(t != null, "31", "终端不存在");
		return json("0", "key", t.workKey);
	}

	private JSONObject login(BackendRequest r) throws Fail
	{
		auth(r, "phone");
		Merchant m = merchants.get(r.opt("phone"));
		require(m != null && m.pwdMd5.equalsIgnoreCase(r.opt("pwd")), "1", "手机号或密码错误");
		Terminal t = terminals.get(m.posno);
		return json("0", "phone", m.phone, "iscertification", m.cert, "AppVersion", settings.optString("appVersion"),
				"balance", fmt(m.balance), "userId", m.userId, "asvlink", settings.optString("asvlink"),
				"key", t == null ? "" : t.workKey, "bankName", m.real("headname"), "merchantCnName", m.real("dmname"),
				"credentialCode", m.real("identitynum"), "bankAccount", m.real("screennum"), "posno", m.posno,
				"dmnum", m.dmnum, "fileurl", m.fileurl, "posgenre", m.posgenre);
	}

	private JSONObject getCode(BackendRequest r) throws Fail
	{
		auth(r, "phone");
		String phone = r.opt("phone");
		String mark = r.opt("mark");
		require(isPhone(phone), "6", "手机号码格式不正确");
		require(!mark.isEmpty() || !merchants.containsKey(phone), "8", "该手机号已注册");
		require(mark.isEmpty() || merchants.containsKey(phone), "9", "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		long expires = System.currentTimeMillis() + settings.optLong("codeTtlSeconds", 300) * 1000;
		codes.put(phone + "|" + mark, new String[] { code, String.valueOf(expires) });
		lastCodes.put(phone, code);
		log("SMS code for " + phone + " (" + (mark.isEmpty() ? "register" : "reset password") + "): " + code);
		return json("0");
	}

	/** Checks and consumes the code issued for (phone, mark). */
	private void useCode(String phone, String mark, String code) throws Fail
	{
		String[] c = codes.get(phone + "|" + mark);
		require(c != null && c[0].equals(code), "7", "验证码错误");
		codes.remove(phone + "|" + mark);
		require(System.currentTimeMillis() <= Long.parseLong(c[1]), "10", "验证码已过期");
	}

	private JSONObject register(BackendRequest r) throws Fail
	{
		auth(r, "phone");
		String phone = r.opt("phone");
		require(isPhone(phone), "6", "手机号码格式不正确");
		require(!merchants.containsKey(phone), "8", "该手机号已注册");
		require(!r.opt("pwd").isEmpty() && !r.opt("code").isEmpty(), "2", "参数不完整");
		useCode(phone, "", r.opt("code"));
		Merchant m = new Merchant(phone, r.opt("pwd"));
		merchants.put(phone, m);
		log("registered merchant " + phone + " as " + m.dmnum);
		return json("0");
	}

	private JSONObject resetPassword(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		require(!r.opt("pwd").isEmpty() && !r.opt("code").isEmpty(), "2", "参数不完整");
		useCode(m.phone, "0", r.opt("code"));
		m.pwdMd5 = r.opt("pwd");
		return json("0");
	}

	private JSONObject changePassword(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "dmphone", "9");
		require(m.pwdMd5.equalsIgnoreCase(r.opt("oldpassword")), "1", "原密码错误");
		require(!r.opt("newpassword").isEmpty(), "2", "参数不完整");
		m.pwdMd5 = r.opt("newpassword");
		return json("0");
	}

	// ------------------------------------------------------------------ certification & merchant info

	private JSONObject realNameForm(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		return json("0", "businessname", m.real("dmname"), "selladdress", m.real("salesaddress"),
				"backmodule", m.backreason, "filesUrl", join(m.filesUrl), "phone", m.phone,
				"accountname", m.real("accountname"), "iscertification", m.cert, "commissary", m.real("commissary"),
				"posno", shownPosno(m), "screenname", m.real("screenname"), "hdmcc", m.real("hdmcc"),
				"identitynum", m.real("identitynum"), "dmnum", m.dmnum, "screennum", m.real("screennum"),
				"banknum", m.real("headnum"), "headname", m.real("headname"), "headnum", m.real("headnum"),
				"industryList", data.optJSONArray("industries"), "bankList", data.optJSONArray("settlementBanks"));
	}

	private static String shownPosno(Merchant m)
	{
		return m.posno.isEmpty() ? m.real("posno") : m.posno;
	}

	private JSONObject validatePos(BackendRequest r) throws Fail
	{
		require(!r.opt("posno").isEmpty(), "2", "请输入终端号");
		Terminal t = findTerminal(r.opt("posno"));
		require(t != null, "31", "终端号不存在");
		require(t.boundPhone.isEmpty(), "32", "该终端已被绑定");
		return json("0");
	}

	private JSONObject realName(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "dmphone", "9");
		require(!m.cert.equals("1"), "23", "商户已认证");
		require(!m.cert.equals("2"), "23", "认证资料审核中");
		for (String k : new String[] { "commissary", "identitynum", "dmname", "operation", "salesaddress", "posno",
				"hdmcc", "screenname", "screennum", "headname", "headnum" })
		{
			require(!r.opt(k).isEmpty(), "2", "参数不完整: " + k);
		}
		String id = r.opt("identitynum").toUpperCase(Locale.ROOT);
		require(BackendUtil.validId(id), "11", "身份证号码不正确");
		require(r.opt("screennum").matches("\\d{12,19}"), "12", "银行卡号不正确");
		require(r.opt("screenname").equals(r.opt("commissary")), "13", "开户名与法人姓名不一致");
		for (Merchant o : merchants.values())
		{
			require(o == m || !id.equals(o.real("identitynum")), "22", "该身份证已被使用");
		}
		Terminal t = findTerminal(r.opt("posno"));
		require(t != null, "31", "终端号不存在");
		require(t.boundPhone.isEmpty() || t.boundPhone.equals(m.phone), "32", "该终端已被绑定");
		require(!r.files.isEmpty(), "16", "请上传证件照片");
		for (String k : new String[] { "commissary", "dmname", "operation", "salesaddress", "hdmcc", "posgenre",
				"screenname", "accountname", "screennum", "headname", "headnum", "paynumber" })
		{
			m.realName.put(k, r.opt(k));
		}
		m.realName.put("identitynum", id);
		m.realName.put("posno", t.posno);
		m.filesUrl.clear();
		for (BackendRequest.Part p : r.files)
		{
			m.filesUrl.add(store(p.data));
		}
		m.cert = "2";
		m.backreason = "";
		m.applytime = LocalDateTime.now().format(DATETIME);
		scheduleReview(m);
		return json("0");
	}

	private void scheduleReview(final Merchant m)
	{
		final int ticket = ++m.reviewTicket;
		log("certification of " + m.phone + " submitted for review"
				+ (reviewDelaySeconds >= 0 ? ", auto-approval in " + reviewDelaySeconds + " s" : ""));
		if (reviewDelaySeconds < 0)
		{
			return;
		}
		timers.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (MerchantBackend.this)
				{
					if (m.reviewTicket == ticket && m.cert.equals("2"))
					{
						approve(m.phone);
					}
				}
			}
		}, reviewDelaySeconds, TimeUnit.SECONDS);
	}

	private JSONObject userInfo(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		return json("0", "dmnum", m.dmnum, "businessname", m.real("dmname"), "phone", m.phone,
				"identitynum", m.real("identitynum"), "iscertification", m.cert, "screenname", m.real("screenname"),
				"posno", shownPosno(m), "screennum", m.real("screennum"), "commissary", m.real("commissary"),
				"selladdress", m.real("salesaddress"), "applytime", m.applytime, "filesUrl", join(m.filesUrl),
				"backreason", m.backreason);
	}

	/** Codes follow the bind screen: 3 params, 7 unknown phone, 16 bound elsewhere, 18 no such POS. */
	private JSONObject bind(BackendRequest r) throws Fail
	{
		auth(r, "phone");
		require(!r.opt("posno").isEmpty(), "3", "参数异常");
		Merchant m = merchants.get(r.opt("phone"));
		require(m != null, "7", "该手机未注册");
		require(m.cert.equals("1"), "27", "商户未通过实名认证");
		Terminal t = findTerminal(r.opt("posno"));
		require(t != null, "18", "该pos终端不存在");
		require(t.boundPhone.isEmpty() || t.boundPhone.equals(m.phone), "16", "该pos已被绑定");
		bindTerminal(m, t, r.opt("posgenre"));
		return json("0");
	}

	private void bindTerminal(Merchant m, Terminal t, String posgenre)
	{
		Terminal old = terminals.get(m.posno);
		if (old != null && old != t)
		{
			old.boundPhone = "";
		}
		if (posgenre != null && !posgenre.isEmpty())
		{
			t.posgenre = posgenre;
		}
		t.boundPhone = m.phone;
		m.posno = t.posno;
		m.posgenre = t.posgenre;
		log("POS " + t.posno + " (" + t.posgenre + ") bound to " + m.phone);
	}

	/** Codes follow the unbind screen: 3 params, 7 unknown phone, 13 not bound. */
	private JSONObject unbind(BackendRequest r) throws Fail
	{
		auth(r, "phone");
		require(!r.opt("posno").isEmpty(), "3", "参数异常");
		Merchant m = merchants.get(r.opt("phone"));
		require(m != null, "7", "该手机未注册");
		Terminal t = findTerminal(r.opt("posno"));
		require(t != null && !m.posno.isEmpty() && t.posno.equals(m.posno), "13", "该pos未绑定或未开通");
		t.boundPhone = "";
		m.posno = "";
		m.posgenre = "";
		return json("0");
	}

	private JSONObject avatar(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "dmphone", "7");
		require(!r.files.isEmpty(), "3", "未收到头像图片");
		m.fileurl = store(r.files.get(0).data);
		return json("0");
	}

	private JSONObject feedback(BackendRequest r) throws Fail
	{
		auth(r, "dmphone");
		require(!r.opt("content").isEmpty(), "2", "反馈内容为空");
		feedbacks.add(new String[] { r.opt("dmphone"), r.opt("content"), LocalDateTime.now().format(DATETIME) });
		log("feedback from " + r.opt("dmphone") + ": " + r.opt("content"));
		return json("0");
	}

	// ------------------------------------------------------------------ catalogues

	private JSONObject bankBins()
	{
		JSONArray chose = new JSONArray();
		JSONArray bins = new JSONArray();
		for (JSONObject b : list(data, "repayBanks"))
		{
			chose.put(json(null, "bank_name", b.optString("bank_name"), "bank_picno", logoUrl(b)));
			JSONArray bn = b.optJSONArray("bins");
			for (int j = 0; j < bn.length(); j++)
			{
				bins.put(json(null, "bank_name", b.optString("bank_name"), "bank_picno", logoUrl(b), "bin_no", bn.optString(j)));
			}
		}
		return json("0", "choseList", chose, "bankList", bins);
	}

	private String logoUrl(JSONObject bank)
	{
		return baseUrl + "/files/" + bank.optString("picid") + ".png";
	}

	private JSONObject find(String listKey, String field, String value)
	{
		for (JSONObject o : list(data, listKey))
		{
			if (o.optString(field).equals(value))
			{
				return o;
			}
		}
		return null;
	}

	private JSONObject rates(BackendRequest r) throws Fail
	{
		require(!r.opt("posno").isEmpty(), "36", "未绑定终端");
		require(findTerminal(r.opt("posno")) != null, "31", "终端不存在");
		JSONObject rates = data.optJSONObject("rates");
		JSONArray out = new JSONArray();
		for (JSONObject rate : list(rates, "list"))
		{
			out.put(json(null, rate.optString("key"), rate.optString("label")));
		}
		return json("0", "windmoney", rates.optString("windmoney"), "ratelist", out);
	}

	private JSONObject qqTypes()
	{
		JSONArray out = new JSONArray();
		for (JSONObject p : list(data, "qqProducts"))
		{
			out.put(json(null, p.optString("type"), p.optString("name")));
		}
		return json("0", "gamename", out);
	}

	private JSONObject qqFaces(BackendRequest r) throws Fail
	{
		JSONObject p = find("qqProducts", "type", r.opt("gametype"));
		require(p != null, "40", "充值类型不存在");
		return json("0", "gameface", p.optString("face"), "gamedetail", p.optJSONArray("counts"));
	}

	// ------------------------------------------------------------------ repayment cards

	private JSONObject addRepayCard(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		String no = r.opt("creditcardno").replace(" ", "");
		String isreminder = r.opt("isreminder");
		require(!r.opt("bank").isEmpty() && !r.opt("cardholdername").isEmpty()
				&& (isreminder.equals("0") || isreminder.equals("1")), "2", "参数不完整");
		require(no.matches("\\d{13,19}"), "43", "信用卡号不正确");
		require(isPhone(r.opt("cardholderphone")), "6", "持卡人手机号不正确");
		int day = isreminder.equals("0") ? dayOfMonth(r.opt("reminderdate")) : 0;
		require(isreminder.equals("1") || day > 0, "2", "还款日不正确");
		Card issuer = cards.get(no);
		require(issuer == null || issuer.credit, "30", "该卡不是信用卡");
		require(findRepayCard(m, no) == null, "29", "该信用卡已绑定");
		require(m.repayCards.size() < settings.optInt("maxRepayCards", 5), "47", "绑定信用卡数量已达上限");
		JSONObject bank = find("repayBanks", "bank_name", r.opt("bank"));
		RepayCard c = new RepayCard();
		c.creditno = no;
		c.bank = r.opt("bank");
		c.holder = r.opt("cardholdername");
		c.holderPhone = r.opt("cardholderphone");
		c.isreminder = isreminder;
		c.day = day == 0 ? "" : String.valueOf(day);
		c.picid = !r.opt("picid").isEmpty() ? r.opt("picid") : bank != null ? logoUrl(bank) : "";
		c.remind = bank != null ? bank.optString("remind", "T+1") : "T+1";
		m.repayCards.add(c);
		return json("0");
	}

	private static RepayCard findRepayCard(Merchant m, String creditno)
	{
		for (RepayCard c : m.repayCards)
		{
			if (c.creditno.equals(creditno.replace(" ", "")))
			{
				return c;
			}
		}
		return null;
	}

	private JSONObject repayCards(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		JSONArray list = new JSONArray();
		for (RepayCard c : m.repayCards)
		{
			boolean on = c.isreminder.equals("0") && !c.day.isEmpty();
			list.put(json(null, "cardholdername", c.holder, "creditno", c.creditno, "bank", c.bank,
					"isreminder", c.isreminder, "day", on ? c.day : "",
					"reminderdate", on ? String.valueOf(BackendUtil.daysUntil(Integer.parseInt(c.day))) : "",
					"picid", c.picid, "remind", c.remind));
		}
		return json("0", "creditResult", list);
	}

	private JSONObject updateReminder(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		RepayCard c = findRepayCard(m, r.opt("creditcardno"));
		require(c != null, "35", "没有该卡");
		String isreminder = r.opt("isreminder");
		int day = dayOfMonth(r.opt("reminderdate"));
		require(isreminder.equals("1") || isreminder.equals("0") && day > 0, "2", "参数不完整");
		c.isreminder = isreminder;
		if (day > 0)
		{
			c.day = String.valueOf(day);
		}
		return json("0");
	}

	private JSONObject deleteRepayCard(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		RepayCard c = findRepayCard(m, r.opt("creditcardno"));
		require(c != null, "35", "没有该卡");
		m.repayCards.remove(c);
		return json("0");
	}

	// ------------------------------------------------------------------ card-present transactions

	/**
	 * Checks mac, the merchant (required when needLogin, else only when a phone is sent), the
	 * terminal, the card number and, when needSignature, the signature picture; opens an issuer
	 * account with the default balance for a card seen the first time.
	 */
	private Swipe swipe(BackendRequest r, boolean needLogin, boolean needSignature) throws Fail
	{
		auth(r, "phone");
		Swipe s = new Swipe();
		s.phone = r.opt("phone");
		require(!needLogin || !s.phone.isEmpty(), "5", "请先登录");
		s.m = merchants.get(s.phone);
		require(s.phone.isEmpty() || s.m != null, "9", "该手机号未注册");
		s.t = findTerminal(r.opt("posno"));
		require(s.t != null, "31", "终端不存在");
		s.cardno = r.opt("cardno");
		require(!s.cardno.isEmpty(), "2", "未读取到卡号");
		require(!needSignature || !r.files.isEmpty(), "2", "缺少持卡人签名");
		s.card = cards.get(s.cardno);
		if (s.card == null)
		{
			s.card = new Card(binBank(s.cardno), false, money(settings.optString("defaultCardBalance", "5000.00")));
			cards.put(s.cardno, s.card);
		}
		return s;
	}

	/** A positive amount of yuan from the field, else a failure with code 41. */
	private static BigDecimal amount(BackendRequest r, String field, String error) throws Fail
	{
		BigDecimal a = money(r.opt(field));
		require(a != null && a.signum() > 0, "41", error);
		return a;
	}

	private static void debit(Swipe s, BigDecimal amount) throws Fail
	{
		require(s.card.balance.compareTo(amount) >= 0, "1", "余额不足");
		s.card.balance = s.card.balance.subtract(amount);
	}

	/** Records a card-present transaction, keeping the uploaded pictures. */
	private Txn record(Swipe s, String type, String name, BigDecimal amount, BackendRequest r)
	{
		Txn t = newTxn(s.phone, type, name, fmt(amount), s.time);
		List<String> pics = new ArrayList<String>();
		for (BackendRequest.Part p : r.files)
		{
			pics.add(store(p.data));
		}
		t.detail.put("signpic", join(pics));
		return t;
	}

	private Txn newTxn(String phone, String type, String name, String money, String time)
	{
		Txn t = new Txn();
		t.id = time.substring(0, 10).replace("-", "") + String.format("%06d", ++seq);
		t.phone = phone;
		t.type = type;
		t.name = name;
		t.money = money;
		t.datetime = time;
		t.detail.put("serial", String.format("%012d", Math.floorMod(random.nextLong(), 1000000000000L)));
		txns.add(t);
		return t;
	}

	private JSONObject collection(BackendRequest r) throws Fail
	{
		Swipe s = swipe(r, true, true);
		require(s.m.cert.equals("1"), "27", "商户未通过实名认证");
		require(!s.m.posno.isEmpty(), "36", "未绑定刷卡终端");
		require(s.t.posno.equals(s.m.posno), "36", "刷卡终端与绑定终端不一致");
		BigDecimal amount = amount(r, "money", "金额必须大于0");
		JSONObject rates = data.optJSONObject("rates");
		JSONObject rate = null;
		for (JSONObject o : list(rates, "list"))
		{
			rate = o.optString("key").equals(r.opt("rate")) ? o : rate;
		}
		require(rate != null, "50", "费率不存在");
		BigDecimal wind = money(rates.optString("windmoney"));
		require(wind == null || amount.compareTo(wind) < 0 || r.files.size() >= 2, "2", "大额交易须上传银行卡照片");
		debit(s, amount);
		BigDecimal charge = amount.multiply(new BigDecimal(rate.optString("percent")))
				.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		BigDecimal real = amount.subtract(charge);
		s.m.balance = s.m.balance.add(real);
		Txn t = record(s, "HC002", "刷卡收款", amount, r);
		t.liquidation = "未清算";
		t.detail.put("cardno", mask(s.cardno));
		t.detail.put("rate", rate.optString("label"));
		t.detail.put("collid", t.id);
		t.detail.put("charge", fmt(charge));
		t.detail.put("realmoney", fmt(real));
		return json("0", "cardno", mask(s.cardno), "money", fmt(amount), "chargetime", s.time,
				"serial", t.detail.get("serial"), "dmnum", s.m.dmnum, "businessname", s.m.real("dmname"),
				"businesstype", "消费", "businessno", s.m.dmnum, "code", "00", "bank", s.card.bank,
				"bankdate", s.time.substring(0, 10), "posno", s.t.posno, "dmphone", s.m.phone, "colid", t.id);
	}

	private JSONObject phonePay(BackendRequest r) throws Fail
	{
		Swipe s = swipe(r, false, true);
		String topup = r.opt("topupphone");
		require(isPhone(topup), "6", "充值手机号不正确");
		require(OPERATORS.contains(r.opt("operator")), "2", "请选择运营商");
		BigDecimal amount = amount(r, "money", "充值金额不正确");
		debit(s, amount);
		Txn t = record(s, "HC003", "手机充值", amount, r);
		t.detail.put("topupphone", topup);
		t.detail.put("operator", r.opt("operator"));
		return json("0", "topupphone", topup, "topupmoney", fmt(amount), "operator", r.opt("operator"),
				"posno", s.t.posno, "cardno", mask(s.cardno), "topupdate", s.time);
	}

	private JSONObject creditPay(BackendRequest r) throws Fail
	{
		Swipe s = swipe(r, false, true);
		String credit = r.opt("creditcardno").replace(" ", "");
		require(credit.matches("\\d{13,19}"), "43", "信用卡号不正确");
		Card target = cards.get(credit);
		require(target == null || target.credit, "30", "该卡不是信用卡");
		BigDecimal amount = amount(r, "money", "还款金额不正确");
		require(amount.compareTo(BigDecimal.TEN) >= 0, "1", "还款金额每笔不能低于10元");
		debit(s, amount);
		if (target != null)
		{
			target.balance = target.balance.add(amount);
		}
		JSONObject bank = find("repayBanks", "bank_name", r.opt("issuing"));
		String remind = bank != null ? bank.optString("remind", "T+1") : "T+1";
		Txn t = record(s, "HC005", "信用卡还款", amount, r);
		t.detail.put("cdcard", mask(s.cardno));
		t.detail.put("creditcard", mask(credit));
		t.detail.put("issuing", r.opt("issuing"));
		t.detail.put("remind", remind);
		return json("0", "businessname", s.m == null ? "" : s.m.real("dmname"), "dmnum", s.m == null ? "" : s.m.dmnum, "posno", s.t.posno,
				"money", fmt(amount), "cardno", mask(s.cardno), "serial", t.detail.get("serial"), "paydate", s.time,
				"remind", remind, "creditcardno", mask(credit), "status", t.status, "businesstype", "信用卡还款");
	}

	private JSONObject qqTopup(BackendRequest r) throws Fail
	{
		Swipe s = swipe(r, false, true);
		String qq = r.opt("qpan");
		require(qq.matches("\\d{5,12}"), "2", "QQ号码不正确");
		JSONObject p = find("qqProducts", "type", r.opt("gametype"));
		require(p != null, "2", "充值类型不存在");
		String num = r.opt("num");
		boolean offered = false;
		JSONArray counts = p.optJSONArray("counts");
		for (int i = 0; i < counts.length(); i++)
		{
			offered |= counts.optString(i).equals(num);
		}
		require(offered, "2", "充值数量不正确");
		BigDecimal expected = new BigDecimal(num).multiply(new BigDecimal(p.optString("face")));
		BigDecimal amount = amount(r, "money", "充值金额不正确");
		require(amount.compareTo(expected) == 0, "1", "充值金额应为" + fmt(expected) + "元");
		debit(s, amount);
		Txn t = record(s, "HC009", "Q币充值", amount, r);
		t.detail.put("gametype", p.optString("name"));
		t.detail.put("numtype", num);
		t.detail.put("paycard", mask(s.cardno));
		t.detail.put("qqno", qq);
		return json("0", "cardno", mask(s.cardno), "money", fmt(amount), "gametype", p.optString("name"), "num", num,
				"qq", qq, "paytime", s.time, "dmnum", s.m == null ? "" : s.m.dmnum, "phone", s.phone,
				"posno", s.t.posno, "qid", t.id);
	}

	private JSONObject queryHeating(BackendRequest r) throws Fail
	{
		caller(r, "phone", "9");
		Household h = households.get(r.opt("householdno"));
		require(h != null, "40", "未查询到该供暖用户");
		JSONObject o = heatingFields(h);
		BackendUtil.put(o, "userno", h.no, "rescode", h.rescode);
		return o;
	}

	private static JSONObject heatingFields(Household h)
	{
		return json("0", "username", h.name, "useraddress", h.address, "userarea", fmt(h.area),
				"userprice", fmt(h.price), "userannualmoney", fmt(h.annual), "userpayingmoney", fmt(h.paying),
				"useroverduemoney", fmt(h.overdue), "userowemoney", fmt(h.owe), "usersummoney", fmt(h.total()),
				"userheating", h.unit);
	}

	/**
	 * paytype 1 pays overdue fee, then arrears, then this year's fee; 2 this year's fee; 3 arrears;
	 * 4 overdue fee. The amount may not exceed what is due; rescode changes after each payment.
	 */
	private JSONObject heatingPay(BackendRequest r) throws Fail
	{
		Swipe s = swipe(r, true, true);
		Household h = households.get(r.opt("householdno"));
		require(h != null, "40", "未查询到该供暖用户");
		require(h.rescode.equals(r.opt("rescode")), "1", "缴费信息已变更，请重新查询");
		BigDecimal amount = amount(r, "money", "缴费金额不正确");
		String paytype = r.opt("paytype");
		require(paytype.matches("[1-4]"), "2", "缴费类型不正确");
		BigDecimal[] dues = { null, h.total(), h.annualDue(), h.owe, h.overdue };
		BigDecimal due = dues[Integer.parseInt(paytype)];
		require(amount.compareTo(due) <= 0, "1", "缴费金额超过应缴金额" + fmt(due) + "元");
		debit(s, amount);
		BigDecimal rest = amount;
		if (paytype.equals("1") || paytype.equals("4"))
		{
			BigDecimal part = rest.min(h.overdue);
			h.overdue = h.overdue.subtract(part);
			rest = rest.subtract(part);
		}
		if (paytype.equals("1") || paytype.equals("3"))
		{
			BigDecimal part = rest.min(h.owe);
			h.owe = h.owe.subtract(part);
			rest = rest.subtract(part);
		}
		h.paying = h.paying.add(rest);
		h.rescode = randomHex(4);
		Txn t = record(s, "HC006", "供暖缴费", amount, r);
		String[] detail = { "heatinguserno", h.no, "username", h.name, "useraddress", h.address, "housearea", fmt(h.area),
				"unitprice", fmt(h.price), "delayingmoney", fmt(h.overdue), "arrears", fmt(h.owe),
				"shouldpaymoney", fmt(h.annual), "alreadypaymoney", fmt(h.paying), "totalshouldpay", fmt(h.total()),
				"paycostarea", h.price.signum() == 0 ? "0.00" : fmt(amount.divide(h.price, 2, RoundingMode.HALF_UP)),
				"chargeunit", h.unit };
		for (int i = 0; i < detail.length; i += 2)
		{
			t.detail.put(detail[i], detail[i + 1]);
		}
		JSONObject out = heatingFields(h);
		BackendUtil.put(out, "householdno", h.no, "money", fmt(amount), "serial", t.detail.get("serial"),
				"payname", HEATING_PAYTYPES[Integer.parseInt(paytype)], "status", t.status, "paydate", s.time,
				"cardno", mask(s.cardno), "phone", s.phone, "dmnum", s.m.dmnum, "hxid", t.id);
		return out;
	}

	// ------------------------------------------------------------------ online order

	private JSONObject sendOrder(BackendRequest r) throws Fail
	{
		String phone = r.opt("dmphone");
		BigDecimal amount = money(r.opt("txnAmt"));
		String type = r.opt("type");
		String[][] checks = {
				{ phone.isEmpty() || merchants.containsKey(phone) ? "" : "9", "该手机号未注册" },
				{ amount != null && amount.signum() > 0 ? "" : "41", "金额不正确" },
				{ type.equals("1") || type.equals("2") ? "" : "2", "订单类型不正确" },
				{ type.equals("1") || isPhone(r.opt("topupphone")) ? "" : "6", "充值手机号不正确" } };
		for (String[] c : checks)
		{
			if (!c[0].isEmpty())
			{
				throw new Fail(BackendUtil.put(json(c[0], "error", c[1]), "respCodedescribe", c[1], "tn", ""));
			}
		}
		String tn = LocalDateTime.now().format(COMPACT) + String.format("%07d", ++seq);
		orders.put(tn, json(null, "tn", tn, "amount", fmt(amount), "type", type, "phone", phone,
				"topupphone", r.opt("topupphone"), "orderDesc", r.opt("orderDesc"), "status", "created"));
		log("order " + tn + ": " + r.opt("orderDesc") + " " + fmt(amount));
		return json("0", "respCodedescribe", "成功", "tn", tn);
	}

	// ------------------------------------------------------------------ history, ledger, withdrawal

	/** The phone's records, newest first, whose time starts with datePrefix and type is one of types (any when none). */
	private List<Txn> txnsOf(String phone, String datePrefix, String... types)
	{
		List<Txn> out = new ArrayList<Txn>();
		List<String> wanted = Arrays.asList(types);
		for (Txn t : txns)
		{
			if (t.phone.equals(phone) && t.datetime.startsWith(datePrefix) && (wanted.isEmpty() || wanted.contains(t.type)))
			{
				out.add(t);
			}
		}
		Collections.reverse(out);
		return out;
	}

	private JSONObject history(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		String type = r.opt("type");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Txn t : type.isEmpty() ? txnsOf(m.phone, r.opt("billDate")) : txnsOf(m.phone, r.opt("billDate"), type))
		{
			items.add(json(null, "abhid", t.id, "abhtype", t.type, "abhname", t.name, "abhmoney", t.money,
					"abhdatetime", t.datetime, "abhstatus", t.abhstatus, "status", t.status));
		}
		return page(r, items, "list");
	}

	private JSONObject historyDetail(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		for (Txn t : txns)
		{
			if (t.id.equals(r.opt("bussid")) && t.phone.equals(m.phone) && t.type.equals(r.opt("busstype")))
			{
				JSONObject o = json("0", "busstype", t.type, "abhmoney", t.money, "abhname", t.name,
						"abhdatetime", t.datetime, "abhstatus", t.abhstatus, "status", t.status, "dmnum", m.dmnum,
						"bussname", m.real("dmname"), "liquidationstatus", t.liquidation);
				for (Map.Entry<String, String> e : t.detail.entrySet())
				{
					BackendUtil.put(o, e.getKey(), e.getValue());
				}
				return o;
			}
		}
		throw fail("40", "没有该记录");
	}

	/** Collections (credited with what the merchant receives) and withdrawals. */
	private JSONObject ledger(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Txn t : txnsOf(m.phone, "", "HC002", "HC007"))
		{
			items.add(json(null, "abhid", t.id, "abhtype", t.type, "abhname", t.name,
					"abhmoney", t.type.equals("HC002") ? t.detail.get("realmoney") : t.money,
					"abhdatetime", t.datetime, "abhstatus", t.abhstatus));
		}
		return BackendUtil.put(page(r, items, "balanceList"), "balance", fmt(m.balance));
	}

	private JSONObject withdrawable(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		return json("0", "balance", fmt(m.balance), "bankname", m.real("headname"), "screenname", m.real("screenname"),
				"screennum", m.real("screennum"));
	}

	/** Debits the balance now; the withdrawal settles (status 0, collections cleared) after a delay. */
	private JSONObject withdraw(BackendRequest r) throws Fail
	{
		final Merchant m = caller(r, "dmphone", "9");
		require(m.cert.equals("1"), "27", "商户未通过实名认证");
		String distype = r.opt("distype");
		require(distype.equals("0") || distype.equals("1"), "2", "提现方式不正确");
		require(r.opt("distillmoney").matches("\\d+(\\.\\d{1,2})?"), "41", "提现金额不正确");
		BigDecimal amount = amount(r, "distillmoney", "提现金额不正确");
		require(m.pendingWithdrawal == null, "48", "上一笔提现尚未完成");
		require(amount.compareTo(m.balance) <= 0, "1", "余额不足");
		BigDecimal fee = money(settings.optJSONObject("withdrawFee").optString(distype, "0.00"));
		require(fee.compareTo(amount) < 0, "50", "提现金额不足以支付手续费" + fmt(fee) + "元");
		m.balance = m.balance.subtract(amount);
		final Txn t = newTxn(m.phone, "HC007", "提现", fmt(amount), LocalDateTime.now().format(DATETIME));
		t.abhstatus = "2";
		t.status = "处理中";
		t.liquidation = "未清算";
		t.detail.put("cardno", mask(m.real("screennum")));
		t.detail.put("realmoney", fmt(amount.subtract(fee)));
		t.detail.put("issuing", m.real("headname"));
		m.pendingWithdrawal = t;
		timers.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (MerchantBackend.this)
				{
					t.abhstatus = "0";
					t.status = "成功";
					t.liquidation = "已清算";
					m.pendingWithdrawal = null;
					for (Txn c : txnsOf(m.phone, "", "HC002"))
					{
						c.liquidation = "已清算";
					}
					log("withdrawal " + t.id + " of " + m.phone + " settled");
				}
			}
		}, settings.optInt("withdrawSettleSeconds", 10), TimeUnit.SECONDS);
		return json("0", "realmoney", t.detail.get("realmoney"), "distype", distype);
	}

	private JSONObject sendSignature(BackendRequest r) throws Fail
	{
		Merchant m = caller(r, "phone", "9");
		String payphone = r.opt("payphone");
		require(isPhone(payphone), "6", "持卡人手机号不正确");
		for (Txn t : txns)
		{
			if (t.id.equals(r.opt("collid")) && t.type.equals("HC002") && t.phone.equals(m.phone))
			{
				signatureSends.add(new String[] { t.id, payphone, LocalDateTime.now().format(DATETIME) });
				log("SMS receipt of collection " + t.id + " (" + t.money + " 元) to " + payphone + ": " + t.detail.get("signpic"));
				return json("0");
			}
		}
		throw fail("40", "没有该交易记录");
	}

	// ------------------------------------------------------------------ terminal service

	/**
	 * Terminal activation. The app sends mac1 as Base64 of the ASCII hex of the device's raw mac1
	 * bytes. mac2 = Base64(ASCII of the upper-case hex of the first 8 bytes of md5(raw mac1)), the
	 * raw bytes being the hex-decoded text of Base64-decoded mac1 (or, when that text is not hex,
	 * the Base64-decoded bytes themselves).
	 */
	private JSONObject actTerminal(BackendRequest r)
	{
		String termSn = r.opt("termSn");
		String mac1 = r.opt("mac1");
		if (termSn.isEmpty() || mac1.isEmpty())
		{
			return json(null, "retCode", "0002", "retMsg", "参数不完整");
		}
		if (findTerminal(termSn) == null)
		{
			return json(null, "retCode", "0001", "retMsg", "终端未登记: " + termSn);
		}
		byte[] decoded;
		try
		{
			decoded = Base64.getMimeDecoder().decode(mac1);
		}
		catch (IllegalArgumentException e)
		{
			return json(null, "retCode", "0003", "retMsg", "mac1格式错误");
		}
		String text = new String(decoded, StandardCharsets.ISO_8859_1).trim();
		byte[] raw = text.matches("([0-9a-fA-F]{2})+") ? BackendUtil.unhex(text) : decoded;
		String mac2 = BackendUtil.hex(Arrays.copyOf(BackendUtil.md5(raw), 8)).toUpperCase(Locale.ROOT);
		return json(null, "retCode", "0000", "retMsg", "成功",
				"mac2", Base64.getEncoder().encodeToString(mac2.getBytes(StandardCharsets.US_ASCII)));
	}

	// ------------------------------------------------------------------ helpers

	private JSONObject page(BackendRequest r, List<JSONObject> items, String key)
	{
		int size = settings.optInt("pageSize", 10);
		int total = Math.max(1, (items.size() + size - 1) / size);
		int current = Math.max(1, BackendUtil.pageNumber(r.opt("currentPage")));
		JSONArray list = new JSONArray();
		for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++)
		{
			list.put(items.get(i));
		}
		return json("0", "currentPage", String.valueOf(current), "totalPage", String.valueOf(total), key, list);
	}

	/** Requires time and mac, with mac = md5(time + field) (case ignored): else "2" (absent) or "1". */
	private static void auth(BackendRequest r, String field) throws Fail
	{
		String time = r.get("time");
		String mac = r.get("mac");
		require(time != null && !time.isEmpty() && mac != null && !mac.isEmpty() && r.get(field) != null, "2", "参数不完整");
		require(md5(time + r.get(field)).equalsIgnoreCase(mac.trim()), "1", "报文校验失败");
	}

	/** Checks the mac over field and returns the merchant registered under it (else unknownCode). */
	private Merchant caller(BackendRequest r, String field, String unknownCode) throws Fail
	{
		auth(r, field);
		Merchant m = merchants.get(r.opt(field));
		require(m != null, unknownCode, "该手机号未注册");
		return m;
	}

	private static void require(boolean ok, String code, String error) throws Fail
	{
		if (!ok)
		{
			throw fail(code, error);
		}
	}

	private static Fail fail(String code, String error)
	{
		return new Fail(json(code, "error", error));
	}

	/** The terminal under posno, or under posno without its first 2 characters (a QPOS termSn). */
	private Terminal findTerminal(String posno)
	{
		if (posno == null || posno.isEmpty())
		{
			return null;
		}
		Terminal t = terminals.get(posno);
		return t == null && posno.length() > 2 ? terminals.get(posno.substring(2)) : t;
	}

	private Merchant need(String phone)
	{
		Merchant m = merchants.get(phone);
		if (m == null)
		{
			throw new IllegalArgumentException("no merchant " + phone);
		}
		return m;
	}

	/** The bank of a card number by the catalogue BINs, or a generic name. */
	private String binBank(String cardno)
	{
		for (JSONObject b : list(data, "repayBanks"))
		{
			JSONArray bins = b.optJSONArray("bins");
			for (int j = 0; j < bins.length(); j++)
			{
				if (cardno.startsWith(bins.optString(j)))
				{
					return b.optString("bank_name");
				}
			}
		}
		return "银联卡";
	}

	/** Keeps picture bytes and returns their URL. */
	private String store(byte[] bytes)
	{
		String id = "img" + (++seq);
		boolean png = bytes.length > 4 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
		files.put(id, new StoredFile(bytes, png ? "image/png" : "image/jpeg"));
		return baseUrl + "/files/" + id + (png ? ".png" : ".jpg");
	}

	private String randomHex(int bytes)
	{
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return BackendUtil.hex(b);
	}

	private static void log(String s)
	{
		System.out.println("[backend] " + s);
	}
}
