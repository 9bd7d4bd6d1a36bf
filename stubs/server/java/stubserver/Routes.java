/*
 * Part of the stand-in for the app's backend server, for local runs and tests only.
 * The API routes of /word/index.php?s=<route> (and the ad route of /common/index.php): each one
 * reads its fields, checks identity, and computes its payload from what the Store holds.
 * Business errors are thrown as Fail and become the envelope's code and result.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

final class Routes {

    static final int OK = 10000;
    static final int BAD_PARAM = 10001;
    static final int NO_ROUTE = 10002;
    static final int LOGIN_FAILED = 10101;
    static final int BAD_CODE = 10102;
    static final int MOBILE_STATE = 10103;
    static final int NOT_FOUND = 10201;
    static final int BOUND_ELSEWHERE = 10301;
    static final int BAD_TOKEN = 10306;
    static final int NOT_PUNCHED = 10401;

    /** A business error: becomes {"code":code,"result":message,"data":data}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        Fail(int code, String message) {
            this(code, message, new JsonObject());
        }

        Fail(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private static final String[] FUNCTION_KEYS = {"wx_learn_reminder", "system_learn_reminder", "pk_reminder",
            "friend_app_reminder", "system_push_reminder", "phonetic_alphabet", "is_pk", "noc_pattern"};

    private final StubServer server;
    private final Store store;
    private final Words words;
    private final Pages pages;
    private final Gson gson;

    Routes(StubServer server, Store store, Words words, Pages pages, Gson gson) {
        this.server = server;
        this.store = store;
        this.words = words;
        this.pages = pages;
        this.gson = gson;
    }

    /** Answers one API route; returns the payload or throws Fail. */
    JsonElement call(String route, Map<String, String> p, String token) {
        synchronized (store) {
            switch (route) {
                case "public/send_sms": return sendSms(p);
                case "user/login": return login(p);
                case "user/register": return register(p);
                case "user/change_pswd": return changePassword(p);
                case "user/extend_mobile": return extendMobile(p);
                case "public/update": return update();
                case "public/feedback": return feedback(p, store.byToken.get(token));
                case "word/word_select": return wordSelect(p, store.byToken.get(token));
                case "find/index": return findIndex();
                case "find/get_content": return findContent(p);
                case "wordtest/share_content": return shareContent(store.byToken.get(token));
                default: break;
            }
            Store.User u = token == null || token.isEmpty() ? null : store.byToken.get(token);
            if (u == null) {
                if (!isUserRoute(route)) {
                    throw new Fail(NO_ROUTE, "接口不存在：" + route);
                }
                throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
            }
            switch (route) {
                case "public/get_token": return qiniuToken();
                case "user/extend_type": return extendType(u, p);
                case "user/get_extendinfo": return extendInfo(u);
                case "user/usermod": return usermod(u, p);
                case "user/user_index": return userIndex(u, p);
                case "user/get_user_function": return functions(u, bookParam(u, p, false));
                case "user/set_user_function": return setFunctions(u, p);
                case "user/set_remind_time": return setRemindTime(u, p);
                case "word/set_declaration": return setDeclaration(u, p);
                case "word/get_plan_index": return planIndex(u, p);
                case "word/study_plan": return studyPlan(u, p);
                case "word/word_index": return wordIndex(u, p);
                case "public/word_correction": return wordCorrection(u, p);
                case "study/review_index": return reviewIndex(u, p);
                case "study/get_study_record": return getStudyRecord(u, p);
                case "study/set_study_record": return setStudyRecord(u, p);
                case "study/learn_record": return learnRecord(u, p);
                case "wordtest/get_test_record": return testRecord(u, p);
                case "user/share": return share(u, p);
                case "card/is_card": return isCard(u);
                case "card/hit": return hit(u, p);
                case "card/index": return cardIndex(u);
                default: throw new Fail(NO_ROUTE, "接口不存在：" + route);
            }
        }
    }

    private static boolean isUserRoute(String r) {
        return r.startsWith("user/") || r.startsWith("word/") || r.startsWith("study/") || r.startsWith("card/")
                || r.startsWith("wordtest/") || r.equals("public/get_token") || r.equals("public/word_correction");
    }

    // ---------------------------------------------------------------- helpers

    static long longOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static long num(Map<String, String> p, String key, long def) {
        try {
            return (long) Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    private static String mobile(Map<String, String> p) {
        String m = str(p, "mobile");
        if (!m.matches("\\+?\\d{5,20}")) {
            throw new Fail(BAD_PARAM, "请输入正确的手机号");
        }
        return m;
    }

    private static String password(Map<String, String> p) {
        String pw = str(p, "password");
        if (pw.length() < 6) {
            throw new Fail(BAD_PARAM, "密码长度不能少于6位");
        }
        return pw;
    }

    private static int extendType(String v) {
        try {
            int t = Integer.parseInt(v.trim());
            if (t >= 1 && t <= 3) {
                return t;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the error
        }
        throw new Fail(BAD_PARAM, "第三方账号类型错误");
    }

    private void checkSms(String mobile, int type, Map<String, String> p) {
        if (!store.useSms(mobile, type, str(p, "auth_code"))) {
            throw new Fail(BAD_CODE, "验证码错误或已过期");
        }
    }

    /** The book named by book_id, else (unless strict) the user's current book; unknown → Fail. */
    private Words.Book bookParam(Store.User u, Map<String, String> p, boolean strict) {
        long id = num(p, "book_id", 0);
        if (id == 0 && !strict) {
            id = u.bookId;
        }
        if (id == 0 && !strict) {
            id = words.books.keySet().iterator().next();
        }
        Words.Book b = words.books.get(id);
        if (b == null) {
            throw new Fail(NOT_FOUND, "词书不存在");
        }
        return b;
    }

    private int reciteWords(Store.User u, Words.Book b) {
        Store.Plan plan = store.plan(u.id, b.id);
        return plan != null && plan.wordNum > 0 ? plan.wordNum : 20;
    }

    private int remainingDays(Store.User u, Words.Book b) {
        int sur = b.words.size() - store.finished(u.id, b.id);
        int per = reciteWords(u, b);
        return (sur + per - 1) / per;
    }

    static String chineseDate(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(epochSeconds * 1000));
    }

    JsonObject bookBean(Store.User u, Words.Book b) {
        return obj("id", b.id, "bid", b.bid, "title", b.title, "category", b.category,
                "cover", pages.img("cover_" + b.id), "size", b.zip.length, "word_count", b.words.size(),
                "sur_nums", b.words.size() - (u == null ? 0 : store.finished(u.id, b.id)),
                "offline_url", server.baseUrl() + "/files/books/" + b.id + ".zip",
                "is_plan", u != null && u.bookId == b.id ? 1 : 0, "is_selector", false);
    }

    private JsonObject userBean(Store.User u, String token) {
        JsonObject o = obj("id", String.valueOf(u.id), "ucenter_id", String.valueOf(u.id + 500000),
                "mobile", u.mobile, "email", u.email, "nickname", u.nickname, "username", u.username,
                "head_img", u.headImg.isEmpty() ? pages.img("avatar_" + u.id) : u.headImg, "token", token,
                "auth_status", u.authStatus, "gender", u.gender, "book_id", u.bookId, "user_remind", u.remindTime,
                "user_function", functions(u, words.books.get(u.bookId == 0 ? 1L : u.bookId)));
        if (u.bookId != 0) {
            o.add("book_info", bookBean(u, words.books.get(u.bookId)));
        }
        return o;
    }

    // ---------------------------------------------------------------- account

    private JsonElement sendSms(Map<String, String> p) {
        String mobile = mobile(p);
        int type = (int) num(p, "auth_type", 0);
        if (type < 2 || type > 4) {
            throw new Fail(BAD_PARAM, "验证码类型错误");
        }
        boolean known = store.byMobile.containsKey(mobile);
        if (type == 2 && known) {
            throw new Fail(MOBILE_STATE, "该手机号已注册，请直接登录");
        }
        if (type == 3 && !known) {
            throw new Fail(MOBILE_STATE, "该手机号未注册");
        }
        String code = store.issueSms(mobile, type);
        // Nothing is texted here: the code only goes to the console, where a real server would
        // send it by SMS to the phone. Locally, reading it from the log is how sign-up (auth_type
        // 2), password change (3) and phone binding (4) get past checkSms.
        System.out.println("[stub sms] to " + mobile + " (auth_type " + type + "): 您的验证码是 " + code
                + "，10分钟内有效。");
        return new JsonObject();
    }

    private JsonElement login(Map<String, String> p) {
        if (!str(p, "open_id").isEmpty() || !str(p, "extend_type").isEmpty()) {
            int type = extendType(str(p, "extend_type"));
            String openId = str(p, "open_id");
            if (openId.isEmpty()) {
                throw new Fail(BAD_PARAM, "第三方账号信息缺失");
            }
            Store.Binding b = store.binding(type, openId);
            if (b == null) {
                // Unknown social account: success with an empty mobile sends the app to bind a phone.
                return obj("id", "", "ucenter_id", "", "mobile", "", "email", "", "nickname", "", "username", "",
                        "head_img", "", "token", "", "auth_status", "0", "gender", "0", "book_id", 0,
                        "user_remind", "");
            }
            Store.User u = store.users.get(b.userId);
            return userBean(u, store.issueToken(u));
        }
        String mobile = mobile(p);
        Store.User u = store.byMobile.get(mobile);
        if (u == null) {
            throw new Fail(LOGIN_FAILED, "该手机号未注册");
        }
        if (!store.checkPassword(u, str(p, "password"))) {
            throw new Fail(LOGIN_FAILED, "手机号或密码错误");
        }
        return userBean(u, store.issueToken(u));
    }

    private JsonElement register(Map<String, String> p) {
        String mobile = mobile(p);
        String pw = password(p);
        if (store.byMobile.containsKey(mobile)) {
            throw new Fail(MOBILE_STATE, "该手机号已注册，请直接登录");
        }
        checkSms(mobile, 2, p);
        Store.User u = store.newUser(mobile);
        store.setPassword(u, pw);
        String type = str(p, "extendtype");
        String openId = str(p, "openid");
        if (!type.isEmpty() && !openId.isEmpty() && store.binding(extendType(type), openId) == null) {
            store.bind(u, extendType(type), openId);
        }
        return userBean(u, store.issueToken(u));
    }

    private JsonElement changePassword(Map<String, String> p) {
        String mobile = mobile(p);
        Store.User u = store.byMobile.get(mobile);
        if (u == null) {
            throw new Fail(MOBILE_STATE, "该手机号未注册");
        }
        String pw = password(p);
        checkSms(mobile, 3, p);
        store.setPassword(u, pw);
        return new JsonObject();
    }

    private JsonElement extendMobile(Map<String, String> p) {
        String mobile = mobile(p);
        int type = extendType(str(p, "extend_type"));
        String openId = str(p, "open_id");
        if (openId.isEmpty()) {
            throw new Fail(BAD_PARAM, "第三方账号信息缺失");
        }
        Store.User u = store.byMobile.get(mobile);
        Store.Binding b = store.binding(type, openId);
        if (b != null && (u == null || b.userId != u.id)) {
            throw new Fail(BOUND_ELSEWHERE, "该第三方账号已绑定其他手机号");
        }
        checkSms(mobile, 4, p);
        if (u == null) {
            u = store.newUser(mobile);
        }
        store.bind(u, type, openId);
        return userBean(u, store.issueToken(u));
    }

    private JsonElement extendType(Store.User u, Map<String, String> p) {
        int type = extendType(str(p, "extend_type"));
        String openId = str(p, "open_id");
        if (openId.isEmpty()) {
            throw new Fail(BAD_PARAM, "第三方账号信息缺失");
        }
        Store.Binding b = store.binding(type, openId);
        if (b != null && b.userId != u.id) {
            throw new Fail(BOUND_ELSEWHERE, "该账号已绑定其他用户");
        }
        store.bind(u, type, openId);
        return new JsonObject();
    }

    private JsonElement extendInfo(Store.User u) {
        JsonArray list = new JsonArray();
        for (Store.Binding b : store.bindings) {
            if (b.userId == u.id) {
                list.add(obj("id", String.valueOf(b.id), "extend_type", b.type, "open_id", b.openId,
                        "add_time", String.valueOf(b.addTime), "user_id", String.valueOf(u.id),
                        "binding_time", String.valueOf(b.addTime)));
            }
        }
        return list;
    }

    private JsonElement usermod(Store.User u, Map<String, String> p) {
        if (!str(p, "username").isEmpty()) {
            String name = str(p, "username");
            if (name.length() > 20) {
                throw new Fail(BAD_PARAM, "用户名不能超过20个字");
            }
            u.username = name;
            u.nickname = name;
        } else if (!str(p, "mobile").isEmpty()) {
            String mobile = mobile(p);
            Store.User other = store.byMobile.get(mobile);
            if (other != null && other != u) {
                throw new Fail(MOBILE_STATE, "该手机号已被其他账号使用");
            }
            checkSms(mobile, 4, p);
            store.byMobile.remove(u.mobile);
            u.mobile = mobile;
            store.byMobile.put(mobile, u);
        } else if (!str(p, "head_img").isEmpty()) {
            u.headImg = str(p, "head_img");
        } else {
            throw new Fail(BAD_PARAM, "没有要修改的内容");
        }
        return new JsonObject();
    }

    private JsonElement userIndex(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, false);
        return obj("nickname", u.nickname, "head_img", u.headImg.isEmpty() ? pages.img("avatar_" + u.id) : u.headImg,
                "declaration", u.declaration, "user_growth", u.growth,
                "user_card", String.valueOf(store.cards(u.id).size()),
                "user_recite_number", String.valueOf(store.finishedTotal(u.id)),
                "word_num", reciteWords(u, b), "user_remind", u.remindTime);
    }

    private JsonElement feedback(Map<String, String> p, Store.User u) {
        if (str(p, "content").isEmpty() && str(p, "type").isEmpty()) {
            throw new Fail(BAD_PARAM, "反馈内容不能为空");
        }
        JsonObject row = obj("user_id", str(p, "user_id"), "app_id", str(p, "app_id"), "type", str(p, "type"),
                "content", str(p, "content"), "contact_information", str(p, "contact_information"),
                "time", store.now(), "token_user", u == null ? "" : String.valueOf(u.id));
        store.feedback.add(row);
        System.out.println("[stub feedback] " + row);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- settings

    private JsonObject functions(Store.User u, Words.Book b) {
        JsonObject stored = u.functions.get(b.id);
        if (stored == null) {
            stored = u.functions.get(0L);
        }
        JsonObject o = obj("book_id", b.id);
        for (String k : FUNCTION_KEYS) {
            int def = k.endsWith("reminder") ? 1 : 0;
            o.addProperty(k, stored != null && stored.has(k) ? stored.get(k).getAsInt() : def);
        }
        return o;
    }

    private JsonElement setFunctions(Store.User u, Map<String, String> p) {
        JsonObject in;
        try {
            in = gson.fromJson(str(p, "function_res"), JsonObject.class);
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) {
            throw new Fail(BAD_PARAM, "function_res格式错误");
        }
        long bookId = longOf(in.get("book_id"));
        Words.Book b = words.books.get(bookId != 0 ? bookId : (u.bookId != 0 ? u.bookId : 1L));
        if (b == null) {
            throw new Fail(NOT_FOUND, "词书不存在");
        }
        JsonObject o = functions(u, b);
        for (String k : FUNCTION_KEYS) {
            if (in.has(k)) {
                o.addProperty(k, (int) longOf(in.get(k)));
            }
        }
        u.functions.put(b.id, o);
        u.functions.put(0L, o);
        return new JsonObject();
    }

    private JsonElement setRemindTime(Store.User u, Map<String, String> p) {
        String t = str(p, "remind_time");
        if (!t.matches("\\d{1,2}:\\d{1,2}")) {
            throw new Fail(BAD_PARAM, "提醒时间格式错误");
        }
        int h = Integer.parseInt(t.split(":")[0]);
        int m = Integer.parseInt(t.split(":")[1]);
        if (h > 23 || m > 59) {
            throw new Fail(BAD_PARAM, "提醒时间格式错误");
        }
        u.remindTime = String.format("%02d:%02d", h, m);
        return new JsonObject();
    }

    private JsonElement setDeclaration(Store.User u, Map<String, String> p) {
        String c = str(p, "content");
        if (c.length() > 100) {
            throw new Fail(BAD_PARAM, "宣言不能超过100个字");
        }
        u.declaration = c;
        return new JsonObject();
    }

    private JsonElement qiniuToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"stub-avatar\",\"deadline\":" + deadline + "}";
        // The token keeps the three-part shape of an upload token, but its first two parts are
        // random hex. A real token carries the access key and a keyed signature of the policy
        // there. Only the last part, the base64 policy with a deadline one hour ahead, means
        // anything, and the token is merely recorded in the store against that deadline.
        String token = "stubak" + store.randomHex(4) + ":" + store.randomHex(14) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        store.qiniuTokens.put(token, deadline);
        return obj("token", token);
    }

    private JsonElement update() {
        if (store.updateCode != 0) {
            throw new Fail(store.updateCode, "发现新版本",
                    obj("msg", "发现新版本", "notice", store.updateNotice, "url", server.baseUrl() + "/word/page/article?id=301"));
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- books and plan

    private JsonElement planIndex(Store.User u, Map<String, String> p) {
        long id = num(p, "book_id", 0);
        Words.Book planBook = words.books.get(id != 0 && words.books.containsKey(id) ? id
                : (u.bookId != 0 ? u.bookId : words.books.keySet().iterator().next()));
        JsonArray list = new JsonArray();
        for (Words.Book b : words.books.values()) {
            list.add(bookBean(u, b));
        }
        Store.Plan plan = store.plan(u.id, planBook.id);
        int days = remainingDays(u, planBook);
        return obj("book_list", list,
                "user_plan", obj("remaining_days", days, "recite_words", plan == null ? 0 : plan.wordNum),
                "rem_time", u.remindTime, "plan_comple_time",
                chineseDate(plan != null && plan.compTime > 0 ? plan.compTime : store.today() + days * Store.DAY));
    }

    private JsonElement studyPlan(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, true);
        int wordNum = (int) num(p, "word_num", 0);
        int days = (int) num(p, "planned_days", -1);
        if (wordNum <= 0 || days < 0) {
            throw new Fail(BAD_PARAM, "请选择计划");
        }
        Store.Plan plan = new Store.Plan();
        plan.wordNum = wordNum;
        plan.compTime = num(p, "comp_time", 0);
        store.plans.put(u.id + ":" + b.id, plan);
        u.bookId = b.id;
        return new JsonObject();
    }

    private JsonElement wordIndex(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, false);
        int recite = reciteWords(u, b);
        int today = store.finishedOn(u.id, b.id, store.today());
        return obj("remaining_days", remainingDays(u, b), "recite_words", recite,
                "is_can_card", today >= recite ? 1 : 0, "today_words", today, "user_decl", u.declaration,
                "title", b.title, "offline_url", server.baseUrl() + "/files/books/" + b.id + ".zip",
                "all_nums", b.words.size(), "study_nums", store.finished(u.id, b.id));
    }

    // ---------------------------------------------------------------- words and study records

    private JsonElement wordSelect(Map<String, String> p, Store.User u) {
        Words.Word w = words.lookup(p.get("word"));
        if (w == null) {
            throw new Fail(NOT_FOUND, "没有找到该单词");
        }
        long bid = 0;
        if (u != null && words.books.containsKey(u.bookId) && words.books.get(u.bookId).contains(w.wid)) {
            bid = u.bookId;
        }
        for (Words.Book b : words.books.values()) {
            if (bid == 0 && b.contains(w.wid)) {
                bid = b.id;
            }
        }
        return obj("wid", w.wid, "bid", bid, "head", w.head, "definition", w.definition);
    }

    private JsonElement wordCorrection(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, true);
        long wid = num(p, "word_id", 0);
        int type = (int) num(p, "type_id", 0);
        if (!b.contains(wid)) {
            throw new Fail(NOT_FOUND, "单词不存在");
        }
        if (type < 1 || type > 4) {
            throw new Fail(BAD_PARAM, "纠错类型错误");
        }
        store.corrections.add(obj("user_id", u.id, "book_id", b.id, "word_id", wid, "type_id", type,
                "time", store.now()));
        return new JsonPrimitive(true);
    }

    private JsonElement reviewIndex(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, false);
        JsonArray list = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            long day = store.today() - i * Store.DAY;
            int[] r = store.reviewDay(u.id, b.id, day);
            list.add(obj("time", day, "count", r[0], "n_know", r[2], "know", r[1]));
        }
        return list;
    }

    private JsonElement getStudyRecord(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, false);
        JsonArray list = new JsonArray();
        for (Store.Record r : store.records(u.id, b.id)) {
            JsonObject o = obj("word_id", r.wordId, "book_id", r.bookId);
            for (String k : Store.BEAN_KEYS) {
                o.addProperty(k, r.get(k));
            }
            list.add(o);
        }
        return list;
    }

    private JsonElement setStudyRecord(Store.User u, Map<String, String> p) {
        int oper = (int) num(p, "oper_type", 0);
        if (oper < 1 || oper > 3) {
            throw new Fail(BAD_PARAM, "oper_type错误");
        }
        JsonElement res;
        try {
            res = gson.fromJson(str(p, "study_res"), JsonElement.class);
        } catch (RuntimeException e) {
            res = null;
        }
        if (res == null || !res.isJsonArray()) {
            throw new Fail(BAD_PARAM, "study_res格式错误");
        }
        JsonArray accepted = new JsonArray();
        int skipped = 0;
        for (JsonElement el : res.getAsJsonArray()) {
            Words.Book b = el.isJsonObject() ? words.books.get(longOf(el.getAsJsonObject().get("book_id"))) : null;
            long wid = b == null ? 0 : longOf(el.getAsJsonObject().get("word_id"));
            if (b == null || !b.contains(wid)) {
                skipped++;
                continue;
            }
            store.apply(store.record(u.id, b.id, wid, true), el.getAsJsonObject());
            accepted.add(el);
        }
        Store.Event e = new Store.Event();
        e.time = store.now();
        e.userId = u.id;
        e.oper = oper;
        e.rows = accepted;
        store.events.add(e);
        return obj("saved", accepted.size(), "skipped", skipped);
    }

    private JsonElement learnRecord(Store.User u, Map<String, String> p) {
        Words.Book b = bookParam(u, p, false);
        JsonArray record = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            long day = store.today() - i * Store.DAY;
            record.add(obj("time", day, "count", store.finishedOn(u.id, b.id, day)));
        }
        return obj("con_num", String.valueOf(store.streak(store.studyDays(u.id, b.id))),
                "cum_words", String.valueOf(store.finished(u.id, b.id)), "username", u.nickname,
                "photo", u.headImg.isEmpty() ? pages.img("avatar_" + u.id) : u.headImg, "d_content", u.declaration,
                "record", record);
    }

    private JsonElement testRecord(Store.User u, Map<String, String> p) {
        String id = str(p, "user_id");
        if (!id.isEmpty() && !id.equals(String.valueOf(u.id))) {
            throw new Fail(BAD_PARAM, "用户信息不匹配");
        }
        JsonArray record = new JsonArray();
        for (Store.TestResult t : store.tests(u.id)) {
            record.add(obj("time", t.time, "v_count", t.count));
        }
        return obj("record", record, "share_url", pages.shareUrl(u, 3, 0), "test_url", pages.testUrl(u));
    }

    // ---------------------------------------------------------------- punch card and sharing

    private JsonElement share(Store.User u, Map<String, String> p) {
        int cat = (int) num(p, "cat_id", 0);
        if (cat == 3) {
            List<Store.TestResult> t = store.tests(u.id);
            String count = t.isEmpty() ? "?" : String.valueOf(t.get(t.size() - 1).count);
            return obj("title", "我的词汇量是 " + count + "，来测测你的吧！", "description", "3分钟测出你的英语词汇量",
                    "img", pages.img("share_test"), "url", pages.shareUrl(u, 3, 0));
        }
        if (cat != 1 && cat != 2) {
            throw new Fail(BAD_PARAM, "分享类型错误");
        }
        Words.Book b = bookParam(u, p, false);
        if (cat == 1) {
            return obj("title", "我已坚持打卡" + store.streak(store.cards(u.id).keySet()) + "天",
                    "description", "今天背了" + store.finishedOn(u.id, 0, store.today()) + "个单词",
                    "img", pages.img("share_card"), "url", pages.shareUrl(u, 1, b.id));
        }
        return obj("title", "我在《" + b.title + "》已背" + store.finished(u.id, b.id) + "个单词",
                "description", "看看我的单词记录", "img", pages.img("share_record"), "url", pages.shareUrl(u, 2, b.id));
    }

    private JsonElement isCard(Store.User u) {
        if (!store.cards(u.id).containsKey(store.today())) {
            throw new Fail(NOT_PUNCHED, "今天还没有打卡");
        }
        return new JsonObject();
    }

    private JsonElement hit(Store.User u, Map<String, String> p) {
        bookParam(u, p, false);
        TreeMap<Long, Store.CardDay> cards = store.cards(u.id);
        long today = store.today();
        int points = 0;
        if (!cards.containsKey(today)) {
            Store.CardDay c = new Store.CardDay();
            c.day = today;
            cards.put(today, c);
            points = 10;
            u.growth += points;
        }
        return obj("points", points, "growth", u.growth);
    }

    private JsonElement cardIndex(Store.User u) {
        int start = u.cardHintShown ? 0 : 1;
        u.cardHintShown = true;
        JsonArray days = new JsonArray();
        for (Store.CardDay c : store.cards(u.id).values()) {
            days.add(obj("dateTime", String.valueOf(c.day),
                    "studyNum", String.valueOf(store.finishedOn(u.id, 0, c.day))));
        }
        return obj("car_start", start, "carddaylist", days,
                "studyinfo", obj("continuitynum", String.valueOf(store.streak(store.cards(u.id).keySet())),
                        "cumrecwords", String.valueOf(store.finishedTotal(u.id)),
                        "todayrecwords", String.valueOf(store.finishedOn(u.id, 0, store.today()))),
                "userinfo", obj("username", u.nickname, "photo", u.headImg.isEmpty() ? pages.img("avatar_" + u.id) : u.headImg));
    }

    private JsonElement shareContent(Store.User u) {
        String code = u == null ? "" : u.inviteCode;
        String land = server.baseUrl() + "/word/index.php?s=signup/sign_html" + (code.isEmpty() ? "" : "&invite=" + code);
        return obj("content", "每天几分钟，轻松记单词。" + (code.isEmpty() ? "" : "注册时填写邀请码 " + code + "，一起学习吧！"),
                "img_url", pages.img("invite"), "land_url", land, "title", "邀请你一起背单词");
    }

    // ---------------------------------------------------------------- find content and ads

    private JsonElement findIndex() {
        JsonObject ency = new JsonObject();
        for (String exam : new String[]{"toefl", "ielts", "gmat", "gre"}) {
            ency.add(exam, articleList(exam));
        }
        JsonArray adv = new JsonArray();
        for (String[] a : Pages.ARTICLES) {
            if (a[1].equals("rec")) {
                adv.add(obj("title", a[2], "content", a[3].split("\n")[0], "b_image", pages.img("banner_" + a[0]),
                        "link", pages.articleUrl(a[0])));
            }
        }
        return obj("testEncy", ency, "adv", adv, "rec", articleList("rec"));
    }

    private JsonArray articleList(String group) {
        JsonArray list = new JsonArray();
        for (String[] a : Pages.ARTICLES) {
            if (a[1].equals(group)) {
                list.add(obj("title", a[2], "id", Long.parseLong(a[0]), "link", pages.articleUrl(a[0])));
            }
        }
        return list;
    }

    private JsonElement findContent(Map<String, String> p) {
        String[] a = Pages.article(str(p, "id"));
        if (a == null) {
            throw new Fail(NOT_FOUND, "内容不存在");
        }
        return obj("id", a[0], "title", a[2], "content", pages.articleHtml(a), "type", a[1]);
    }

    JsonElement adCover(Map<String, String> p) {
        synchronized (store) {
            long today = store.today();
            return obj("id", 1, "begin_time", today, "end_time", today + 30 * Store.DAY, "delay", 3,
                    "display_type", 1, "img", pages.img("ad_cover"), "local", "", "action", pages.articleUrl("301"));
        }
    }
}
