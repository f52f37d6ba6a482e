package server;

import com.google.gson.*;

import java.io.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

/**
 * The dubbing (趣配音) part of the server stand-in, behind StubServer: the videos of a dubbing package with their
 * sentences (from {@code dub.json} and the package folders {@code modules/<ModuleID>/<VideoNumber>/}), the
 * published dubs with their praises (seeded from {@code dub.json}, files from {@code dubs/}), publishing,
 * withdrawing, and the published videos at {@code /yyyy/MM/dd/<VideoFileId>.mp4}.
 */
class DubApi {
    private final File dir;
    private final Map<String, StubServer.Part> files;
    private final Function<String, JsonObject> users;
    private final JsonObject data;
    private final List<JsonObject> dubs = new ArrayList<>();
    private final Map<String, Set<String>> praises = new HashMap<>();

    DubApi(File dir, Map<String, StubServer.Part> files, Function<String, JsonObject> users) {
        this.dir = dir;
        this.files = files;
        this.users = users;
        try {
            data = JsonParser.parseString(Files.readString(new File(dir, "dub.json").toPath())).getAsJsonObject();
            for (File f : Objects.requireNonNull(new File(dir, "dubs").listFiles())) {
                String n = f.getName(), type = n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".png") ? "image/png" : "image/jpeg";
                files.put(n.substring(0, n.lastIndexOf('.')), new StubServer.Part(n, type, Files.readAllBytes(f.toPath())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : data.getAsJsonArray("dubs")) {
            JsonObject o = e.getAsJsonObject().deepCopy(), s;
            JsonArray children = new JsonArray();
            int sum = 0;
            for (JsonElement c : o.getAsJsonArray("children")) {
                s = new JsonObject();
                s.addProperty("DialogueScore", c.getAsInt());
                children.add(s);
                sum += c.getAsInt();
            }
            o.add("children", children);
            o.addProperty("TotalScore", sum / children.size());
            o.addProperty("State", 1);
            Set<String> by = new HashSet<>();
            o.remove("praisedBy").getAsJsonArray().forEach(u -> by.add(u.getAsString()));
            praises.put(StubServer.str(o, "ID"), by);
            dubs.add(o);
        }
    }

    /** The answer for an API path of this part, or null when the path is not one of them. */
    JsonObject api(String path, JsonObject d) {
        String uid = StubServer.str(d, "UserID");
        JsonObject dub = byId(StubServer.str(d, "ID"));
        switch (path) {
            case "/api/VedioInfo/GetVideoInforList":
                return videos(d);
            case "/api/VedioInfo/VideoRankingInfo": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : dubs)
                    if (o.get("State").getAsInt() == 1 && Objects.equals(StubServer.str(o, "BookID"), StubServer.str(d, "BookID"))
                            && Objects.equals(StubServer.str(o, "VideoNumber"), StubServer.str(d, "VideoNumber"))) l.add(o);
                return StubServer.ok(page(l, num(d, "PageIndex", 1) - 1, num(d, "PageCount", 10), uid));
            }
            case "/api/VedioInfo/VideoAchievementInfo": {
                if (dub == null || dub.get("State").getAsInt() != 1) return StubServer.fail("该配音不存在");
                JsonArray a = new JsonArray();
                a.add(row(dub, uid));
                return StubServer.ok(a);
            }
            case "/api/VedioInfo/AddNumberOfOraise":
            case "/api/VedioInfo/DeleteNumberOfOraise": {
                if (dub == null) return StubServer.fail("该配音不存在");
                if (uid == null || uid.isEmpty()) return StubServer.fail("请先登录");
                if (path.endsWith("AddNumberOfOraise")) praises.get(StubServer.str(dub, "ID")).add(uid);
                else praises.get(StubServer.str(dub, "ID")).remove(uid);
                JsonObject n = new JsonObject();
                n.addProperty("num", praises.get(StubServer.str(dub, "ID")).size());
                return StubServer.ok(n);
            }
            case "/api/VedioInfo/GetVideoList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : dubs)
                    if (o.get("State").getAsInt() == 1 && Objects.equals(StubServer.str(o, "UserId"), uid)) l.add(o);
                return StubServer.ok(page(l, num(d, "PageIndex", 0), num(d, "PageSize", 10), uid));
            }
            case "/api/VedioInfo/InsertVideoInfo": {
                String user = StubServer.str(d, "UserId");
                if (users.apply(user) == null) return StubServer.fail("用户不存在");
                if (video(StubServer.str(d, "BookID"), StubServer.str(d, "VideoNumber")) == null) return StubServer.fail("没有找到该视频");
                if (!files.containsKey(String.valueOf(StubServer.str(d, "VideoFileId")))) return StubServer.fail("配音视频没有上传");
                JsonObject o = new JsonObject(), r = new JsonObject();
                for (String k : new String[]{"UserId", "BookID", "VideoNumber", "VideoFileId", "VideoImageAddress", "VersionType", "VideoReleaseAddress"})
                    o.addProperty(k, StubServer.str(d, k));
                o.add("children", d.has("children") ? d.get("children") : new JsonArray());
                o.addProperty("TotalScore", num(d, "TotalScore", 0));
                o.addProperty("State", 1);
                o.addProperty("ID", String.valueOf(1000 + dubs.size()));
                o.addProperty("CreateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
                dubs.add(o);
                praises.put(StubServer.str(o, "ID"), new HashSet<>());
                r.addProperty("ID", StubServer.str(o, "ID"));
                return StubServer.ok(r);
            }
            case "/api/VedioInfo/UpdateVedioInfo": {
                int n = 0;
                for (String id : String.valueOf(StubServer.str(d, "IDStr")).split(",")) {
                    JsonObject o = byId(id);
                    if (o == null || !Objects.equals(StubServer.str(o, "UserId"), uid)) continue;
                    o.addProperty("State", num(d, "State", 0));
                    n++;
                }
                return n == 0 ? StubServer.fail("没有找到要修改的配音") : StubServer.ok(n);
            }
            default:
                return null;
        }
    }

    /** The bytes of a published dub's video at /yyyy/MM/dd/<VideoFileId>.mp4, or null. */
    byte[] published(String path) {
        for (JsonObject o : dubs) {
            String t = StubServer.str(o, "CreateTime");
            if (o.get("State").getAsInt() == 1 && path.equals("/" + t.substring(0, 10) + "/" + StubServer.str(o, "VideoFileId") + ".mp4")
                    && files.containsKey(StubServer.str(o, "VideoFileId")))
                return files.get(StubServer.str(o, "VideoFileId")).bytes();
        }
        return null;
    }

    /** The videos of the dubbing module the request names, as the package holds them. */
    private JsonObject videos(JsonObject d) {
        String mid = StubServer.id(d, "FirstModularID");
        for (JsonElement b : StubServer.arr(content(), "courses"))
            for (JsonElement u : StubServer.arr(b.getAsJsonObject(), "units")) {
                List<JsonObject> lessons = new ArrayList<>();
                StubServer.arr(u.getAsJsonObject(), "lessons").forEach(l -> lessons.add(l.getAsJsonObject()));
                if (lessons.isEmpty()) lessons.add(u.getAsJsonObject());
                for (JsonObject l : lessons)
                    for (JsonElement m : StubServer.arr(l, "modules")) {
                        if (!Objects.equals(StubServer.str(m.getAsJsonObject(), "ModuleID"), mid)) continue;
                        JsonObject[] at = {b.getAsJsonObject(), u.getAsJsonObject(), l == u ? null : l, m.getAsJsonObject()};
                        if (!Objects.equals(StubServer.str(at[0], "BookID"), StubServer.id(d, "BookID"))
                                || !Objects.equals(StubServer.str(at[1], "FirstTitleID"), StubServer.id(d, "FirstTitleID"))
                                || !Objects.equals(StubServer.str(at[2], "SecondTitleID"), StubServer.id(d, "SecondTitleID")))
                            return StubServer.fail("该课没有这个模块");
                        JsonArray a = new JsonArray();
                        for (JsonElement v : StubServer.arr(data.getAsJsonObject("videos"), mid)) a.add(video(at, v.getAsJsonObject()));
                        return a.isEmpty() ? StubServer.fail("该模块暂无视频") : StubServer.ok(a);
                    }
            }
        return StubServer.fail("没有找到该模块");
    }

    /** One video of module at = {book, unit, lesson or null, module}, its file names read from its package folder. */
    private JsonObject video(JsonObject[] at, JsonObject v) {
        String mid = StubServer.str(at[3], "ModuleID"), num = StubServer.str(v, "VideoNumber"), vid = mid + "-" + num;
        JsonObject o = new JsonObject();
        o.addProperty("ID", vid);
        o.addProperty("BookID", StubServer.str(at[0], "BookID"));
        o.addProperty("BookName", StubServer.str(at[0], "TextbookVersion") + StubServer.str(at[0], "JuniorGrade") + StubServer.str(at[0], "TeachingBooks"));
        o.addProperty("FirstTitleID", StubServer.str(at[1], "FirstTitleID"));
        o.addProperty("FirstTitle", StubServer.str(at[1], "FirstTitle"));
        o.addProperty("SecondTitleID", StubServer.str(at[2], "SecondTitleID"));
        o.addProperty("SecondTitle", StubServer.str(at[2], "SecondTitle"));
        o.addProperty("FirstModularID", mid);
        o.addProperty("FirstModular", StubServer.str(at[3], "ModuleName"));
        for (String k : new String[]{"VideoTitle", "VideoNumber", "VideoDesc", "VideoDifficulty"}) o.add(k, v.get(k));
        for (File f : Objects.requireNonNull(new File(dir, "modules/" + mid + "/" + num).listFiles())) {
            String n = f.getName();
            o.addProperty(n.endsWith(".mp3") ? "BackgroundAudio" : n.endsWith(".jpg") ? "VideoCover" : n.startsWith("mute") ? "MuteVideo" : "CompleteVideo", n);
        }
        JsonArray children = new JsonArray();
        for (JsonElement s : v.getAsJsonArray("sentences")) {
            JsonArray t = s.getAsJsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("ID", vid + "-" + (children.size() + 1));
            c.addProperty("VideoID", vid);
            c.addProperty("DialogueText", t.get(0).getAsString());
            c.addProperty("DialogueNumber", String.valueOf(children.size() + 1));
            c.addProperty("DialogueScore", "0");
            c.addProperty("StartTime", t.get(1).getAsFloat());
            c.addProperty("EndTime", t.get(2).getAsFloat());
            children.add(c);
        }
        o.addProperty("VideoTime", children.isEmpty() ? "0" : String.valueOf(children.get(children.size() - 1).getAsJsonObject().get("EndTime")));
        o.add("children", children);
        return o;
    }

    /** The video of a book with this number, or null. */
    private JsonObject video(String book, String number) {
        for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("videos").entrySet())
            for (JsonElement v : m.getValue().getAsJsonArray())
                if (Objects.equals(StubServer.str(v.getAsJsonObject(), "VideoNumber"), number) && Objects.equals(book(m.getKey()), book))
                    return v.getAsJsonObject();
        return null;
    }

    /** The BookID of a module. */
    private String book(String moduleId) {
        for (JsonElement b : StubServer.arr(content(), "courses"))
            if (b.toString().contains("\"ModuleID\":\"" + moduleId + "\"")) return StubServer.str(b.getAsJsonObject(), "BookID");
        return null;
    }

    /** Newest first, count rows from row offset from, each as a row for viewer uid. */
    private JsonArray page(List<JsonObject> l, int from, int count, String uid) {
        l.sort(Comparator.comparing((JsonObject o) -> StubServer.str(o, "CreateTime")).reversed());
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(l.size(), Math.max(0, from) + count); i++) a.add(row(l.get(i), uid));
        return a;
    }

    /** A dub as the lists and the detail show it: its user, praises (IsBool: praised by uid), title and date. */
    private JsonObject row(JsonObject dub, String uid) {
        JsonObject o = dub.deepCopy(), u = users.apply(StubServer.str(dub, "UserId"));
        for (JsonElement e : data.getAsJsonArray("users"))
            if (u == null && Objects.equals(StubServer.str(e.getAsJsonObject(), "UserID"), StubServer.str(dub, "UserId"))) u = e.getAsJsonObject();
        Set<String> by = praises.get(StubServer.str(dub, "ID"));
        o.addProperty("NickName", StubServer.str(u, "NickName"));
        o.addProperty("UserName", StubServer.str(u, "NickName"));
        o.addProperty("UserImage", StubServer.str(u, "UserImage"));
        o.addProperty("NumberOfOraise", by.size());
        o.addProperty("IsBool", by.contains(uid) ? 1 : 0);
        JsonObject v = video(StubServer.str(dub, "BookID"), StubServer.str(dub, "VideoNumber"));
        o.addProperty("VideoTitle", StubServer.str(v, "VideoTitle"));
        String t = StubServer.str(dub, "CreateTime");
        o.addProperty("Month", String.valueOf(Integer.parseInt(t.substring(5, 7))));
        o.addProperty("Day", t.substring(8, 10));
        return o;
    }

    private JsonObject byId(String id) {
        for (JsonObject o : dubs) if (Objects.equals(StubServer.str(o, "ID"), id)) return o;
        return null;
    }

    private JsonObject content() {
        try {
            return JsonParser.parseString(Files.readString(new File(dir, "content.json").toPath())).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int num(JsonObject d, String k, int none) {
        try {
            return Integer.parseInt(StubServer.str(d, k).trim());
        } catch (RuntimeException e) {
            return none;
        }
    }
}
