// Stand-in for the app's backend, shell part: the privacy documents (current versions and update text),
// the three agreement pages and the user info, on in-memory state seeded from stubs/resources/stubserver/shell.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShellRoutes {
    /** The privacy documents as the backend publishes them: doc[] {idname, title, version}, updateinfo, pages. */
    private static JsonObject privacy;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Set<String> USED_TOKENS = ConcurrentHashMap.newKeySet();
    /** The attribution reports received, oldest first. */
    public static final List<JsonObject> ATTRIBUTION = new CopyOnWriteArrayList<>();

    /** The SMS code last sent to a number and not used yet (what the SMS would show), or null. */
    public static String sentCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    private static Map<String, Object> loginAnswer(StubServer.User u) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", u.id);
        out.put("username", u.name);
        out.put("headUrl", u.headUrl);
        out.put("token", u.token);
        out.put("isNewRegister", u.isNew);
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ShellRoutes() {
    }

    public static void register(StubServer s) {
        JsonObject seed = StubServer.seed("shell");
        privacy = seed.has("privacy") ? seed.getAsJsonObject("privacy") : new JsonObject();
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                StubServer.User user = s.users.login(u.get("phone").getAsString());
                if (u.has("name")) user.name = u.get("name").getAsString();
            }
        }

        // Privacy documents: the current version of each (PrivacyPolicyPrefetcher, same path there).
        s.get("app/privacy/version", req -> {
            synchronized (ShellRoutes.class) {
                JsonObject out = new JsonObject();
                JsonArray docs = new JsonArray();
                for (JsonElement e : privacy.getAsJsonArray("doc")) {
                    JsonObject d = new JsonObject();
                    d.add("idname", e.getAsJsonObject().get("idname"));
                    d.add("version", e.getAsJsonObject().get("version"));
                    docs.add(d);
                }
                out.add("doc", docs);
                out.add("updateinfo", privacy.get("updateinfo"));
                return out;
            }
        });

        // The three agreement pages (SERVICE_/PRIVACY_/CHILD_PRIVACY_PROTOCOL_URL), at their current version.
        for (JsonElement e : privacy.getAsJsonArray("doc")) {
            String id = e.getAsJsonObject().get("idname").getAsString();
            s.get("pages/" + id + ".html", req -> {
                synchronized (ShellRoutes.class) {
                    JsonObject d = doc(id);
                    String title = d.get("title").getAsString();
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                            + "<body><h1>" + title + "</h1><p>版本 " + d.get("version").getAsInt() + "</p><p>"
                            + privacy.getAsJsonObject("pages").get(id).getAsString() + "</p></body></html>";
                    return StubServer.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            });
        }

        // The logged-in user's info (LoginApiService userinfo/index).
        s.get("userinfo/index", req -> {
            StubServer.User u = req.requireUser();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", u.id);
            out.put("mobile", u.phone);
            out.put("username", u.name);
            out.put("headUrl", u.headUrl);
            return out;
        });

        // ---- login, SMS code, popAd and the ad-attribution report: added here by the shell area (issue 10) ----
        String smsAppName = seed.get("smsAppName").getAsString();
        // The device's number the one-click login SDK stand-in reports (it reads this property).
        if (System.getProperty("shanyan.phone") == null) System.setProperty("shanyan.phone", seed.get("devicePhone").getAsString());
        JsonArray ads = seed.getAsJsonArray("ads");

        // The SMS gateway's stand-in: checks the request's sign, keeps a fresh code for the number and logs it.
        s.post("sms/send/login/code", req -> {
            JsonObject p = req.json();
            String mobile = str(p, "mobile");
            String sign = md5("mobile=" + mobile + "&timeStamp=" + str(p, "timeStamp") + "&nonceStr=" + str(p, "nonceStr") + "&appName=" + smsAppName);
            if (mobile.isEmpty() || !sign.equals(str(p, "sign"))) throw new StubServer.Fail("A000403", "签名错误");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            SMS_CODES.put(mobile, code);
            System.out.println("[stub sms] " + mobile + " 验证码 " + code);
            return null;
        });
        // Code login: the code sent to this number, once; a number not seen before becomes a new user.
        s.post("user/login/code", req -> {
            JsonObject p = req.json();
            String mobile = str(p, "mobile");
            if (!SMS_CODES.remove(mobile, str(p, "verificationCode"))) throw new StubServer.Fail("A000400", "验证码错误");
            return loginAnswer(s.users.login(mobile));
        });
        // One-click login: the SDK's one-time token stands for the device's number.
        s.post("user/login/token/v2", req -> {
            String token = str(req.json(), "token");
            String phone = System.getProperty("shanyan.phone");
            if (token.isEmpty() || phone == null || !USED_TOKENS.add(token)) throw new StubServer.Fail("A000401", "一键登录失败");
            return loginAnswer(s.users.login(phone));
        });
        // The ads a logged-in user may see (AppApiService.popAd).
        s.get("advertisement/popAd", req -> {
            req.requireUser();
            return ads;
        });
        // The ad-attribution (ocean engine) report of the device's identifiers, kept in arrival order.
        s.post("advertisement/oceanengine/report", req -> {
            ATTRIBUTION.add(req.json());
            return null;
        });
    }

    /** Publishes a new version of one document, as the backend does when an agreement changes. */
    public static synchronized void publish(String idname) {
        JsonObject d = doc(idname);
        d.addProperty("version", d.get("version").getAsInt() + 1);
    }

    private static JsonObject doc(String idname) {
        for (JsonElement e : privacy.getAsJsonArray("doc")) {
            if (e.getAsJsonObject().get("idname").getAsString().equals(idname)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("A000404", "no document " + idname);
    }
}
