/*
 * Stand-in for the crash report server at https://crashes.example/crashes/submit_crashes.php, which
 * can't be had here. Started by stubs/crash-server: HTTPS on 127.0.0.1:443 with the key store that
 * the script made for crashes.example. It parses CrashHandler's multipart upload (the boundary of
 * its Content-Type, the parts named header and crashdump), keeps each report in DIR/reports as
 * N.json (the header) and N.dmp (the dump), and answers {"error":0,"message":...} with what it got,
 * or a non-zero error with a message when a part has no header lines or a malformed
 * Content-Disposition line, a part is missing or the header is not JSON.
 *
 * Run: java -cp json.jar stubs/CrashServer.java DIR (DIR holds server.p12)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashServer {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static File reports;

	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		reports = new File(dir, "reports");
		reports.mkdirs();

		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(new File(dir, "server.p12")), PASSWORD);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/crashes/submit_crashes.php", CrashServer::submit);
		server.start();
		System.err.println("crash server: listening on https://127.0.0.1:443, reports in " + reports);
	}

	private static void submit(HttpExchange exchange) {
		JSONObject reply = new JSONObject();
		try {
			reply = receive(exchange.getRequestHeaders().getFirst("Content-Type"),
					exchange.getRequestBody().readAllBytes());
		} catch (Exception e) {
			reply.put("error", 1).put("message", "Report not kept: " + e.getMessage());
		}
		System.err.println("crash server: " + reply);
		try {
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized JSONObject receive(String contentType, byte[] body) throws Exception {
		Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(contentType == null ? "" : contentType);
		if (!boundary.find())
			return error(2, "no multipart boundary");

		// each part sits between two delimiter lines: its header lines, a blank line, its content
		Map<String, String> parts = new HashMap<String, String>();
		Pattern disposition = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]*)\"(;\\s*\\w+=\"[^\"]*\")*;?");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String[] pieces = text.split(Pattern.quote("\r\n--" + boundary.group(1) + "\r\n"));
		for (int i = 1; i < pieces.length; i++) { // pieces[0] is the preamble
			int blank = pieces[i].indexOf("\r\n\r\n");
			if (blank < 0)
				return error(5, "part " + i + " has no header lines");
			for (String line : pieces[i].substring(0, blank).split("\r\n")) {
				Matcher partName = disposition.matcher(line);
				if (partName.matches())
					parts.put(partName.group(1), pieces[i].substring(blank + 4));
				else if (line.startsWith("Content-Disposition"))
					return error(6, "part " + i + " has a malformed header line: " + line);
			}
		}
		if (!parts.containsKey("header") || !parts.containsKey("crashdump"))
			return error(3, "the header or crashdump part is missing");

		JSONObject header;
		try {
			header = new JSONObject(new String(parts.get("header").getBytes(StandardCharsets.ISO_8859_1),
					StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return error(4, "the header is not JSON: " + e.getMessage());
		}

		int number = reports.list().length / 2 + 1;
		byte[] dump = parts.get("crashdump").getBytes(StandardCharsets.ISO_8859_1);
		Files.write(new File(reports, number + ".json").toPath(), header.toString(2).getBytes(StandardCharsets.UTF_8));
		Files.write(new File(reports, number + ".dmp").toPath(), dump);
		return new JSONObject().put("error", 0).put("message", "Report " + number + " received: " + dump.length
				+ " bytes from " + header.optString("package") + " " + header.optString("version_name") + " on "
				+ header.optString("model") + ", comment \"" + header.optString("comment") + "\". Thank you!");
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().put("error", code).put("message", "Report not kept: " + message);
	}
}
