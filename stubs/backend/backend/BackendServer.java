// Stands in for the app's backend servers, which can't be reached here: the appuser API
// (appuser/*.action), the version check (versionInter/), the shop host (Farm-Web) and the op host
// (vss-web). One HTTP server on loopback with its state in memory; it starts with no users, only a
// catalogue (adverts, notices, banks, shops and goods). Pictures are PNGs it makes.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

public class BackendServer {
	static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

	/** A refusal; the reply carries its code and text. */
	public static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	public static class Owned {
		transient String owner;
	}

	public static class User {
		public String phone, pwd, payPwd, role = "2", merRole = "", merName = "", merNo = "", boss, name, cerNo, alias, headPic;
		public int id, payPwdFails;
		public boolean idChecked, oldPwdChecked;
		public BigDecimal balance = ZERO, settle = ZERO, red = ZERO;
	}

	public static class Trade {
		public String id, tradeNo, tradeType, tradeAmountTotal, tradeTime, state = "3", refundState = "0", userNameB, userNameC, userNameBoss = "", role, payMethod, payType, payTypeOther = "", srcTradeNo, refundTradeNo, isAssessed = "0", canRefundSubmit, canRefundExam;
		transient BigDecimal need = ZERO, redAmt = ZERO, received = ZERO;
		transient Coupon coupon;
		transient String level, content;
		transient boolean bank, prized;
	}

	public static class Red extends Owned {
		public String redFrom, amount, tradeTime;
	}

	public static class Coupon extends Owned {
		public String id, ableState = "1", dueDate;
		public int amount;
		transient long due;
	}

	public static class Card extends Owned {
		public String id, cardNo, bankName, type, maxAmount, limitAmount;
	}

	public static class Msg extends Owned {
		public String id, title, createTime, linkUrl = "", logo;
		transient String type;
		transient boolean read;
	}

	public static class Pos extends Owned {
		public String transType, amount, traceNo, bankNo, rrn, transDateTime, termID = "T0000001", respCode = "0000";
		public double fee;
	}

	public static class Ticket {
		public String sn, ticketNo, ticketName, userName, useDT, userGetDT, shopOpUserName;
		transient String shopNo;
	}

	public static class Shop {
		public int id;
		public String shopName, shopLogo, mainBiz, discount, province, city;
		public Double longitude, latitude;
		transient String type, addr, openDate;
		transient int cardId;
	}

	public static class Goods {
		public int id;
		public String goodsImg, goodsName, goodsFullName, shopPrice;
		transient int shopId;
		transient String type;
	}

	public static class Advert {
		public String title, picUrl, contentUrl;
		transient String type;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final List<Trade> trades = new ArrayList<Trade>();
	public final List<Red> reds = new ArrayList<Red>();
	public final List<Coupon> coupons = new ArrayList<Coupon>();
	public final List<Card> cards = new ArrayList<Card>();
	public final List<Msg> msgs = new ArrayList<Msg>();
	public final List<Pos> pos = new ArrayList<Pos>();
	public final List<Ticket> tickets = new ArrayList<Ticket>();
	public final List<Shop> shops = new ArrayList<Shop>();
	public final List<Goods> goods = new ArrayList<Goods>();
	public final List<Advert> adverts = new ArrayList<Advert>();
	public final List<Map<String, Object>> banks = new ArrayList<Map<String, Object>>();
	public final List<String> feedback = new ArrayList<String>();
	/** Paths asked, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Set<String> verified = new HashSet<String>(), drawn = new HashSet<String>(), memberCards = new HashSet<String>(),
			checkins = new HashSet<String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The current app version the version check reports. */
	public int versionCode = 1;
	public String versionName = "1.0", versionNotes = "修复已知问题，提升稳定性";
	/** What the simulated bank answers for a bank payment or recharge: "1" paid, "2" failed, "3" pending. */
	public String bankResult = "1";
	final Random rnd = new Random();
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final HttpServer http;
	int ids = 10000, seq;
	final UserApi userApi = new UserApi(this);
	final MoneyApi moneyApi = new MoneyApi(this);
	final ShopApi shopApi = new ShopApi(this);

	public BackendServer(int port) {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", x -> {
			try {
				handle(x);
			} finally {
				x.close();
			}
		});
		String[] ads = { "春耕农资节", "新鲜果蔬直供", "粮油优惠季", "农机以旧换新" };
		seedAdvert("1", ads[0]);
		for (String t : ads)
			seedAdvert("2", t);
		seedMessage("1", null, "欢迎使用商户宝", "");
		seedMessage("1", null, "系统维护通知：本周日凌晨2点至4点暂停服务", "");
		seedMessage("2", null, "春耕农资节，满100减10", url() + "/page/act1.html");
		seedMessage("2", null, "分享有礼，每日签到领优惠券", url() + "/page/act2.html");
		for (String b : "中国工商银行,中国农业银行,中国银行,中国建设银行,交通银行,招商银行,中国邮政储蓄银行,农村信用社".split(","))
			banks.add(m("id", String.valueOf(banks.size() + 1), "name", b));
		String[] cats = { "农资", "果蔬", "粮油", "农机" }, names = "绿源,丰收,田园,金穗,农家乐,山泉,惠农,富民,谷丰,禾润,春耕,沃土".split(","),
				wares = "复合肥,有机肥,玉米种子,砂糖橘,百香果,有机青菜,香米,花生油,面粉,喷雾器,微耕机,水泵".split(","), cities = { "南宁", "柳州", "桂林" };
		for (int c = 0; c < 4; c++)
			for (int i = 0; i < 12; i++) {
				Shop s = new Shop();
				s.id = shops.size() + 1;
				s.type = (20 + c) + "-" + (i % 3 + 1);
				s.shopName = names[i] + cats[c] + "店";
				s.mainBiz = cats[c] + "销售";
				s.discount = (9 + i % 2 * 0.5) + "折";
				s.province = "广西";
				s.city = cities[i % 3];
				s.addr = s.city + "市" + names[i] + "路" + (i + 1) + "号";
				s.openDate = "08:00-20:00";
				s.cardId = i % 2 == 0 ? 100 + s.id : 0;
				s.shopLogo = url() + "/img/logo_shop" + s.id + ".png";
				s.longitude = (10830 + i) / 100.0;
				s.latitude = (2280 + c) / 100.0;
				shops.add(s);
				for (int g = 0; g < 3; g++) {
					Goods w = new Goods();
					w.id = goods.size() + 1;
					w.shopId = s.id;
					w.type = s.type;
					w.goodsName = wares[c * 3 + g];
					w.goodsFullName = s.shopName + " " + w.goodsName;
					w.shopPrice = String.format("%.2f", 9.9 + w.id % 20 * 2.5);
					w.goodsImg = url() + "/img/goods" + w.id + ".png";
					goods.add(w);
				}
			}
	}

	public static void main(String[] a) {
		BackendServer s = new BackendServer(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		s.start();
		System.out.println("backend at " + s.url());
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + getPort();
	}

	// ---- seeds for tests and AppStart

	/** Makes (or changes) a user; role "1" shop, "2" personal; merRole "1" owner, "2" clerk. */
	public synchronized User seedUser(String phone, String password, String role, String merRole) {
		User u = users.containsKey(phone) ? users.get(phone) : newUser(phone, password);
		u.pwd = password;
		u.role = role;
		u.merRole = merRole == null ? "" : merRole;
		boolean owner = "1".equals(role) && "1".equals(merRole);
		u.merName = owner ? "农资店" + phone.substring(phone.length() - 4) : "";
		u.merNo = owner ? "SH" + u.id : "";
		return u;
	}

	/** Makes a clerk of the owner's shop. */
	public synchronized User seedClerk(String bossPhone, String phone, String password) {
		User u = seedUser(phone, password, "2", ""), b = users.get(bossPhone);
		clerk(u, b);
		return u;
	}

	public synchronized User user(String phone) {
		return users.get(phone);
	}

	/** The SMS code last sent to this phone and not yet used. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized void setVersion(int code, String name) {
		versionCode = code;
		versionName = name;
	}

	/** type "1" splash, "2" carousel. */
	public synchronized Advert seedAdvert(String type, String title) {
		Advert a = new Advert();
		int n = adverts.size() + 1;
		a.type = type;
		a.title = title;
		a.picUrl = url() + "/img/ad" + n + ".png";
		a.contentUrl = url() + "/page/ad" + n + ".html";
		adverts.add(a);
		return a;
	}

	/** type "1" system, "2" activity (both for everyone: phone null), "3" trade (for that phone). */
	public synchronized Msg seedMessage(String type, String phone, String title, String linkUrl) {
		Msg m = new Msg();
		m.id = String.valueOf(++seq);
		m.type = type;
		m.owner = phone;
		m.title = title;
		m.linkUrl = linkUrl;
		m.createTime = time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		m.logo = url() + "/img/logo_msg" + m.id + ".png";
		msgs.add(m);
		return m;
	}

	/** A POS record of an owner's terminal; transType sale, void or refund. */
	public synchronized Pos seedPos(String phone, String transType, String amount, double fee) {
		Pos p = new Pos();
		p.owner = phone;
		p.transType = transType;
		p.amount = amount;
		p.fee = fee;
		p.traceNo = String.format("%06d", pos.size() + 1);
		p.rrn = String.format("%012d", 100000 + pos.size());
		p.bankNo = "6222****" + String.format("%04d", 1000 + pos.size());
		p.transDateTime = time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		pos.add(p);
		return p;
	}

	/** A coupon ticket a customer holds for a shop (merNo); answers the text its code scans to. */
	public synchronized String seedTicket(String ticketNo, String ticketName, String merNo, String customerPhone) {
		Ticket t = new Ticket();
		t.sn = String.valueOf(tickets.size() + 1);
		t.ticketNo = ticketNo;
		t.ticketName = ticketName;
		t.shopNo = merNo;
		t.userName = customerPhone;
		t.userGetDT = time(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		tickets.add(t);
		return "Ticket:" + ticketNo + "Shop:" + Codec.shopEnc(merNo);
	}

	public synchronized Card seedCard(String phone, String bankName, String cardNo) {
		Card c = new Card();
		c.owner = phone;
		c.id = String.valueOf(cards.size() + 1);
		c.cardNo = cardNo;
		c.bankName = bankName;
		c.type = cardNo.length() == 16 ? "1" : "2";
		c.maxAmount = "1".equals(c.type) ? "2000" : "5000";
		c.limitAmount = "1".equals(c.type) ? "10000" : "20000";
		cards.add(c);
		return c;
	}

	/** A settled payment from the payer's balance to a shop account, as the checkout makes it. */
	public synchronized Trade seedPayment(String payer, String payee, String amount) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("data.payUserName", Codec.enc(payer));
		p.put("data.operatorUserName", Codec.enc(payee));
		p.put("data.tradeAmountTotal", amount);
		p.put("data.payMethod", "2");
		p.put("data.payType", "1");
		moneyApi.pay(p);
		return trades.get(trades.size() - 1);
	}

	/** A coupon of amount yuan due in days (negative: expired). */
	public synchronized Coupon seedCoupon(String phone, int amount, int days) {
		Coupon c = new Coupon();
		c.owner = phone;
		c.id = String.valueOf(coupons.size() + 1);
		c.amount = amount;
		c.due = System.currentTimeMillis() + days * 86400000L;
		c.dueDate = time(c.due, "yyyy-MM-dd");
		coupons.add(c);
		return c;
	}

	/** A red packet the user got (or spent: a negative amount). */
	public synchronized void seedRed(String phone, String from, String amount) {
		red(users.get(phone), from, new BigDecimal(amount));
	}

	/** A done trade of days ago: type "1" recharge, "2" withdrawal, "3" payment to the shop user payee; rated when assess is set. */
	public synchronized Trade seedTrade(String type, String payer, String payee, String amount, int daysAgo, String assess) {
		Trade t = trade(type, payer, new BigDecimal(amount), null);
		t.tradeTime = String.valueOf(System.currentTimeMillis() - daysAgo * 86400000L);
		t.state = "1";
		if (payee != null) {
			t.userNameB = payee;
			t.userNameBoss = bossOf(users.get(payee)).phone;
			t.role = users.get(payee).merRole;
			t.payMethod = t.payType = "1";
		}
		if (assess != null) {
			t.isAssessed = "1";
			t.level = "5";
			t.content = assess;
		}
		return t;
	}

	// ---- shared state helpers

	User newUser(String phone, String pwd) {
		User u = new User();
		u.id = ++ids;
		u.phone = phone;
		u.pwd = pwd;
		u.headPic = url() + "/img/head" + u.id + ".png";
		users.put(phone, u);
		return u;
	}

	void clerk(User c, User b) {
		c.role = "1";
		c.merRole = "2";
		c.boss = b.phone;
		c.merName = b.merName;
		c.merNo = b.merNo;
	}

	User bossOf(User u) {
		return u.boss != null && users.containsKey(u.boss) ? users.get(u.boss) : u;
	}

	/** The user named by a DES-encoded field, or null. */
	User user(Map<String, String> p, String key) {
		String v = Codec.dec(p.get(key));
		return v == null ? null : users.get(v);
	}

	Map<String, Object> userMap(User u) {
		return m("id", String.valueOf(u.id), "userName", u.phone, "openState", "1", "merName", u.merName, "buyId", "", "headPic",
				u.headPic, "authState", u.name == null || u.name.isEmpty() ? "0" : "1", "merRole", u.merRole, "merNo", u.merNo,
				"hasPayPwd", u.payPwd == null ? "0" : "1", "role", u.role);
	}

	void red(User u, String from, BigDecimal amount) {
		Red r = new Red();
		r.owner = u.phone;
		r.redFrom = from;
		r.amount = fmt(amount);
		r.tradeTime = String.valueOf(System.currentTimeMillis());
		reds.add(r);
		u.red = u.red.add(amount);
	}

	Trade trade(String type, String payer, BigDecimal amount, String no) {
		Trade t = new Trade();
		long now = System.currentTimeMillis();
		t.id = String.valueOf(trades.size() + 1);
		t.tradeNo = no != null && !no.isEmpty() && findTrade(no) == null ? no : "T" + time(now, "yyyyMMddHHmmss") + (++seq);
		t.tradeType = type;
		t.userNameC = t.userNameB = payer;
		t.tradeAmountTotal = fmt(amount);
		t.tradeTime = String.valueOf(now);
		trades.add(t);
		return t;
	}

	Trade findTrade(String no) {
		for (Trade t : trades)
			if (t.tradeNo.equals(no))
				return t;
		return null;
	}

	String bankUrl(Trade t) {
		t.bank = true;
		return url() + "/page/bank.html?tradeNo=" + t.tradeNo;
	}

	/** The simulated bank answers a pending bank trade. */
	void bankAnswer(Trade t) {
		if ("3".equals(t.state) && t.bank) {
			if ("1".equals(bankResult))
				settle(t);
			else
				t.state = bankResult;
		}
	}

	/** Moves the money of a recharge or payment and marks it done. */
	void settle(Trade t) {
		User c = users.get(t.userNameC);
		BigDecimal amt = new BigDecimal(t.tradeAmountTotal);
		if ("1".equals(t.tradeType)) {
			c.balance = c.balance.add(amt);
			seedMessage("3", c.phone, "充值成功：" + t.tradeAmountTotal + "元已到账", "");
		} else {
			if (!t.bank)
				c.balance = c.balance.subtract(t.need);
			if (t.redAmt.signum() > 0)
				red(c, "消费抵扣", t.redAmt.negate());
			if (t.coupon != null)
				t.coupon.ableState = "2";
			User b = users.get(t.userNameBoss);
			b.balance = b.balance.add(t.received);
			seedMessage("3", c.phone, "付款成功：向" + b.merName + "付款" + t.tradeAmountTotal + "元", "");
			seedMessage("3", t.userNameB, "收款到账：收到" + c.phone + "付款" + t.tradeAmountTotal + "元", "");
		}
		t.state = "1";
	}

	// ---- HTTP

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), a = path.substring(path.lastIndexOf('/') + 1), type = "application/json;charset=UTF-8";
		Map<String, String> p = new HashMap<String, String>();
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(readAll(x.getRequestBody()), StandardCharsets.UTF_8), p);
		boolean shop = path.startsWith("/Farm-Web/") || path.startsWith("/vss-web/");
		byte[] out;
		int status = 200;
		synchronized (this) {
			calls.add(path);
			try {
				if (path.startsWith("/img/")) {
					out = files.containsKey(a) ? files.get(a) : solid(a);
					type = files.containsKey(a) ? "image/jpeg" : "image/png";
				} else if (a.endsWith(".html") || a.endsWith(".jsp")) {
					out = page(a, p).getBytes(StandardCharsets.UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					Object r = shop ? shopApi.handle(path.substring(path.indexOf('/', 1)), p)
							: !a.endsWith(".action") ? null : api(a.substring(0, a.length() - 7), p);
					if (r == null) {
						status = 404;
						r = shop ? m("retCode", "404", "retMsg", "无此接口") : reply("404", "无此接口", m());
					}
					out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
				}
			} catch (Fail f) {
				Object r = shop ? m("retCode", f.code, "retMsg", f.getMessage()) : reply(f.code, f.getMessage(), m());
				out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
			} catch (RuntimeException e) {
				status = 500;
				out = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
				e.printStackTrace();
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
	}

	Object api(String a, Map<String, String> p) {
		Object r = userApi.handle(a, p);
		if (r == null)
			r = moneyApi.handle(a, p);
		if (r != null)
			return r;
		switch (a) {
		case "listVersionInter":
			return ok(m("versionCode", versionCode, "versionName", versionName, "content", versionNotes, "downloadUrl",
					url() + "/download/app-" + versionName + ".apk"));
		case "list_NoticePic": {
			List<Advert> l = new ArrayList<Advert>();
			for (Advert ad : adverts)
				if (ad.type.equals(p.get("data.type")))
					l.add(ad);
			return ok(m("noticeList", page(l, p)));
		}
		case "list_Message": {
			String t = nz(p.get("data.type"));
			User u = "3".equals(t) ? user(p, "data.userName") : null;
			if ("3".equals(t) && u == null)
				throw fail("1", "请先登录");
			List<Msg> l = new ArrayList<Msg>();
			for (Msg m : msgs)
				if (t.equals(m.type) && (u == null || u.phone.equals(m.owner)))
					l.add(0, m);
			return ok(m("list", page(l, p)));
		}
		case "read_Message":
		case "delete_Message":
			for (Msg m : msgs)
				if (m.id.equals(p.containsKey("data.id") ? p.get("data.id") : p.get("id"))) {
					if (a.startsWith("read"))
						m.read = true;
					else
						msgs.remove(m);
					return ok(a.startsWith("read") ? "已读" : "删除成功", m());
				}
			throw fail("1", "消息不存在");
		}
		return null;
	}

	String page(String a, Map<String, String> p) {
		String title = a, body = "";
		if (a.equals("bank.html")) {
			Trade t = findTrade(nz(p.get("tradeNo")));
			if (t == null)
				throw fail("1", "交易不存在");
			bankAnswer(t);
			title = "银行支付";
			body = "交易" + t.tradeNo + "，金额" + t.tradeAmountTotal + "元：" + ("1".equals(t.state) ? "支付成功" : "2".equals(t.state) ? "支付失败" : "处理中");
		}
		for (int i = 0; i < adverts.size(); i++)
			if (a.equals("ad" + (i + 1) + ".html"))
				title = adverts.get(i).title;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body
				+ "</p></body></html>";
	}

	/** A solid PNG, its colour taken from its name; pictures 320x180, heads and logos 120x120. */
	static byte[] solid(String name) {
		boolean square = name.startsWith("head") || name.startsWith("logo");
		int w = square ? 120 : 320, h = square ? 120 : 180;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		img.setRGB(0, 0, w, h, px, 0, w);
		return png(img);
	}

	static byte[] qr(String text) {
		try {
			BitMatrix b = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage img = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < b.getHeight(); y++)
				for (int x = 0; x < b.getWidth(); x++)
					img.setRGB(x, y, b.get(x, y) ? 0 : 0xffffff);
			return png(img);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] png(BufferedImage img) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			return b.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	static void form(String q, Map<String, String> m) throws IOException {
		if (q != null)
			for (String kv : q.split("&"))
				if (!kv.isEmpty()) {
					int i = kv.indexOf('=');
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
	}

	// ---- reply and value helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> reply(String code, String text, Object data) {
		return m("msg", m("code", code, "text", text), "data", data);
	}

	static Map<String, Object> ok(String text, Object data) {
		return reply("0", text, data);
	}

	static Map<String, Object> ok(Object data) {
		return ok("成功", data);
	}

	static Fail fail(String code, String text) {
		return new Fail(code, text);
	}

	static User need(User u) {
		if (u == null)
			throw fail("1", "用户不存在，请先登录");
		return u;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Text the app URL-encoded before the form encoding did it again. */
	static String txt(String s) {
		try {
			return s != null && s.contains("%") ? URLDecoder.decode(s, "UTF-8") : nz(s);
		} catch (Exception e) {
			return s;
		}
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return d;
		}
	}

	static String fmt(BigDecimal b) {
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** A money amount the user typed: positive, at most two decimals. */
	static BigDecimal amount(String v) {
		BigDecimal b;
		try {
			b = new BigDecimal(v.trim());
		} catch (RuntimeException e) {
			throw fail("1", "请输入正确的金额");
		}
		if (b.signum() <= 0)
			throw fail("1", "金额必须大于0");
		if (b.stripTrailingZeros().scale() > 2)
			throw fail("1", "小数点后最多2位小数");
		return b.setScale(2);
	}

	static String time(long ms, String f) {
		return new SimpleDateFormat(f).format(new Date(ms));
	}

	static <T> List<T> page(List<T> l, int n, int size) {
		size = Math.max(size, 1);
		int from = Math.min(Math.max(n - 1, 0) * size, l.size());
		return new ArrayList<T>(l.subList(from, Math.min(from + size, l.size())));
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		return page(l, num(p.get("pageNum"), 1), num(p.get("numPerPage"), 10));
	}

	static int pages(int total, int size) {
		return Math.max(1, (total + Math.max(size, 1) - 1) / Math.max(size, 1));
	}

	/** The user's records, newest first. */
	static <T extends Owned> List<T> mine(List<T> l, User u) {
		List<T> r = new ArrayList<T>();
		for (T t : l)
			if (u.phone.equals(t.owner))
				r.add(0, t);
		return r;
	}
}
