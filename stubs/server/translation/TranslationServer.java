package translation;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the translation service that the translate screen calls, which can't be had here.
 * GET /translate?from=zh-CN&amp;to=ko&amp;text=... answers, as UTF-8 text, the text with every word of
 * the word list (words.txt beside this file: one "Chinese TAB Korean" pair a line) replaced by
 * its counterpart, longest first; other text stays as it is. Pairs of languages other than
 * Chinese (zh...) and Korean (ko) leave the whole text as it is.
 * Start from the project root: java stubs/server/translation/TranslationServer.java [port]
 */
public class TranslationServer {

	public static HttpServer start(int port, Path words) throws IOException {
		final Map<String, String> zhKo = new HashMap<>();
		final Map<String, String> koZh = new HashMap<>();
		for (String line : Files.readAllLines(words, StandardCharsets.UTF_8)) {
			String[] pair = line.split("\t");
			if (pair.length == 2) {
				zhKo.put(pair[0], pair[1]);
				koZh.put(pair[1], pair[0]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/translate", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String param : (raw == null ? "" : raw).split("&")) {
				int eq = param.indexOf('=');
				if (eq > 0) {
					query.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			String from = query.getOrDefault("from", "");
			String to = query.getOrDefault("to", "");
			Map<String, String> dictionary = from.startsWith("zh") && to.equals("ko") ? zhKo
					: from.equals("ko") && to.startsWith("zh") ? koZh : Collections.<String, String>emptyMap();
			byte[] body = replace(query.getOrDefault("text", ""), dictionary).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}

	/** At each place the longest word of the dictionary that starts there is replaced. */
	static String replace(String text, Map<String, String> dictionary) {
		int longest = dictionary.keySet().stream().mapToInt(String::length).max().orElse(0);
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int n = Math.min(longest, text.length() - i);
			while (n > 0 && !dictionary.containsKey(text.substring(i, i + n))) {
				n--;
			}
			if (n == 0) {
				out.append(text.charAt(i++));
			} else {
				out.append(dictionary.get(text.substring(i, i + n)));
				i += n;
			}
		}
		return out.toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port, Paths.get("stubs/server/translation/words.txt"));
		System.out.println("translation stand-in listening on http://localhost:" + port + "/translate");
	}
}
