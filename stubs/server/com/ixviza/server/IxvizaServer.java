package com.ixviza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ixviza server, the sign-in and billing service that the SDK calls (not rebuilt
 * here). It listens on loopback on a free port, reads the SDK's form POSTs, checks each request's sign
 * (the MD5 of the sorted key=value pairs, sign left out, followed by the AppKey) and answers
 * {"errorCode":0,"data":{...}}, or errorCode 1 with data.msg. Accounts, sessions, verify codes and
 * orders live in memory; a verify code is "sent" by printing it, and an order stays unpaid.
 */
public final class IxvizaServer implements HttpHandler {

	private static final class Account {
		final String name;
		String password;
		String mobile;

		Account(String name, String password, String mobile) {
			this.name = name;
			this.password = password;
			this.mobile = mobile;
		}
	}

	private static final class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	private final String appKey;
	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	/** the code last sent to each mobile */
	private final Map<String, String> codes = new HashMap<>();
	/** mobiles whose code was checked, for setting a password once */
	private final Set<String> verified = new HashSet<>();
	private final Map<String, String> orders = new HashMap<>();

	public IxvizaServer(String appKey) throws IOException {
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address for the SDK's Url setting. */
	public String getUrl() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
	}

	/** The verify code last sent to the mobile, as its owner would read it. */
	public synchronized String getCode(String mobile) {
		return codes.get(mobile);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		JSONObject answer = new JSONObject();
		try {
			try {
				answer.put("data", answer(params)).put("errorCode", 0);
			} catch (Refused e) {
				answer.put("data", new JSONObject().put("msg", e.getMessage())).put("errorCode", 1);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(Map<String, String> params) throws Refused, JSONException {
		if (!sign(params).equals(params.get("sign"))) {
			throw new Refused("签名错误");
		}
		String method = params.get("method");
		String mobile = params.get("mobile");
		// the find-password screen sends the typed account as mobile: an account name stands for its phone
		Account named = accounts.get(mobile);
		if (named != null && named.mobile != null) {
			mobile = named.mobile;
		}
		switch (method) {
		case "login": {
			Account account = find(params.get("account"));
			if (account == null || !account.password.equals(params.get("password"))) {
				throw new Refused("用户名或密码错误");
			}
			return session(account).put("userName", account.name);
		}
		case "normalRegister":
			return session(add(params.get("account"), params.get("password"), null));
		case "mobileRegister":
		case "pwdSendActiveNum":
		case "bindMobile": {
			String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("Ixviza server stand-in: verify code " + code + " sent to " + mobile);
			return new JSONObject();
		}
		case "mobileCheckActiveNum":
		case "pwdCheckActiveNum":
		case "bindActiveNum":
			if (!params.get("code").equals(codes.get(mobile))) {
				throw new Refused("验证码错误");
			}
			codes.remove(mobile);
			if (method.equals("bindActiveNum")) {
				sessionAccount(params).mobile = mobile;
			} else {
				verified.add(mobile);
			}
			return new JSONObject();
		case "mobileSetPassWord":
			checkVerified(mobile);
			return session(add(mobile, params.get("password"), mobile));
		case "pwdCheckAccount": {
			Account account = find(params.get("account"));
			return new JSONObject().put("mobile", account == null || account.mobile == null ? "" : account.mobile);
		}
		case "pwdResetPassword": {
			checkVerified(mobile);
			Account account = find(mobile);
			if (account == null) {
				throw new Refused("该手机号没有绑定账号");
			}
			account.password = params.get("password");
			return session(account);
		}
		case "verifySession": {
			Account account = sessionAccount(params);
			return new JSONObject().put("mobile", account.mobile == null ? "" : account.mobile);
		}
		case "logout":
			sessionAccount(params);
			sessions.remove(params.get("sessionId"));
			return new JSONObject().put("errorCode", 0);
		case "addOrderInfo": {
			sessionAccount(params);
			String orderNo = String.valueOf(orders.size() + 1);
			String payWay = params.get("payWay");
			String info = "<html><body><h3>订单 " + orderNo + "</h3><p>" + params.get("subject") + "</p><p>金额: "
					+ params.get("amount") + " 元</p><p>支付方式: "
					+ (payWay.equals("9") ? "微信" : payWay.equals("8") ? "支付宝" : "银联") + "</p><p>未支付</p></body></html>";
			orders.put(orderNo, info);
			return new JSONObject().put("orderNo", orderNo).put("orderInfo", info);
		}
		default:
			throw new Refused("未知的请求: " + method);
		}
	}

	private String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().equals("sign")) {
				text.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		text.append(appKey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The account of that name, or the one bound to that mobile. */
	private Account find(String nameOrMobile) {
		Account account = accounts.get(nameOrMobile);
		if (account == null) {
			for (Account a : accounts.values()) {
				if (nameOrMobile.equals(a.mobile)) {
					return a;
				}
			}
		}
		return account;
	}

	private Account add(String name, String password, String mobile) throws Refused {
		if (find(name) != null) {
			throw new Refused("该账号已存在");
		}
		Account account = new Account(name, password, mobile);
		accounts.put(name, account);
		return account;
	}

	private void checkVerified(String mobile) throws Refused {
		if (!verified.remove(mobile)) {
			throw new Refused("请先验证手机号");
		}
	}

	private JSONObject session(Account account) throws JSONException {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, account);
		return new JSONObject().put("sessionId", sessionId);
	}

	private Account sessionAccount(Map<String, String> params) throws Refused {
		Account account = sessions.get(params.get("sessionId"));
		if (account == null) {
			throw new Refused("登录已失效，请重新登录");
		}
		return account;
	}
}
