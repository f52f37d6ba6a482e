/*
 * One JDK HttpServer on the loopback address serves the help page, uploads and downloads by
 * generated ID, module zips and published dub videos. Other paths get JSON from api, which runs
 * under the server's lock and hands HearResources paths to SpeakApi and unknown ones to DubApi.
 * Books, modules and classes are reread from content.json on every call, while accounts, codes,
 * classes joined, use time and feedback stay in memory. Each module zip is built once per id and
 * version with fixed entry times, so pkg's MD5 matches the bytes served. Zips honour the rate
 * field, sent a tenth per 100 ms.
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Stream;
import java.util.zip.*;

/**
 * Stands in for the app's servers (learning.example, api.example, api.learning.example, service.example,
 * modules.example, files.example, files.learning.example, video.learning.example, 203.0.113.1:8001).
 * One JDK HttpServer on 127.0.0.1. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so every host lands here and requests are routed by path alone, in the case the code writes it.
 * Requests carry one form field {@code Data} holding JSON; replies are {"Success","data","Message"}
 * (uploads: {"Success","Data","ErrorMsg"}). Users, SMS codes, classes joined, feedback and uploaded files
 * live in memory; books, catalogues, modules and classes come from {@code content.json} in the data
 * folder, module packages are zipped on demand from {@code modules/<ModuleID>/} (one top folder).
 */
public class StubServer {
    private final File dir;
    private HttpServer http;
    private ExecutorService pool;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // by phone
    private final Map<String, String> passwords = new HashMap<>(), sms = new HashMap<>(), classOf = new HashMap<>();
    private final Set<String> verified = new HashSet<>(), online = new HashSet<>();
    private final Map<String, long[]> useTime = new HashMap<>(); // UserID -> {resumed at, total ms}
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Part> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final SpeakApi speak = new SpeakApi();
    /** Bytes a second at which module packages are sent, 0 for no limit (tests slow a download to watch or break it). */
    public volatile int rate;
    /** Every request's path, in order, for tests. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final DubApi dub;

    record Part(String filename, String type, byte[] bytes) {
        String text() { return new String(bytes, StandardCharsets.UTF_8); }
    }

    public StubServer(File dataDir) {
        dir = dataDir;
        for (JsonElement e : arr(content(), "users")) {
            JsonObject o = e.getAsJsonObject();
            addUser(str(o, "TelePhone"), str(o, "PassWord")).addProperty("NickName", str(o, "NickName"));
        }
        dub = new DubApi(dataDir, files, this::byId);
    }

    /** Binds 127.0.0.1 on a free port and returns it. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Starts a server on dataDir and makes it this JVM's HTTP proxy, so every host the app names reaches it. */
    public static StubServer startAsProxy(File dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.start()));
        return s;
    }

    /** The code last "sent" by SMS to this phone (also printed), for tests. */
    public synchronized String smsCode(String phone) { return sms.get(phone); }

    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }

    public static void main(String[] a) throws IOException {
        StubServer s = new StubServer(new File(a.length > 0 ? a[0] : "stubs/server/data"));
        System.out.println("StubServer on 127.0.0.1:" + s.start());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String path = u.getPath(), base = "http://" + (u.getHost() != null ? u.getRawAuthority() : ex.getRequestHeaders().getFirst("Host"));
            requests.add(path);
            Map<String, Part> in = parts(ex);
            String[] seg = path.split("/");
            if (path.equals("/help.html")) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dir, "help.html").toPath()));
            } else if (path.equals("/UploadHandler.ashx")) {
                Part f = in.get("file");
                JsonObject r = new JsonObject(), data = new JsonObject();
                if (f != null && f.filename() != null) {
                    String id = UUID.randomUUID().toString();
                    files.put(id, f);
                    data.addProperty("ID", id);
                    data.addProperty("FileName", f.filename());
                }
                r.addProperty("Success", data.has("ID"));
                r.add("Data", data);
                r.addProperty("ErrorMsg", data.has("ID") ? "" : "没有收到文件");
                json(ex, r);
            } else if (path.equals("/GetFiles.ashx") && in.containsKey("FileID") && files.containsKey(in.get("FileID").text())) {
                Part f = files.get(in.get("FileID").text());
                send(ex, 200, f.type() != null ? f.type() : "application/octet-stream", f.bytes());
            } else if (seg.length == 4 && seg[1].equals("Modules") && seg[2].matches("[\\w-]+") && seg[3].endsWith(".zip")
                    && new File(dir, "modules/" + seg[2]).isDirectory()) {
                send(ex, 200, "application/zip", zip(seg[2], seg[3].substring(0, seg[3].length() - 4)), rate);
            } else if (seg.length == 5 && dub.published(path) != null) {
                send(ex, 200, "video/mp4", dub.published(path));
            } else {
                JsonObject d = in.containsKey("Data") ? JsonParser.parseString(in.get("Data").text()).getAsJsonObject() : new JsonObject();
                String r;
                synchronized (this) { JsonObject o = api(path, d, base); r = o == null ? null : o.toString(); }
                if (r != null) send(ex, 200, "application/json; charset=utf-8", r.getBytes(StandardCharsets.UTF_8));
                else send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() < 0) send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, JsonObject d, String base) {
        String phone = str(d, "TelePhone"), uid = str(d, "UserID"), name = str(d, "UserName"), pw = str(d, "PassWord");
        JsonObject user = byId(uid);
        if (path.startsWith("/api/HearResources/")) return speak.api(path, d, dir);
        switch (path) {
            case "/api/ApplicationVersion/GetNewVersions": {
                JsonObject v = content().getAsJsonObject("app");
                if (newer(str(v, "VersionCode"), str(d, "VersionCode"))) return ok(v);
                JsonObject none = new JsonObject(); // no update: the client's own version, nothing to download
                none.addProperty("VersionCode", str(d, "VersionCode"));
                none.addProperty("UpdateContent", "");
                none.addProperty("IsForce", false);
                none.addProperty("DownloadUrl", "");
                return ok(none);
            }
            case "/api/Account/CheckPhone":
                return users.containsKey(phone) ? fail("该手机号已注册") : ok("");
            case "/api/Account/SendShortMessages": {
                if (phone == null || phone.isEmpty()) return fail("手机号不能为空");
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return ok("");
            }
            case "/api/Account/AppRegister": {
                String code = sms.get(name);
                if (users.containsKey(name)) return fail("该手机号已注册");
                if (code == null || !code.equals(str(d, "MessageCode"))) return fail("验证码错误");
                if (pw == null || pw.isEmpty()) return fail("密码不能为空");
                sms.remove(name);
                return ok(str(addUser(name, pw), "UserID"));
            }
            case "/api/Account/AppLogin":
                if (!users.containsKey(name)) return fail("该用户不存在");
                if (!passwords.get(name).equals(pw)) return fail("密码错误");
                online.add(str(users.get(name), "UserID"));
                return ok(users.get(name));
            case "/api/Account/DecidePhoneCode": {
                String code = sms.get(phone);
                if (code == null || !code.equals(str(d, "MessageCode"))) return fail("验证码错误");
                sms.remove(phone);
                verified.add(phone);
                return ok("");
            }
            case "/api/Account/AppResetPassWord":
                if (!users.containsKey(phone)) return fail("该用户不存在");
                if (pw == null || pw.isEmpty()) return fail("密码不能为空");
                if (!verified.remove(phone)) return fail("请先验证手机验证码");
                passwords.put(phone, pw);
                return ok("");
            case "/api/VedioInfo/GetUserUseTime": {
                String id = str(d, "UserId");
                if (byId(id) == null) return fail("用户不存在");
                long[] t = useTime.computeIfAbsent(id, k -> new long[2]);
                long now = System.currentTimeMillis();
                if ("1".equals(str(d, "State"))) t[0] = now;
                else if (t[0] > 0) { t[1] += now - t[0]; t[0] = 0; }
                return ok(t[1] / 1000); // seconds used so far
            }
            case "/api/Account/AppLoginOut":
                if (user == null) return fail("用户不存在");
                online.remove(uid);
                return ok("");
            case "/api/Account/UpdateUsers": {
                String nick = str(d, "NickName"), img = str(d, "UserImage");
                if (user == null) return fail("用户不存在");
                if (phone != null && !phone.equals(str(user, "TelePhone"))) return fail("手机号与用户不符");
                if (nick == null && img == null) return fail("没有要修改的内容");
                if (nick != null && nick.trim().isEmpty()) return fail("昵称不能为空");
                if (img != null && !files.containsKey(img)) return fail("头像文件不存在");
                if (nick != null) user.addProperty("NickName", nick.trim());
                if (img != null) user.addProperty("UserImage", img);
                return ok(user);
            }
            case "/api/Account/AppModifyPassWord": {
                if (user == null) return fail("用户不存在");
                String tel = str(user, "TelePhone");
                if (!passwords.get(tel).equals(str(d, "OldPasswrod"))) return fail("原密码错误");
                if (pw == null || pw.isEmpty()) return fail("新密码不能为空");
                passwords.put(tel, pw);
                return ok("");
            }
            case "/api/ApplicationVersion/AddUserFeedback": {
                String text = str(d, "ProblemDescription");
                if (text == null || text.trim().isEmpty()) return fail("反馈内容不能为空");
                JsonObject f = d.deepCopy();
                f.addProperty("ID", feedback.size() + 1);
                feedback.add(f);
                System.out.println("Feedback from " + name + ": " + text);
                return ok(feedback.size());
            }
            case "/api/ClassInfo/GetUserSchoolAndClass": {
                if (user == null) return fail("用户不存在");
                JsonObject c = classById(classOf.get(uid));
                return c == null ? fail("还没有加入班级") : ok(c);
            }
            case "/api/ClassInfo/GetClassInfor":
            case "/api/ClassInfo/BundleUserAndClass": {
                String cid = str(d, "ClassID");
                if (cid == null || cid.length() != 8) return fail("班级编码格式不正确");
                JsonObject c = classById(cid);
                if (c == null) return fail("没有找到该班级");
                if (path.endsWith("BundleUserAndClass")) {
                    if (user == null) return fail("用户不存在");
                    classOf.put(uid, cid);
                }
                return ok(c);
            }
            case "/Api/DataHand/GetCourseList": {
                JsonArray a = new JsonArray();
                for (JsonElement b : arr(content(), "courses")) {
                    JsonObject o = b.getAsJsonObject().deepCopy();
                    o.remove("units");
                    a.add(o);
                }
                return ok(a);
            }
            case "/Api/DataHand/GetEditionList": {
                Map<String, JsonObject> m = new LinkedHashMap<>();
                for (JsonElement b : arr(content(), "courses")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("EditionID", str(b.getAsJsonObject(), "EditionID"));
                    o.addProperty("TextbookVersion", str(b.getAsJsonObject(), "TextbookVersion"));
                    m.putIfAbsent(str(o, "EditionID"), o);
                }
                JsonArray a = new JsonArray();
                m.values().forEach(a::add);
                return ok(a);
            }
            case "/Api/DataHand/GetCatalogueLists": {
                JsonArray a = new JsonArray();
                for (JsonElement b : arr(content(), "courses")) {
                    JsonObject book = b.getAsJsonObject();
                    if (!Objects.equals(str(book, "BookID"), id(d, "BookID"))) continue;
                    for (JsonElement e : arr(book, "units")) {
                        JsonObject unit = e.getAsJsonObject(), o = new JsonObject();
                        JsonArray lessons = new JsonArray();
                        o.addProperty("FirstTitileID", str(unit, "FirstTitleID"));
                        o.addProperty("FirstTitle", str(unit, "FirstTitle"));
                        o.addProperty("BookID", str(book, "BookID"));
                        o.addProperty("TeachingNaterialName", str(book, "TextbookVersion") + str(book, "JuniorGrade") + str(book, "TeachingBooks"));
                        for (JsonElement l : arr(unit, "lessons")) {
                            JsonObject s = new JsonObject();
                            s.addProperty("SecondTitleID", str(l.getAsJsonObject(), "SecondTitleID"));
                            s.addProperty("SecondTitle", str(l.getAsJsonObject(), "SecondTitle"));
                            lessons.add(s);
                        }
                        o.add("configlist", lessons);
                        a.add(o);
                    }
                }
                return ok(a); // a book without units (or unknown) has an empty catalogue
            }
            case "/Api/DataHand/GetModuleConfigurationByFirstIDSecondID": {
                JsonArray a = new JsonArray();
                for (JsonObject[] m : modules()) {
                    if (!at(m, d)) continue;
                    JsonObject o = pkg(m, base);
                    o.addProperty("ModuleName", str(m[3], "ModuleName"));
                    o.addProperty("BookID", str(m[0], "BookID"));
                    o.addProperty("FirstTitleID", str(m[1], "FirstTitleID"));
                    o.addProperty("FirstTitle", str(m[1], "FirstTitle"));
                    o.addProperty("SecondTitleID", str(m[2], "SecondTitleID"));
                    o.addProperty("SecondTitle", str(m[2], "SecondTitle"));
                    o.addProperty("SuperiorID", "0");
                    o.addProperty("ModuleSort", String.valueOf(a.size() + 1));
                    o.addProperty("VersionSort", str(o, "ModuleVersion"));
                    o.addProperty("IncrementalPacketAddress", "");
                    o.addProperty("IncrementalPacketMD5", "");
                    a.add(o);
                }
                return a.isEmpty() ? fail("该课暂无学习模块") : ok(a);
            }
            case "/Api/DataHand/GetModularLatestVersion":
            case "/Api/DataHand/GetModularUpdate": {
                boolean update = path.endsWith("Update");
                for (JsonObject[] m : modules()) {
                    if (!at(m, d) || !Objects.equals(str(m[3], "ModuleID"), str(d, "ModuleID"))) continue;
                    if (update && !newer(str(m[3], "ModuleVersion"), str(d, "ModuleVersion"))) return fail("已是最新版本");
                    JsonObject o = pkg(m, base);
                    o.remove("ModuleID");
                    return ok(o);
                }
                return fail("该模块暂无资源");
            }
            default:
                return dub.api(path, d);
        }
    }

    // ---- content ----

    private JsonObject content() {
        try {
            return JsonParser.parseString(Files.readString(new File(dir, "content.json").toPath())).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every module as {book, unit, lesson (null for a unit without lessons), module}. */
    private List<JsonObject[]> modules() {
        List<JsonObject[]> r = new ArrayList<>();
        for (JsonElement b : arr(content(), "courses"))
            for (JsonElement u : arr(b.getAsJsonObject(), "units")) {
                JsonObject unit = u.getAsJsonObject();
                for (JsonElement m : arr(unit, "modules")) r.add(new JsonObject[]{b.getAsJsonObject(), unit, null, m.getAsJsonObject()});
                for (JsonElement l : arr(unit, "lessons"))
                    for (JsonElement m : arr(l.getAsJsonObject(), "modules"))
                        r.add(new JsonObject[]{b.getAsJsonObject(), unit, l.getAsJsonObject(), m.getAsJsonObject()});
            }
        return r;
    }

    /** Whether module m belongs to the lesson (BookID, FirstTitleID, SecondTitleID) the request names. */
    private static boolean at(JsonObject[] m, JsonObject d) {
        return Objects.equals(str(m[0], "BookID"), id(d, "BookID")) && Objects.equals(str(m[1], "FirstTitleID"), id(d, "FirstTitleID"))
                && Objects.equals(str(m[2], "SecondTitleID"), id(d, "SecondTitleID"));
    }

    /** ModuleID, ModuleAddress, ModuleVersion and the real MD5 of the package the address serves. */
    private JsonObject pkg(JsonObject[] m, String base) {
        String id = str(m[3], "ModuleID"), v = str(m[3], "ModuleVersion");
        JsonObject o = new JsonObject();
        o.addProperty("ModuleID", id);
        o.addProperty("ModuleAddress", base + "/Modules/" + id + "/" + v + ".zip");
        o.addProperty("ModuleVersion", v);
        o.addProperty("MD5", md5(zip(id, v)));
        return o;
    }

    /** modules/<id>/ zipped with <id>/ as its one top folder (the first entry); the comment names the version. */
    private byte[] zip(String id, String version) {
        return zips.computeIfAbsent(id + "/" + version, k -> {
            Path root = new File(dir, "modules/" + id).toPath();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b); Stream<Path> all = Files.walk(root)) {
                z.setComment("module " + id + " version " + version);
                for (Path f : all.sorted().toList()) {
                    boolean folder = Files.isDirectory(f);
                    ZipEntry e = new ZipEntry(root.getParent().relativize(f).toString().replace(File.separatorChar, '/') + (folder ? "/" : ""));
                    e.setTime(1577836800000L);
                    z.putNextEntry(e);
                    if (!folder) Files.copy(f, z);
                    z.closeEntry();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return b.toByteArray();
        });
    }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    private JsonObject addUser(String phone, String pw) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(10001 + users.size());
        u.addProperty("UserID", id);
        u.addProperty("TelePhone", phone);
        u.addProperty("NickName", "同学" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("UserImage", "");
        u.addProperty("UserNum", "SY" + id);
        u.addProperty("UserRoles", "1");
        u.addProperty("TrueName", "");
        u.addProperty("BookID", "");
        u.add("BookHistoryList", new JsonArray());
        users.put(phone, u);
        passwords.put(phone, pw);
        return u;
    }

    private JsonObject byId(String uid) {
        for (JsonObject u : users.values()) if (Objects.equals(str(u, "UserID"), uid) && uid != null) return u;
        return null;
    }

    private JsonObject classById(String cid) {
        for (JsonElement c : arr(content(), "classes")) if (Objects.equals(str(c.getAsJsonObject(), "ClassID"), cid)) return c.getAsJsonObject();
        return null;
    }

    // ---- JSON and HTTP helpers ----

    static JsonObject ok(Object data) { return reply(true, data, "操作成功"); }

    static JsonObject fail(String message) { return reply(false, "", message); }

    private static JsonObject reply(boolean success, Object data, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("Success", success);
        if (data instanceof JsonElement e) r.add("data", e);
        else if (data instanceof Number n) r.addProperty("data", n);
        else r.addProperty("data", String.valueOf(data));
        r.addProperty("Message", message);
        return r;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An id from a request: null, "" and "null" all mean none. */
    static String id(JsonObject o, String k) {
        String s = str(o, k);
        return s == null || s.isEmpty() || s.equals("null") ? null : s;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    /** Whether version a is later than version b, comparing the numbers in them in turn ("1.10" > "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+"), y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static void json(HttpExchange ex, JsonObject r) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        send(ex, code, type, b, 0);
    }

    /** Sends b whole, or the part a "Range: bytes=from-[to]" header asks for (206, Content-Range); rate as above. */
    private static void send(HttpExchange ex, int code, String type, byte[] b, int rate) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (code == 200 && range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] p = range.substring(6).split("-", -1);
            if (p[0].isEmpty()) from = p[1].isEmpty() ? 0 : Math.max(0, b.length - Integer.parseInt(p[1]));
            else {
                from = Integer.parseInt(p[0]);
                if (!p[1].isEmpty()) to = Math.min(to, Integer.parseInt(p[1]));
            }
            if (from > to) {
                h.set("Content-Range", "bytes */" + b.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        int n = to - from + 1;
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || n == 0 ? -1 : n);
        int step = rate > 0 ? Math.max(1, rate / 10) : Math.max(1, n);
        for (int i = from; !head && i <= to; i += step) {
            ex.getResponseBody().write(b, i, Math.min(step, to + 1 - i));
            ex.getResponseBody().flush();
            try {
                if (rate > 0) Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }

    /** The query's fields, then the body's: url-encoded or multipart/form-data (file parts keep name and type). */
    private static Map<String, Part> parts(HttpExchange ex) throws IOException {
        Map<String, Part> r = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        form(ex.getRequestURI().getRawQuery(), r);
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!ct.startsWith("multipart/") || !bm.find()) {
            form(new String(body, StandardCharsets.UTF_8), r);
            return r;
        }
        byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, sep, 0), next; pos >= 0; pos = next) {
            int start = pos + sep.length, headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            next = indexOf(body, sep, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = group(head, "[; ]name=\"([^\"]*)\""), fn = group(head, "filename=\"([^\"]*)\""), type = group(head, "(?i)content-type:\\s*([^\\r\\n]+)");
            if (name != null) r.put(name, new Part(fn, type, Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2))));
        }
        return r;
    }

    private static void form(String s, Map<String, Part> r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    new Part(null, null, URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
