// Part of the replacement for the app's backend, used for tests and local runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** In-memory stand-in for the app's backend: HTTP plumbing, dispatch, authentication and file serving. */
public final class ReplacementServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> OPEN = Set.of("sysInfoAppAction!update", "userAppAction!isRegistered", "userAppAction!login",
            "userAppAction!register", "userAppAction!forgetPassWord", "userAppAction!changePassWord", "wireless_sta");
    private static final Set<String> AREA_PARAMS = Set.of("areacode", "parentcode", "areaCode");

    private final int requestedPort;
    private final Path seed;
    private final Store store = new Store();
    private final Map<String, Api.Action> actions = new HashMap<>();
    private final Map<String, Api.Action> admin = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    public ReplacementServer(int port, Path seedOrNull) {
        this.requestedPort = port;
        this.seed = seedOrNull;
        new UserHandlers(store).register(actions);
        new StoreHandlers(store).register(actions);
        new EmployeeHandlers(store).register(actions);
        new VipHandlers(store).register(actions);
        new ReportHandlers(store).register(actions);
        new DeviceHandlers(store).register(actions);
        new PatrolHandlers(store).register(actions);
        new PushHandlers(store).register(actions);
        new AdminHandlers(store).register(admin);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ReplacementServer s = new ReplacementServer(port, args.length > 1 ? Path.of(args[1]) : null);
        s.start();
        System.out.println("ReplacementServer listening on " + s.baseUrl());
    }

    public synchronized void start() {
        try {
            store.loadSeed(seed);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
            pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "replacement-server"); t.setDaemon(true); return t; });
            server.setExecutor(pool);
            server.createContext("/", this::handle);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("ReplacementServer could not start: " + e.getMessage(), e);
        }
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** True while a request is being answered (tests wait for the app's requests to be answered). */
    public boolean busy() { return inFlight.get() > 0; }

    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { serveFile(ex, path.substring(7)); return; }
            if (path.startsWith("/admin/")) {
                Api.Action a = admin.get(path.substring(7));
                if (a == null) { sendJson(ex, Api.fail(0, "未知的管理接口")); return; }
                Req r = Req.read(ex, path.substring(7), baseUrl(), store);
                sendJson(ex, run(a, r));
                return;
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            String action = last.endsWith(".action") ? last.substring(0, last.length() - 7) : last;
            Req r = Req.read(ex, action, baseUrl(), store);
            Api.Action a = actions.get(action);
            if (a == null) { sendJson(ex, Api.fail(0, "接口不存在: " + action)); return; }
            sendJson(ex, run(() -> authenticate(r), a, r));
        } catch (Exception e) {
            sendJson(ex, Api.fail(0, "服务器错误: " + e));
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    private Map<String, Object> authenticate(Req r) {
        if (OPEN.contains(r.action)) return null;
        Store.User u = store.user(r.p("phoneNo"));
        if (u == null || !u.password.equals(r.p("password"))) return Api.fail(-100, "账号或密码错误，请重新登录");
        r.user = u;
        for (String k : AREA_PARAMS) {
            for (String code : r.p(k).split(",")) {
                Store.Brand b = store.brandOf(code.trim());
                if (b != null && store.role(u, b) == null) return Api.fail(0, "没有该区域的权限");
            }
        }
        return null;
    }

    private interface Check { Map<String, Object> check(); }

    private Map<String, Object> run(Api.Action a, Req r) { return run(() -> null, a, r); }

    private Map<String, Object> run(Check check, Api.Action a, Req r) {
        synchronized (store) {
            try {
                Map<String, Object> denied = check.check();
                return denied != null ? denied : a.run(r);
            } catch (Api.Fail f) {
                return Api.fail(f.code, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return Api.fail(0, "服务器错误: " + e);
            }
        }
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        Store.FileRec f;
        synchronized (store) { f = store.files.get(id); }
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : f.data.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(f.data); }
    }

    private static void sendJson(HttpExchange ex, Object reply) throws IOException {
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
