// Stand-in for the app's backend (the real one cannot be reached here): a small HTTP server on 127.0.0.1
// that answers the app's endpoints with the {code,msg,data} envelope, working on in-memory state seeded from
// stubs/resources/stubserver/<area>.json, and serves files, placeholder images, tones and agreement pages.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {
    public static final String OK = "A000000";
    public static final Gson GSON = new Gson();
    private static final String[] AREAS = {"ShellRoutes", "OralRoutes", "CourseRoutes", "TargetRoutes", "MineRoutes"};
    private static StubServer instance;

    public final Users users = new Users();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public interface Handler { Object handle(Req req) throws Exception; }

    /** Thrown by a handler to answer an error envelope. */
    public static class Fail extends RuntimeException {
        public final String code;
        public Fail(String code, String message) { super(message); this.code = code; }
    }

    /** A non-envelope body (file, page). */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;
        Raw(String contentType, byte[] bytes) { this.contentType = contentType; this.bytes = bytes; }
    }

    public static Raw raw(String contentType, byte[] bytes) { return new Raw(contentType, bytes); }

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
        System.setProperty("app.host", instance.url());
        return instance;
    }

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        for (String area : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("stubserver." + area);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            c.getMethod("register", StubServer.class).invoke(null, this);
        }
        http.start();
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void get(String path, Handler h) { add(new Route("GET", path, h)); }
    public void post(String path, Handler h) { add(new Route("POST", path, h)); }
    public void any(String path, Handler h) { add(new Route(null, path, h)); }

    private void add(Route r) { synchronized (routes) { routes.add(r); } }

    /** Keeps bytes under files/<name>; returns their URL. */
    public String saveFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return url() + "files/" + name;
    }

    /** The seed data of an area: stubs/resources/stubserver/<area>.json on the class path (empty if missing). */
    public static JsonObject seed(String area) {
        String name = "stubserver/" + area + ".json";
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name)) {
            byte[] bytes = in != null ? readAll(in) : null;
            File f = new File("stubs/resources/" + name);
            if (bytes == null && f.isFile()) bytes = Files.readAllBytes(f.toPath());
            if (bytes == null) return new JsonObject();
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + name, e);
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        int vars;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = strip(path).split("/", -1);
            this.handler = handler;
            for (String p : parts) if (p.startsWith("{")) vars++;
        }

        Map<String, String> match(String method, String[] path) {
            if (this.method != null && !this.method.equals(method)) return null;
            if (path.length != parts.length) return null;
            Map<String, String> out = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    out.put(parts[i].substring(1, parts[i].length() - 1), decode(path[i]));
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return out;
        }
    }

    private static String strip(String path) { return path.startsWith("/") ? path.substring(1) : path; }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) {
        try {
            String path = strip(ex.getRequestURI().getRawPath());
            Object out;
            int status = 200;
            try {
                Req req = new Req(this, ex, path);
                out = dispatch(req);
            } catch (Fail f) {
                out = envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = envelope("A000500", String.valueOf(e), null);
            }
            byte[] body;
            String type;
            if (out instanceof Raw) {
                body = ((Raw) out).bytes;
                type = ((Raw) out).contentType;
            } else {
                body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req) throws Exception {
        String[] segs = req.path.split("/", -1);
        Route best = null;
        Map<String, String> vars = null;
        synchronized (routes) {
            for (Route r : routes) {
                Map<String, String> m = r.match(req.method, segs);
                if (m != null && (best == null || r.vars < best.vars)) { best = r; vars = m; }
            }
        }
        if (best != null) {
            req.pathVars = vars;
            Object data = best.handler.handle(req);
            return data instanceof Raw ? data : envelope(OK, "success", data);
        }
        Raw builtIn = builtIn(req.path);
        if (builtIn == null) throw new Fail("A000404", "no such endpoint: " + req.method + " " + req.path);
        return builtIn;
    }

    private Raw builtIn(String path) throws Exception {
        if (path.startsWith("files/")) {
            String name = decode(path.substring(6));
            byte[] b = files.get(name);
            if (b == null) return null;
            String type = URLConnection.guessContentTypeFromName(name);
            return raw(type != null ? type : "application/octet-stream", b);
        }
        if (path.startsWith("img/") && path.endsWith(".png")) return raw("image/png", png(path));
        if (path.startsWith("audio/")) return raw("audio/wav", wav());
        if (path.startsWith("pages/") && path.endsWith(".html")) {
            String name = decode(path.substring(6, path.length() - 5));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h1>" + name + "</h1></body></html>";
            return raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Half a second of a 440 Hz tone, 8 kHz 16-bit mono PCM WAV. */
    private static byte[] wav() {
        int rate = 8000, n = rate / 2, dataLen = n * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }

    static JsonObject envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    /** One multipart part. */
    public static final class Part {
        public final String name, filename, contentType;
        public final byte[] bytes;
        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name; this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
        public String text() { return new String(bytes, StandardCharsets.UTF_8); }
    }

    /** One request. */
    public static final class Req {
        public final String method, path;
        private final StubServer server;
        private final HttpExchange ex;
        private final byte[] raw;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Part> parts = new HashMap<>();
        Map<String, String> pathVars = Collections.emptyMap();
        private JsonObject json;

        Req(StubServer server, HttpExchange ex, String path) throws Exception {
            this.server = server;
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            try (InputStream in = ex.getRequestBody()) { raw = readAll(in); }
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body());
            if (type != null && type.startsWith("multipart/")) parseMultipart(type);
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = decode(i < 0 ? kv : kv.substring(0, i));
                params.putIfAbsent(k, i < 0 ? "" : decode(kv.substring(i + 1)));
            }
        }

        private void parseMultipart(String type) {
            String boundary = null;
            for (String p : type.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            if (boundary == null) return;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
                start += 2; // CRLF after the delimiter
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(raw, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = null, filename = null, ctype = null;
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    Part part = new Part(name, filename, ctype, content);
                    parts.put(name, part);
                    if (filename == null) params.putIfAbsent(name, part.text());
                }
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A query parameter or form field. */
        public String param(String name) { return params.get(name); }

        public String pathVar(String name) { return pathVars.get(name); }

        public String body() { return new String(raw, StandardCharsets.UTF_8); }

        /** The JSON body as an object, or an empty one. */
        public JsonObject json() {
            if (json == null) {
                JsonObject o = new JsonObject();
                try {
                    JsonElement e = JsonParser.parseString(body());
                    if (e.isJsonObject()) o = e.getAsJsonObject();
                } catch (Exception notJson) {
                    // not a JSON body
                }
                json = o;
            }
            return json;
        }

        public Part part(String name) { return parts.get(name); }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        public String token() { return header("token"); }

        public User user() { return server.users.byToken(token()); }

        public User requireUser() {
            User u = user();
            if (u == null) throw new Fail("A000401", "not logged in");
            return u;
        }
    }

    /** A user of the stand-in backend. */
    public static final class User {
        public final long id;
        public final String phone;
        public String token;
        public String name;
        public String headUrl;
        public boolean isNew;
        public final Map<String, Object> data = Collections.synchronizedMap(new LinkedHashMap<>());

        User(long id, String phone, String token, String name, String headUrl) {
            this.id = id; this.phone = phone; this.token = token; this.name = name; this.headUrl = headUrl;
        }
    }

    /** The users, by token and by phone. */
    public final class Users {
        private final AtomicLong ids = new AtomicLong(10000);
        private final Map<String, User> byToken = new ConcurrentHashMap<>();
        private final Map<String, User> byPhone = new ConcurrentHashMap<>();

        public User byToken(String token) { return token == null ? null : byToken.get(token); }

        public User byPhone(String phone) { return phone == null ? null : byPhone.get(phone); }

        /** The user of this phone (a new one, isNew, when there is none yet), with a token. */
        public synchronized User login(String phone) {
            User u = byPhone.get(phone);
            if (u != null) {
                u.isNew = false;
                return u;
            }
            long id = ids.incrementAndGet();
            String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
            u = new User(id, phone, UUID.randomUUID().toString().replace("-", ""), "user" + tail,
                    url() + "img/head_" + id + ".png");
            u.isNew = true;
            byPhone.put(phone, u);
            byToken.put(u.token, u);
            return u;
        }

        public synchronized void remove(User u) {
            byPhone.remove(u.phone);
            byToken.remove(u.token);
        }
    }
}
