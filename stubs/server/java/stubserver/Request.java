package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: one request. Query and body parameters (form-urlencoded or multipart) are
 * merged in params; multipart parts that carry a file name are in files.
 */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private final StubServer server;
    private final HttpExchange ex;

    Request(StubServer server, HttpExchange ex, String path, byte[] body) {
        this.server = server;
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.path = path;
        parseForm(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body);
        } else if (body.length > 0) {
            parseForm(StubServer.utf8(body));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The access token: the access_token parameter or an "Authorization: Bearer" header. */
    public String token() {
        String t = param("access_token");
        if (t == null || t.isEmpty()) {
            String auth = header("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                t = auth.substring(7).trim();
            }
        }
        return t == null || t.isEmpty() ? null : t;
    }

    /** The user row of the token, or null. */
    public Map<String, Object> user() {
        return server.storeOf().userOfToken(token());
    }

    /** The user row of the token; without a valid token the request ends with HTTP 401. */
    public Map<String, Object> requireUser() {
        Map<String, Object> u = user();
        if (u == null) {
            throw Reply.unauthorized();
        }
        return u;
    }

    /** "http://host:port" as the app called it, for URLs put into answers. */
    public String base() {
        String host = header("Host");
        if (host == null || host.isEmpty()) {
            host = StubServer.HOST + ":" + StubServer.PORT;
        }
        return "http://" + host;
    }

    String paramsForLog() {
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            if (v != null && v.length() > 80) {
                v = v.substring(0, 80) + "…";
            }
            sb.append(' ').append(e.getKey()).append('=').append(v);
        }
        return sb.toString();
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private void parseMultipart(String type, byte[] body) {
        Matcher bm = BOUNDARY.matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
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
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                Matcher nm = NAME.matcher(headers);
                if (nm.find()) {
                    Matcher fm = FILENAME.matcher(headers);
                    if (fm.find()) {
                        files.put(nm.group(1), content);
                        params.put(nm.group(1), fm.group(1));
                    } else {
                        params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
