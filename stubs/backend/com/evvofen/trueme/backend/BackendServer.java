/*
 * Stand-in for the app's REST backend (the calls of model/apis/*), not the real service: an in-memory
 * server on the JDK's HTTP server and Gson, on 127.0.0.1, answering every /api/v1/... call the app makes.
 * Every parameter arrives as a query parameter; calls sharing a path are told apart by which parameters
 * are present. Security tokens are issued when a user is created and checked where the app sends them.
 */
package com.evvofen.trueme.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendServer {
    /** Separates the negative and positive text of one question in questions_strings[i]. */
    public static final String PAIR_SEPARATOR = "\u00b6";
    private static final Object NO_BODY = new Object();

    private static final class User {
        long id;
        String access, password, name, pushToken;
        Long photoId;
        final List<Long> logTimes = new ArrayList<>();
    }

    private static final class Form {
        long id, owner;
        String name;
        int commentAllowed;
        final List<Long> questions = new ArrayList<>();
    }

    private static final class Participant {
        long id, form, user, date;
        String comment;
        int isNew = 1;
        final Map<Long, Integer> answers = new LinkedHashMap<>();
    }

    /** An HTTP status other than 200; the app then sees a null body. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Long> sequences = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Form> forms = new LinkedHashMap<>();
    private final Map<Long, String[]> questions = new HashMap<>();
    private final Map<String, Long> questionByText = new HashMap<>();
    private final Map<Long, Participant> participants = new LinkedHashMap<>();
    private final Map<Long, byte[]> photos = new HashMap<>();
    private final Map<String, List<List<String>>> defaultQuestions;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("questions.json")) {
            defaultQuestions = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<List<String>>>>() { }.getType());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on the given port, or on a free one when port is 0. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/v1/")) throw new Fail(404);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Object result;
            synchronized (this) {
                result = route(ex.getRequestMethod(), path.substring(8).split("/"), q, body);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "image/png";
            } else if (result != NO_BODY) {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail e) {
            status = e.status;
        } catch (RuntimeException e) {
            status = 400; // a missing or malformed parameter
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    /** Percent-decodes; a literal '+' stays a '+' (OkHttp leaves it unescaped in user text). */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private Object route(String method, String[] seg, Map<String, String> q, byte[] body) {
        boolean get = "GET".equals(method);
        String op = seg.length > 1 ? seg[1] : null;
        switch (seg[0]) {
            case "user": return user(get, op, q);
            case "form": return form(get, q);
            case "form_questions_summary": return summaries(q);
            case "question": return question(get, q);
            case "participant": return participant(get, q);
            case "answer": return answers(q);
            case "photo": return photo(get, op, body);
            default: // password reset (G1), under whatever single segment the app names
                if (get || op != null || !q.containsKey("access")) throw new Fail(404);
                return byAccess(q.get("access")) != null ? 1 : 0;
        }
    }

    // ---- endpoints ----

    private Object user(boolean get, String op, Map<String, String> q) {
        if ("login".equals(op)) {
            User u = byAccess(q.get("access"));
            if (u == null || u.password == null || !u.password.equals(q.get("password"))) {
                return new HashMap<String, Object>(); // wrong credentials: {}
            }
            if (get) return owner(u, tokenOf(u.id)); // U4
            Long device = q.containsKey("user_id") ? lng(q, "user_id") : null; // U5: the device keeps its token
            if (device != null && device != u.id) {
                for (Map.Entry<String, Long> t : tokens.entrySet()) if (t.getValue().equals(device)) t.setValue(u.id);
            }
            return obj("user_id", u.id, "name", u.name, "photo_id", u.photoId);
        }
        if ("log_time".equals(op)) { // U8
            find(users, lng(q, "user_id")).logTimes.add(System.currentTimeMillis() / 1000);
            return NO_BODY;
        }
        if ("token".equals(op)) { // U9
            authorize(lng(q, "user_id"), q).pushToken = q.get("token");
            return NO_BODY;
        }
        if (op != null) throw new Fail(404);
        if (get) {
            if (q.containsKey("form_id")) { // U6
                User o = find(users, find(forms, lng(q, "form_id")).owner);
                return obj("name", o.name, "photo_id", o.photoId);
            }
            return byAccess(q.get("access")) != null ? 1 : 0; // U7
        }
        if (q.containsKey("user_id")) { // U3
            User u = authorize(lng(q, "user_id"), q);
            if (q.containsKey("access")) u.access = q.get("access");
            if (q.containsKey("password")) u.password = q.get("password");
            if (q.containsKey("name")) u.name = q.get("name");
            if (q.containsKey("photo_id")) u.photoId = lng(q, "photo_id");
            return NO_BODY;
        }
        if (q.containsKey("access") && byAccess(q.get("access")) != null) throw new Fail(409);
        User u = new User(); // U1 (no parameters) or U2
        u.id = next("user");
        u.access = q.get("access");
        u.password = q.get("password");
        u.name = q.get("name");
        u.photoId = q.containsKey("photo_id") ? lng(q, "photo_id") : null;
        users.put(u.id, u);
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return owner(u, token);
    }

    private Object form(boolean get, Map<String, String> q) {
        if (get && q.containsKey("user_id")) { // F1
            long user = lng(q, "user_id");
            List<Object> list = new ArrayList<>();
            for (Form f : forms.values()) if (f.owner == user) list.add(formJson(f));
            return list;
        }
        if (get) return find(forms, lng(q, "form_id")).commentAllowed; // F3
        Form f = new Form(); // F2
        f.owner = authorize(lng(q, "user_id"), q).id;
        f.id = next("form");
        f.name = q.get("form_name");
        f.commentAllowed = q.containsKey("comment_allowed") ? Integer.parseInt(q.get("comment_allowed")) : 0;
        forms.put(f.id, f);
        return formJson(f);
    }

    private Object summaries(Map<String, String> q) {
        Form f = find(forms, lng(q, "form_id"));
        List<Object> list = new ArrayList<>();
        if (!q.containsKey("all_data")) { // S2
            for (long id : f.questions) list.add(questionJson(id));
            return list;
        }
        authorize(f.owner, q); // S1: counts of answers 0..4 over the form's participants
        for (long id : f.questions) {
            long[] n = new long[5];
            for (Participant p : participants.values()) {
                Integer a = p.form == f.id ? p.answers.get(id) : null;
                if (a != null && a >= 0 && a < 5) n[a]++;
            }
            list.add(obj("question", questionJson(id), "summary", obj("sum_very_neg", n[0], "sum_neg", n[1],
                    "sum_neutral", n[2], "sum_pos", n[3], "sum_very_pos", n[4])));
        }
        return list;
    }

    private Object question(boolean get, Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        if (get) { // Q1
            List<List<String>> pairs = defaultQuestions.get(q.get("language"));
            for (List<String> pair : pairs != null ? pairs : defaultQuestions.get("en")) {
                list.add(questionJson(questionId(pair.get(0), pair.get(1))));
            }
            return list;
        }
        Form f = find(forms, lng(q, "form_id")); // Q2
        authorize(f.owner, q);
        for (String text : indexed(q, "questions_strings")) {
            int at = text.indexOf(PAIR_SEPARATOR);
            long id = at < 0 ? questionId(text, "") : questionId(text.substring(0, at), text.substring(at + 1));
            if (!f.questions.contains(id)) f.questions.add(id);
            list.add(questionJson(id));
        }
        return list;
    }

    private Object participant(boolean get, Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        if (get && q.containsKey("participant_id")) { // P1: newer than the given id (all when -1)
            Form f = find(forms, lng(q, "form_id"));
            authorize(f.owner, q);
            long after = lng(q, "participant_id");
            for (Participant p : participants.values()) if (p.form == f.id && p.id > after) list.add(participantJson(p));
            return list;
        }
        if (get && q.containsKey("user_id") && q.containsKey("form_id")) { // P3
            long user = lng(q, "user_id"), form = lng(q, "form_id");
            for (Participant p : participants.values()) if (p.user == user && p.form == form) return 1;
            return 0;
        }
        if (get && q.containsKey("user_id")) { // P4: the reviews this user gave, with the reviewed owner
            long user = authorize(lng(q, "user_id"), q).id;
            for (Participant p : participants.values()) {
                if (p.user != user) continue;
                User o = users.get(find(forms, p.form).owner);
                Map<String, Object> item = participantJson(p);
                item.putAll(obj("name", o.name, "photo_id", o.photoId));
                list.add(item);
            }
            return list;
        }
        if (get) { // P6
            Form f = find(forms, lng(q, "form_id"));
            authorize(f.owner, q);
            for (Participant p : participants.values()) if (p.form == f.id) list.add(participantJson(p));
            return list;
        }
        if (!q.containsKey("form_id")) { // P5
            find(participants, lng(q, "participant_id")).isNew = 0;
            return NO_BODY;
        }
        Participant p = new Participant(); // P2
        p.form = find(forms, lng(q, "form_id")).id;
        p.user = find(users, lng(q, "user_id")).id;
        p.comment = q.get("comment");
        p.date = System.currentTimeMillis() / 1000;
        List<String> ids = indexed(q, "question_ids"), answers = indexed(q, "answers");
        for (int i = 0; i < ids.size() && i < answers.size(); i++) {
            p.answers.put(Long.parseLong(ids.get(i)), Integer.parseInt(answers.get(i)));
        }
        p.id = next("participant");
        participants.put(p.id, p);
        return participantJson(p);
    }

    private Object answers(Map<String, String> q) { // A1
        Participant p = find(participants, lng(q, "participant_id"));
        Long holder = tokens.get(q.get("security_token")); // the form's owner, or the reviewer who wrote it
        if (holder == null || holder != p.user) authorize(find(forms, p.form).owner, q);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, Integer> a : p.answers.entrySet()) {
            list.add(obj("question", questionJson(a.getKey()), "answer", a.getValue()));
        }
        return list;
    }

    private Object photo(boolean get, String op, byte[] body) {
        if (get) return find(photos, Long.parseLong(op)); // GET /api/v1/photo/<id>
        long id = next("photo"); // PUT (or POST) raw bytes
        photos.put(id, body);
        return id;
    }

    // ---- helpers ----

    private long next(String table) {
        long id = sequences.getOrDefault(table, 0L) + 1;
        sequences.put(table, id);
        return id;
    }

    private static long lng(Map<String, String> q, String key) {
        return Long.parseLong(q.get(key));
    }

    private static <T> T find(Map<Long, T> table, long id) {
        T t = table.get(id);
        if (t == null) throw new Fail(404);
        return t;
    }

    /** The user, when the request's security_token was issued to (or re-bound to) that user. */
    private User authorize(long userId, Map<String, String> q) {
        Long holder = tokens.get(q.get("security_token"));
        if (holder == null || holder != userId) throw new Fail(403);
        return find(users, userId);
    }

    private String tokenOf(long userId) {
        for (Map.Entry<String, Long> t : tokens.entrySet()) if (t.getValue() == userId) return t.getKey();
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    private User byAccess(String access) {
        if (access == null) return null;
        for (User u : users.values()) if (access.equalsIgnoreCase(u.access)) return u;
        return null;
    }

    private long questionId(String neg, String pos) {
        String key = neg + PAIR_SEPARATOR + pos;
        Long id = questionByText.get(key);
        if (id == null) {
            id = next("question");
            questionByText.put(key, id);
            questions.put(id, new String[]{neg, pos});
        }
        return id;
    }

    private static List<String> indexed(Map<String, String> q, String name) {
        List<String> values = new ArrayList<>();
        for (int i = 0; q.containsKey(name + "[" + i + "]"); i++) values.add(q.get(name + "[" + i + "]"));
        return values;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> owner(User u, String token) {
        return obj("user_id", u.id, "access", u.access, "name", u.name, "photo_id", u.photoId, "security_token", token);
    }

    private static Map<String, Object> formJson(Form f) {
        return obj("form_id", f.id, "form_name", f.name, "comment_allowed", f.commentAllowed);
    }

    private Map<String, Object> questionJson(long id) {
        String[] t = questions.get(id);
        return obj("question_id", id, "question_neg", t[0], "question_pos", t[1]);
    }

    private static Map<String, Object> participantJson(Participant p) {
        return obj("participant_id", p.id, "comment", p.comment != null ? p.comment : "", "date", p.date,
                "is_new", p.isNew);
    }
}
