package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Stand-in server: one HTTP answer. Thrown by a handler, it ends the request with this answer. */
public class Reply extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        super(null, null, false, false);
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** HTTP 401, with "Unauthorized" in the body as the app expects. */
    public static Reply unauthorized() {
        return json(401, StubServer.fail("401", "Unauthorized"));
    }

    static Reply of(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof String) {
            return html((String) result);
        }
        if (result == null || result instanceof Map || result instanceof List) {
            return json(200, result == null ? StubServer.ok() : result);
        }
        return json(200, result);
    }
}
