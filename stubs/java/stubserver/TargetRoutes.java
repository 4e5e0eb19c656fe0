// Stand-in backend routes of the score-target wizard (com.edu.todo.ielts.business.target):
// the new user's answers and the courses recommended to new users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TargetRoutes {

    /** Key of the saved answers in StubServer.User.data. */
    public static final String ANSWERS = "targetInfo";

    private TargetRoutes() {
    }

    public static void register(StubServer s) {
        JsonObject seed = StubServer.seed("target");

        // Keeps the answers for the calling user; a later save overwrites the fields it sends.
        s.post("userinfo/save/bg/info", req -> {
            StubServer.User user = req.requireUser();
            Map<String, Object> answers = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
                answers.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            synchronized (user.data) {
                @SuppressWarnings("unchecked")
                Map<String, Object> saved = (Map<String, Object>) user.data.get(ANSWERS);
                if (saved == null) saved = new LinkedHashMap<>();
                saved.putAll(answers);
                user.data.put(ANSWERS, saved);
            }
            return null;
        });

        // Courses of the seed whose labelCodes and locations hold the asked ones (labelCode 1: the user
        // has a past score, 2: none).
        s.get("recommend/course/newuser/list", req -> {
            int labelCode = intParam(req, "labelCode");
            int location = intParam(req, "location");
            JsonArray content = new JsonArray();
            JsonArray courses = seed.has("courses") ? seed.getAsJsonArray("courses") : new JsonArray();
            for (JsonElement e : courses) {
                JsonObject course = e.getAsJsonObject();
                if (!holds(course.getAsJsonArray("labelCodes"), labelCode)
                        || !holds(course.getAsJsonArray("locations"), location)) continue;
                JsonObject out = course.deepCopy();
                out.remove("labelCodes");
                out.remove("locations");
                content.add(out);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total", content.size());
            page.add("content", content);
            return page;
        });
    }

    private static int intParam(StubServer.Req req, String name) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (RuntimeException e) {
            throw new StubServer.Fail("A000400", "bad " + name);
        }
    }

    private static boolean holds(JsonArray values, int value) {
        if (values == null) return false;
        for (JsonElement v : values) if (v.getAsInt() == value) return true;
        return false;
    }
}
