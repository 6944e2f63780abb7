/*
 * Stand-in for the app maker's signup service (POST /_ws/signup.php over HTTPS with form fields name
 * and mail, in the charset that the content type names or else ISO-8859-1), which can't be had here.
 * Its certificate, for devmobile.example, is in stubs/signup.p12 (password "signup-stub"), which the
 * test JVM also takes as its trust store.
 * It keeps the registrations while it runs and answers JSON {"result": 1|0, "message": "..."}:
 * 1 for a new mail, 0 for a missing field or a mail already registered.
 * Start from the project's root: java stubs/server/stubs/SignupServer.java [port] (443 by default).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SignupServer {
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
	private final HttpsServer server;
	private final Map<String, String> registrations = new HashMap<String, String>();

	public SignupServer(int port) throws IOException, GeneralSecurityException {
		char[] password = "signup-stub".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/signup.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/_ws/signup.php", this::signup);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The names registered so far, by mail. */
	public synchronized Map<String, String> registrations() {
		return new HashMap<String, String>(registrations);
	}

	private synchronized void signup(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		// The form is in the charset that its content type names, and in ISO-8859-1 when it names none.
		Matcher named = CHARSET.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		Charset charset = named.find() ? Charset.forName(named.group(1)) : StandardCharsets.ISO_8859_1;
		String body = new String(exchange.getRequestBody().readAllBytes(), charset);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset).trim());
			}
		}
		String name = form.getOrDefault("name", "");
		String mail = form.getOrDefault("mail", "").toLowerCase();
		String answer;
		if (name.isEmpty() || mail.isEmpty()) {
			answer = "{\"result\": 0, \"message\": \"Faltan tu nombre o tu mail.\"}";
		} else if (registrations.containsKey(mail)) {
			answer = "{\"result\": 0, \"message\": \"Ese mail ya está registrado.\"}";
		} else {
			registrations.put(mail, name);
			answer = "{\"result\": 1, \"message\": \"¡Listo, ya estás registrada!\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		new SignupServer(port).start();
		System.out.println("Signup service on https://127.0.0.1:" + port + "/_ws/signup.php");
	}
}
