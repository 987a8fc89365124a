// Stand-in for the ad server, the promo banner server and the update server, answering from data files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * All three servers share 127.0.0.1 and are told apart by path: /v1/... and /images/... for
 * the ad server, /csp for the promo banner server, /update/... for the update server. The update
 * server answers only on HTTPS (port 443), with the key of the JVM's javax.net.ssl.keyStore.
 */
public class StubServer {
    public static final int PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final String AD_HOST = "banners.adserver.example";
    private static final String JSON = "application/json; charset=utf-8";

    private static boolean started = false;
    private static HttpServer server;
    private static final Map<String, AtomicInteger> nextBanner = new ConcurrentHashMap<>();

    private final File dataDir;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? args[0] : "stubs/data");
        System.out.println(server != null ? "Stub server listening on 127.0.0.1:" + PORT + " and " + HTTPS_PORT
                : "Port " + PORT + " or " + HTTPS_PORT + " is taken; a stub server seems to be running already");
    }

    /** Starts the server once per JVM; a port already in use means an instance is running. */
    public static synchronized void start(String dataDir) {
        if (started) {
            return;
        }
        try {
            StubServer stub = new StubServer(new File(dataDir));
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.createContext("/", stub::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            tls.createContext("/", stub::handle);
            tls.setExecutor(Executors.newCachedThreadPool());
            s.start();
            tls.start();
            server = s;
        } catch (BindException e) {
            // another instance already serves the port
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/v1/config/get")) {
                adInterval(ex, q);
            } else if (path.equals("/v1/get")) {
                adBanner(ex, q);
            } else if (path.startsWith("/images/")) {
                sendFile(ex, new File(dataDir, "adserver/images"), path.substring(8));
            } else if (path.equals("/csp")) {
                promoBanners(ex, q);
            } else if (path.startsWith("/update/") && ex instanceof HttpsExchange) {
                sendFile(ex, new File(dataDir, "update"), path.substring(8));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace(); // bad data file: answer 500
            send(ex, 500, "text/plain", "error\n".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void adInterval(HttpExchange ex, Map<String, String> q) throws IOException {
        Properties p = load(new File(dataDir, "adserver"), q.get("product") + ".properties");
        String interval = p == null ? null : p.getProperty(q.get("type") + ".interval");
        if (interval == null) {
            notFound(ex);
            return;
        }
        String json = "{\"interval\u0421hangeBanner\": " + Long.parseLong(interval.trim()) + "}";
        send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private void adBanner(HttpExchange ex, Map<String, String> q) throws IOException {
        Properties p = load(new File(dataDir, "adserver"), q.get("product") + ".properties");
        String list = p == null ? null : p.getProperty(q.get("type") + ".banners");
        if (list == null || list.isBlank()) {
            notFound(ex);
            return;
        }
        String[] banners = list.trim().split("\\s*,\\s*");
        int n = nextBanner.computeIfAbsent(q.get("product") + "/" + q.get("type"), k -> new AtomicInteger())
                .getAndIncrement();
        String[] banner = banners[Math.floorMod(n, banners.length)].split("\\s+", 2);
        String icon = "http://" + AD_HOST + "/images/" + banner[0];
        String json = "{\"icon\": \"" + jsonEscape(icon) + "\", \"url\": \"" + jsonEscape(banner[1]) + "\"}";
        send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    private void promoBanners(HttpExchange ex, Map<String, String> q) throws IOException {
        File dir = new File(dataDir, "banners");
        Properties p = load(dir, "banners.properties");
        if (p == null) {
            notFound(ex);
            return;
        }
        String[] ids = p.getProperty("ids").trim().split("\\s*,\\s*");
        Set<String> existing = new HashSet<>();
        if (q.get("existing") != null) {
            existing.addAll(Arrays.asList(q.get("existing").trim().split("\\s*,\\s*")));
        }
        StringBuilder body = new StringBuilder();
        for (String id : ids) {
            if (existing.contains(id)) {
                continue;
            }
            byte[] image = Files.readAllBytes(new File(dir, p.getProperty(id + ".image")).toPath());
            body.append("<banner id=\"").append(id).append("\"><data>")
                    .append(Base64.getEncoder().encodeToString(image)).append("</data><url>")
                    .append(xmlEscape(p.getProperty(id + ".url"))).append("</url><text>");
            for (String key : new TreeSet<>(p.stringPropertyNames())) {
                if (key.startsWith(id + ".text.")) {
                    String lang = key.substring(id.length() + 6);
                    body.append('<').append(lang).append('>').append(xmlEscape(p.getProperty(key)))
                            .append("</").append(lang).append('>');
                }
            }
            body.append("</text></banner>");
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><response>"
                + (body.length() == 0 ? "nochange" : "change") + "</response>"
                + "<bannerslist>" + String.join(",", ids) + "</bannerslist>"
                + "<bannersweight>" + p.getProperty("weights").trim() + "</bannersweight>"
                + body + "</root>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads a UTF-8 properties file from dir, or returns null when it is absent. */
    private static Properties load(File dir, String name) throws IOException {
        File file = existingFile(dir, name);
        if (file == null) {
            return null;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static File existingFile(File dir, String name) {
        File file = new File(dir, name);
        return file.isFile() ? file : null;
    }

    private static void sendFile(HttpExchange ex, File dir, String name) throws IOException {
        File file = existingFile(dir, name);
        if (file == null) {
            notFound(ex);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".xml") ? "text/xml; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
