/*
 * Stand-in for the app's server, which can't be had here. It is not the real server: a small
 * working replacement on the JDK's HTTP server, state in memory, loaded from stubs/seed.json at
 * each start. It answers the calls the app makes, POST <base>/cyterex/<module>/<action> with form
 * parameters, by computing from its data, and the CCM web app's sign-in and pages under
 * <base>/ccm/. A form login (j_spring_security_check) sets the JSESSIONID cookie that every
 * other call needs; a call without a valid session gets 401 (a CCM page redirects to login.action).
 *
 * Standalone: mvn -q test-compile exec:java -Dexec.mainClass=com.cyterex.stub.AppServer
 *             -Dexec.classpathScope=test   (port 18080, the app's default settings)
 */
package com.cyterex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AppServer {
	public static final int DEFAULT_PORT = 18080;

	/** One module of calls: returns the reply body, "redirect:<url>" for a redirect, or null when the action is unknown. */
	public interface Module {
		String handle(String action, Map<String, String> params, Store.User me) throws Exception;
	}

	public final Store store;
	private final HttpServer http;
	private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> ccmSessions = new ConcurrentHashMap<>();
	private final Map<String, Module> modules = new HashMap<>();
	/** The CCM web app's pages, by page name (e.g. "showDashboardList.action"). */
	private final Map<String, Module> ccmPages = new HashMap<>();

	private AppServer(Store store, int port) throws IOException {
		this.store = store;
		modules.put("user", (action, p, me) -> "queryUserDetail".equals(action) ? userDetail(me) : null);
		MessageModule messages = new MessageModule(store);
		modules.put("message", messages);
		modules.put("approve", new ApproveModule(store, messages));
		DashboardModule dashboard = new DashboardModule(store);
		modules.put("dashboard", dashboard);
		ccmPages.put("showDashboardList.action", (action, p, me) -> dashboard.page("showDashboardList.action", p, me));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/cyterex/", ex -> serve(ex, sessions, "/cyterex", modules));
		http.createContext("/ccm/", ex -> serve(ex, ccmSessions, "/ccm", ccmPages));
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Starts with fresh state from the seed on the given port (0 picks a free one). */
	public static AppServer start(int port) throws IOException {
		return new AppServer(Store.load(Paths.get(System.getProperty("stub.seed", "stubs/seed.json"))), port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the app's settings point at: HttpServiceHandler.serverUrl. */
	public String serverUrl() {
		return "http://127.0.0.1:" + port() + "/cyterex";
	}

	/** HttpServiceHandler.ccmIpUrl. */
	public String ccmUrl() {
		return "http://127.0.0.1:" + port() + "/ccm";
	}

	public void stop() {
		http.stop(0);
		((MessageModule) modules.get("message")).close();
	}

	private String userDetail(Store.User me) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", me.id);
		m.put("username", me.username);
		m.put("roleFunctionList", me.roles);
		return new Gson().toJson(m);
	}

	private void serve(HttpExchange ex, Map<String, Integer> sessionMap, String base, Map<String, Module> mods) throws IOException {
		try {
			String[] parts = ex.getRequestURI().getPath().substring(base.length() + 1).split("/", 2);
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			params.putAll(parse(readBody(ex.getRequestBody())));
			String module = parts[0], action = parts.length > 1 ? parts[1] : "";
			if ("j_spring_security_check".equals(module)) {
				login(ex, sessionMap, base, params);
				return;
			}
			String session = cookie(ex, "JSESSIONID");
			Integer userId = session == null ? null : sessionMap.get(session);
			Store.User me = userId == null ? null : store.user(userId);
			if (me == null && mods == modules) {
				reply(ex, 401, "no session");
				return;
			}
			Module m = mods.get(module);
			String body;
			synchronized (store) {
				body = m == null ? null : m.handle(action, params, me);
			}
			if (body == null) {
				reply(ex, 404, "unknown call " + module + "/" + action);
			} else if (body.startsWith("redirect:")) {
				ex.getResponseHeaders().set("Location", body.substring(9));
				reply(ex, 302, "");
			} else {
				reply(ex, 200, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e));
		}
	}

	private void login(HttpExchange ex, Map<String, Integer> sessionMap, String base, Map<String, String> p) throws IOException {
		for (Store.User u : store.users) {
			if (u.username.equals(p.get("j_username")) && u.password.equals(p.get("j_password"))) {
				String id = UUID.randomUUID().toString().replace("-", "");
				sessionMap.put(id, u.id);
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=" + base);
				reply(ex, 200, "LoginSuccess");
				return;
			}
		}
		reply(ex, 200, "LoginFailure");
	}

	static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	static Map<String, String> parse(String form) {
		Map<String, String> m = new HashMap<>();
		if (form == null || form.isEmpty()) {
			return m;
		}
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return m;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	public static void main(String[] args) throws IOException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("stand-in app server on " + s.serverUrl() + " and " + s.ccmUrl());
	}
}
