/*
 * StubServer: a small stand-in for the Kolang app's HTTP server, for tests and local runs on this
 * machine only. It is not the real service. One com.sun.net.httpserver.HttpServer on 127.0.0.1,
 * state kept in memory and seeded from stubs/server/seed.json; every answer is computed from the
 * request and that state. The calls are those of Network/Retrofit/Methods.java, summed up in the README.
 * Answer codes (Type): 10 ok, 2 bad header/token, 0 unknown (email,
 * advert, ...), 1 wrong password / not the owner / missing input, -9 already pending or not yet due.
 *
 * Test API:
 *   StubServer s = StubServer.start(0);        // port 0 = any free port; fresh state each start;
 *                                             // reads stubs/server/seed.json from the working dir
 *   StubServer.start(port, seedPath)           // the same with another seed file
 *   s.url()                                    // "http://127.0.0.1:PORT/" (Retrofit base URL)
 *   s.fileUrl(name)                            // absolute URL of a served file (url() + "files/" + name)
 *   s.stop()
 *   s.version, s.updateDescription             // GetSplash: IsUpdate = version newer than the sent one
 *   s.users (lower-case email -> User), s.tokens (token -> lower-case email),
 *   s.adverts (id -> Advert, newest first; status "approved" | "pending" | "draft"; expire = LocalDate),
 *   s.provinces, s.cities, s.categories, s.headers, s.files (name -> bytes, uploads included)
 *   s.login(email)                             // a fresh token for a user, no HTTP call
 *   s.failing                                  // call names (first path segment, "files" too) answered
 *                                             // with HTTP 500, as a server in trouble would
 *   Recorded calls, lists of String maps in arrival order (e-mails lower-case):
 *   s.messages, s.reports, s.passwordResets, s.uploads, s.managementRequests,
 *   s.fcmCalls (key "Path" = FcmRegister | FcmDelivery | DeliveryMessage | FcmClick, plus the body keys)
 *   UpdateAdvertiseBook renews when expire is at most RENEW_DAYS days away (by LIFETIME_DAYS).
 * Lists show approved adverts, newest first; page = items [Seed*Count, Seed*Count+Count).
 *
 * Standalone: java -cp gson-2.8.5.jar:CLASSES stub.StubServer [port=8089] [seed=stubs/server/seed.json]
 */
package stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.*;

public class StubServer {

    /** What app.media.AppUtils.getDeviceImei() returns. */
    public static final String DEVICE_IMEI = "fffffffffffffff";
    public static final String APK = "kolang.apk";
    public static final String NO_IMAGE = "noimage.png";
    public static final int LIFETIME_DAYS = 30;
    public static final int RENEW_DAYS = 3;

    public static class Province { public long id; public String name; }

    public static class City { public long id; public long provinceId; public String name; public boolean center; }

    public static class Category { public long id; public long parentId; public String name; public String image; }

    public static class User {
        public String email, password, name, family, mobile;
        public boolean active = true;
        /** Code of the advert opened by the last AddTempAdvertiseBook; AddAdvertiseBook fills it. */
        public transient String tempCode;
    }

    public static class Advert {
        public long id, categoryId, cityId;
        public String owner, title, mobile, phone, email, description, address, latitude, longitude, image, status;
        public boolean mapActive;
        public int expireInDays;
        public transient LocalDate expire;
        public transient String code;
    }

    private static class Seed {
        String version, updateDescription;
        List<Province> provinces = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<JsonObject> headers = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
    }

    /** A "token id" call: the caller, the advert named, or the error answer to send instead. */
    private static class Target { User user; Advert advert; JsonObject error; }

    private static class Part { String name, filename, type; byte[] data; }

    private static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        BadRequest(String message) { super(message); }
    }

    public volatile String version;
    public volatile String updateDescription;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<Long, Advert> adverts = new ConcurrentSkipListMap<>(Collections.reverseOrder());
    public final List<Province> provinces = new CopyOnWriteArrayList<>();
    public final List<City> cities = new CopyOnWriteArrayList<>();
    public final List<Category> categories = new CopyOnWriteArrayList<>();
    public final List<JsonObject> headers = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> passwordResets = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> managementRequests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> fcmCalls = new CopyOnWriteArrayList<>();
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private HttpServer server;
    private long nextAdvertId = 1;

    // ---------------------------------------------------------------- lifecycle

    public static StubServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer s = new StubServer();
        s.load(seedPath);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String fileUrl(String name) {
        return url() + "files/" + name;
    }

    public synchronized String login(String email) {
        User u = users.get(key(email));
        if (u == null) throw new IllegalArgumentException("no user " + email);
        return newToken(u);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("Kolang stub server at " + s.url() + " (Ctrl-C stops it)");
    }

    private void load(String seedPath) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        }
        version = seed.version;
        updateDescription = seed.updateDescription;
        provinces.addAll(seed.provinces);
        cities.addAll(seed.cities);
        categories.addAll(seed.categories);
        headers.addAll(seed.headers);
        for (User u : seed.users) users.put(key(u.email), u);
        for (Advert a : seed.adverts) {
            a.expire = LocalDate.now().plusDays(a.expireInDays);
            adverts.put(a.id, a);
            nextAdvertId = Math.max(nextAdvertId, a.id + 1);
            if (a.image != null) files.put(a.image, picture(a.image));
        }
        for (Category c : categories) if (c.image != null) files.put(c.image, picture(c.image));
        for (JsonObject h : headers) {
            for (int i = 1; i <= 3; i++) if (str(h, "ImageUrl" + i) != null) files.put(str(h, "ImageUrl" + i), picture(str(h, "ImageUrl" + i)));
        }
        files.put(NO_IMAGE, png(0xCCCCCC));
        files.put(APK, apk());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            List<String> seg = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) seg.add(decode(s));
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            String name = seg.isEmpty() ? "" : seg.get(0);
            if (failing.contains(name)) {
                send(ex, 500, "text/plain", utf8("server error"));
                return;
            }
            if (name.equals("files")) {
                byte[] data = seg.size() == 2 ? files.get(seg.get(1)) : null;
                if (!method.equals("GET") && !method.equals("HEAD")) send(ex, 405, "text/plain", utf8("GET or HEAD only"));
                else if (data == null) send(ex, 404, "text/plain", utf8("no such file"));
                else send(ex, 200, contentType(seg.get(1)), data);
                return;
            }
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", utf8("POST only"));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("authorization");
            JsonElement answer;
            synchronized (this) {
                answer = api(name, seg.size() > 1 ? seg.get(1) : "", auth == null ? "" : auth.trim(), body,
                        ex.getRequestHeaders().getFirst("Content-Type"));
            }
            if (answer == null) send(ex, 404, "application/json", utf8("{\"error\":\"unknown path\"}"));
            else send(ex, 200, "application/json; charset=utf-8", utf8(gson.toJson(answer)));
        } catch (BadRequest e) {
            send(ex, 400, "application/json", utf8(gson.toJson(obj("error", e.getMessage()))));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", utf8(String.valueOf(e)));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
        }
        ex.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** Percent-decodes one path segment; '+' stays '+' as it does in URL paths. */
    private static String decode(String segment) {
        try {
            return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new BadRequest("bad path segment");
        }
    }

    // ---------------------------------------------------------------- API

    private JsonElement api(String name, String arg, String auth, byte[] body, String contentType) {
        switch (name) {
            case "LoginUser": return loginUser(json(body), auth);
            case "RegisterNewUser": return registerUser(json(body), auth);
            case "RequestPass": return requestPass(auth);
            case "ChangePassUser": return changePass(json(body), auth);
            case "GetProfileBook": return getProfile(auth);
            case "SetProfileBook": return setProfile(json(body), auth);
            case "GetAdvertiseListBook": return advertiseList(json(body));
            case "GetMyAdvertiseBook": return myAdverts(auth);
            case "GetSingleAdvertiseBook": return singleAdvert(auth);
            case "RequestManagementAdvertiseBook": return requestManagement(auth);
            case "DeleteAdvertiseBook": return deleteAdvert(auth);
            case "ReportAdvertiseBook": return report(auth, arg);
            case "SearchAdvertiseBook": return search(json(body));
            case "SearchProAdvertiseBook": return search(json(body));
            case "GetProvince": return provinceList(false);
            case "GetProvinceAvailable": return provinceList(true);
            case "GetCity": return cityList(arg, false);
            case "GetCityAvailable": return cityList(arg, true);
            case "GetJobCategory": return categoryList(null);
            case "GetJobCategoryWithId": return categoryList(number(arg, 0));
            case "AddTempAdvertiseBook": return addTempAdvert(auth);
            case "Upload-Image": return upload(contentType, body);
            case "AddAdvertiseBook": return addAdvert(json(body), auth);
            case "EditAdvertiseBook": return editAdvert(json(body), auth);
            case "UpdateAdvertiseBook": return renewAdvert(auth);
            case "GetSplash": return splash(auth);
            case "CheckUpdate": return obj("Ver", version, "Url", fileUrl(APK), "Description", updateDescription);
            case "SendMessageBook": return sendMessage(json(body), auth);
            case "FcmRegister": return fcm(name, json(body), "FcmToken");
            case "FcmDelivery": case "DeliveryMessage": case "FcmClick": return fcm(name, json(body), "Mac");
            default: return null;
        }
    }

    private JsonObject loginUser(JsonObject b, String imei) {
        if (!DEVICE_IMEI.equals(imei)) return reply(2, "bad header", null);
        User u = users.get(key(str(b, "Email")));
        if (u == null) return reply(0, "unknown email", null);
        if (!u.password.equals(str(b, "Password"))) return reply(1, "wrong password", null);
        if (!u.active) return reply(3, "inactive account", null);
        return reply(10, newToken(u), u);
    }

    private JsonObject registerUser(JsonObject b, String imei) {
        if (!DEVICE_IMEI.equals(imei)) return reply(2, "bad header", null);
        String email = text(str(b, "Email")).trim();
        if (email.isEmpty() || text(str(b, "Password")).isEmpty()) return reply(1, "email and password are required", null);
        if (users.containsKey(key(email))) return reply(0, "email taken", null);
        User u = new User();
        u.email = email;
        u.password = str(b, "Password");
        u.name = text(str(b, "Name"));
        u.family = text(str(b, "Family"));
        u.mobile = text(str(b, "Mobile"));
        users.put(key(email), u);
        return reply(10, newToken(u), u);
    }

    private JsonObject requestPass(String email) {
        User u = users.get(key(email));
        if (u == null) return reply(1, "unknown email", null);
        // No mail is sent here. The reset is only added to passwordResets, with the lower-cased
        // email and the current time in milliseconds, even though the reply says a mail was sent.
        passwordResets.add(record("Email", key(u.email), "Time", String.valueOf(System.currentTimeMillis())));
        return reply(10, "reset mail sent", u);
    }

    private JsonObject changePass(JsonObject b, String auth) {
        String[] tp = splitLast(auth);
        User u = userByToken(tp[0]);
        if (u == null || !DEVICE_IMEI.equals(tp[1])) return reply(2, "bad token", null);
        if (!u.password.equals(str(b, "CurrentPassword"))) return reply(1, "wrong current password", u);
        if (text(str(b, "NewPassword")).isEmpty()) return reply(0, "new password is empty", u);
        u.password = str(b, "NewPassword");
        return reply(10, "password changed", u);
    }

    private JsonObject getProfile(String token) {
        User u = userByToken(token);
        return u == null ? new JsonObject() : obj("Email", u.email, "Name", u.name, "Family", u.family, "Mobile", u.mobile);
    }

    /** An empty Email (the app always sends "") keeps the current one. */
    private JsonObject setProfile(JsonObject b, String token) {
        User u = userByToken(token);
        if (u == null) return reply(2, "bad token", null);
        String email = text(str(b, "Email")).trim(), old = key(u.email);
        if (!email.isEmpty() && !key(email).equals(old)) {
            if (users.containsKey(key(email))) return reply(0, "email taken", u);
            users.remove(old);
            u.email = email;
            users.put(key(email), u);
            tokens.replaceAll((t, e) -> e.equals(old) ? key(email) : e);
            for (Advert a : adverts.values()) if (key(a.owner).equals(old)) a.owner = email;
        }
        if (str(b, "Name") != null) u.name = str(b, "Name");
        if (str(b, "Family") != null) u.family = str(b, "Family");
        if (str(b, "Mobile") != null) u.mobile = str(b, "Mobile");
        return reply(10, "profile saved", u);
    }

    private JsonObject advertiseList(JsonObject b) {
        JsonArray rows = new JsonArray();
        for (JsonObject h : headers) {
            JsonObject row = h.deepCopy();
            for (int i = 1; i <= 3; i++) {
                if (str(h, "ImageUrl" + i) != null) row.addProperty("ImageUrl" + i, fileUrl(str(h, "ImageUrl" + i)));
                if (str(h, "Url" + i) == null && h.has("Advertise" + i + "Id")) row.addProperty("Url" + i, "");
            }
            rows.add(row);
        }
        return obj("AdvertiseHeader", rows, "PreAdvertiseList", search(b));
    }

    private JsonArray myAdverts(String token) {
        User u = userByToken(token);
        JsonArray list = new JsonArray();
        for (Advert a : adverts.values()) {
            if (u == null || !owns(u, a) || a.status.equals("draft")) continue;
            list.add(obj("PkAdvertise", a.id, "Title", a.title, "Image", imageUrl(a), "Expire", a.expire.toString(),
                    "Status", statusText(a)));
        }
        return list;
    }

    private JsonObject singleAdvert(String id) {
        Advert a = adverts.get(number(id, -1));
        if (a == null || a.status.equals("draft")) return new JsonObject();
        City c = city(a.cityId);
        Province p = c == null ? null : province(c.provinceId);
        Category cat = category(a.categoryId);
        return obj("PkAdvertise", a.id, "Title", text(a.title), "Mobile", text(a.mobile), "Phone", text(a.phone),
                "Email", text(a.email), "JobCategory", cat == null ? "" : cat.name, "AdvertiseStatus", statusText(a),
                "FkProvince", p == null ? 0 : p.id, "FkCity", a.cityId, "FkJobCategory", a.categoryId,
                "City", c == null ? "" : c.name, "Province", p == null ? "" : p.name, "Address", text(a.address),
                "Description", text(a.description), "Latitude", text(a.latitude), "Longitude", text(a.longitude),
                "IsMapActive", a.mapActive, "ImageUrl", imageUrl(a));
    }

    private JsonObject requestManagement(String auth) {
        Target t = target(auth, false);
        if (t.error != null) return t.error;
        Map<String, String> request = record("Email", key(t.user.email), "AdvertId", String.valueOf(t.advert.id));
        if (managementRequests.contains(request)) return reply(-9, "request is under review", t.user);
        managementRequests.add(request);
        return reply(10, "request recorded", t.user);
    }

    private JsonObject deleteAdvert(String auth) {
        Target t = target(auth, true);
        if (t.error != null) return t.error;
        adverts.remove(t.advert.id);
        return reply(10, "advert deleted", t.user);
    }

    private JsonObject report(String auth, String text) {
        Target t = target(auth, false);
        if (t.error != null) return t.error;
        reports.add(record("Email", key(t.user.email), "AdvertId", String.valueOf(t.advert.id), "Report", text));
        return reply(10, "report recorded", t.user);
    }

    /**
     * Approved adverts, paged by Seed/Count. Serves GetAdvertiseListBook (ids as numbers),
     * SearchAdvertiseBook (Name only) and SearchProAdvertiseBook (ids as text, JobId). Ids of 0 or
     * below (the app's 0 and "-13") match anything; a category also matches its subcategories.
     */
    private JsonArray search(JsonObject b) {
        long province = number(str(b, "ProvinceId"), 0);
        long city = number(str(b, "CityId"), 0);
        long category = number(str(b, b.has("JobId") ? "JobId" : "JobCategoryId"), 0);
        String name = text(str(b, "Name")).trim().toLowerCase(Locale.ROOT);
        List<Advert> all = approved(a -> {
            City c = city(a.cityId);
            Category x = category(a.categoryId);
            for (int depth = 0; category > 0 && x != null && x.id != category && depth < 10; depth++) x = category(x.parentId);
            return (province <= 0 || c != null && c.provinceId == province) && (city <= 0 || a.cityId == city)
                    && (category <= 0 || x != null && x.id == category)
                    && text(a.title).toLowerCase(Locale.ROOT).contains(name);
        });
        long seed = number(str(b, "Seed"), 0), count = number(str(b, "Count"), 0);
        JsonArray list = new JsonArray();
        for (long i = Math.max(0, seed * count); seed >= 0 && i < Math.min(all.size(), seed * count + count); i++) {
            Advert a = all.get((int) i);
            City c = city(a.cityId);
            Province p = c == null ? null : province(c.provinceId);
            Category cat = category(a.categoryId);
            list.add(obj("PkAdvertise", a.id, "Title", a.title, "Image", imageUrl(a), "CategoryName", cat == null ? "" : cat.name,
                    "Location", (p == null ? "" : p.name + " - ") + (c == null ? "" : c.name)));
        }
        return list;
    }

    private JsonArray provinceList(boolean available) {
        JsonArray list = new JsonArray();
        for (Province p : provinces) {
            if (available && approved(a -> city(a.cityId) != null && city(a.cityId).provinceId == p.id).isEmpty()) continue;
            list.add(obj("Id", p.id, "Name", p.name));
        }
        return list;
    }

    private JsonArray cityList(String provinceId, boolean available) {
        JsonArray list = new JsonArray();
        for (City c : cities) {
            if (c.provinceId != number(provinceId, -1) || available && approved(a -> a.cityId == c.id).isEmpty()) continue;
            list.add(obj("Id", c.id, "Name", c.name, "Center", c.center));
        }
        return list;
    }

    /** All categories when parent is null, else the children of parent (0 = top level). */
    private JsonArray categoryList(Long parent) {
        JsonArray list = new JsonArray();
        for (Category c : categories) {
            if (parent != null && c.parentId != parent) continue;
            list.add(obj("JobCategoryId", c.id, "Name", c.name, "Image", fileUrl(c.image == null ? NO_IMAGE : c.image),
                    "HasChild", categories.stream().anyMatch(x -> x.parentId == c.id)));
        }
        return list;
    }

    private JsonObject addTempAdvert(String token) {
        User u = userByToken(token);
        return u == null ? reply(2, "no such user", null) : reply(10, newDraft(u).code, u);
    }

    /** Multipart parts: the image ("file"), "uid" = token, "advcode" = AddTempAdvertise code or advert id. */
    private JsonElement upload(String contentType, byte[] body) {
        Part file = null;
        String token = "", code = "";
        for (Part p : multipart(contentType, body)) {
            String value = new String(p.data, StandardCharsets.UTF_8).trim();
            if ("uid".equals(p.name)) token = value;
            else if ("advcode".equals(p.name)) code = value;
            else if (p.filename != null || "file".equals(p.name)) file = p;
        }
        User u = userByToken(token);
        if (u == null) return new JsonPrimitive("2");
        Advert a = advertByCode(code);
        if (a == null || !owns(u, a)) return new JsonPrimitive("0");
        if (file == null || file.data.length == 0) return new JsonPrimitive("1");
        String original = text(file.filename);
        int dot = original.lastIndexOf('.');
        String stored = "upload-" + a.id + "-" + (uploads.size() + 1) + (dot >= 0 ? original.substring(dot).toLowerCase(Locale.ROOT) : ".jpg");
        files.put(stored, file.data);
        a.image = stored;
        uploads.add(record("Email", key(u.email), "AdvertId", String.valueOf(a.id), "File", stored,
                "FileName", original, "ContentType", text(file.type), "Size", String.valueOf(file.data.length)));
        return new JsonPrimitive("10");
    }

    private JsonObject addAdvert(JsonObject b, String token) {
        User u = userByToken(token);
        if (u == null) return reply(2, "bad token", null);
        Advert a = u.tempCode == null ? null : advertByCode(u.tempCode);
        if (a == null || !a.status.equals("draft")) a = newDraft(u);
        String problem = apply(a, b);
        if (problem != null) return reply(problem.startsWith("unknown") ? 0 : 1, problem, u);
        // No call in this class ever sets an advert to "approved". Adverts added through the API
        // therefore stay "pending" and never show up in searches, lists or the Available province
        // and city filters; only seeded approved adverts do.
        a.status = "pending";
        a.expire = LocalDate.now().plusDays(LIFETIME_DAYS);
        u.tempCode = null;
        return reply(10, String.valueOf(a.id), u);
    }

    private JsonObject editAdvert(JsonObject b, String auth) {
        Target t = target(auth, true);
        if (t.error != null) return t.error;
        String problem = apply(t.advert, b);
        if (problem != null) return reply(problem.startsWith("unknown") ? 0 : 1, problem, t.user);
        return reply(10, "advert saved", t.user);
    }

    private JsonObject renewAdvert(String auth) {
        Target t = target(auth, true);
        if (t.error != null) return t.error;
        LocalDate today = LocalDate.now();
        if (t.advert.expire.isAfter(today.plusDays(RENEW_DAYS))) {
            return reply(-9, "این آگهی تا " + t.advert.expire + " اعتبار دارد و تمدید از " + RENEW_DAYS
                    + " روز پیش از پایان ممکن است", t.user);
        }
        t.advert.expire = (t.advert.expire.isAfter(today) ? t.advert.expire : today).plusDays(LIFETIME_DAYS);
        return reply(10, t.advert.expire.toString(), t.user);
    }

    /** Header "imei version"; a wrong IMEI gets HTTP 400. */
    private JsonObject splash(String auth) {
        String[] pv = splitLast(auth);
        if (!DEVICE_IMEI.equals(pv[0])) throw new BadRequest("bad header");
        // CountUnreadMessage is always 0 and UseBarcode is always false in this stub. CountProduct
        // is the number of approved adverts, sent as text.
        return obj("IsUpdate", compareVersions(version, pv[1]) > 0, "Ver", version, "Url", fileUrl(APK),
                "Description", updateDescription, "CountUnreadMessage", 0, "UseBarcode", false,
                "CountProduct", String.valueOf(approved(a -> true).size()));
    }

    private JsonObject sendMessage(JsonObject b, String auth) {
        User u = userByToken(auth);
        if (u == null && !auth.equals("NotRegister")) return reply(0, "bad header", null);
        String message = text(str(b, "Message")).trim();
        if (message.isEmpty()) return reply(1, "empty message", u);
        messages.add(record("User", u == null ? "NotRegister" : key(u.email), "Name", text(str(b, "Name")),
                "Email", text(str(b, "Email")), "Message", message));
        return reply(10, "message stored", u);
    }

    private JsonPrimitive fcm(String path, JsonObject b, String required) {
        if (text(str(b, required)).isEmpty()) return new JsonPrimitive(false);
        Map<String, String> r = record("Path", path);
        for (String k : b.keySet()) r.put(k, str(b, k));
        fcmCalls.add(r);
        return new JsonPrimitive(true);
    }

    // ---------------------------------------------------------------- state helpers

    private String newToken(User u) {
        // Tokens are 128 random bits written as 32 hex digits. They live only in this object's
        // memory, never expire and are lost on stop. Each login or registration adds another token
        // without removing earlier ones.
        String token = String.format("%032x", new BigInteger(128, random));
        tokens.put(token, key(u.email));
        return token;
    }

    private User userByToken(String token) {
        String email = tokens.get(token.trim());
        return email == null ? null : users.get(email);
    }

    private static boolean owns(User u, Advert a) {
        return key(a.owner).equals(key(u.email));
    }

    /** Resolves "token id": 2 bad token, 0 unknown advert, 1 not the owner (when ownerOnly). */
    private Target target(String auth, boolean ownerOnly) {
        String[] ti = splitLast(auth);
        Target t = new Target();
        t.user = userByToken(ti[0]);
        t.advert = adverts.get(number(ti[1], -1));
        if (t.user == null) t.error = reply(2, "bad token", null);
        else if (t.advert == null || t.advert.status.equals("draft")) t.error = reply(0, "unknown advert", t.user);
        else if (ownerOnly && !owns(t.user, t.advert)) t.error = reply(1, "not your advert", t.user);
        return t;
    }

    private Advert newDraft(User u) {
        Advert a = new Advert();
        a.id = nextAdvertId++;
        a.code = String.format("ADV%d-%04X", a.id, random.nextInt(0x10000));
        a.owner = u.email;
        a.status = "draft";
        a.expire = LocalDate.now().plusDays(LIFETIME_DAYS);
        adverts.put(a.id, a);
        u.tempCode = a.code;
        return a;
    }

    /** An advert by its AddTempAdvertiseBook code, or by its id written as text. */
    private Advert advertByCode(String code) {
        for (Advert a : adverts.values()) if (code.equals(a.code)) return a;
        return adverts.get(number(code, -1));
    }

    /** Checks an AddAdvertiseItem body, then copies it onto the advert; a problem text (advert untouched) or null. */
    private String apply(Advert a, JsonObject b) {
        long cityId = number(str(b, "FkCity"), 0), categoryId = number(str(b, "FkJobCategory"), 0);
        if (text(str(b, "Title")).trim().isEmpty()) return "title is required";
        if (city(cityId) == null) return "unknown city " + cityId;
        if (category(categoryId) == null) return "unknown job category " + categoryId;
        a.title = str(b, "Title").trim();
        a.cityId = cityId;
        a.categoryId = categoryId;
        a.mobile = text(str(b, "Mobile"));
        a.phone = text(str(b, "Phone"));
        a.email = text(str(b, "Email"));
        a.description = text(str(b, "Description"));
        a.address = text(str(b, "Address"));
        a.latitude = text(str(b, "Latitude"));
        a.longitude = text(str(b, "Longitude"));
        a.mapActive = Boolean.parseBoolean(str(b, "IsMapActive"));
        return null;
    }

    private List<Advert> approved(Predicate<Advert> filter) {
        return adverts.values().stream().filter(a -> a.status.equals("approved")).filter(filter).collect(Collectors.toList());
    }

    private String imageUrl(Advert a) {
        return fileUrl(a.image == null ? NO_IMAGE : a.image);
    }

    /** "تایید" (approved) is the text the app's MyAdvertiseAdapter checks for. */
    private static String statusText(Advert a) {
        return a.status.equals("approved") ? "تایید" : a.status.equals("pending") ? "در انتظار تایید" : "پیش نویس";
    }

    private City city(long id) {
        return cities.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private Province province(long id) {
        return provinces.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    private Category category(long id) {
        return categories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- small helpers

    /** A JSON object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** The GetUserResponse shape: {Type, Message, Name, Family}. */
    private static JsonObject reply(int type, String message, User u) {
        return obj("Type", type, "Message", message, "Name", u == null ? null : u.name, "Family", u == null ? null : u.family);
    }

    private static JsonObject json(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(s);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new BadRequest("body is not a JSON object");
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static long number(String s, long fallback) {
        try {
            return s == null ? fallback : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String key(String email) {
        return text(email).trim().toLowerCase(Locale.ROOT);
    }

    /** "a b" -> {"a", "b"}, split at the last space; no space -> {whole, ""}. */
    private static String[] splitLast(String s) {
        int i = s.lastIndexOf(' ');
        return i < 0 ? new String[] {s, ""} : new String[] {s.substring(0, i).trim(), s.substring(i + 1).trim()};
    }

    private static Map<String, String> record(String... kv) {
        Map<String, String> m = Collections.synchronizedMap(new LinkedHashMap<>());
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); missing parts count 0. */
    static int compareVersions(String a, String b) {
        String[] x = text(a).split("\\."), y = text(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i], 0) : 0, q = i < y.length ? number(y[i], 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    /** A small multipart/form-data parser: boundary from Content-Type, part headers Content-Disposition/Content-Type. */
    private static List<Part> multipart(String contentType, byte[] body) {
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw new BadRequest("multipart/form-data expected");
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        List<Part> parts = new ArrayList<>();
        int pos = all.indexOf(delimiter);
        while (pos >= 0 && !all.startsWith("--", pos + delimiter.length())) {
            int headStart = all.indexOf("\r\n", pos) + 2;
            int headEnd = all.indexOf("\r\n\r\n", headStart - 2);
            int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delimiter, headEnd + 4);
            if (headStart < 2 || next < 0) throw new BadRequest("broken multipart body");
            Part p = new Part();
            for (String line : all.substring(headStart, Math.max(headStart, headEnd)).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                String decoded = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(decoded, "name");
                    p.filename = param(decoded, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring("content-type:".length()).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    // ---------------------------------------------------------------- generated files

    private static byte[] picture(String name) {
        // Seeded images are made up rather than read from disk. Each name becomes a 1x1 picture, a
        // GIF when the name ends in .gif and a PNG otherwise. Its colour is the low 24 bits of the
        // name's hashCode, so the same name gives the same picture on every start.
        int rgb = name.hashCode() & 0xFFFFFF;
        return name.toLowerCase(Locale.ROOT).endsWith(".gif") ? gif(rgb) : png(rgb);
    }

    /** A valid 1x1 RGB PNG of the given colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
            Deflater deflater = new Deflater();
            deflater.setInput(new byte[] {0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            deflater.finish();
            byte[] buffer = new byte[64];
            int n = deflater.deflate(buffer);
            deflater.end();
            chunk(out, "IDAT", Arrays.copyOf(buffer, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A valid 1x1 GIF89a: two-colour table (the colour, black), one image, LZW data for pixel 0. */
    static byte[] gif(int rgb) {
        return new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
            0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
    }

    /** The "update APK": a zip holding 8 KB of fixed pseudo-random bytes, so HEAD reports a few KB. */
    private static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                byte[] payload = new byte[8192];
                // The update file cannot be installed as an app. It is a zip with one classes.dex
                // entry holding 8192 bytes from a Random seeded with 42, so the bytes, and the
                // size HEAD reports, are the same on every start.
                new Random(42).nextBytes(payload);
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(payload);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
