// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server holds: entities, seed catalogues, id sequence and area scope rules. */
final class Store {
    static final class User { int id; String phone, password, nickname = "", avatar = "", partnerCode = ""; int forcePassword; LocalDateTime created; }
    static final class Brand { String code, name, owner, cid; List<int[]> ages = new ArrayList<>(); int vipService = 1, repeatService = 1, shopTop, watermark; String vipBinding = "0"; }
    static final class Shop { String code, brand, name, address = "", province = "", city = "", pushId; int skiptime; }
    static final class Employee { String id, phone, type, area, brand; }
    static final class Apply { String id, applicant, authorizer, remark = "", status = "0"; LocalDateTime applyTime, authTime; }
    static final class Node { String code, shop, name = "", nodetype = "10", image = ""; LocalDateTime created; }
    static final class Device { String no, sn = "", type = "", shop, nodename = "", node = "", state = "0", nodestate = "0", lastoffline = "", wifiSimpleConfig = "1", videourl = "", voiceurl = "", playbackurl = "", token = ""; int videoPlayback; LocalDateTime created; }
    static final class Face { String code, file, person = ""; int star; }
    static final class Person { String code, area, brand, name = "", phone = "", customerNo = "", type = "", manager = "", cardNo = "", homeAddress = "", communication = "", clerk = "", status = "1", createdBy; LocalDateTime created; List<String> faces = new ArrayList<>(); }
    static final class TextTag { String id, person, text; }
    static final class ImageTag { String id, person, file, describe = ""; LocalDateTime added; JsonArray newTag = new JsonArray(); }
    static final class Note { String id, person, remarks, author; LocalDateTime created; }
    static final class Capture { String id, shop, device = "", node = "", file = "", person = "", face = ""; int star, gender = -1, age = -1; boolean registered; LocalDateTime time; }
    static final class Notice { String id, capture, person, receivedBy = ""; List<String> candidates = new ArrayList<>(); }
    static final class Reception { String person, user, shop, notice; LocalDateTime time; }
    static final class Repeat { String id, shop; List<String> captures = new ArrayList<>(); }
    static final class Snap { String trans = "", sales = "", vipTrans = "", vipSales = ""; }
    static final class Plan { String id, area, name = "", devices = "", dates = "", times = "", cycleStart = "", cycleEnd = "", patrolname = "", patrolphone = "", createdBy; }
    static final class Task { String id, plan = "", shop, device = "", node = "", patrolname = "", patrolphone = ""; LocalDateTime time; List<String[]> pictures = new ArrayList<>(); }
    static final class Template { String id, name, area = ""; List<String> contents = new ArrayList<>(); }
    static final class Problem { String id, shop, node = "", template = "", templateName = "", properson = "", propersonname = "", task = "", state = "0", result = "", handler = "", text = ""; List<String> contents = new ArrayList<>(); List<String[]> images = new ArrayList<>(); LocalDateTime time; }
    static final class Alarm { String id, shop, device = "", node = "", type = "0", file = ""; LocalDateTime time; }
    static final class FileRec { String id, name, type; byte[] data; }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Brand> brands = new LinkedHashMap<>();
    final Map<String, Shop> shops = new LinkedHashMap<>();
    final Map<String, Employee> employees = new LinkedHashMap<>();
    final Map<String, Apply> applies = new LinkedHashMap<>();
    final Map<String, Node> nodes = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Face> faces = new LinkedHashMap<>();
    final Map<String, Person> persons = new LinkedHashMap<>();
    final Map<String, TextTag> textTags = new LinkedHashMap<>();
    final Map<String, ImageTag> imageTags = new LinkedHashMap<>();
    final Map<String, Note> notes = new LinkedHashMap<>();
    final Map<String, Capture> captures = new LinkedHashMap<>();
    final Map<String, Notice> notices = new LinkedHashMap<>();
    final List<Reception> receptions = new ArrayList<>();
    final Map<String, Repeat> repeats = new LinkedHashMap<>();
    final Map<String, Snap> snaps = new HashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final Map<String, Problem> problems = new LinkedHashMap<>();
    final Map<String, Alarm> alarms = new LinkedHashMap<>();
    final Map<String, FileRec> files = new HashMap<>();
    final List<String[]> feedback = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();

    final Map<String, String[]> catalog = new LinkedHashMap<>();
    final Map<String, String> vipTypes = new LinkedHashMap<>();
    final Set<String> hiddenVipTypes = new HashSet<>();
    final Map<String, String> employeeTypes = new LinkedHashMap<>();
    final List<JsonObject> newTags = new ArrayList<>();
    final Map<String, Template> templates = new LinkedHashMap<>();
    final Map<String, String> release = new LinkedHashMap<>();
    final Map<String, List<String>> provinces = new LinkedHashMap<>();

    private long seq = 1000;

    synchronized String next() { return String.valueOf(++seq); }

    String putFile(Req.Part p) {
        if (p == null || p.data() == null || p.data().length == 0) return "";
        FileRec f = new FileRec();
        f.id = "f" + next();
        f.name = p.filename() == null ? "" : p.filename();
        f.type = p.contentType() == null || p.contentType().isEmpty() ? "application/octet-stream" : p.contentType();
        f.data = p.data();
        files.put(f.id, f);
        return f.id;
    }

    void loadSeed(Path path) throws Exception {
        String text = null;
        if (path != null && !Files.isRegularFile(path)) throw new IllegalArgumentException("seed file not found: " + path);
        if (path != null) text = Files.readString(path, StandardCharsets.UTF_8);
        else if (Files.isRegularFile(Path.of("stubs/server/seed.json"))) text = Files.readString(Path.of("stubs/server/seed.json"), StandardCharsets.UTF_8);
        else try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text == null) { System.out.println("ReplacementServer: no seed file found, catalogues are empty"); return; }
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        if (o.has("release")) for (String k : o.getAsJsonObject("release").keySet()) release.put(k, o.getAsJsonObject("release").get(k).getAsString());
        for (JsonElement e : arr(o, "equipment")) {
            JsonObject d = e.getAsJsonObject();
            catalog.put(str(d, "equipmentno"), new String[]{str(d, "sn"), str(d, "type")});
        }
        for (JsonElement e : arr(o, "vipTypes")) {
            JsonObject d = e.getAsJsonObject();
            vipTypes.put(str(d, "personTypeId"), str(d, "personTypeName"));
            if (d.has("hidden") && d.get("hidden").getAsBoolean()) hiddenVipTypes.add(str(d, "personTypeId"));
        }
        for (JsonElement e : arr(o, "employeeTypes")) employeeTypes.put(str(e.getAsJsonObject(), "employeeTypeId"), str(e.getAsJsonObject(), "employeeType"));
        for (JsonElement e : arr(o, "newTags")) newTags.add(e.getAsJsonObject());
        for (JsonElement e : arr(o, "provinces")) {
            List<String> cities = provinces.computeIfAbsent(str(e.getAsJsonObject(), "province"), k -> new ArrayList<>());
            for (JsonElement c : arr(e.getAsJsonObject(), "cities")) cities.add(c.getAsString());
        }
        for (JsonElement e : arr(o, "templates")) {
            JsonObject d = e.getAsJsonObject();
            Template t = new Template();
            t.id = str(d, "templateid");
            t.name = str(d, "templatename");
            t.area = str(d, "areacode");
            for (JsonElement c : arr(d, "templatecontent")) t.contents.add(c.getAsString());
            templates.put(t.id, t);
        }
    }

    private static JsonArray arr(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }


    Brand brandOf(String area) {
        if (area == null) return null;
        for (String code : area.split(",")) {
            code = code.trim();
            if (brands.containsKey(code)) return brands.get(code);
            if (shops.containsKey(code)) return brands.get(shops.get(code).brand);
        }
        return null;
    }

    Set<String> shopCodes(String area) {
        Set<String> out = new LinkedHashSet<>();
        if (area == null) return out;
        for (String code : area.split(",")) {
            code = code.trim();
            if (brands.containsKey(code)) {
                for (Shop s : shops.values()) if (s.brand.equals(code)) out.add(s.code);
            } else if (shops.containsKey(code)) {
                out.add(code);
            }
        }
        return out;
    }

    String role(User u, Brand b) {
        if (u == null || b == null) return null;
        if (u.phone.equals(b.owner)) return "owner";
        for (Employee e : employees.values()) if (e.brand.equals(b.code) && e.phone.equals(u.phone)) return e.type;
        return null;
    }

    Employee employee(String phone, String brand) {
        for (Employee e : employees.values()) if (e.brand.equals(brand) && e.phone.equals(phone)) return e;
        return null;
    }

    boolean fullRole(String role) { return "owner".equals(role) || "1".equals(role); }

    List<Shop> visibleShops(User u, Brand b) {
        List<Shop> out = new ArrayList<>();
        String role = role(u, b);
        if (role == null) return out;
        Set<String> allowed = fullRole(role) ? shopCodes(b.code) : shopCodes(employee(u.phone, b.code).area);
        for (Shop s : shops.values()) if (allowed.contains(s.code)) out.add(s);
        return out;
    }

    List<Brand> brandsOf(User u) {
        List<Brand> out = new ArrayList<>();
        for (Brand b : brands.values()) if (role(u, b) != null) out.add(b);
        return out;
    }

    boolean personIn(Person p, String area) {
        if (area == null || area.isEmpty()) return true;
        Brand b = brandOf(area);
        if (b != null && brands.containsKey(area)) return p.brand.equals(b.code);
        Set<String> codes = shopCodes(area);
        return codes.contains(p.area) || (b != null && p.area.equals(b.code));
    }

    String areaName(String code) {
        if (shops.containsKey(code)) return shops.get(code).name;
        if (brands.containsKey(code)) return brands.get(code).name;
        return "";
    }

    User user(String phone) { return phone == null ? null : users.get(phone.trim()); }

    String nick(String phone) { User u = user(phone); return u == null ? "" : u.nickname; }

    Person person(String code) { return code == null ? null : persons.get(code.trim()); }

    boolean isClerkRecord(Person p) { return p != null && "20001".equals(p.type); }

    String faceUrl(Req r, Person p) {
        if (p == null || p.faces.isEmpty()) return "";
        Face f = faces.get(p.faces.get(0));
        return f == null ? "" : r.url(f.file);
    }

    int faceStar(Person p) {
        if (p == null || p.faces.isEmpty()) return 0;
        Face f = faces.get(p.faces.get(0));
        return f == null ? 0 : f.star;
    }

    int star(byte[] data) {
        if (data == null || data.length == 0) return 0;
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            if (img == null) return 1;
            return Math.max(1, Math.min(5, Math.min(img.getWidth(), img.getHeight()) / 80 + 1));
        } catch (Exception e) {
            return 1;
        }
    }

    int ageGroup(Brand b, int age) {
        if (age < 0) return -1;
        List<int[]> g = b == null || b.ages.isEmpty() ? defaultAges() : b.ages;
        for (int i = 0; i < g.size() && i < 10; i++) if (age >= g.get(i)[0] && age <= g.get(i)[1]) return i;
        return age > g.get(Math.min(g.size(), 10) - 1)[1] ? Math.min(g.size(), 10) - 1 : -1;
    }

    static List<int[]> defaultAges() {
        return new ArrayList<>(Arrays.asList(new int[]{0, 18}, new int[]{19, 29}, new int[]{30, 39}, new int[]{40, 49}, new int[]{50, 100}));
    }
}
