// Small replacement of the app's server (stubs/server): the HTTP side (port 80, any host, routed by path) for the
// files the app fetches (stubs/server/files/<path>) and the older generation's URLs, plus the upload endpoint.
// The same routes are served over HTTPS (port 443) with the key that stubs/server/local.sh makes.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Http {

	/** A routed request: path, query and form fields, the raw body. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> params = new HashMap<>();
		public byte[] body;
		public String contentType;
	}

	public interface Route {
		/** Returns the reply body (JSON text as a String, or raw bytes). */
		Object handle(Request r) throws IOException;
	}

	private final Map<String, Route> routes = new LinkedHashMap<>();
	private final Path files;

	public Http(Path files) {
		this.files = files;
	}

	/** The folder of the plain files served. */
	public Path files() {
		return files;
	}

	public void on(String path, Route route) {
		routes.put(path, route);
	}

	public void start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 50);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Serves the same routes over HTTPS with the key in a PKCS12 key store. */
	public void startTls(int port, Path keyStore, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			r.body = readAll(ex.getRequestBody());
			parse(ex.getRequestURI().getRawQuery(), r.params);
			if (r.contentType != null && r.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(r.body, StandardCharsets.UTF_8), r.params);
			}
			Route route = routes.get(r.path);
			Object out = null;
			int status = 200;
			if (route != null) {
				out = route.handle(r);
			} else {
				Path f = files.resolve(r.path.substring(1)).normalize();
				if (f.startsWith(files) && Files.isRegularFile(f)) {
					out = Files.readAllBytes(f);
				} else {
					status = 404;
					out = "not found";
				}
			}
			byte[] b = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
			System.out.println("http " + r.method + " " + ex.getRequestURI() + " -> " + status);
			ex.sendResponseHeaders(status, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		in.transferTo(bo);
		return bo.toByteArray();
	}

	static void parse(String q, Map<String, String> into) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
