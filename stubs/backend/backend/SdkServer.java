// Stands in for the security SDK's vendor servers (com.dorsatec), which can't be reached here: the
// device-id service (<host>/rest/device/deviceId) and the dynamic-code service (<url>/rest/authority/*:
// user binding, the algorithm library's update check and download, QR security validation, scan
// history). One HTTP server on loopback with its state in memory: the device ids it gave, the user
// tokens it bound, the algorithm files it publishes (and their md5) and the scans it validated.
// A dynamic code is checked by computing it again with the same EncryptDC as the app.
package backend;

import static backend.BackendServer.form;
import static backend.BackendServer.m;
import static backend.BackendServer.nz;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payegis.sdk.jni.EncryptDC;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

public class SdkServer {

	public static class Binding {
		public String deviceId, appPartner, appId, userAccount, userToken;
	}

	public static class Algorithm {
		public String id, version, md5;
		public byte[] file;
	}

	public static class Scan {
		public int id;
		public String deviceId, appId, userId, qrCode, type, subtype = "", securitylevel;
		public long time;
	}

	/** Device ids given, by what the device sent (partner code and device info). */
	public final Map<String, String> devices = new LinkedHashMap<String, String>();
	public final List<Binding> bindings = new ArrayList<Binding>();
	public final List<Algorithm> algorithms = new ArrayList<Algorithm>();
	public final List<Scan> scans = new ArrayList<Scan>();
	final HttpServer http;
	final Gson gson = new Gson();

	public SdkServer(int port) {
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
		// the library the app ships with (version "10" on the app's side) and one update
		publish("1.0", "dcview 1.0".getBytes(StandardCharsets.UTF_8));
		publish("1.1", "dcview 1.1".getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] a) {
		SdkServer s = new SdkServer(a.length > 0 ? Integer.parseInt(a[0]) : 8081);
		s.start();
		System.out.println("sdk server at " + s.url());
	}

	public void start() {
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Publishes an algorithm file; the update check reports the latest one. */
	public synchronized Algorithm publish(String version, byte[] file) {
		Algorithm a = new Algorithm();
		a.id = String.valueOf(algorithms.size() + 1);
		a.version = version;
		a.file = file;
		try {
			a.md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		algorithms.add(a);
		return a;
	}

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(BackendServer.readAll(x.getRequestBody()), StandardCharsets.UTF_8), p);
		byte[] out;
		int status = 200;
		synchronized (this) {
			Object r;
			try {
				r = answer(path, p);
			} catch (BackendServer.Fail f) {
				r = m("status", f.code, "message", f.getMessage());
			}
			if (r instanceof byte[]) {
				out = (byte[]) r;
			} else {
				status = r == null ? 404 : 200;
				out = gson.toJson(r == null ? m("status", "404", "message", "no such path") : r).getBytes(StandardCharsets.UTF_8);
			}
		}
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
	}

	Object answer(String path, Map<String, String> p) {
		if (path.endsWith("/rest/device/deviceId")) {
			String partner = nz(p.get("partnerCode"));
			JsonObject info;
			try {
				info = JsonParser.parseString(nz(p.get("deviceInfo"))).getAsJsonObject();
			} catch (RuntimeException e) {
				info = null;
			}
			if (partner.isEmpty() || nz(p.get("appKey")).isEmpty() || info == null)
				throw new BackendServer.Fail("0", "partnerCode, appKey and deviceInfo are required");
			String key = partner + "|" + new TreeMap<String, Object>(gson.fromJson(info, Map.class));
			if (!devices.containsKey(key))
				devices.put(key, UUID.randomUUID().toString().replace("-", ""));
			return m("status", "1", "deviceId", devices.get(key), "uuid", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
		}
		int i = path.indexOf("/rest/authority/");
		if (i < 0)
			return null;
		String a = path.substring(i + 16);
		if (a.startsWith("downLoad/algorithm/")) {
			for (Algorithm al : algorithms)
				if (al.id.equals(a.substring(19)))
					return al.file;
			return null;
		}
		JsonObject q = p.containsKey("requestData") ? JsonParser.parseString(p.get("requestData")).getAsJsonObject() : new JsonObject();
		String device = q.has("deviceId") ? q.get("deviceId").getAsString() : p.get("deviceId");
		if (!devices.containsValue(device))
			throw new BackendServer.Fail("2", "设备未注册");
		switch (a) {
		case "checknewalgorithm": {
			Algorithm al = algorithms.get(algorithms.size() - 1);
			return m("status", "0", "data", m("id", al.id, "md5", al.md5, "fileSize", String.valueOf(al.file.length), "version", al.version));
		}
		case "userbind": {
			Binding b = gson.fromJson(q, Binding.class);
			if (nz(b.userAccount).isEmpty() || nz(b.appId).isEmpty())
				throw new BackendServer.Fail("1", "userAccount and appId are required");
			b.userToken = UUID.randomUUID().toString().replace("-", "");
			bindings.add(b);
			return m("status", "0", "data", m("userToken", b.userToken));
		}
		case "qrcodeSecurityvalidate": {
			Scan s = new Scan();
			s.deviceId = device;
			s.appId = p.get("appId");
			s.userId = p.get("userId");
			s.qrCode = nz(p.get("qrCode"));
			s.time = System.currentTimeMillis();
			if (s.qrCode.matches("\\d{30}")) {
				Binding b = owner(s.qrCode.substring(0, 20), Long.parseLong(s.qrCode.substring(20)));
				if (b == null)
					throw new BackendServer.Fail("3", "动态码无效或已过期");
				s.type = "dynamic";
				s.subtype = b.userAccount;
				s.securitylevel = "safe";
			} else {
				s.type = s.qrCode.matches("(?i)https?://.*") ? "url" : "text";
				s.securitylevel = "unknown";
			}
			s.id = scans.size() + 1;
			scans.add(s);
			return m("status", "0", "data", m("type", s.type, "subtype", s.subtype, "securitylevel", s.securitylevel));
		}
		case "getScanHistory": {
			int size, from = p.containsKey("scanHistoryId") ? Integer.parseInt(p.get("scanHistoryId")) : -1;
			try {
				size = Integer.parseInt(nz(p.get("pageSize")));
			} catch (NumberFormatException e) {
				size = 0;
			}
			if (size < 1)
				throw new BackendServer.Fail("1", "pageSize must be a positive number");
			List<Object> l = new ArrayList<Object>();
			for (int k = scans.size() - 1; k >= 0 && l.size() < size; k--) {
				Scan s = scans.get(k);
				if (s.deviceId.equals(device) && Objects.equals(s.appId, p.get("appId")) && Objects.equals(s.userId, p.get("userId"))
						&& (from < 0 || ("1".equals(p.get("isBefore")) ? s.id < from : s.id > from)))
					l.add(m("scanHistoryId", String.valueOf(s.id), "qrCode", s.qrCode, "type", s.type, "subtype", s.subtype, "securitylevel",
							s.securitylevel, "scanTime", String.valueOf(s.time)));
			}
			return m("status", "0", "data", m("list", l));
		}
		}
		return null;
	}

	/** The binding whose dynamic code, at a second within a minute of the scan, is this one. */
	Binding owner(String code, long epochSeconds) {
		for (Binding b : bindings)
			for (Algorithm al : algorithms)
				for (long t = epochSeconds - 60; t <= epochSeconds + 60; t++)
					if (code.equals(EncryptDC.generateDynamicCode(b.deviceId, String.valueOf(t), b.userToken, b.userToken, b.appPartner,
							String.valueOf(Math.round(Float.parseFloat(al.version) * 10)))))
						return b;
		return null;
	}
}
