// Stand-in for the app's backend, which cannot be had here: the shua-pig / dragon / walk API
// services, the news host, the ad SDK's server (adsdk/), the H5 pages the app opens (under /h5/)
// and the analytics collector (/sa), all on one loopback port (8765, the "dev" environment). It
// answers from the request and its own in-memory state: users and access keys, gold, dec, hash
// rate, tasks, scratch cards, contribution records, tickets, news, ad tracking counts, download
// and reading tasks. Replies use the app's envelope,
// {"code":0,"message":"ok","result":...}; failures {"code":<non-zero>,"message":"..."}.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DevServer {
    public static final int PORT = 8765;
    private static final String LATEST_VERSION = "1.0.2";
    private static HttpServer server;

    /**
     * The task hall: id, title, gold, hash rate, and the app link the page offers for it. Task 3 is
     * "notifications on" and task 4 "battery optimisation ignored" (walk/task/open/systemMessage
     * type 1 and 2); task 7 "usage access on" is paid through its task id.
     */
    private static final Task[] TASKS = {
            new Task(1, "观看激励视频", 100, 0, null),
            new Task(2, "阅读文章", 0, 5, null),
            new Task(3, "开启通知", 50, 2, "pigpig://openNotify"),
            new Task(4, "忽略电池优化", 50, 2, "pigpig://openBattery"),
            new Task(5, "签到日历提醒", 20, 1, null),
            new Task(6, "刮卡阅读任务", 30, 0, null),
            new Task(7, "开启使用情况访问", 50, 2, "pigpig://openUsage?taskId=7"),
    };

    /**
     * The ad SDK's own ("API") ads: id, title, text, 1 when the click must first be resolved
     * through the GDT click API, and 1 for the video kind (reward video, adType 1022).
     */
    private static final String[][] API_ADS = {
            {"1", "猪猪农场", "种菜养猪，天天领金币", "0", "0"},
            {"2", "开心消消乐", "三消闯关，好玩停不下来", "1", "0"},
            {"3", "猪猪农场", "看完视频，进农场领金币", "0", "1"},
    };
    /**
     * The video kind's video (stubs/server/video.mp4, one solid colour) and its length in seconds.
     */
    private static final int VIDEO_SECONDS = 8;

    /**
     * Reading tasks: ad id, title, seconds to read, gold.
     */
    private static final String[][] READ_TASKS = {
            {"101", "今日热点：猪肉价格回落", "10", "30"},
            {"102", "养猪小知识：科学喂养", "15", "50"},
            {"103", "周末去哪儿：农家乐攻略", "20", "80"},
    };

    private final Gson gson = new Gson();
    private final Map<String, Integer> tracked = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private int nextUserId = 10001;
    private int nextTicketId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * Starts the server once; later calls keep the running one. A port already taken is taken to
     * be this server started by another class loader (as test sandboxes do) or process.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            System.out.println("Port " + port + " is in use: keeping the server already there");
            return;
        }
        server.createContext("/", new DevServer()::handle);
        server.start();
    }

    private DevServer() {
        // account
        routes.put("shua-pig/user/register", r -> accessKey(newUser()));
        routes.put("shua-pig/user/login", this::login);
        routes.put("shua-pig/user/account", r -> account(user(r)));
        routes.put("shua-pig/app/version", r -> obj("force", compareVersion(r.header("appVersion")) < 0 ? 0 : -1,
                "versionName", LATEST_VERSION));
        // app
        routes.put("shua-pig/app/common", this::config);
        routes.put("shua-pig/app/open", r -> obj("pass", true, "appVersion", r.param("appVersion")));
        routes.put("shua-pig/app/redBag", this::redBag);
        routes.put("shua-pig/conf/url", r -> "http://" + r.header("Host") + "/h5/invite.html");
        routes.put("walk/task/open/systemMessage", r -> {
            complete(user(r), r.intParam("type") == 1 ? 3 : 4);
            return true;
        });
        // ads and rewards
        routes.put("dragon/ad/award/reportV2", this::reportAward);
        routes.put("dragon/ad/award/comfort", r -> earn(user(r), 20));
        // one reward video watched to the end (AdRewardReporter); answers how many of ten are left
        routes.put("shua-pig/ad/lookVideo", r -> obj("times", Math.max(0, 10 - ++user(r).videos)));
        // tasks
        routes.put("shua-pig/task/finish/daily", r -> complete(user(r), r.intParam("taskId")).gold);
        routes.put("shua-pig/task/daily/getReward", r -> {
            Task task = complete(user(r), r.intParam("taskId"));
            return obj("taskId", task.id, "gold", task.gold, "hashRate", task.rate);
        });
        routes.put("shua-pig/task/lucky/finish", r -> {
            User u = user(r);
            complete(u, r.intParam("taskId"));
            int left = unscratched(u).size();
            u.cards.add(new Card(u.cards.size(), 0, 500));
            return left + 1;
        });
        // scratch cards
        routes.put("shua-pig/lucky/feed", r -> obj("list", unscratched(user(r))));
        routes.put("shua-pig/lucky/award/message", this::luckyMessage);
        routes.put("shua-pig/lucky/get/reward", this::luckyReward);
        // income
        routes.put("shua-pig/earningsPage/pageDetail", r -> income(user(r)));
        routes.put("shua-pig/partner/earningsDetail", r -> income(user(r)));
        routes.put("shua-pig/earningsPage/contributeRecordList", this::records);
        // friends
        routes.put("shua-pig/friend/boundFriend", this::bindMaster);
        routes.put("shua-pig/friend/submitBound", r -> info(master(r.param("masterId"))));
        routes.put("shua-pig/friend/invitePage", r -> {
            User u = user(r);
            return obj("myMaster", u.masterId == null ? null : info(users.get(u.masterId)),
                    "inviteCode", u.id, "prenticeCount", prentices(u).size());
        });
        // tickets, dec and hash rate
        routes.put("shua-pig/user/rateDetail", r -> obj("hashRate", user(r).hashRate, "list", user(r).tickets));
        routes.put("shua-pig/user/exchangeTicket", this::exchangeTicket);
        routes.put("shua-pig/user/getRateList", r -> obj("hashRate", user(r).hashRate,
                "list", before(user(r).rateLog, r.longParam("lastTime"))));
        routes.put("shua-pig/user/getDecList", r -> obj("dec", user(r).dec,
                "list", before(user(r).decLog, r.longParam("lastTime"))));
        // news host
        routes.put("api/news", this::news);
        // ad SDK (com.meltezo.adsdkgroup.loader.SdkLoaderAd)
        routes.put("adsdk/ad/config", this::adConfig);
        routes.put("adsdk/ad/api", this::apiAd);
        routes.put("adsdk/ad/gdt/click", r -> obj("url", base(r) + "h5/adsdk/landing.html?adId=" + apiAdRow(r)[0]));
        routes.put("adsdk/track", r -> tracked.merge(apiAdRow(r)[0] + ":" + r.param("event"), 1, Integer::sum));
        routes.put("adsdk/ip", r -> r.exchange.getRemoteAddress().getAddress().getHostAddress());
        routes.put("adsdk/downloadTask/config", r -> obj("adTypeConfig", obj("tt", downloadRule(300), "gdt", downloadRule(200)),
                "checkpoint", 5, "rewardName", "金币", "playTime", 30));
        routes.put("adsdk/downloadTask/wakeUp", r -> wakeUps(user(r)));
        routes.put("adsdk/downloadTask/reward", this::downloadReward);
        routes.put("adsdk/downloadTask/wakeUp/reward", this::wakeUpReward);
        routes.put("adsdk/downloadTask/wakeUp/remove", r -> user(r).wakeUps.remove(r.param("packageName")) != null);
        routes.put("adsdk/readTask/reward", this::readReward);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        // "host//path" requests come as "//path", which URI would read as an authority
        String path = r.target.replaceFirst("\\?.*", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
        String type = "application/json; charset=utf-8";
        int status = 200;
        String body;
        if (path.startsWith("h5/")) {
            type = "text/html; charset=utf-8";
            body = page(path.substring(3), r);
            if (body == null) {
                status = 404;
                body = "<html><body>404</body></html>";
            }
        } else if (path.matches("adsdk/video/\\d+\\.mp4")) {
            try (InputStream in = DevServer.class.getResourceAsStream("video.mp4")) {
                send(exchange, 200, "video/mp4", readAll(in));
            }
            return;
        } else if (path.equals("sa")) {
            // analytics posts are accepted and dropped
            type = "text/plain";
            body = "ok";
        } else {
            Route route = routes.get(path);
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                if (route == null) {
                    throw new Fail(404, "接口不存在：" + path);
                }
                Object result = route.answer(r);
                envelope.put("code", 0);
                envelope.put("message", "ok");
                envelope.put("result", result);
            } catch (Fail f) {
                envelope.put("code", f.code);
                envelope.put("message", f.getMessage());
            } catch (RuntimeException e) {
                envelope.put("code", 500);
                envelope.put("message", "服务器错误：" + e);
            }
            body = gson.toJson(envelope);
        }
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private interface Route {
        Object answer(Request r);
    }

    /**
     * A failure, sent back as the error envelope.
     */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The query and form parameters of a request, with its headers.
     */
    private static class Request {
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        final String target;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            target = exchange.getRequestURI().toString();
            parse(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name) {
            return (int) longParam(name);
        }

        long longParam(String name) {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误：" + name);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A JSON object from key, value pairs (null values are left out).
     */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // ---- users ----

    private static class User {
        String id;
        String accessKey;
        String wxCode;
        String nickName;
        String masterId;
        int gold;
        int dec;
        int hashRate;
        int videos;
        boolean redBagTaken;
        int newsServed;
        String cardDay;
        Map<Integer, Integer> prizes = new HashMap<>();
        List<String> doneTasks = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
        List<Change> rateLog = new ArrayList<>();
        List<Change> decLog = new ArrayList<>();
        /**
         * Apps installed through download tasks, to open again daily: package, name, last day.
         */
        Map<String, String[]> wakeUps = new LinkedHashMap<>();
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.accessKey = newKey(u);
        u.nickName = "游客" + u.id;
        users.put(u.id, u);
        return u;
    }

    private static String newKey(User u) {
        return "ak_" + u.id + "_" + Long.toHexString(Double.doubleToLongBits(Math.random()));
    }

    /**
     * The user the accessKey header names ("ak_<userId>_<secret>").
     */
    private User user(Request r) {
        User u = byKey(r.header("accessKey"));
        if (u == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return u;
    }

    private User byKey(String accessKey) {
        String[] pieces = accessKey == null ? new String[0] : accessKey.split("_");
        User u = pieces.length > 1 ? users.get(pieces[1]) : null;
        return u != null && u.accessKey.equals(accessKey) ? u : null;
    }

    private static Object accessKey(User u) {
        return obj("accessKey", u.accessKey);
    }

    /**
     * A WeChat code signs in its own account; a new code is bound to the guest account sending it
     * (which keeps its gold, under a new key), or else gets a new account.
     */
    private Object login(Request r) {
        String code = r.param("code");
        if (code == null || code.isEmpty()) {
            throw new Fail(400, "微信授权失败");
        }
        for (User u : users.values()) {
            if (code.equals(u.wxCode)) {
                return accessKey(u);
            }
        }
        User u = byKey(r.header("accessKey"));
        if (u == null || u.wxCode != null) {
            u = newUser();
        }
        u.wxCode = code;
        u.nickName = "微信用户" + u.id;
        u.accessKey = newKey(u);
        return accessKey(u);
    }

    private static Object account(User u) {
        return obj("userId", u.id, "nickName", u.nickName, "photoUrl", "", "dec", u.dec,
                "hashRate", u.hashRate, "goldAmount", u.gold);
    }

    private Object config(Request r) {
        User u = byKey(r.header("accessKey"));
        return obj("multiAdDistance", 8, "isShowTable", true, "splashAdTimeOut", 5000L, "remote", false,
                "newUser", u == null || u.wxCode == null, "isShow", u == null || u.masterId == null,
                "isPartner", false, "ttDrawAdClickChance", false);
    }

    private static int compareVersion(String version) {
        String[] a = (version == null ? "0" : version).split("\\.");
        String[] b = LATEST_VERSION.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- gold, hash rate and contributions ----

    /**
     * One contribution record; amounts in 1/10000 of a gold coin.
     */
    private static class Record {
        long createTime = System.currentTimeMillis();
        long prenticeMoney;
        long discipleMoney;
        long partnerMoney;
        long total;

        Record(long prenticeMoney, long discipleMoney) {
            this.prenticeMoney = prenticeMoney;
            this.discipleMoney = discipleMoney;
            this.total = prenticeMoney + discipleMoney;
            this.partnerMoney = total;
        }
    }

    private static class Change {
        String title;
        int amount;
        long createTime = System.currentTimeMillis();

        Change(String title, int amount) {
            this.title = title;
            this.amount = amount;
        }
    }

    /**
     * Credits gold. The inviter earns a tenth on top (a contribution record), and the inviter's
     * inviter a twentieth. Returns the gold credited to u.
     */
    private int earn(User u, int gold) {
        u.gold += gold;
        User master = users.get(u.masterId);
        if (master != null) {
            master.gold += gold / 10;
            master.records.add(0, new Record(gold * 1000L, 0));
            User grand = users.get(master.masterId);
            if (grand != null) {
                grand.gold += gold / 20;
                grand.records.add(0, new Record(0, gold * 500L));
            }
        }
        return gold;
    }

    private void addRate(User u, int rate, String title) {
        u.hashRate += rate;
        u.rateLog.add(0, new Change(title, rate));
    }

    private Object reportAward(Request r) {
        User u = user(r);
        int amount = r.intParam("amount");
        if (amount <= 0) {
            throw new Fail(400, "奖励金额错误");
        }
        return earn(u, amount);
    }

    private Object redBag(Request r) {
        User u = user(r);
        if (u.redBagTaken) {
            return 0;
        }
        u.redBagTaken = true;
        return earn(u, 88);
    }

    private Object income(User u) {
        long total = 0;
        for (Record record : u.records) {
            total += record.total;
        }
        return obj("gold", u.gold, "totalIncome", total, "prenticeCount", prentices(u).size());
    }

    /**
     * Contribution records, newest first; pageIndex counts from 1.
     */
    private Object records(Request r) {
        List<Record> records = user(r).records;
        int size = r.intParam("pageSize");
        int from = Math.max(0, (r.intParam("pageIndex") - 1) * size);
        return records.subList(Math.min(from, records.size()), Math.min(from + size, records.size()));
    }

    // ---- tasks ----

    private static class Task {
        final int id;
        final String title;
        final int gold;
        final int rate;
        final String link;

        Task(int id, String title, int gold, int rate, String link) {
            this.id = id;
            this.title = title;
            this.gold = gold;
            this.rate = rate;
            this.link = link;
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /**
     * Completes a task for today and credits its gold and hash rate; each task pays once a day.
     */
    private Task complete(User u, int taskId) {
        Task task = null;
        for (Task t : TASKS) {
            if (t.id == taskId) {
                task = t;
            }
        }
        if (task == null) {
            throw new Fail(404, "任务不存在");
        }
        String mark = today() + ":" + taskId;
        if (u.doneTasks.contains(mark)) {
            throw new Fail(400, "今日任务已完成");
        }
        u.doneTasks.add(mark);
        earn(u, task.gold);
        if (task.rate > 0) {
            addRate(u, task.rate, task.title);
        }
        return task;
    }

    // ---- scratch cards ----

    private static class Card {
        int index;
        int type;
        int num;
        transient boolean scratched;

        Card(int index, int type, int num) {
            this.index = index;
            this.type = type;
            this.num = num;
        }
    }

    /**
     * Each day deals five cards (the last a diamond card); finished lucky tasks add more.
     */
    private List<Card> unscratched(User u) {
        if (!today().equals(u.cardDay)) {
            u.cardDay = today();
            u.cards.clear();
            for (int i = 0; i < 5; i++) {
                u.cards.add(i < 4 ? new Card(i, 0, 1000 * (i + 1)) : new Card(i, 1, 10));
            }
        }
        List<Card> list = new ArrayList<>();
        for (Card card : u.cards) {
            if (!card.scratched) {
                list.add(card);
            }
        }
        return list;
    }

    /**
     * Draws the prize of the next card of a type: the top prize after a watched video and on every
     * third card, else a fifth of it. The prize waits for the claim.
     */
    private Object luckyMessage(Request r) {
        User u = user(r);
        int type = r.intParam("type");
        int num = r.intParam("num");
        int scratched = u.cards.size() - unscratched(u).size();
        boolean lucky = r.intParam("scanVideo") == 1 || scratched % 3 == 2;
        int amount = lucky ? num : Math.max(1, num / 5);
        u.prizes.put(type, amount);
        return obj("lucky", lucky, "amount", amount);
    }

    private Object luckyReward(Request r) {
        User u = user(r);
        int index = r.intParam("index");
        int type = r.intParam("type");
        Card card = index >= 0 && index < u.cards.size() ? u.cards.get(index) : null;
        if (card == null || card.type != type) {
            throw new Fail(404, "卡片不存在");
        }
        if (card.scratched) {
            throw new Fail(400, "这张卡已经刮过了");
        }
        Integer amount = u.prizes.remove(type);
        if (amount == null) {
            throw new Fail(400, "请先刮开卡片");
        }
        card.scratched = true;
        if (type == 1) {
            // diamonds go to dec, counted in hundredths
            u.dec += amount * 100;
            u.decLog.add(0, new Change("刮卡钻石", amount * 100));
            return amount;
        }
        return earn(u, amount);
    }

    // ---- friends and tickets ----

    private static class Ticket {
        String id;
        int rate;
        boolean used;
        long createTime = System.currentTimeMillis();
    }

    private User master(String masterId) {
        User master = masterId == null ? null : users.get(masterId);
        if (master == null) {
            throw new Fail(404, "邀请码不存在");
        }
        return master;
    }

    private static Object info(User u) {
        return obj("userId", u.id, "nickName", u.nickName, "photoUrl", "");
    }

    private List<User> prentices(User u) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (u.id.equals(other.masterId)) {
                list.add(other);
            }
        }
        return list;
    }

    /**
     * Binds the inviter; the inviter gets a ticket worth 10 hash rate for it.
     */
    private Object bindMaster(Request r) {
        User u = user(r);
        User master = master(r.param("masterId"));
        if (u.masterId != null) {
            throw new Fail(400, "已经绑定过师傅了");
        }
        if (master == u || u.id.equals(master.masterId)) {
            throw new Fail(400, "不能绑定自己或自己的徒弟");
        }
        u.masterId = master.id;
        Ticket ticket = new Ticket();
        ticket.id = String.valueOf(nextTicketId++);
        ticket.rate = 10;
        master.tickets.add(0, ticket);
        return true;
    }

    private Object exchangeTicket(Request r) {
        User u = user(r);
        for (Ticket ticket : u.tickets) {
            if (ticket.id.equals(r.param("id"))) {
                if (ticket.used) {
                    throw new Fail(400, "算力券已使用");
                }
                ticket.used = true;
                addRate(u, ticket.rate, "兑换算力券");
                return obj("hashRate", u.hashRate);
            }
        }
        throw new Fail(404, "算力券不存在");
    }

    /**
     * Up to 20 log entries older than lastTime (0: the newest), newest first.
     */
    private static List<Change> before(List<Change> log, long lastTime) {
        List<Change> list = new ArrayList<>();
        for (Change change : log) {
            if ((lastTime == 0 || change.createTime < lastTime) && list.size() < 20) {
                list.add(change);
            }
        }
        return list;
    }

    // ---- news ----

    /**
     * Ten news items of the channel a call; base-key is Base64 of "userId:accessKey".
     */
    private Object news(Request r) {
        String key = r.header("base-key");
        String info = key == null ? "" : new String(Base64.getDecoder().decode(key), StandardCharsets.UTF_8);
        User u = byKey(info.substring(info.indexOf(':') + 1));
        if (u == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            int id = ++u.newsServed;
            list.add(obj("id", id, "typeId", r.param("typeId"), "title", r.param("typeId") + "频道第" + id + "条资讯",
                    "source", "猪猪世界", "createTime", System.currentTimeMillis()));
        }
        return list;
    }

    // ---- ad SDK ----

    private static String base(Request r) {
        return "http://" + r.header("Host") + "/";
    }

    /**
     * What an ad slot shows, by kind: Pangle feed, reward video or splash, with the slot's Pangle
     * code id.
     */
    private Object adConfig(Request r) {
        int posId = r.intParam("posId");
        Map<String, Integer> types = new HashMap<>();
        types.put("feed", 1002);
        types.put("video", 1003);
        types.put("splash", 1001);
        Integer adType = types.get(r.param("kind"));
        if (adType == null) {
            throw new Fail(400, "未知的广告位类型：" + r.param("kind"));
        }
        // the H5 pages' default video slot (the app's AdSlotType.DEFAULT_VIDEO) plays a Pangle
        // draw video, full screen in the app's own page
        if (adType == 1003 && posId == 7) {
            adType = 1005;
        }
        return obj("posId", "9" + adType + posId, "adType", adType, "adId", 0);
    }

    private static String[] apiAdRow(Request r) {
        for (String[] ad : API_ADS) {
            if (ad[0].equals(r.param("adId"))) {
                return ad;
            }
        }
        throw new Fail(404, "广告不存在");
    }

    /**
     * An API ad; its landing page, click resolving and tracking urls point back here, with the
     * SDK's macros for size, touch points and times.
     */
    private Object apiAd(Request r) {
        String[] ad = apiAdRow(r);
        String track = base(r) + "adsdk/track?adId=" + ad[0] + "&event=";
        boolean gdt = ad[3].equals("1");
        String lpUrl = gdt ? base(r) + "adsdk/ad/gdt/click?adId=" + ad[0] + "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"
                : base(r) + "h5/adsdk/landing.html?adId=" + ad[0];
        List<String> pv = new ArrayList<>();
        pv.add(track + "pv&w=__WIDTH__&h=__HEIGHT__");
        List<String> click = new ArrayList<>();
        click.add(track + "click&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__&dt=__DOWN_TIME__&ut=__UP_TIME__");
        Map<String, Object> adExt = obj("title", ad[1], "content", ad[2], "adSource", "猪猪广告", "style", 201,
                "lpUrl", lpUrl, "gdtApi", gdt ? 1 : 0, "pvUrls", pv, "cliUrls", click);
        if (ad[4].equals("1")) {
            // the end card's script gets the reward from the SDK; "played 6 s" counts back from the end
            adExt.put("videourl", base(r) + "adsdk/video/" + ad[0] + ".mp4");
            adExt.put("endcardhtml", html(ad[1], "<p>" + ad[2] + "</p><script>var endCardReward=0</script>"));
            adExt.put("endCardReward", 20);
            adExt.put("videoPlayReports", Collections.singletonList(
                    obj("time", VIDEO_SECONDS - 6, "urls", Collections.singletonList(track + "play6"))));
        }
        return obj("adExt", adExt);
    }

    private static Object downloadRule(int gold) {
        return obj("downloadRemain", 3, "timeout", 3600, "windowShowProbability", 30, "gold", gold);
    }

    /**
     * Rewards a download trial (adType 2 Pangle, 1 GDT) once a day per app; an expired task gets
     * a tenth. The app then becomes a daily task to open again.
     */
    private Object downloadReward(Request r) {
        User u = user(r);
        String pkg = r.param("packageName");
        if (pkg == null || pkg.isEmpty()) {
            throw new Fail(400, "缺少应用包名");
        }
        int adType = r.intParam("adType");
        if (adType != 1 && adType != 2) {
            throw new Fail(400, "未知的下载任务类型");
        }
        String mark = today() + ":download:" + pkg;
        if (u.doneTasks.contains(mark)) {
            throw new Fail(400, "该应用今日已领取奖励");
        }
        u.doneTasks.add(mark);
        int gold = adType == 2 ? 300 : 200;
        if ("true".equals(r.param("expired"))) {
            gold /= 10;
        } else {
            u.wakeUps.put(pkg, new String[]{pkg, r.param("appName"), ""});
        }
        return obj("gold", earn(u, gold));
    }

    /**
     * The envelope's result is the list itself (the SDK reads the body as DownLoadWakeUpTask).
     */
    private Object wakeUps(User u) {
        List<Object> list = new ArrayList<>();
        for (String[] w : u.wakeUps.values()) {
            list.add(obj("pkgName", w[0], "appName", w[1], "title", w[1], "adType", 2, "taskState", 2,
                    "state", today().equals(w[2]) ? 0 : 1, "time", 30, "gold", 50));
        }
        return list;
    }

    private Object wakeUpReward(Request r) {
        User u = user(r);
        String[] w = u.wakeUps.get(r.param("packageName"));
        if (w == null) {
            throw new Fail(404, "任务不存在");
        }
        if (today().equals(w[2])) {
            throw new Fail(400, "今日已领取奖励");
        }
        w[2] = today();
        return obj("gold", earn(u, 50));
    }

    private static String[] readTaskRow(String adId) {
        for (String[] task : READ_TASKS) {
            if (task[0].equals(adId)) {
                return task;
            }
        }
        throw new Fail(404, "阅读任务不存在");
    }

    /**
     * Pays a reading task once a day; the gold asked for must be the task's.
     */
    private Object readReward(Request r) {
        User u = user(r);
        String[] task = readTaskRow(r.param("adId"));
        if (r.intParam("gold") != Integer.parseInt(task[3])) {
            throw new Fail(400, "奖励金额错误");
        }
        String mark = today() + ":read:" + task[0];
        if (u.doneTasks.contains(mark)) {
            throw new Fail(400, "今日已完成该阅读任务");
        }
        u.doneTasks.add(mark);
        return earn(u, Integer.parseInt(task[3]));
    }

    /**
     * The ad SDK's pages: the reading task list (each task a bridge command for the SDK's
     * reading page), an article, an API ad's landing page with its tracking counts.
     */
    private String sdkPage(String name, Request r, User u) {
        if (name.equals("readTasks.html")) {
            StringBuilder body = new StringBuilder("<ul>");
            for (String[] task : READ_TASKS) {
                boolean done = u != null && u.doneTasks.contains(today() + ":read:" + task[0]);
                Map<String, Object> params = obj("adId", Long.parseLong(task[0]), "posId", 1, "title", task[1],
                        "clkUrl", base(r) + "h5/adsdk/article.html?id=" + task[0], "rewardGold", Integer.parseInt(task[3]),
                        "creditName", "金币", "readTime", Integer.parseInt(task[2]), "openType", 1);
                body.append("<li>").append(task[1]).append(done ? " 已完成" : " <button onclick='WebViewJavascriptBridge.send("
                        + gson.toJson(obj("func", "readTask", "params", params)) + ")'>阅读" + task[2] + "秒 +" + task[3]
                        + "金币</button>").append("</li>");
            }
            return html("阅读赚金币", body + "</ul>");
        }
        if (name.equals("article.html")) {
            String[] task = readTaskRow(r.param("id"));
            return html(task[1], "<p>" + task[1] + "。认真阅读本文" + task[2] + "秒即可获得" + task[3]
                    + "金币。</p><p><a href=\"article.html?id=" + task[0] + "&page=2\">下一页</a></p>");
        }
        if (name.equals("landing.html")) {
            String[] ad = apiAdRow(r);
            return html(ad[1], "<p>" + ad[2] + "</p><p>曝光" + tracked.getOrDefault(ad[0] + ":pv", 0) + "次，点击"
                    + tracked.getOrDefault(ad[0] + ":click", 0) + "次</p>");
        }
        return null;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    // ---- H5 pages ----

    /**
     * A plain page for each H5 page the app opens (null for any other): name, title, text.
     */
    private String page(String name, Request r) {
        User u = byKey(r.param("accessKey"));
        StringBuilder tasks = new StringBuilder("<ul>");
        for (Task task : TASKS) {
            boolean done = u != null && u.doneTasks.contains(today() + ":" + task.id);
            tasks.append("<li>").append(task.title).append(" +").append(task.gold).append("金币 +")
                    .append(task.rate).append("算力").append(done ? " 已完成" : "");
            if (!done && task.link != null) {
                tasks.append(" <a href=\"").append(task.link).append("\">去完成</a>");
            }
            tasks.append("</li>");
        }
        if (name.startsWith("adsdk/")) {
            return sdkPage(name.substring("adsdk/".length()), r, u);
        }
        // the ad SDK's reading tasks and download-and-try list, opened through its own links
        String sdkLinks = "<p><a href=\"meltezo://h5task?url=" + encode(base(r) + "h5/adsdk/readTasks.html?accessKey="
                + r.param("accessKey")) + "\">阅读赚金币</a> <a href=\"meltezo://downloadTask\">高额下载</a></p>";
        String[][] pages = {
                {"agreement.html", "用户协议", "使用猪猪世界即表示您同意本协议。金币与算力仅用于应用内活动。"},
                {"privacy.html", "隐私政策", "我们只收集提供服务所需的设备信息，不会出售您的个人信息。"},
                {"howEarn.html", "如何赚钱", "观看视频、完成任务、刮卡和邀请好友都能获得金币与算力。"},
                {"task.html", "任务大厅", tasks + "</ul>" + sdkLinks},
                {"mall.html", "金币商城", "我的金币：" + (u == null ? 0 : u.gold)},
                {"business.html", "商务合作", "商务合作请联系客服。"},
                {"invite.html", "邀请好友", "邀请码：" + r.param("userId")},
                {"piggame/index.html", "猪猪世界", "喂猪、看视频领金币的小游戏。"},
        };
        for (String[] page : pages) {
            if (page[0].equals(name)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h1>"
                        + page[1] + "</h1><p>" + page[2] + "</p></body></html>";
            }
        }
        return null;
    }
}
