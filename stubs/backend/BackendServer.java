/*
 * A loopback HTTP server keeps a map of routes from path to handler, and serve dispatches each
 * request in order. It first answers the img/, files/, h5/ and stored uploads/ paths directly.
 * Otherwise it picks the first route whose key equals the path, or, for keys ending in "/", the
 * first whose key prefixes the path or equals it without the slash; an unmatched path gets a plain
 * 404. A matched handler receives a Call holding the parsed query, body and file parameters and
 * runs while holding the server's lock, so the in-memory users, tokens, SMS codes and uploads
 * change one request at a time. The HTTP status is 200 even for refusals, and the outcome lives
 * only in the envelope's code: a Refusal supplies its own code, and any other exception becomes
 * 500. Product and list data are deep copies of the data file, made per request, so the image URLs
 * added to each response build on the request's own Host.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * STAND-IN for the app's backend, which can't be had here: a small working server on the JDK's HTTP
 * server and Gson, written from the app's calls (net/ApiConfig paths). It answers the
 * {code, message, result} envelope (200 ok, 401 no valid token, 500 refused) from the data file
 * backend-data.json beside it and what users do while it runs (kept in memory). SMS codes are
 * written to its log, never sent. Images, the APK and uploads are served back from /img, /files
 * and /uploads, and a plain page for each /h5 link. Start: BackendServer.start(port), or main with
 * -Dbackend.port.
 */
public class BackendServer {
    private static final Logger LOG = Logger.getLogger("backend");
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextUserId = 10001;

    /** A user; the fields are those of the app's UserDetail. */
    static class User {
        Long id;
        String head, phone, nickName, gender, birthday, unionId, inviteCode, createTime;
        int userType = 1, isOrderNotice = 1, isOrderPrivacy;
        String balance = "0.00";
        transient String inviter;
        transient int unreadNum;
        transient boolean phoneChecked;
        transient Set<Long> collected = new HashSet<>();
    }

    /** Thrown by a handler to answer with another code than 200. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: its path, parameters (query, form, JSON or multipart) and files. */
    class Call {
        final String path, base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String authorization;
        /** The envelope's message, when a handler has one to say. */
        String message = "";

        Call(HttpExchange exchange, String path) throws IOException {
            this.path = path;
            this.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) return;
            if (type.startsWith("application/json")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), plain(e.getValue().getAsString()));
                    }
                }
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(head, "name");
                if (name == null) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attribute(head, "filename") != null) files.put(name, bytes);
                else params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        String param(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String key, int def) {
            return Integer.parseInt(param(key, String.valueOf(def)));
        }

        /** The last segment of a path such as sendSms/{phone}, else the parameter. */
        String pathOrParam(String prefix, String key) {
            String tail = path.length() > prefix.length() ? path.substring(prefix.length()) : "";
            return tail.isEmpty() ? param(key, "") : tail;
        }

        User user() {
            User user = authorization != null && authorization.startsWith("Bearer ")
                    ? tokens.get(authorization.substring(7)) : null;
            if (user == null) throw new Refusal(401, "登录已失效，请重新登录");
            return user;
        }

        String img(String name) {
            return base + "img/" + name + ".png";
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        LOG.info("backend stand-in on http://127.0.0.1:" + port + "/");
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("backend.port", 18080));
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("files/")) {
                send(exchange, 200, "application/octet-stream", file(path.substring(6)));
                return;
            }
            if (path.startsWith("h5/")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("uploads/") && uploads.containsKey(path.substring(8))) {
                send(exchange, 200, "image/png", uploads.get(path.substring(8)));
                return;
            }
            Handler handler = null;
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                String key = route.getKey();
                if (key.endsWith("/") ? path.startsWith(key) || path.equals(key.substring(0, key.length() - 1)) : path.equals(key)) {
                    handler = route.getValue();
                    break;
                }
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(exchange, path);
            Object result;
            synchronized (this) {
                result = handler.handle(call);
            }
            answer(exchange, 200, call.message, result);
        } catch (Refusal r) {
            answer(exchange, r.code, r.getMessage(), null);
        } catch (Exception e) {
            LOG.warning(path + ": " + e);
            answer(exchange, 500, "服务器错误: " + e.getMessage(), null);
        }
    }

    private void answer(HttpExchange exchange, int code, String message, Object result) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("result", result);
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        routes.put("api/app/advert/listAdvert", c -> withUrls(c, filter(array("banners"), "place", c.param("place", null)), "picUrl", "banner"));
        routes.put("api/app/category/listCategory", c -> strip(array("categories"), "children"));
        routes.put("api/app/category/listCategoryChildren", c -> {
            for (JsonObject cat : array("categories")) {
                if (cat.get("cid").getAsString().equals(c.param("cid", ""))) {
                    return withUrls(c, list(cat.getAsJsonArray("children")), "imgUrl", "category");
                }
            }
            return new ArrayList<>();
        });
        routes.put("api/app/category/listVideoCategory", c -> array("videoCategories"));
        routes.put("api/app/product/listProduct", c -> {
            List<JsonObject> found = products(c, p -> c.param("keyword", "").isEmpty() || title(p).contains(c.param("keyword", "")));
            if (c.params.containsKey("price")) found.removeIf(p -> price(p, "itemEndPrice").compareTo(new BigDecimal(c.param("price", "0"))) > 0);
            if ("1".equals(c.param("isCostEffective", null))) found.removeIf(p -> p.get("isCostEffective").getAsInt() != 1);
            return page(c, found);
        });
        routes.put("api/app/product/listProductBrand", c -> page(c, products(c, p -> p.get("brandCat").getAsString().equals(c.param("brandCat", "")))));
        routes.put("api/app/product/listProductByCId", c -> page(c, products(c, p -> c.params.containsKey("cid")
                ? inCategory(p, c.param("cid", "")) : title(p).contains(c.param("keyword", "")))));
        routes.put("api/app/product/listProductByCategory", c -> page(c, products(c, p -> p.get("category").getAsString().equals(c.param("category", "")))));
        routes.put("api/app/product/listProductTodayNew", c -> page(c, products(c, p -> p.get("todayNew").getAsInt() == 1)));
        routes.put("api/app/product/listProductVideo", c -> page(c, products(c, p -> p.get("videoId").getAsLong() > 0
                && ("-1".equals(c.param("cid", "-1")) || p.get("videoCid").getAsString().equals(c.param("cid", ""))))));
        routes.put("api/app/product/listFastBuyTime", c -> {
            Map<String, Object> times = new LinkedHashMap<>();
            times.put("nowTime", new SimpleDateFormat(TIME).format(new Date()));
            List<String> days = new ArrayList<>();
            for (JsonElement hour : data.getAsJsonArray("fastBuyHours")) days.add(slot(hour.getAsInt()));
            times.put("days", days);
            return times;
        });
        routes.put("api/app/product/listProductFlashSale", c -> {
            Calendar rushTime = Calendar.getInstance();
            rushTime.setTime(new SimpleDateFormat(TIME).parse(c.param("rushTime", slot(0))));
            int hour = rushTime.get(Calendar.HOUR_OF_DAY);
            return page(c, products(c, p -> p.get("rushHour").getAsInt() == hour));
        });
        routes.put("api/app/product/listProductRecommend", c -> page(c, related(c)));
        routes.put("api/app/product/listProductGuess", c -> {
            List<JsonObject> others = related(c);
            others.sort(Comparator.comparing(p -> -p.get("itemSale").getAsInt()));
            return page(c, others);
        });
        routes.put("api/app/product/productDetail", c -> {
            JsonObject p = product(c, Long.parseLong(c.param("itemId", "0")));
            User user = c.authorization == null ? null : tokens.get(c.authorization.replace("Bearer ", ""));
            if (user == null && c.params.containsKey("userId")) {
                for (User u : usersByPhone.values()) if (String.valueOf(u.id).equals(c.param("userId", ""))) user = u;
            }
            p.addProperty("isCollect", user != null && user.collected.contains(p.get("itemId").getAsLong()) ? 1 : 0);
            return p;
        });
        routes.put("api/app/product/getHotSearchRecord", c -> {
            List<Map<String, Object>> words = new ArrayList<>();
            for (JsonElement w : data.getAsJsonArray("hotWords")) {
                Map<String, Object> word = new LinkedHashMap<>();
                word.put("keyword", w.getAsString());
                word.put("hot", words.size() < 2 ? 1 : 0);
                words.add(word);
            }
            return words;
        });
        routes.put("api/app/product/getFuzzySearchRecord", c -> {
            String keyword = c.param("keyword", "");
            Set<String> titles = new java.util.LinkedHashSet<>();
            for (JsonElement w : data.getAsJsonArray("hotWords")) if (w.getAsString().contains(keyword)) titles.add(w.getAsString());
            for (JsonObject p : array("products")) if (title(p).contains(keyword)) titles.add(title(p));
            List<Map<String, String>> records = new ArrayList<>();
            for (String t : titles) if (records.size() < 10) records.add(one("title", t));
            return records;
        });
        routes.put("api/app/product/getHighCommissionUrl", c -> {
            JsonObject p = product(c, Long.parseLong(c.param("itemId", "0")));
            String itemId = p.get("itemId").getAsString();
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("itemUrl", c.base + "item/" + itemId);
            url.put("couponClickUrl", c.base + "coupon/" + itemId);
            url.put("shareUrl", c.base + "share/" + itemId);
            url.put("shareQrcode", c.img("qr-" + itemId));
            url.put("taoword", "￥" + Long.toString(Long.parseLong(itemId), 36).toUpperCase() + "￥");
            return url;
        });
        routes.put("api/app/shop/listShop", c -> {
            List<JsonObject> shops = new ArrayList<>();
            for (JsonObject shop : array("shops")) {
                List<JsonObject> pros = products(c, p -> p.get("brandCat").equals(shop.get("brandId")));
                shops.add(shop(c, shop, pros.subList(0, Math.min(3, pros.size()))));
            }
            return page(c, shops);
        });
        routes.put("api/app/shop/shopDetail", c -> {
            for (JsonObject shop : array("shops")) {
                if (shop.get("brandId").getAsString().equals(c.param("brandId", ""))) {
                    return shop(c, shop, page(c, products(c, p -> p.get("brandCat").equals(shop.get("brandId")))));
                }
            }
            throw new Refusal(500, "店铺不存在");
        });
        routes.put("api/app/system/getAllOuterChain", c -> {
            List<JsonObject> chains = array("outerChains");
            for (JsonObject chain : chains) {
                if (chain.get("type").getAsInt() == 1) chain.addProperty("link", c.base + chain.get("link").getAsString());
            }
            return chains;
        });
        routes.put("api/app/system/getVersion", c -> {
            JsonObject v = data.getAsJsonObject("version").deepCopy();
            String apk = v.remove("apk").getAsString();
            v.addProperty("url", c.base + "files/" + apk);
            v.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file(apk)))));
            return v;
        });
        routes.put("api/app/system/getHomeActivity", c -> {
            JsonObject live = data.getAsJsonObject("homeActivity").deepCopy();
            live.addProperty("url", c.img("live-" + live.get("id").getAsString()));
            live.addProperty("link", c.base + live.get("link").getAsString());
            return live;
        });
        routes.put("api/app/system/getBroadcastById", c -> {
            JsonElement content = data.getAsJsonObject("broadcasts").get(c.param("id", ""));
            if (content == null) throw new Refusal(500, "消息不存在");
            return one("content", content.getAsString());
        });

        routes.put("api/app/login/sendSms/", c -> {
            String phone = c.pathOrParam("api/app/login/sendSms/", "phone");
            sendSms(phone);
            return null;
        });
        routes.put("api/app/login/smsLogin", c -> {
            String phone = c.param("phone", "");
            checkSms(phone, c.param("code", ""));
            User user = usersByPhone.get(phone);
            if (user == null) user = newUser(phone);
            String unionId = c.param("unionId", "");
            if (!unionId.isEmpty()) {
                if (userByUnion(unionId) != null && userByUnion(unionId) != user) throw new Refusal(500, "该微信已绑定其他手机号");
                user.unionId = unionId;
            }
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("token", login(user));
            login.put("userId", String.valueOf(user.id));
            login.put("canBindCode", user.inviter == null);
            return login;
        });
        routes.put("api/app/login/wxLogin", c -> {
            String unionId = unionOf(c.param("code", ""));
            User user = userByUnion(unionId);
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("unionId", unionId);
            login.put("phone", user == null ? "" : user.phone);
            login.put("token", user == null ? "" : login(user));
            login.put("canBindCode", user == null || user.inviter == null);
            return login;
        });

        routes.put("api/app/user/userDetail", Call::user);
        routes.put("api/app/user/updateUserInfo", c -> {
            User user = c.user();
            if (c.params.containsKey("nickName")) user.nickName = c.param("nickName", user.nickName);
            if (c.params.containsKey("gender")) user.gender = c.param("gender", user.gender);
            if (c.params.containsKey("birthday")) user.birthday = c.param("birthday", user.birthday);
            if (c.params.containsKey("head")) user.head = c.param("head", user.head);
            if (c.params.containsKey("isOrderNotice")) user.isOrderNotice = c.intParam("isOrderNotice", 0);
            if (c.params.containsKey("isOrderPrivacy")) user.isOrderPrivacy = c.intParam("isOrderPrivacy", 0);
            return null;
        });
        routes.put("api/upload/uploadFile", c -> {
            c.user();
            List<String> urls = new ArrayList<>();
            for (byte[] file : c.files.values()) {
                String name = UUID.randomUUID() + ".png";
                uploads.put(name, file);
                urls.add(c.base + "uploads/" + name);
            }
            if (urls.isEmpty()) throw new Refusal(500, "没有文件");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("urls", urls);
            return result;
        });
        routes.put("api/app/user/collectProduct/", c -> {
            User user = c.user();
            long itemId = Long.parseLong(c.pathOrParam("api/app/user/collectProduct/", "itemId"));
            product(c, itemId);
            if (!user.collected.remove(itemId)) user.collected.add(itemId);
            return null;
        });
        routes.put("api/app/user/bindWx", c -> {
            User user = c.user();
            String unionId = unionOf(c.param("code", ""));
            User other = userByUnion(unionId);
            if (other != null && other != user) throw new Refusal(500, "该微信已绑定其他账号");
            user.unionId = unionId;
            return null;
        });
        routes.put("api/app/user/unbindWx", c -> {
            c.user().unionId = null;
            return null;
        });
        routes.put("api/app/user/bindRecommendCode/", c -> {
            User user = c.user();
            String code = c.param("code", "");
            if (user.inviter != null) throw new Refusal(500, "已绑定过邀请码");
            if (code.equals(user.inviteCode)) throw new Refusal(500, "不能绑定自己的邀请码");
            for (User inviter : usersByPhone.values()) {
                if (code.equalsIgnoreCase(inviter.inviteCode)) {
                    user.inviter = inviter.inviteCode;
                    c.message = "绑定成功";
                    return null;
                }
            }
            throw new Refusal(500, "邀请码不存在");
        });
        routes.put("api/app/user/canBindCode", c -> one("canBindCode", c.user().inviter == null));
        routes.put("api/app/user/getUnreadMsgNum", c -> one("unreadNum", c.user().unreadNum));
        routes.put("api/app/user/getInvitePosterList", c -> {
            User user = c.user();
            Map<String, Object> posters = new LinkedHashMap<>();
            posters.put("inviteCode", user.inviteCode);
            posters.put("inviteUrl", c.base + "invite?code=" + user.inviteCode);
            posters.put("codeUrl", c.img("invite-" + user.inviteCode));
            posters.put("wxacodeUrl", c.img("wxa-" + user.inviteCode));
            List<JsonObject> list = array("posters");
            for (JsonObject poster : list) poster.addProperty("url", c.img("poster-" + poster.get("type").getAsString()));
            posters.put("list", list);
            return posters;
        });
        routes.put("api/app/user/sendSmsToSelf", c -> {
            sendSms(c.user().phone);
            return null;
        });
        routes.put("api/app/user/checkSmsBySelf/", c -> {
            User user = c.user();
            checkSms(user.phone, c.pathOrParam("api/app/user/checkSmsBySelf/", "code"));
            user.phoneChecked = true;
            return null;
        });
        routes.put("api/app/user/sendSmsToPhone/", c -> {
            User user = c.user();
            String phone = c.pathOrParam("api/app/user/sendSmsToPhone/", "phone");
            if (!user.phoneChecked) throw new Refusal(500, "请先验证原手机号");
            if (usersByPhone.containsKey(phone)) throw new Refusal(500, "该手机号已注册");
            sendSms(phone);
            return null;
        });
        routes.put("api/app/user/changePhone", c -> {
            User user = c.user();
            String phone = c.param("phone", "");
            if (!user.phoneChecked) throw new Refusal(500, "请先验证原手机号");
            if (usersByPhone.containsKey(phone)) throw new Refusal(500, "该手机号已注册");
            checkSms(phone, c.param("code", ""));
            usersByPhone.remove(user.phone);
            user.phone = phone;
            user.phoneChecked = false;
            usersByPhone.put(phone, user);
            return null;
        });
    }

    // ------------------------------------------------------------------ users and codes

    private void sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Refusal(500, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        LOG.info("SMS code for " + phone + ": " + code);
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Refusal(500, "验证码错误");
        smsCodes.remove(phone);
    }

    /** The code that WeChat hands the app stands for one WeChat user: one union id per code. */
    private static String unionOf(String code) {
        if (code.isEmpty()) throw new Refusal(500, "微信授权失败");
        return "wx_" + code;
    }

    private User userByUnion(String unionId) {
        for (User user : usersByPhone.values()) if (unionId.equals(user.unionId)) return user;
        return null;
    }

    private User newUser(String phone) {
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.nickName = "用户" + phone.substring(phone.length() - 4);
        user.inviteCode = Long.toString(user.id * 7919, 36).toUpperCase();
        user.createTime = new SimpleDateFormat(TIME).format(new Date());
        user.unreadNum = data.get("unreadMessages").getAsInt();
        usersByPhone.put(phone, user);
        return user;
    }

    private String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    // ------------------------------------------------------------------ products

    interface Rule {
        boolean test(JsonObject product);
    }

    /** The products that pass the rule, sorted by orderBy: "zonghe" or "field asc|desc", two joined by a comma. */
    private List<JsonObject> products(Call c, Rule rule) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : array("products")) {
            if (rule.test(p)) found.add(withImages(c, p));
        }
        Comparator<JsonObject> order = null;
        for (String key : c.param("orderBy", "zonghe").split(",")) {
            String[] parts = key.trim().split("\\s+");
            if (parts[0].equals("zonghe") || parts[0].isEmpty()) continue;
            String field = camel(parts[0]);
            Comparator<JsonObject> next = Comparator.comparing(p -> price(p, field));
            if (parts.length > 1 && parts[1].equalsIgnoreCase("desc")) next = next.reversed();
            order = order == null ? next : order.thenComparing(next);
        }
        if (order != null) found.sort(order);
        return found;
    }

    private List<JsonObject> related(Call c) {
        JsonObject item = product(c, Long.parseLong(c.param("itemId", "0")));
        List<JsonObject> others = products(c, p -> !p.get("itemId").equals(item.get("itemId")));
        others.sort(Comparator.comparing(p -> p.get("brandCat").equals(item.get("brandCat")) ? 0 : 1));
        return others;
    }

    private JsonObject product(Call c, long itemId) {
        for (JsonObject p : array("products")) {
            if (p.get("itemId").getAsLong() == itemId) return withImages(c, p);
        }
        throw new Refusal(500, "商品不存在");
    }

    private JsonObject withImages(Call c, JsonObject p) {
        String id = p.get("itemId").getAsString();
        p.addProperty("itemPic", c.img("item-" + id));
        p.addProperty("itemPicCopy", c.img("item-" + id));
        p.addProperty("taobaoImage", c.img("item-" + id) + "," + c.img("item-" + id + "-2") + "," + c.img("item-" + id + "-3"));
        if (p.get("videoId").getAsLong() > 0) {
            p.addProperty("firstFrame", c.img("frame-" + id));
            p.addProperty("videoUrl", c.base + "files/video-" + id + ".mp4");
            p.addProperty("dyVideoUrl", c.base + "files/video-" + id + ".mp4");
        }
        return p;
    }

    private boolean inCategory(JsonObject p, String cid) {
        return p.get("cid").getAsString().equals(cid) || p.get("brandCat").getAsString().equals(cid);
    }

    private JsonObject shop(Call c, JsonObject shop, List<JsonObject> pros) {
        shop.addProperty("brandLogo", c.img("brand-" + shop.get("brandId").getAsString()));
        shop.add("pros", gson.toJsonTree(pros));
        return shop;
    }

    private static String title(JsonObject p) {
        return p.get("itemTitle").getAsString();
    }

    private static BigDecimal price(JsonObject p, String field) {
        return new BigDecimal(p.get(field).getAsString());
    }

    private static String camel(String column) {
        StringBuilder out = new StringBuilder();
        for (String part : column.split("_")) {
            out.append(out.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return out.toString();
    }

    private static <T> List<T> page(Call c, List<T> all) {
        int page = Math.max(1, c.intParam("page", 1)), size = c.intParam("pageSize", 10);
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ------------------------------------------------------------------ data helpers

    /** A copy of a list of the data file, so that a response never changes it. */
    private List<JsonObject> array(String name) {
        return list(data.getAsJsonArray(name));
    }

    private static List<JsonObject> list(com.google.gson.JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
        if (value != null) list.removeIf(o -> !o.get(key).getAsString().equals(value));
        return list;
    }

    private static List<JsonObject> strip(List<JsonObject> list, String key) {
        for (JsonObject o : list) o.remove(key);
        return list;
    }

    private static List<JsonObject> withUrls(Call c, List<JsonObject> list, String key, String prefix) {
        for (JsonObject o : list) {
            o.addProperty(key, c.img(prefix + "-" + (o.has("cid") ? o.get("cid") : o.get("id")).getAsString()));
            if (o.has("url")) o.addProperty("url", c.base + o.get("url").getAsString());
        }
        return list;
    }

    private static <V> Map<String, V> one(String key, V value) {
        Map<String, V> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** A JSON number sent for a text value arrives as "12.0": keep it as the client wrote it. */
    private static String plain(String value) {
        return value.matches("-?\\d+\\.0") ? value.substring(0, value.length() - 2) : value;
    }

    private static String slot(int hour) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(TIME).format(day.getTime());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The APK and the videos: placeholder bytes named after the file, the same on every call. */
    private static byte[] file(String name) {
        return ("placeholder file " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A placeholder image: one solid colour taken from its name, 120 x 120, as PNG. */
    private static byte[] png(String name) throws IOException {
        int size = 120, rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        byte[] head = type.getBytes(StandardCharsets.US_ASCII);
        out.write(head);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
