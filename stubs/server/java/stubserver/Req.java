// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: its fields and file parts (query, form, multipart or JSON body), base URL and signed-in user. */
final class Req {
    record Part(String name, String filename, String contentType, byte[] data) {}

    final String action;
    final Map<String, List<String>> fields = new LinkedHashMap<>();
    final Map<String, List<Part>> files = new LinkedHashMap<>();
    final String base;
    final Store s;
    Store.User user;

    Req(String action, String base, Store s) { this.action = action; this.base = base; this.s = s; }

    static Req read(HttpExchange ex, String action, String fallbackBase, Store s) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req(action, host == null || host.isEmpty() ? fallbackBase : "http://" + host + "/", s);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) r.parseForm(q);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) r.parseMultipart(body, boundary(type));
        else if (lower.contains("json")) r.parseJson(new String(body, StandardCharsets.UTF_8));
        else if (body.length > 0) r.parseForm(new String(body, StandardCharsets.UTF_8));
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void add(String name, String value) {
        if (name.endsWith("[]")) name = name.substring(0, name.length() - 2);
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseJson(String text) {
        if (text.isBlank()) return;
        JsonElement root = JsonParser.parseString(text);
        if (!root.isJsonObject()) return;
        JsonObject o = root.getAsJsonObject();
        for (String k : o.keySet()) {
            JsonElement v = o.get(k);
            if (k.equals("imageBase64") && v.isJsonPrimitive()) {
                files.computeIfAbsent("image", x -> new ArrayList<>())
                        .add(new Part("image", "image.png", "image/png", Base64.getMimeDecoder().decode(v.getAsString())));
            } else if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) add(k, e.isJsonPrimitive() ? e.getAsString() : e.toString());
            } else if (!v.isJsonNull()) {
                add(k, v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    private static String boundary(String type) {
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                String name = null, filename = null, ctype = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        String n = name.endsWith("[]") ? name.substring(0, name.length() - 2) : name;
                        files.computeIfAbsent(n, k -> new ArrayList<>()).add(new Part(n, filename, ctype, data));
                    } else {
                        add(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    String p(String k) {
        List<String> v = fields.get(k);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
    }

    String need(String k) {
        String v = p(k).trim();
        if (v.isEmpty()) throw new Api.Fail("缺少参数" + k);
        return v;
    }

    boolean has(String k) { return !p(k).trim().isEmpty(); }

    List<String> arr(String k) {
        List<String> v = fields.get(k);
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    int i(String k, int def) { return Api.toInt(p(k), def); }

    Part file(String k) {
        List<Part> v = files.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<Part> fileList(String k) {
        List<Part> v = files.get(k);
        return v == null ? new ArrayList<>() : v;
    }

    String url(String fileId) { return fileId == null || fileId.isEmpty() ? "" : base + "files/" + fileId; }

    String phone() { return user == null ? p("phoneNo") : user.phone; }
}
