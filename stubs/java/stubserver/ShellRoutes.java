// Stand-in for the app's backend, shell part: the privacy documents (current versions and update text),
// the three agreement pages and the user info, on in-memory state seeded from stubs/resources/stubserver/shell.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShellRoutes {
    /** The privacy documents as the backend publishes them: doc[] {idname, title, version}, updateinfo, pages. */
    private static JsonObject privacy;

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
