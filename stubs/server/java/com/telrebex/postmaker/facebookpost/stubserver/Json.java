/*
 * Stand-in for the app's backend and the image-search API (test/run support, not app code):
 * a tiny JSON reader and writer for the stand-in's data files and answers (no org.json here).
 */
package com.telrebex.postmaker.facebookpost.stubserver;

import java.util.*;

/** Objects are read as Obj, arrays as ArrayList, integers as Long, other numbers as Double. */
final class Json {
    static final class Obj extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        static Obj of(Object... kv) {
            Obj m = new Obj();
            for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
            return m;
        }
    }

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Obj parse(String text) {
        Json j = new Json(text);
        Object v = j.value();
        j.ws();
        if (j.i != j.s.length() || !(v instanceof Obj)) throw j.error();
        return (Obj) v;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("bad JSON at offset " + i);
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private char next() {
        if (i >= s.length()) throw error();
        return s.charAt(i++);
    }

    private Object value() {
        ws();
        char c = next();
        if (c == '{' || c == '[') {
            Obj m = new Obj();
            List<Object> l = new ArrayList<>();
            ws();
            if (s.charAt(i) == (c == '{' ? '}' : ']')) { i++; return c == '{' ? m : l; }
            char sep;
            do {
                ws();
                if (c == '[') {
                    l.add(value());
                } else {
                    String k = string();
                    ws();
                    if (next() != ':') throw error();
                    m.put(k, value());
                }
                ws();
                sep = next();
            } while (sep == ',');
            if (sep != (c == '{' ? '}' : ']')) throw error();
            return c == '{' ? m : l;
        }
        i--;
        if (c == '"') return string();
        for (Object lit : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(lit), i)) { i += String.valueOf(lit).length(); return lit; }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw error();
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    private String string() {
        if (next() != '"') throw error();
        StringBuilder b = new StringBuilder();
        for (char c = next(); c != '"'; c = next()) {
            if (c != '\\') { b.append(c); continue; }
            char e = next();
            int at = "nrtbf".indexOf(e);
            if (at >= 0) b.append("\n\r\t\b\f".charAt(at));
            else if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
            else b.append(e);
        }
        return b.toString();
    }

    /** Writes pure ASCII (other characters as \\u escapes), so byte and char lengths agree. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                b.append(sep);
                if (map) {
                    quote(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    b.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(b, o);
                sep = ",";
            }
            b.append(map ? '}' : ']');
        } else if (v instanceof String) {
            quote(b, (String) v);
        } else {
            b.append(v); // Number, Boolean or null
        }
    }

    private static void quote(StringBuilder b, String str) {
        b.append('"');
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
