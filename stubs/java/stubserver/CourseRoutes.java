/*
 * Registers the course routes on the given StubServer, all answering from the "course" seed read
 * once in register; course() and lesson() find entries by id and throw Fail A000404 when none
 * match. Times are relative to each request: sign-up ends at now plus signUpEndMinutes, and
 * calendar lessons start at now plus startHours, with past ones skipped. Per-user state lives in
 * User.data as a set of enrolled courseIds and a map of positions keyed "courseId:lessonId".
 * Applying enrols only a course whose discountPrice is 0. The my-courses percentage uses integer
 * division, so 2 watched of 3 lessons gives 66.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Course area and video lib routes of the stub server, from the seed course.json: course tabs, intro,
 * teachers, timetable, free enrolment (kept per user), calendar lessons, my courses, the study page,
 * live rooms, lesson media/chat and watch progress (kept per user).
 */
public class CourseRoutes {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final String ENROLLED = "course.enrolled";
    private static final String PROGRESS = "course.progress";

    public static void register(StubServer s) {
        JsonObject seed = StubServer.seed("course");
        JsonArray courses = seed.has("courses") ? seed.getAsJsonArray("courses") : new JsonArray();

        s.get("course/tab/list", req -> seed.has("types") ? seed.getAsJsonArray("types") : new JsonArray());

        s.get("course/tab/page", req -> {
            int typeId = Integer.parseInt(req.param("typeId"));
            Set<Integer> enrolled = enrolled(req.user());
            Map<String, List<Object>> categories = new LinkedHashMap<>();
            for (JsonElement e : courses) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("typeId").getAsInt() != typeId) continue;
                categories.computeIfAbsent(c.get("category").getAsString(), k -> new ArrayList<>()).add(listItem(s, c, enrolled));
            }
            List<Object> types = new ArrayList<>();
            categories.forEach((name, data) -> types.add(map("name", name, "data", data)));
            return map("types", types);
        });

        s.post("course/intro/alpha", req -> {
            JsonObject c = course(courses, req.json().get("id").getAsString());
            boolean bought = enrolled(req.user()).contains(c.get("courseId").getAsInt());
            Map<String, Object> intro = new LinkedHashMap<>();
            intro.put("id", c.get("courseId").getAsInt());
            intro.put("courseid", bought ? c.get("courseId").getAsString() : "");
            intro.put("name", c.get("name").getAsString());
            intro.put("picbk", "img/course_" + c.get("courseId").getAsInt() + ".png");
            intro.put("type", c.get("type").getAsString());
            intro.put("showName", c.get("name").getAsString());
            intro.put("discountPrice", c.get("discountPrice").getAsString());
            intro.put("priceStr", c.get("priceStr").getAsString());
            intro.put("goodsSynopsis", c.get("goodsSynopsis").getAsString());
            intro.put("showCourseTimesinfo", c.get("dateRange").getAsString());
            intro.put("showNum", c.get("showNum").getAsInt() + (bought ? 1 : 0));
            intro.put("introducepics", c.get("introducepics"));
            intro.put("jumpPath", teacherLink(c));
            putSignUp(intro, c);
            return intro;
        });

        s.post("course/{id}/teachers", req -> {
            JsonArray teachers = course(courses, req.pathVar("id")).getAsJsonArray("teachers");
            List<Object> list = new ArrayList<>();
            for (JsonElement t : teachers) {
                JsonObject o = t.getAsJsonObject().deepCopy();
                o.addProperty("avatar", s.url() + o.get("avatar").getAsString());
                list.add(o);
            }
            return list;
        });

        s.post("course/outline/{id}", req -> {
            JsonObject c = course(courses, req.pathVar("id"));
            List<Object> list = new ArrayList<>();
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                JsonObject o = l.getAsJsonObject();
                list.add(map("title", o.get("name").getAsString(), "time", o.get("zhiboTime").getAsString(),
                        "teacher", o.get("teacherName").getAsString()));
            }
            return list;
        });

        s.post("apply/course", req -> {
            StubServer.User user = req.requireUser();
            JsonObject c = course(courses, req.json().get("courseId").getAsString());
            long now = System.currentTimeMillis();
            long end = now + c.get("signUpEndMinutes").getAsLong() * MINUTE;
            if (end < now) throw new StubServer.Fail("A000410", "报名已经截止");
            // A paid course is bought elsewhere: applying only leaves the link to the course's teacher.
            if (isFree(c)) enrolled(user).add(c.get("courseId").getAsInt());
            return map("jumpPath", teacherLink(c));
        });

        s.get("promte/get/sales/wx", req -> {
            course(courses, req.param("courseId"));
            return map("codeQr", s.url() + "img/teacher_qr.png", "wechat", "ielts_teacher");
        });

        s.get("course/system/calendar/list", req -> {
            JsonObject c = course(courses, req.param("courseId"));
            long now = System.currentTimeMillis();
            List<Object> content = new ArrayList<>();
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                JsonObject o = l.getAsJsonObject();
                long start = now + o.get("startHours").getAsLong() * HOUR;
                if (start < now) continue;
                content.add(map("title", c.get("name").getAsString() + " " + o.get("name").getAsString(),
                        "start", start, "end", start + o.get("durationMinutes").getAsLong() * MINUTE,
                        "jumpPath", "todoenapp://open/course/own", "notes", "主讲：" + o.get("teacherName").getAsString(),
                        "relative", 15 * MINUTE));
            }
            return map("total", content.size(), "content", content);
        });

        s.post("mycor/show/gamma", req -> {
            StubServer.User user = req.requireUser();
            List<Object> list = new ArrayList<>();
            for (JsonElement e : courses) {
                JsonObject c = e.getAsJsonObject();
                if (!enrolled(user).contains(c.get("courseId").getAsInt())) continue;
                JsonObject live = lessonOfType(c, 1);
                JsonArray lessons = c.getAsJsonArray("lessons");
                int watched = 0;
                for (JsonElement l : lessons) if (progress(user).containsKey(key(c, l.getAsJsonObject()))) watched++;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("courseid", c.get("courseId").getAsInt());
                row.put("classname", c.get("name").getAsString());
                row.put("bname", c.get("category").getAsString());
                row.put("hname", c.get("type").getAsString());
                row.put("isready", live != null ? 2 : 1);
                row.put("liveid", live != null ? live.get("liveid").getAsInt() : 0);
                row.put("shownameBeta", live != null ? "正在直播" : "去学习");
                row.put("precent", lessons.size() == 0 ? 0 : watched * 100 / lessons.size());
                row.put("picbk", s.url() + "img/course_" + c.get("courseId").getAsInt() + ".png");
                row.put("showCourseTime", c.get("dateRange").getAsString());
                list.add(row);
            }
            if (list.isEmpty()) throw new StubServer.Fail("A000404", "您还没有选择课程");
            return list;
        });

        s.post("mycor/show/lesson/alpha", req -> {
            StubServer.User user = req.requireUser();
            JsonObject c = course(courses, req.json().get("courseid").getAsString());
            if (!enrolled(user).contains(c.get("courseId").getAsInt())) throw new StubServer.Fail("A000403", "您还没有报名该课程");
            List<Object> rows = new ArrayList<>();
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                JsonObject o = l.getAsJsonObject();
                rows.add(map("id", o.get("id").getAsInt(), "liveid", o.get("liveid").getAsInt(), "name", o.get("name").getAsString(),
                        "lessonIndex", o.get("lessonIndex").getAsString(), "type", o.get("type").getAsInt(),
                        "studyText", o.get("studyText").getAsString(), "zhiboTime", o.get("zhiboTime").getAsString(),
                        "teacherName", o.get("teacherName").getAsString(), "viewnode", position(user, c, o)));
            }
            // The main button: the live lesson, else the latest replay, else the latest recorded lesson.
            JsonObject current = lessonOfType(c, 1);
            int state = 2;
            if (current == null) { current = lastLessonOfType(c, 3, 5); state = 3; }
            if (current == null) { current = lastLessonOfType(c, 6); state = 4; }
            if (current == null) state = 1;
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("showstate", state);
            detail.put("pic", "img/course_" + c.get("courseId").getAsInt() + ".png");
            detail.put("lessontitle", c.get("name").getAsString());
            detail.put("lessonsubtitle", "共" + rows.size() + "节课");
            // For the main button liveid names the lesson to open: the live room, or the lesson itself.
            detail.put("liveid", current == null ? 0 : state == 2 ? current.get("liveid").getAsInt() : current.get("id").getAsInt());
            detail.put("name", "当前课节");
            detail.put("showname", current == null ? c.get("name").getAsString() : current.get("name").getAsString());
            detail.put("hname", c.get("type").getAsString());
            detail.put("bname", c.get("category").getAsString());
            detail.put("timeinfo", c.get("dateRange").getAsString());
            detail.put("data", rows);
            detail.put("jumpPath", "todoenapp://open/wxMiniProgram?userName=gh_ielts_words&path=pages/words/index");
            detail.put("viewnode", current == null ? 0L : position(user, c, current));
            return detail;
        });

        s.post("live/room", req -> {
            JsonObject body = req.json();
            JsonObject c = course(courses, body.get("courseid").getAsString());
            for (JsonElement l : c.getAsJsonArray("lessons")) {
                JsonObject o = l.getAsJsonObject();
                if (o.get("liveid").getAsString().equals(body.get("liveid").getAsString())) {
                    if (o.get("type").getAsInt() != 1) throw new StubServer.Fail("A000404", "直播未开始");
                    return map("roomId", o.get("liveid").getAsString(), "roomUrl", s.url() + "pages/live_room_" + o.get("liveid").getAsString() + ".html",
                            "title", o.get("name").getAsString());
                }
            }
            throw new StubServer.Fail("A000404", "没有这个直播");
        });

        s.post("course/lesson/vod", req -> {
            JsonObject body = req.json();
            JsonObject c = course(courses, body.get("courseId").getAsString());
            JsonObject o = lesson(c, body.get("lessonId").getAsString());
            return map("courseId", c.get("courseId").getAsString(), "lessonId", o.get("id").getAsString(),
                    "videourl", s.url() + "audio/lesson_" + o.get("id").getAsString() + ".wav",
                    "lessonName", o.get("name").getAsString(), "courseName", c.get("name").getAsString());
        });

        s.get("course/lesson/media", req -> {
            JsonObject o = lesson(course(courses, req.param("courseId")), req.param("lessonId"));
            return map("videoUrl", s.url() + "audio/lesson_" + o.get("id").getAsString() + ".wav",
                    "duration", o.get("durationMinutes").getAsLong() * MINUTE, "chat", o.getAsJsonArray("chat"));
        });

        s.post("course/lesson/progress", req -> {
            StubServer.User user = req.requireUser();
            JsonObject body = req.json();
            JsonObject c = course(courses, body.get("courseId").getAsString());
            JsonObject o = lesson(c, body.get("lessonId").getAsString());
            progress(user).put(key(c, o), body.get("position").getAsLong());
            return null;
        });
    }

    private static Map<String, Object> listItem(StubServer s, JsonObject c, Set<Integer> enrolled) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("courseId", c.get("courseId").getAsInt());
        item.put("name", c.get("name").getAsString());
        item.put("picbk", s.url() + "img/course_" + c.get("courseId").getAsInt() + ".png");
        item.put("labelUrl", c.get("isLiving").getAsBoolean() ? s.url() + "img/label_live.png" : null);
        item.put("dateRange", c.get("dateRange").getAsString());
        item.put("isLiving", c.get("isLiving").getAsBoolean());
        item.put("labels", c.get("labels"));
        item.put("showNum", c.get("showNum").getAsInt() + (enrolled.contains(c.get("courseId").getAsInt()) ? 1 : 0));
        item.put("userStatus", enrolled.contains(c.get("courseId").getAsInt()) ? 1 : 0);
        item.put("discountPrice", c.get("discountPrice").getAsString());
        putSignUp(item, c);
        return item;
    }

    private static void putSignUp(Map<String, Object> target, JsonObject c) {
        long now = System.currentTimeMillis();
        target.put("serverCurrentTime", now);
        target.put("signUpEndTime", now + c.get("signUpEndMinutes").getAsLong() * MINUTE);
        target.put("signUpDuration", c.get("signUpDurationHours").getAsLong() * HOUR);
    }

    private static boolean isFree(JsonObject c) {
        return Double.parseDouble(c.get("discountPrice").getAsString()) == 0;
    }

    private static String teacherLink(JsonObject c) {
        return "todoenapp://open/wxMiniProgram?userName=gh_ielts_teacher&path=pages/teacher/add&courseId=" + c.get("courseId").getAsInt();
    }

    private static JsonObject course(JsonArray courses, String id) {
        for (JsonElement e : courses) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("A000404", "课程不存在");
    }

    private static JsonObject lesson(JsonObject c, String id) {
        for (JsonElement l : c.getAsJsonArray("lessons")) {
            if (l.getAsJsonObject().get("id").getAsString().equals(id)) return l.getAsJsonObject();
        }
        throw new StubServer.Fail("A000404", "课节不存在");
    }

    private static JsonObject lessonOfType(JsonObject c, int type) {
        for (JsonElement l : c.getAsJsonArray("lessons")) {
            if (l.getAsJsonObject().get("type").getAsInt() == type) return l.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject lastLessonOfType(JsonObject c, int... types) {
        JsonObject last = null;
        for (JsonElement l : c.getAsJsonArray("lessons")) {
            for (int t : types) if (l.getAsJsonObject().get("type").getAsInt() == t) last = l.getAsJsonObject();
        }
        return last;
    }

    private static String key(JsonObject c, JsonObject lesson) {
        return c.get("courseId").getAsString() + ":" + lesson.get("id").getAsString();
    }

    private static long position(StubServer.User user, JsonObject c, JsonObject lesson) {
        Long p = progress(user).get(key(c, lesson));
        return p == null ? 0L : p;
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> enrolled(StubServer.User user) {
        if (user == null) return new LinkedHashSet<>();
        synchronized (user.data) {
            return (Set<Integer>) user.data.computeIfAbsent(ENROLLED, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<Integer>()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> progress(StubServer.User user) {
        synchronized (user.data) {
            return (Map<String, Long>) user.data.computeIfAbsent(PROGRESS, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<String, Long>()));
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }
}
