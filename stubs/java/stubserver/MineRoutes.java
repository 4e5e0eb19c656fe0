// Stand-in for the app's backend, Mine part: the file upload of feedback pictures (ufile/upload.do, which
// answers in its own form, not the envelope), the feedback box (personal/feedback/alpha) and permanent
// account cancellation (account/cancellation), on in-memory state; the feedback categories come from
// stubs/resources/stubserver/mine.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class MineRoutes {
    /** URLs of the uploaded files, in upload order. */
    private static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong fileIds = new AtomicLong();

    private MineRoutes() {
    }

    public static void register(StubServer s) {
        JsonObject seed = StubServer.seed("mine");
        JsonObject titles = seed.has("feedbackTitles") ? seed.getAsJsonObject("feedbackTitles") : new JsonObject();

        // Multipart: the file in part "filename". Answer {sucess, msg = the file's link, uploadUrl, ...}.
        s.post("ufile/upload.do", req -> {
            StubServer.Part file = req.part("filename");
            JsonObject out = new JsonObject();
            if (file == null || file.bytes.length == 0) {
                out.addProperty("sucess", false);
                out.addProperty("msg", "没有收到文件");
            } else {
                String name = "upload_" + fileIds.incrementAndGet() + extension(file.filename);
                String url = s.saveFile(name, file.bytes);
                uploads.add(url);
                out.addProperty("sucess", true);
                out.addProperty("msg", url);
                out.addProperty("uploadUrl", url);
                out.addProperty("yyzzpicPath", "");
                out.addProperty("attrPath", "");
            }
            return StubServer.raw("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        });

        // JSON {userid, title, message, userContact, feedbackPic}, kept for the calling user.
        s.post("personal/feedback/alpha", req -> {
            StubServer.User u = req.requireUser();
            JsonObject body = req.json();
            String title = text(body, "title");
            if (!titles.has(title)) throw new StubServer.Fail("A000400", "未知的反馈类型");
            if (text(body, "message").trim().isEmpty()) throw new StubServer.Fail("A000400", "反馈内容不能为空");
            JsonObject stored = body.deepCopy();
            stored.addProperty("category", titles.get(title).getAsString());
            feedbacks(u).add(stored);
            return null;
        });

        // Deletes the calling user's account: the token and the phone are no longer known.
        s.post("account/cancellation", req -> {
            s.users.remove(req.requireUser());
            return null;
        });
    }

    /** The feedback the user has sent, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> feedbacks(StubServer.User u) {
        return (List<JsonObject>) u.data.computeIfAbsent("feedback", k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
    }

    /** A copy of the uploaded files' URLs, oldest first. */
    public static List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot);
    }
}
