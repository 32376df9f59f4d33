package tv.pelbevex.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Part of the content servers' stand-in (stubs/server). One request as the handlers read it: method, host, path split into parts, query and form fields
 * (url-encoded or multipart), the raw body and any uploaded files.
 */
final class Req {
    final String method;
    final String host;
    final String path;
    final String[] parts;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final List<byte[]> files = new ArrayList<>();
    final byte[] body;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "localhost" : h;
        // "//" in the app's paths (e.g. /api/v3//v4/...) is read as one "/".
        path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        List<String> list = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) list.add(decode(p));
        }
        parts = list.toArray(new String[0]);
        parseForm(ex.getRequestURI().getRawQuery(), query);
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        body = readAll(in);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type);
        } else if (body.length > 0 && (type == null || type.contains("urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    /** A query field, else a form field, else the default. */
    String get(String name, String def) {
        String v = query.get(name);
        if (v == null) v = form.get(name);
        return v == null ? def : v;
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String part(int i) {
        return i < parts.length ? parts[i] : "";
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Splits a multipart body at its boundary; named text parts go to form, file parts to files. */
    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (String chunk : all.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = chunk.substring(0, headEnd);
            String content = chunk.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = m.find() ? m.group(1) : "";
            if (head.contains("filename=")) {
                files.add(bytes);
            } else {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
