// Stand-in for the game's server (not rebuilt here): serves the data files in stubs/game/ on 127.0.0.1.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
    public static class Hit {
        public final String path;
        public final Map<String, String> form;
        Hit(String path, Map<String, String> form) { this.path = path; this.form = form; }
    }

    public final Path dir = Path.of(System.getProperty("tower.stubs.dir", "stubs"), "game");
    public final Properties props = new Properties();
    public JSONObject define;          // served for /game/Android/define.json; tests may change it
    public JSONArray shop;             // served for /game/get_shop_list.php
    public int minVersionCode;
    public String purchasePw;
    public final Map<String, String> orderMail = new ConcurrentHashMap<>(); // orderId -> first mail
    public final List<Hit> hits = Collections.synchronizedList(new ArrayList<>());
    public String base;
    HttpServer http;

    public static GameServer start() throws Exception {
        GameServer s = new GameServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        try (FileReader r = new FileReader(s.dir.resolve("server.properties").toFile())) { s.props.load(r); }
        s.minVersionCode = Integer.parseInt(s.props.getProperty("minVersionCode", "1"));
        s.purchasePw = s.props.getProperty("purchasePw");
        s.define = new JSONObject(s.read("Android/define.json").replace("{base}", s.base));
        s.shop = new JSONArray(s.read("get_shop_list.json"));
        s.http.createContext("/", s::handle);
        s.http.start();
        System.setProperty("tower.define.url", s.base + "game/Android/define.json");
        return s;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("tower.define.url");
    }

    /** Forms sent to a path, given in full ("/game/put_log.php") or relative to /game/ ("put_log.php"). */
    public List<Map<String, String>> posts(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (hits) {
            for (Hit h : hits) if (h.path.equals(path) || h.path.equals("/game/" + path)) out.add(h.form);
        }
        return out;
    }

    String read(String name) throws IOException {
        return Files.readString(dir.resolve(name), StandardCharsets.UTF_8);
    }

    // The app sends bodies unencoded, so they are kept as sent; query strings are URL-decoded.
    static void parse(String s, boolean decode, Map<String, String> form) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            if (decode) {
                try {
                    k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                    v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) { /* keep raw */ }
            }
            form.put(k, v);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), true, form);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), false, form);
            hits.add(new Hit(path, form));
            String answer = answer(path, form);
            byte[] body;
            if (answer != null) {
                body = answer.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            } else {
                Path f = path.startsWith("/game/") ? dir.resolve(path.substring(6)).normalize() : dir;
                if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(f);
                String n = f.toString();
                ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png"
                        : n.endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } finally {
            ex.close();
        }
    }

    String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/game/Android/define.json": return define.toString();
            case "/game/get_shop_list.php": return shop.toString();
            case "/game/CHECK_APP_VALIDATE.php":
                int v;
                try { v = Integer.parseInt(form.getOrDefault("versionCode", "").trim()); } catch (NumberFormatException e) { v = 0; }
                return v < minVersionCode ? "needUpdate" : "ok";
            case "/game/sub/check_duplication_sub.php":
                String mail = form.getOrDefault("mail", "");
                String held = orderMail.putIfAbsent(form.getOrDefault("orderId", ""), mail);
                return held == null || held.equals(mail) ? "yes" : "no";
            case "/game/put_log.php": case "/game/put_blacklist.php": case "/game/sub/put_sub_success.php":
                return "ok";
            case "/game/get_pay_month_limit.php":
                return props.getProperty("limit." + form.get("HOST_ID"), "error");
            case "/service/serviceAction.hm":
                if (!"checkPurchasePw".equals(form.get("m"))) return "T99";
                return purchasePw != null && purchasePw.equals(form.get("purchase_passwd")) ? "T00" : "T01";
            default: return null;
        }
    }
}
