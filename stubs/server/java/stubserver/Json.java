package stubserver;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in server: writes Maps, Lists, arrays, strings, numbers, booleans and null as JSON, and
 * reads JSON back into Maps, Lists, Strings, Doubles, Booleans and null.
 */
public final class Json {
    private final String in;
    private int pos;

    private Json(String in) {
        this.in = in;
    }

    /** The value of the JSON text; IllegalArgumentException when it is not JSON. */
    public static Object read(String json) {
        Json p = new Json(json);
        Object v = p.value();
        p.space();
        if (p.pos != json.length()) {
            throw new IllegalArgumentException("not JSON at " + p.pos);
        }
        return v;
    }

    private void space() {
        while (pos < in.length() && Character.isWhitespace(in.charAt(pos))) {
            pos++;
        }
    }

    private Object value() {
        space();
        if (pos >= in.length()) {
            throw new IllegalArgumentException("not JSON at " + pos);
        }
        char c = in.charAt(pos);
        if (c == '{') {
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            pos++;
            space();
            if (in.charAt(pos) == '}') {
                pos++;
                return m;
            }
            do {
                space();
                String k = string();
                space();
                expect(':');
                m.put(k, value());
                space();
            } while (in.charAt(pos++) == ',');
            if (in.charAt(pos - 1) != '}') {
                throw new IllegalArgumentException("not JSON at " + pos);
            }
            return m;
        }
        if (c == '[') {
            java.util.List<Object> l = new java.util.ArrayList<>();
            pos++;
            space();
            if (in.charAt(pos) == ']') {
                pos++;
                return l;
            }
            do {
                l.add(value());
                space();
            } while (in.charAt(pos++) == ',');
            if (in.charAt(pos - 1) != ']') {
                throw new IllegalArgumentException("not JSON at " + pos);
            }
            return l;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (in.startsWith(word, pos)) {
                pos += word.length();
                return "null".equals(word) ? null : Boolean.valueOf(word);
            }
        }
        int start = pos;
        // Every run of sign, dot, exponent and digit characters goes to Double.valueOf, so each
        // number comes back as a Double (5 reads as 5.0), and a leading + is taken, which the JSON
        // standard does not allow.
        while (pos < in.length() && "+-.eE0123456789".indexOf(in.charAt(pos)) >= 0) {
            pos++;
        }
        return Double.valueOf(in.substring(start, pos));
    }

    private void expect(char c) {
        if (pos >= in.length() || in.charAt(pos) != c) {
            throw new IllegalArgumentException("not JSON at " + pos);
        }
        pos++;
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        char c;
        while ((c = in.charAt(pos++)) != '"') {
            if (c == '\\') {
                c = in.charAt(pos++);
                switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(in.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String || v instanceof Character) {
            quote(sb, v.toString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v.getClass().isArray()) {
            sb.append('[');
            for (int i = 0; i < Array.getLength(v); i++) {
                if (i > 0) sb.append(',');
                write(sb, Array.get(v, i));
            }
            sb.append(']');
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
