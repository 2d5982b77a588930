package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the service's servers that can't be had here (cms.*, billing, the player's info,
 * LMS, auth and DRM, the image host): one JDK HTTP server on 127.0.0.1, http on port 80 and https
 * on port 443 with a certificate made at start by keytool and trusted by this JVM. stubs/hosts
 * points the code's host names at it; every path the code calls is served on every host, from the
 * seed data in stubs/seed and with its state in memory: a member per device, the logged-in users,
 * alarm flags, subscriptions and replies per member, hit counters and the player's reports.
 */
public class StubServer {

    static final Path SEED = Paths.get("stubs", "seed");
    static final String IMAGE_PATH = "/poc-4-mediaconvert-seoul2/images/164/";
    static final String[] TLS_HOSTS = {"cms.video-portal.example", "cms.vodapp.example", "s3.ap-northeast-2.amazonaws.com"};
    static final List<String> LMS_MODES = Arrays.asList("play", "close");

    private static StubServer instance;

    /** Every request: method, host and path with its query, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The form or query of every request, by path. */
    public final Map<String, List<Map<String, String>>> forms = new ConcurrentHashMap<>();
    public final Map<String, String> memberOfDevice = new ConcurrentHashMap<>();
    public final Map<String, String> alarmOfMember = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, String>>> subscriptionsOfMember = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, String>>> repliesOfMember = new ConcurrentHashMap<>();
    public final Map<String, Integer> bannerHits = new ConcurrentHashMap<>();
    public final Map<String, Integer> playHits = new ConcurrentHashMap<>();
    /** The tokens posted by the app's token refresh. */
    public final List<String> fcmTokens = new CopyOnWriteArrayList<>();
    /** Paths that a test makes fail with status 500 (the error paths). */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Set by a test to change the version the configuration asks for. */
    public volatile String androidVersion = null;

    private final Properties users = new Properties();
    private final Properties authKeys = new Properties();
    private int nextId = 1;
    private int nextMemberId = 1;

    /** Starts the server once for this JVM. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer();
            instance.listen();
        }
        return instance;
    }

    private StubServer() throws IOException {
        try (InputStream in = Files.newInputStream(SEED.resolve("users.properties"))) {
            users.load(in);
        }
        try (InputStream in = Files.newInputStream(SEED.resolve("player/auth-keys.properties"))) {
            authKeys.load(in);
        }
        for (String line : Files.readAllLines(SEED.resolve("subscriptions.tsv"))) {
            String[] f = line.split("\t");
            list(subscriptionsOfMember, f[0]).add(row("sub_id", id(), "men_id", f[1], "menu_name", f[2]));
        }
        for (String line : Files.readAllLines(SEED.resolve("replies.tsv"))) {
            String[] f = line.split("\t");
            list(repliesOfMember, f[0]).add(row("reply_id", id(), "men_id", f[1], "con_id", f[2], "contents", f[3], "user_id", f[0]));
        }
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** Makes a key pair for the https hosts with keytool and trusts its certificate in this JVM. */
    private SSLContext tls() throws Exception {
        File dir = new File("target", "stub");
        dir.mkdirs();
        File keyStoreFile = new File(dir, "keystore.p12");
        File trustStoreFile = new File(dir, "truststore.p12");
        char[] password = "stubpass".toCharArray();
        keyStoreFile.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : TLS_HOSTS) {
            san.append(",dns:").append(host);
        }
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=stub", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", "stubpass").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, password);
        trustStore.setCertificateEntry("stub", keyStore.getCertificate("stub"));
        try (OutputStream out = new FileOutputStream(trustStoreFile)) {
            trustStore.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path + (query == null ? "" : "?" + query));
        // The player's reports and checks encode their values in EUC-KR.
        Charset charset = path.startsWith("/mobile/") && !path.startsWith("/mobile/info/") ? Charset.forName("EUC-KR") : StandardCharsets.UTF_8;
        Map<String, String> form = parse(query, charset);
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), charset));
        list(forms, path).add(form);
        try {
            if (failing.contains(path)) {
                send(exchange, 500, "text/plain", new byte[0]);
                return;
            }
            route(exchange, path, form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        String memId = form.getOrDefault("mem_id", "");
        if (path.equals("/api/app")) {
            String config = new String(Files.readAllBytes(SEED.resolve("app.json")), StandardCharsets.UTF_8);
            if (androidVersion != null) {
                config = config.replace("\"app_android_version\": \"1.0\"", "\"app_android_version\": \"" + androidVersion + "\"");
            }
            json(exchange, config);
        } else if (path.endsWith("/app_start2")) {
            String deviceId = form.getOrDefault("device_id", "");
            synchronized (this) {
                if (memId.isEmpty() || !alarmOfMember.containsKey(memId)) {
                    memId = memberOfDevice.computeIfAbsent(deviceId, d -> String.valueOf(nextMemberId++));
                }
                alarmOfMember.putIfAbsent(memId, "Y");
            }
            String userId = users.containsKey(form.getOrDefault("user_id", "")) ? form.get("user_id") : "";
            json(exchange, obj(row("result", "OK", "mem_id", memId, "user_id", userId, "fcm_YN", alarmOfMember.get(memId))));
        } else if (path.endsWith("/full_subscribe")) {
            json(exchange, "{\"result\": \"OK\", \"list\": " + arr(list(subscriptionsOfMember, memId)) + "}");
        } else if (path.endsWith("/img_ban_count")) {
            bannerHits.merge(form.getOrDefault("img_identity", ""), 1, Integer::sum);
            json(exchange, obj(row("result", "OK")));
        } else if (path.endsWith("/app_login")) {
            String userId = form.getOrDefault("user_id", "");
            boolean ok = users.containsKey(userId) && users.getProperty(userId).equals(form.get("user_password"));
            // Refused credentials are answered "OK" with an empty user_id, which the app reads as LOGIN_FAIL.
            json(exchange, obj(row("result", "OK", "mem_id", memId, "user_id", ok ? userId : "")));
        } else if (path.endsWith("/app_alarm")) {
            boolean known = alarmOfMember.containsKey(memId);
            if (known) {
                alarmOfMember.put(memId, form.getOrDefault("fcmYn", "Y"));
            }
            json(exchange, obj(row("result", known ? "OK" : "NO_MEMBER")));
        } else if (path.endsWith("/subscribe_proc2")) {
            json(exchange, "{\"result\": \"OK\", \"list\": " + arr(page(list(subscriptionsOfMember, memId), "sub_id", form.get("last_subscribe_id"), form.get("record_count"))) + "}");
        } else if (path.endsWith("/app_comment")) {
            json(exchange, "{\"result\": \"OK\", \"list\": " + arr(page(list(repliesOfMember, memId), "reply_id", form.get("last_reply_id"), form.get("record_count"))) + "}");
        } else if (path.endsWith("/hits_proc")) {
            playHits.merge(form.getOrDefault("men_id", "") + "/" + form.getOrDefault("con_id", ""), 1, Integer::sum);
            json(exchange, obj(row("result", "OK", "play_remain_time", "0")));
        } else if (path.startsWith(IMAGE_PATH) || path.startsWith("/files/")) {
            Path file = SEED.resolve(path.startsWith("/files/") ? path.substring(1) : "images/" + path.substring(IMAGE_PATH.length())).normalize();
            if (file.startsWith(SEED) && Files.isRegularFile(file)) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("/login/")) {
            html(exchange, path, memId.isEmpty() ? "회원 정보가 없습니다." : path.contains("payment") ? "결제 내역이 없습니다. (미결제)" : "등록된 기기가 없습니다.");
        } else if (path.startsWith("/members/") || path.startsWith("/front/view") || path.startsWith("/board/") || path.startsWith("/terms") || path.startsWith("/privacy")) {
            html(exchange, path, String.valueOf(exchange.getRequestURI().getQuery()));
        } else if (path.endsWith("/base_info_url.php")) {
            Path info = SEED.resolve("player").resolve(form.getOrDefault("data", "") + ".json").normalize();
            json(exchange, info.startsWith(SEED) && Files.isRegularFile(info) ? new String(Files.readAllBytes(info), StandardCharsets.UTF_8)
                    : obj(row("code", "0", "message", "등록된 콘텐츠가 없습니다.")));
        } else if (path.equals("/mobile/lms")) {
            // "1" accepts a report of a known user in a mode the player sends, "0" refuses it.
            boolean ok = users.containsKey(form.getOrDefault("user-id", "")) && LMS_MODES.contains(form.get("mode"));
            send(exchange, 200, "text/plain", (ok ? "1" : "0").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/mobile/auth")) {
            boolean ok = form.getOrDefault("user-id", "").equals(authKeys.getProperty(form.getOrDefault("auth-key", "")));
            json(exchange, obj(ok ? row("code", "1") : row("code", "0", "message", "인증 정보가 올바르지 않습니다.")));
        } else if (path.equals("/mobile/drm")) {
            boolean ok = users.containsKey(form.getOrDefault("user-id", ""));
            json(exchange, obj(ok ? row("code", "1") : row("code", "0", "message", "재생 권한이 없는 사용자입니다.")));
        } else if (path.endsWith("/jsontest.asp")) {
            fcmTokens.add(form.getOrDefault("fcmToken", ""));
            json(exchange, obj(row("result", "OK")));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The rows after the one whose key is last (all when last is empty), at most count of them. */
    private static List<Map<String, String>> page(List<Map<String, String>> rows, String key, String last, String count) {
        int from = 0;
        for (int i = 0; last != null && !last.isEmpty() && i < rows.size(); i++) {
            if (rows.get(i).get(key).equals(last)) {
                from = i + 1;
            }
        }
        int size = count == null || count.isEmpty() ? rows.size() : Integer.parseInt(count);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private synchronized String id() {
        return String.valueOf(nextId++);
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        return map.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    static Map<String, String> parse(String encoded, Charset charset) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return map;
    }

    static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : String.valueOf(value).toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    static String obj(Map<String, String> row) {
        List<String> fields = new ArrayList<>();
        row.forEach((key, value) -> fields.add(quote(key) + ": " + quote(value)));
        return "{" + String.join(", ", fields) + "}";
    }

    static String arr(List<Map<String, String>> rows) {
        List<String> items = new ArrayList<>();
        synchronized (rows) {
            for (Map<String, String> row : rows) {
                items.add(obj(row));
            }
        }
        return "[" + String.join(", ", items) + "]";
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text.replace("<", "&lt;") + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
