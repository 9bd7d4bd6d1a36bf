/*
 * Part of the stand-in for the app's backend server, for local runs and tests only.
 * All server state, kept in memory: users, tokens, SMS codes, social bindings, plans, study
 * records and their upload log, punch cards, vocabulary tests, settings, feedback, uploads.
 * Callers hold the Store's monitor while they read or change it (Routes does this per request).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

    static final long DAY = 86400;
    /** Days start at midnight UTC+8, as the app computes "today". */
    static final long ZONE = 8 * 3600;

    /** Keys of a study record that set_study_record may change. */
    static final String[] RECORD_KEYS = {"is_learn", "collect_status", "c_time", "is_brushing", "is_practice",
            "is_right", "is_know", "add_time", "error_numbers", "skilled_status", "s_time", "is_cn_word",
            "is_en_word", "is_spell_word"};
    /** Keys of StudyRecordBean besides word_id and book_id. */
    static final String[] BEAN_KEYS = {"collect_status", "skilled_status", "is_learn", "is_brushing",
            "is_practice", "is_right", "is_cn_word", "is_spell_word", "is_en_word", "add_time", "c_time", "s_time",
            "error_numbers"};

    static final class User {
        long id;
        String mobile = "";
        String salt = "";
        String passwordHash = "";
        String username = "";
        String nickname = "";
        String email = "";
        String gender = "0";
        String authStatus = "0";
        String headImg = "";
        String declaration = "";
        String remindTime = "";
        String inviteCode = "";
        /** Identifies the user in page URLs opened in WebViews (they carry no token). */
        String pageKey = "";
        long growth;
        long bookId;
        boolean cardHintShown;
        final Map<Long, JsonObject> functions = new HashMap<>();
    }

    static final class Sms {
        String code;
        long expiry;
    }

    static final class Binding {
        long id;
        long userId;
        int type;
        String openId;
        long addTime;
    }

    static final class Plan {
        int wordNum;
        long compTime;
    }

    static final class Record {
        long userId;
        long bookId;
        long wordId;
        final Map<String, Integer> fields = new LinkedHashMap<>();
        /** When the word became finished (is_brushing==1 and is_practice==1); 0 = not finished. */
        long finishedAt;

        int get(String k) {
            Integer v = fields.get(k);
            return v == null ? 0 : v;
        }

        boolean finished() {
            return get("is_brushing") == 1 && get("is_practice") == 1;
        }
    }

    /** One set_study_record upload, kept for daily statistics. */
    static final class Event {
        long time;
        long userId;
        int oper;
        JsonArray rows;
    }

    static final class CardDay {
        long day;
    }

    static final class TestResult {
        long time;
        int count;
    }

    static final class Upload {
        byte[] bytes;
        String type;
    }

    final SecureRandom random = new SecureRandom();
    long nextUserId = 100001;
    long nextBindingId = 1;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byMobile = new HashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final List<Binding> bindings = new ArrayList<>();
    final Map<String, Plan> plans = new HashMap<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final Map<Long, TreeMap<Long, CardDay>> cards = new HashMap<>();
    final Map<Long, List<TestResult>> tests = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> corrections = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Long> qiniuTokens = new HashMap<>();
    int updateCode;
    String updateNotice = "";

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long dayStart(long t) {
        return t - Math.floorMod(t + ZONE, DAY);
    }

    long today() {
        return dayStart(now());
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- users and codes

    User newUser(String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        String tail = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
        u.username = "用户" + tail;
        u.nickname = u.username;
        u.inviteCode = "IV" + u.id;
        u.pageKey = randomHex(8);
        users.put(u.id, u);
        byMobile.put(mobile, u);
        return u;
    }

    void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.passwordHash = sha256(u.salt + password);
    }

    boolean checkPassword(User u, String password) {
        return !u.passwordHash.isEmpty() && u.passwordHash.equals(sha256(u.salt + password));
    }

    String issueToken(User u) {
        String token = randomHex(16);
        byToken.put(token, u);
        return token;
    }

    String issueSms(String mobile, int type) {
        Sms s = new Sms();
        s.code = randomDigits(6);
        s.expiry = now() + 600;
        sms.put(mobile + "#" + type, s);
        lastSms.put(mobile, s.code);
        return s.code;
    }

    /** True when code is the live code for (mobile, type); a matching code is used up. */
    boolean useSms(String mobile, int type, String code) {
        Sms s = sms.get(mobile + "#" + type);
        if (s == null || code == null || !s.code.equals(code.trim()) || s.expiry < now()) {
            return false;
        }
        sms.remove(mobile + "#" + type);
        return true;
    }

    Binding binding(int type, String openId) {
        for (Binding b : bindings) {
            if (b.type == type && b.openId.equals(openId)) {
                return b;
            }
        }
        return null;
    }

    /** Binds (type, openId) to the user, replacing the user's earlier binding of that type. */
    void bind(User u, int type, String openId) {
        bindings.removeIf(b -> b.userId == u.id && b.type == type);
        Binding b = new Binding();
        b.id = nextBindingId++;
        b.userId = u.id;
        b.type = type;
        b.openId = openId;
        b.addTime = now();
        bindings.add(b);
    }

    User userByPageKey(String id, String key) {
        try {
            User u = users.get(Long.parseLong(id));
            return u != null && u.pageKey.equals(key) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- plans and records

    Plan plan(long userId, long bookId) {
        return plans.get(userId + ":" + bookId);
    }

    Record record(long userId, long bookId, long wordId, boolean create) {
        String key = userId + ":" + bookId + ":" + wordId;
        Record r = records.get(key);
        if (r == null && create) {
            r = new Record();
            r.userId = userId;
            r.bookId = bookId;
            r.wordId = wordId;
            records.put(key, r);
        }
        return r;
    }

    /** Updates only the keys present in row; keeps finishedAt in step with the flags. */
    void apply(Record r, JsonObject row) {
        for (String k : RECORD_KEYS) {
            JsonElement v = row.get(k);
            if (v != null && v.isJsonPrimitive()) {
                try {
                    r.fields.put(k, (int) Double.parseDouble(v.getAsString().trim()));
                } catch (NumberFormatException ignored) {
                    // a value that is not a number leaves the key as it was
                }
            }
        }
        if (!r.finished()) {
            r.finishedAt = 0;
        } else if (r.finishedAt == 0) {
            r.finishedAt = now();
        }
    }

    List<Record> records(long userId, long bookId) {
        List<Record> out = new ArrayList<>();
        for (Record r : records.values()) {
            if (r.userId == userId && r.bookId == bookId) {
                out.add(r);
            }
        }
        return out;
    }

    int finished(long userId, long bookId) {
        int n = 0;
        for (Record r : records(userId, bookId)) {
            if (r.finished()) {
                n++;
            }
        }
        return n;
    }

    /** Words finished on the day starting at day; bookId 0 = every book. */
    int finishedOn(long userId, long bookId, long day) {
        int n = 0;
        for (Record r : records.values()) {
            if (r.userId == userId && (bookId == 0 || r.bookId == bookId) && r.finishedAt >= day
                    && r.finishedAt < day + DAY) {
                n++;
            }
        }
        return n;
    }

    int finishedTotal(long userId) {
        int n = 0;
        for (Record r : records.values()) {
            if (r.userId == userId && r.finished()) {
                n++;
            }
        }
        return n;
    }

    /** Per-day review figures {count, know, n_know} from the oper 2 and 3 uploads of that day. */
    int[] reviewDay(long userId, long bookId, long day) {
        Set<Long> touched = new HashSet<>();
        Map<Long, Integer> know = new HashMap<>();
        for (Event e : events) {
            if (e.userId != userId || e.time < day || e.time >= day + DAY || e.oper == 1) {
                continue;
            }
            for (JsonElement el : e.rows) {
                JsonObject row = el.getAsJsonObject();
                if (Routes.longOf(row.get("book_id")) != bookId) {
                    continue;
                }
                long wid = Routes.longOf(row.get("word_id"));
                touched.add(wid);
                if (e.oper == 2 && row.has("is_know")) {
                    know.put(wid, (int) Routes.longOf(row.get("is_know")));
                }
            }
        }
        int k = 0;
        for (int v : know.values()) {
            if (v == 1) {
                k++;
            }
        }
        return new int[]{touched.size(), k, know.size() - k};
    }

    /** Days (day starts) on which the user uploaded any study record. */
    Set<Long> studyDays(long userId, long bookId) {
        Set<Long> days = new HashSet<>();
        for (Event e : events) {
            if (e.userId != userId) {
                continue;
            }
            for (JsonElement el : e.rows) {
                if (bookId == 0 || Routes.longOf(el.getAsJsonObject().get("book_id")) == bookId) {
                    days.add(dayStart(e.time));
                    break;
                }
            }
        }
        return days;
    }

    /** Length of the run of consecutive days ending today (or yesterday, if today is not in yet). */
    int streak(Set<Long> days) {
        long d = today();
        if (!days.contains(d)) {
            d -= DAY;
        }
        int n = 0;
        while (days.contains(d)) {
            n++;
            d -= DAY;
        }
        return n;
    }

    TreeMap<Long, CardDay> cards(long userId) {
        TreeMap<Long, CardDay> m = cards.get(userId);
        if (m == null) {
            m = new TreeMap<>();
            cards.put(userId, m);
        }
        return m;
    }

    List<TestResult> tests(long userId) {
        List<TestResult> l = tests.get(userId);
        if (l == null) {
            l = new ArrayList<>();
            tests.put(userId, l);
        }
        return l;
    }
}
