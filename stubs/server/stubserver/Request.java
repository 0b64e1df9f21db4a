// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * The stand-in for the app's backend: one request to a script, with its parameters from the
 * query string and the body (application/x-www-form-urlencoded, or multipart/form-data with file parts).
 */
public class Request {
	private final String script;
	private final String host;
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Request(String script, HttpExchange ex) throws IOException {
		this.script = script;
		String h = ex.getRequestHeaders().getFirst("Host");
		this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
		if (ex.getRequestURI().getRawQuery() != null) {
			parseForm(ex.getRequestURI().getRawQuery());
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, headerParam(type, "boundary"));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** The script name, e.g. "user_login.php". */
	public String script() {
		return script;
	}

	/** The host the app asked for, without the port, e.g. "api.store.example". */
	public String host() {
		return host;
	}

	/** The first value of a field, or null. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/** Every value of a field (empty when absent). */
	public List<String> params(String name) {
		List<String> v = params.get(name);
		return v == null ? Collections.<String> emptyList() : Collections.unmodifiableList(v);
	}

	/** The bytes of an uploaded file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(host).append(" ").append(script).append(" ").append(params);
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			sb.append(" ").append(f.getKey()).append("=<").append(f.getValue().length).append(" bytes>");
		}
		return sb.toString();
	}

	private void add(String name, String value) {
		List<String> v = params.get(name);
		if (v == null) {
			v = new ArrayList<String>();
			params.put(name, v);
		}
		v.add(value);
	}

	private void parseForm(String form) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Parts are "--boundary CRLF headers CRLF CRLF content CRLF", closed by "--boundary--". */
	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the delimiter
			String name = null, filename = null;
			Charset charset = StandardCharsets.UTF_8;
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = headerParam(line, "name");
					filename = headerParam(line, "filename");
				} else if (lower.startsWith("content-type:") && headerParam(line, "charset") != null) {
					charset = Charset.forName(headerParam(line, "charset"));
				}
			}
			if (name != null) {
				if (filename != null) {
					files.putIfAbsent(name, content);
				} else {
					add(name, new String(content, charset));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String header, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
