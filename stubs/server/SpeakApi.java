/*
 * Answers the listening-and-speaking paths, rereading sub-modules from speak.json on every call
 * and keeping scores only in memory. SummitOralMarks checks all marks (known serial, score 0 to
 * 100) before storing any. It then records each serial's last score and appends one average per
 * sub-module, rounded to one decimal and dated today. The two Get paths read these back:
 * FinishedTimes is the number of submissions, and each entry's Score is its last mark rounded to a
 * whole number, or 0 if there is none. ConfirmFileID reports whether a URL came before; other
 * paths give null.
 */
package server;

import com.google.gson.*;

import java.io.*;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;

/**
 * Stands in for the speaking server (SpeakNetConstant.ipAddress, 203.0.113.1:8001): /api/HearResources/*.
 * The sub-modules and their entries (files in a speaking package's img/ and sound/) come from
 * {@code speak.json} in the data folder; marks that users submit are kept per user and book, and make
 * each sub-module's finished count and score history.
 */
class SpeakApi {
    /** "UserID/BookID/SecondModuleID" -> one {AverageScore, Date} per submission. */
    private final Map<String, JsonArray> history = new HashMap<>();
    /** "UserID/BookID/SerialNumber" -> last score. */
    private final Map<String, Float> scores = new HashMap<>();
    private final Set<String> confirmed = new LinkedHashSet<>();

    /** The reply for a /api/HearResources/ path, or null for another path; dir is the data folder. */
    JsonObject api(String path, JsonObject d, File dir) {
        String uid = str(d, "UserID"), book = str(d, "BookID"), key = uid + "/" + book + "/";
        switch (path) {
            case "/api/HearResources/GetListenSpeakAchievement": {
                if (empty(uid) || empty(book)) return fail("缺少用户或课本");
                JsonArray subs = new JsonArray();
                for (JsonObject m : subModules(dir)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"SecondModuleID", "SecondModuleName", "EnglishName", "RequiredTimes"}) o.add(k, m.get(k));
                    JsonArray h = history.getOrDefault(key + str(m, "SecondModuleID"), new JsonArray());
                    o.addProperty("FinishedTimes", h.size());
                    o.add("History", h.deepCopy());
                    subs.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("SubModules", subs);
                return ok(data);
            }
            case "/api/HearResources/GetListenSpeakList": {
                if (empty(uid) || empty(book)) return fail("缺少用户或课本");
                for (JsonObject m : subModules(dir)) {
                    if (!str(m, "SecondModuleID").equals(str(d, "SecondModuleID"))) continue;
                    JsonArray list = new JsonArray();
                    for (JsonElement e : m.getAsJsonArray("List")) {
                        JsonObject o = e.getAsJsonObject().deepCopy();
                        o.addProperty("PlayTimes", "1");
                        o.addProperty("TextSerialNumber", list.size() + 1);
                        o.addProperty("Score", Math.round(scores.getOrDefault(key + str(o, "SerialNumber"), 0f)));
                        list.add(o);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("FinishedTimes", history.getOrDefault(key + str(m, "SecondModuleID"), new JsonArray()).size());
                    data.add("RequiredTimes", m.get("RequiredTimes"));
                    data.add("List", list);
                    return ok(data);
                }
                return fail("没有该听说模块");
            }
            case "/api/HearResources/SummitOralMarks": {
                JsonArray marks = d.has("Achievement") && d.get("Achievement").isJsonArray() ? d.getAsJsonArray("Achievement") : new JsonArray();
                if (empty(uid) || empty(book)) return fail("缺少用户或课本");
                if (marks.isEmpty()) return fail("没有成绩");
                Map<String, List<Float>> bySub = new LinkedHashMap<>();
                for (JsonElement e : marks) {
                    JsonObject a = e.getAsJsonObject();
                    String sub = subOf(str(a, "SerialNumber"), dir);
                    Float score = a.has("Score") ? a.get("Score").getAsFloat() : null;
                    if (sub == null) return fail("没有该句子：" + str(a, "SerialNumber"));
                    if (score == null || score < 0 || score > 100) return fail("成绩应在0到100之间");
                    bySub.computeIfAbsent(sub, k -> new ArrayList<>()).add(score);
                }
                for (JsonElement e : marks)
                    scores.put(key + str(e.getAsJsonObject(), "SerialNumber"), e.getAsJsonObject().get("Score").getAsFloat());
                bySub.forEach((sub, s) -> {
                    JsonObject h = new JsonObject();
                    h.addProperty("AverageScore", Math.round(s.stream().mapToDouble(Float::doubleValue).average().orElse(0) * 10) / 10.0);
                    h.addProperty("Date", LocalDate.now().toString());
                    history.computeIfAbsent(key + sub, k -> new JsonArray()).add(h);
                });
                return ok(new JsonPrimitive(marks.size()));
            }
            case "/api/HearResources/ConfirmFileID": {
                String url = str(d, "AudioUrl");
                if (empty(url)) return fail("文件地址不能为空");
                JsonObject data = new JsonObject();
                data.addProperty("AudioUrl", url);
                data.addProperty("AlreadyConfirmed", !confirmed.add(url));
                return ok(data);
            }
            default:
                return null;
        }
    }

    private static String subOf(String serial, File dir) {
        for (JsonObject m : subModules(dir))
            for (JsonElement e : m.getAsJsonArray("List"))
                if (str(e.getAsJsonObject(), "SerialNumber").equals(serial)) return str(m, "SecondModuleID");
        return null;
    }

    private static List<JsonObject> subModules(File dir) {
        try {
            List<JsonObject> r = new ArrayList<>();
            JsonObject o = JsonParser.parseString(Files.readString(new File(dir, "speak.json").toPath())).getAsJsonObject();
            for (JsonElement e : o.getAsJsonArray("SubModules")) r.add(e.getAsJsonObject());
            return r;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok(JsonElement data) { return reply(true, data, "操作成功"); }

    private static JsonObject fail(String message) { return reply(false, new JsonPrimitive(""), message); }

    private static JsonObject reply(boolean success, JsonElement data, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", success);
        r.add("data", data);
        r.addProperty("Message", message);
        return r;
    }
}
