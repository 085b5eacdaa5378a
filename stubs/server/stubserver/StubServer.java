/*
 * Stand-in for the app's own HTTP backend (http://api.sample-app.example/, also api.shop.example and api.terms.example),
 * on this machine for the tests and the start: the JDK's HttpServer on 127.0.0.1:80 in front of Backend.
 * The tests map those hosts to 127.0.0.1 with -Djdk.net.hosts.file=stubs/server/hosts (pom, surefire argLine).
 * Run it alone: mvn -o -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer
 *
 * One server per JVM, whatever the class loader (each Robolectric sandbox loads this class anew): the live
 * server's operations are kept in System.getProperties() behind java.* types, so reset(), failNext(), smsCode(),
 * msgTips() and quietMillis() from any sandbox act on the one running server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.LongSupplier;

public final class StubServer {
	private static final String LIVE = "stubserver.live";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private StubServer() {
	}

	/** Starts the server once per JVM; waits (up to 15 min) while another process holds port 80, fails if it may not bind it. */
	public static void start() {
		Object lock = System.getProperties().computeIfAbsent("stubserver.lock", k -> new Object());
		synchronized (lock) {
			if (live() != null) return;
			final Backend backend = new Backend();
			backend.reset();
			final AtomicInteger inFlight = new AtomicInteger();
			final AtomicLong last = new AtomicLong(System.currentTimeMillis());
			final AtomicInteger failing = new AtomicInteger();
			HttpServer server = bind();
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					inFlight.incrementAndGet();
					try {
						if (failing.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) refuse(ex);
						else answer(backend, ex);
					} finally {
						last.set(System.currentTimeMillis());
						inFlight.decrementAndGet();
					}
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			}));
			server.start();
			Map<String, Object> ops = new HashMap<String, Object>();
			ops.put("reset", (Runnable) () -> {
				failing.set(0);
				backend.reset();
			});
			ops.put("fail", (Runnable) failing::incrementAndGet);
			ops.put("sms", (BiFunction<String, String, String>) backend::smsCode);
			ops.put("tips", (Function<String, Map<String, String>>) backend::msgTips);
			ops.put("quiet", (LongSupplier) () -> inFlight.get() > 0 ? 0 : System.currentTimeMillis() - last.get());
			System.getProperties().put(LIVE, ops);
		}
	}

	/** Reloads the store from data.json and forgets tokens, SMS codes and uploads. */
	public static void reset() {
		start();
		((Runnable) live().get("reset")).run();
	}

	/** Makes the server answer its next request with HTTP 500 (a call for each request to refuse). */
	public static void failNext() {
		start();
		((Runnable) live().get("fail")).run();
	}

	/** The last SMS code "sent" to mobile for type ("1" register, "2" forgot password, "3" change phone), or null. */
	@SuppressWarnings("unchecked")
	public static String smsCode(String mobile, String type) {
		start();
		return ((BiFunction<String, String, String>) live().get("sms")).apply(mobile, type);
	}

	/** The notification switches (typeid -> val) that User.asmx/SetMsgTip stored for mobile. */
	@SuppressWarnings("unchecked")
	public static Map<String, String> msgTips(String mobile) {
		start();
		return ((Function<String, Map<String, String>>) live().get("tips")).apply(mobile);
	}

	/** Milliseconds since the server last answered a request, 0 while one is being answered. */
	public static long quietMillis() {
		start();
		return ((LongSupplier) live().get("quiet")).getAsLong();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[stub] backend stand-in on http://127.0.0.1:80/ (api.sample-app.example); seeded member 13800138000 / 123456");
		Thread.currentThread().join();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> live() {
		return (Map<String, Object>) System.getProperties().get(LIVE);
	}

	private static HttpServer bind() {
		for (int i = 0; ; i++) {
			try {
				return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			} catch (BindException e) {
				if ("Permission denied".equals(e.getMessage())) throw new IllegalStateException("binding 127.0.0.1:80 is refused:"
						+ " run as root, or lower net.ipv4.ip_unprivileged_port_start to 80 (sudo sysctl -w net.ipv4.ip_unprivileged_port_start=80)", e);
				if (i == 900) throw new IllegalStateException("port 80 on 127.0.0.1 stays taken", e);
				if (i == 0) System.out.println("[stub] port 80 is taken (another test run or stand-in?); waiting for it");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void answer(Backend backend, HttpExchange ex) {
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equals(ex.getRequestMethod())) form(new String(read(ex.getRequestBody()), "UTF-8"), p);
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Object r = backend.handle(path, p);
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] body;
			if (r instanceof byte[]) {
				body = (byte[]) r;
				type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else if (r instanceof String) {
				body = ((String) r).getBytes("UTF-8");
				type = "text/html; charset=utf-8";
			} else {
				if (r == null) {
					status = 404;
					r = Backend.fail("接口不存在");
				}
				body = GSON.toJson(r).getBytes("UTF-8");
			}
			send(ex, status, type, body);
		} catch (Throwable e) {
			e.printStackTrace();
			refuse(ex);
		} finally {
			ex.close();
		}
	}

	private static void refuse(HttpExchange ex) {
		try {
			send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Backend.fail("服务器出错了")).getBytes("UTF-8"));
		} catch (Exception ignored) {
			// the client has gone
		}
		ex.close();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void form(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
