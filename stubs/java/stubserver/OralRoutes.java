/*
 * Builds speaking-practice data in memory from the "oral" seed once at registration, then answers
 * through synchronized methods on that single instance, which guard the shared lists. load gives
 * each question the topic code plus "q" and a running number, and a seq counted per part, so
 * questions in parts 1, 1, 2 get seqs 1, 2, 1; it also adds the seeded number of others' answers,
 * with negative user ids. New answers go to the front, so lists read newest first. Only the owner
 * may delete an answer. Likes are a set of user ids, so liking twice counts once.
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
import java.util.concurrent.atomic.AtomicLong;

/**
 * Speaking practice backend (com.galdefen.ielts.business.oral): rules, parts and categories,
 * topics with their questions, the answers users upload (files kept and served back), likes
 * counted per user, deletes and paging by offset/size. Seeded from oral.json.
 */
public final class OralRoutes {
    private final StubServer s;
    private final JsonObject seed = StubServer.seed("oral");
    private final List<Topic> topics = new ArrayList<>();
    private final Map<String, Question> questions = new LinkedHashMap<>();
    /** Every answer, newest first. */
    private final List<Answer> answers = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);

    static final class Topic {
        String code, title, category;
        int part, newTag;
        final List<Question> questions = new ArrayList<>();
    }

    static final class Question {
        String code, title, audioText, referText, lightspot, topicCode;
        int part, seq, newTag, referDuration;
    }

    static final class Answer {
        String code, questionCode, nickName, headUrl, url, createTime;
        long userId;
        int duration;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    private OralRoutes(StubServer s) {
        this.s = s;
        load();
    }

    public static void register(StubServer s) {
        OralRoutes o = new OralRoutes(s);
        s.get("speak/info/intro", req -> map("content", o.seed.get("intro").getAsString()));
        s.get("speak/category/topic/list", req -> o.categories(Integer.parseInt(req.param("part"))));
        s.get("speak/topic/list", req -> o.topicList(req));
        s.get("speak/topic/detail", req -> o.topicDetail(req.param("code"), req.user()));
        s.get("speak/question/seq/detail", req -> o.questionDetail(req));
        s.get("speak/answer/list", req -> o.answerList(req));
        s.post("speak/answer/add", req -> o.add(req));
        s.post("speak/answer/delete", req -> o.delete(req));
        s.post("speak/answer/admire/add", req -> o.like(req, true));
        s.post("speak/answer/admire/delete", req -> o.like(req, false));
    }

    private void load() {
        if (!seed.has("topics")) return;
        for (JsonElement te : seed.getAsJsonArray("topics")) {
            JsonObject t = te.getAsJsonObject();
            Topic topic = new Topic();
            topic.code = t.get("code").getAsString();
            topic.title = t.get("title").getAsString();
            topic.category = t.get("category").getAsString();
            topic.part = t.get("part").getAsInt();
            topic.newTag = t.has("newTag") ? t.get("newTag").getAsInt() : 0;
            int qn = 0;
            Map<Integer, Integer> seqs = new LinkedHashMap<>();
            for (JsonElement qe : t.getAsJsonArray("questions")) {
                JsonObject q = qe.getAsJsonObject();
                Question question = new Question();
                question.code = topic.code + "q" + (++qn);
                question.topicCode = topic.code;
                question.part = q.has("part") ? q.get("part").getAsInt() : topic.part;
                question.seq = seqs.merge(question.part, 1, Integer::sum);
                question.title = q.get("title").getAsString();
                question.audioText = q.get("audioText").getAsString();
                question.referText = q.has("refer") ? q.get("refer").getAsString() : null;
                question.lightspot = q.has("lightspot") ? q.get("lightspot").getAsString() : null;
                question.referDuration = q.has("referDuration") ? q.get("referDuration").getAsInt() : 0;
                question.newTag = q.has("newTag") ? q.get("newTag").getAsInt() : 0;
                topic.questions.add(question);
                questions.put(question.code, question);
                JsonArray names = seed.getAsJsonArray("nickNames");
                int others = q.has("others") ? q.get("others").getAsInt() : 0;
                for (int i = 0; i < others; i++) {
                    Answer a = new Answer();
                    a.code = "a" + ids.incrementAndGet();
                    a.questionCode = question.code;
                    a.userId = -1 - i;
                    a.nickName = names.get(i % names.size()).getAsString();
                    a.headUrl = "img/oral_head_" + (i % names.size()) + ".png";
                    a.duration = 8000 + 1000 * (i % 20);
                    a.url = s.url() + "audio/oral_" + a.code + ".wav";
                    a.createTime = String.valueOf(1_700_000_000_000L - i * 60_000L);
                    for (int k = 0; k < i % 5; k++) a.likes.add(-100L - k);
                    answers.add(a);
                }
            }
            topics.add(topic);
        }
    }

    private synchronized Object categories(int part) {
        List<Object> content = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonObject("categories").getAsJsonArray(String.valueOf(part))) {
            JsonObject cat = c.getAsJsonObject();
            content.add(map("code", cat.get("code").getAsString(), "name", cat.get("name").getAsString()));
        }
        return map("content", content);
    }

    private synchronized Object topicList(StubServer.Req req) {
        int part = Integer.parseInt(req.param("partId"));
        String category = req.param("categoryCode");
        // Without a category the part's first category is meant (the tab's first page, the old screen's first tag).
        if (category == null) {
            category = seed.getAsJsonObject("categories").getAsJsonArray(String.valueOf(part))
                    .get(0).getAsJsonObject().get("code").getAsString();
        }
        StubServer.User user = req.user();
        List<Object> list = new ArrayList<>();
        for (Topic t : topics) {
            if (t.part != part || !category.equals(t.category)) continue;
            int practised = practisers(t);
            list.add(map("code", t.code, "newTag", t.newTag, "showDesc", practised + "人练习过",
                    "studyCount", studied(t.questions, user), "title", t.title, "totalCount", t.questions.size()));
        }
        return map("topicList", list, "periodDesc", seed.get("periodDesc").getAsString(), "total", list.size());
    }

    private synchronized Object topicDetail(String code, StubServer.User user) {
        Topic t = topic(code);
        Map<Integer, List<Question>> byPart = new LinkedHashMap<>();
        for (Question q : t.questions) byPart.computeIfAbsent(q.part, k -> new ArrayList<>()).add(q);
        List<Object> parts = new ArrayList<>();
        for (Map.Entry<Integer, List<Question>> e : byPart.entrySet()) {
            List<Object> qs = new ArrayList<>();
            for (Question q : e.getValue()) {
                qs.add(map("code", q.code, "finish", own(q, user).isEmpty() ? 0 : 1, "newTag", q.newTag, "title", q.title));
            }
            parts.add(map("partId", e.getKey(), "questionList", qs, "showDesc", "Part " + e.getKey(),
                    "studyCount", studied(e.getValue(), user), "totalCount", e.getValue().size()));
        }
        return map("code", t.code, "partList", parts, "newTag", t.newTag, "showDesc", practisers(t) + "人练习过",
                "title", t.title);
    }

    private synchronized Object questionDetail(StubServer.Req req) {
        Topic t = topic(req.param("topicCode"));
        int part = Integer.parseInt(req.param("partId"));
        int seq = Integer.parseInt(req.param("questionSeq"));
        Question q = null;
        int count = 0;
        for (Question each : t.questions) {
            if (each.part != part) continue;
            count++;
            if (each.seq == seq) q = each;
        }
        if (q == null) throw new StubServer.Fail("A000404", "题目不存在");
        StubServer.User user = req.user();
        List<Object> mine = new ArrayList<>();
        for (Answer a : own(q, user)) {
            mine.add(map("code", a.code, "admireNum", a.likes.size(), "audio", audio(a.duration, a.url),
                    "createTime", a.createTime));
        }
        Object refer = q.referText == null && q.referDuration == 0 ? null : map(
                "audio", q.referDuration == 0 ? null : audio(q.referDuration, s.url() + "audio/oral_refer_" + q.code + ".wav"),
                "lightspot", q.lightspot, "audioText", q.referText);
        return map("partId", part, "audio", audio(6000, s.url() + "audio/oral_ask_" + q.code + ".wav"),
                "code", q.code, "finish", mine.isEmpty() ? 0 : 1, "myAnswer", mine, "newTag", q.newTag,
                "audioText", q.audioText, "audioMaxDuration", part == 2 ? 120_000 : part == 3 ? 60_000 : 30_000,
                "examinerHurl", "img/oral_examiner.png", "questionNum", count, "questionSeq", seq,
                "referAnswer", refer, "showPart", "Part " + part, "title", q.title);
    }

    /** Others' answers to a question (not the caller's own), newest first, by offset and size. */
    private synchronized Object answerList(StubServer.Req req) {
        StubServer.User user = req.user();
        String code = req.param("code");
        int offset = Integer.parseInt(req.param("offset"));
        int size = Integer.parseInt(req.param("size"));
        List<Answer> others = new ArrayList<>();
        for (Answer a : answers) {
            if (a.questionCode.equals(code) && (user == null || a.userId != user.id)) others.add(a);
        }
        List<Object> content = new ArrayList<>();
        for (int i = offset; i < Math.min(others.size(), offset + size); i++) {
            Answer a = others.get(i);
            content.add(map("admire", user != null && a.likes.contains(user.id) ? 1 : 0, "admireNum", a.likes.size(),
                    "audio", audio(a.duration, a.url), "code", a.code, "createTime", a.createTime,
                    "uhrl", a.headUrl, "nickName", a.nickName));
        }
        return map("content", content, "offset", offset, "total", others.size());
    }

    private synchronized Object add(StubServer.Req req) {
        StubServer.User user = req.requireUser();
        StubServer.Part file = req.part("file");
        StubServer.Part code = req.part("questionCode");
        StubServer.Part duration = req.part("audioDuration");
        if (file == null || file.bytes.length == 0) throw new StubServer.Fail("A000400", "没有录音文件");
        Question q = code == null ? null : questions.get(code.text().trim());
        if (q == null) throw new StubServer.Fail("A000404", "题目不存在");
        Answer a = new Answer();
        a.code = "a" + ids.incrementAndGet();
        a.questionCode = q.code;
        a.userId = user.id;
        a.nickName = user.name;
        a.headUrl = user.headUrl;
        a.duration = duration == null ? 0 : (int) Long.parseLong(duration.text().trim());
        a.url = s.saveFile("oral_" + a.code + "_" + file.filename, file.bytes);
        a.createTime = String.valueOf(System.currentTimeMillis());
        answers.add(0, a);
        return map("code", a.code, "audio", audio(a.duration, a.url));
    }

    private synchronized Object delete(StubServer.Req req) {
        StubServer.User user = req.requireUser();
        Answer a = answer(req.json().get("code").getAsString());
        if (a.userId != user.id) throw new StubServer.Fail("A000403", "只能删除自己的回答");
        answers.remove(a);
        return null;
    }

    private synchronized Object like(StubServer.Req req, boolean like) {
        StubServer.User user = req.requireUser();
        Answer a = answer(req.json().get("code").getAsString());
        if (like) a.likes.add(user.id); else a.likes.remove(user.id);
        return map("admireNum", a.likes.size());
    }

    private Topic topic(String code) {
        for (Topic t : topics) if (t.code.equals(code)) return t;
        throw new StubServer.Fail("A000404", "话题不存在");
    }

    private Answer answer(String code) {
        for (Answer a : answers) if (a.code.equals(code)) return a;
        throw new StubServer.Fail("A000404", "回答不存在");
    }

    private List<Answer> own(Question q, StubServer.User user) {
        List<Answer> list = new ArrayList<>();
        if (user == null) return list;
        for (Answer a : answers) if (a.userId == user.id && a.questionCode.equals(q.code)) list.add(a);
        return list;
    }

    private int studied(List<Question> qs, StubServer.User user) {
        int n = 0;
        for (Question q : qs) if (!own(q, user).isEmpty()) n++;
        return n;
    }

    private int practisers(Topic t) {
        Set<Long> users = new LinkedHashSet<>();
        for (Answer a : answers) if (questions.get(a.questionCode).topicCode.equals(t.code)) users.add(a.userId);
        return users.size();
    }

    private static Map<String, Object> audio(int duration, String url) {
        return map("duration", duration, "url", url);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
