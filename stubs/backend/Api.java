// Stand-in for the app's backend endpoints, which can't be had here: e-mail and Google sign-in,
// tokens, chat sessions and messages, the SSE chat stream, the upload token, uploads and the
// media-URL updates. All state is in memory; replies are computed from the requests.
package backend;

import backend.Backend.Request;
import backend.Backend.Response;
import com.google.gson.*;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.*;

/**
 * Routes each request by method and path in a fixed order: files, token refresh and uploads come
 * before the security-header check, sign-in and code verification come before the bearer check,
 * and every other route needs an unexpired access token. Handlers that read or write the maps do
 * so under the instance lock. A chat reply is built and stored under that lock and then streamed
 * outside it, and each streamed chunk is appended to the stored bot message as it is sent.
 */
final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String FILE_BASE = "https://api.backend.example/files/";
    static final String DEFAULT_TITLE = "新对话";
    static final long OSS_TOKEN_TTL_MS = 3_600_000L;
    static final long CODE_TTL_MS = 600_000L;
    static final Pattern GOOGLE_TOKEN = Pattern.compile("stub-(?:google|firebase)-id-token:(\\S+@\\S+)");
    static final String[] SECURITY_HEADERS = {"X-Timestamp", "X-Nonce", "X-Encrypted-Data", "X-Signature", "X-Custom-Value"};

    // Gson shapes, field names as the app's entity classes declare them (transient = not sent).
    static final class User {
        String id, username, email, photoUrl, firebaseUid, birthday;
        int paidLevel;
        transient String password;
    }
    static final class Session {
        String userId, botId, bot2Id, sessionId, sessionTitle = DEFAULT_TITLE, sessionAvatar = "";
        List<Sub> subSessions = new ArrayList<>();
        long createdAt, updatedAt;
        boolean empty = true;
        transient List<Message> messages = new ArrayList<>();
    }
    static final class Sub { String subSessionId, summary = ""; long totalTokenUsage; }
    static final class Message {
        String senderId, toId, botId, bot2Id, sessionId, subSessionId, clientMessageId, messageId;
        long clientTimestamp, timestamp;
        boolean isUserMessage;
        Text textMessage;
        Image imageMessage;
        Video videoMessage;
    }
    static final class Text { String content = "", reasoning, visionMsg; Integer visionType; }
    static final class Image { List<String> urls = new ArrayList<>(); String userCommand = ""; List<String> localUrisStr; }
    static final class Video {
        String video = "", userCommand = "", localUriStr;
        List<String> frames = new ArrayList<>();
        Compressed videoCompressed;
    }
    static final class Compressed { long durationMs; String filePath; }
    private static final class Envelope { int code; String msg = "", msgForToast, msgForDev; Object data; }
    private record Token(User user, long expiresAt) { }
    private record Pending(String safeCode, String email, String code, String password, long expiresAt) { }
    static final class UrlUpdate { String sessionId, clientMessageId; List<String> urls; Compressed videoCompressed; transient boolean image; }

    private final Path files, mailbox;
    private final long accessTtl = Long.getLong("backend.accessTokenTtlMs", 15 * 60_000L);
    private final long chunkDelay = Long.getLong("backend.chunkDelayMs", 40L);
    private final boolean checkSecurity = !"false".equals(System.getProperty("backend.checkSecurityHeaders"));
    private final SecureRandom random = new SecureRandom();
    // All state below is guarded by this.
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, Pending> pending = new LinkedHashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> ossTokens = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, UrlUpdate> urlUpdates = new HashMap<>();

    Api(Path files, Path mailbox) {
        this.files = files.toAbsolutePath().normalize();
        this.mailbox = mailbox;
    }

    synchronized String lastMailedCode(String email) { return lastCodes.get(email.toLowerCase(Locale.ROOT)); }

    synchronized void expireAccessTokens() { accessTokens.replaceAll((k, t) -> new Token(t.user(), 0)); }

    Response handle(Request r) throws IOException {
        String p = r.path;
        if (p.equals("/")) return Response.json(200, "{\"status\":\"ok\"}");
        if (p.startsWith("/files/") && (r.method.equals("GET") || r.method.equals("HEAD"))) return file(p.substring(7));
        if (p.equals("/api/user/token/refresh")) return refresh(r);
        if (p.equals("/api/upload/image") || p.equals("/api/upload/video")) return upload(r, p.endsWith("image"));
        if (!p.startsWith("/api/")) return Response.json(404, error(404, "no such endpoint: " + p));
        String bad = securityProblem(r);
        if (bad != null) return Response.json(400, error(400, bad));
        JsonObject q = body(r);
        String route = r.method + " " + p;
        if (route.equals("POST /api/user/signIn")) return signIn(q);
        if (route.equals("POST /api/user/email/verify")) return verify(q);
        User u = authUser(r);
        if (u == null) return Response.json(401, error(401, "access token missing, unknown or expired"));
        switch (route) {
            case "GET /api/ai/chat/sessions": return sessions(u);
            case "GET /api/ai/chat/chat/messages": return messages(u, r.param("sessionId"));
            case "POST /api/ai/chat/session/empty": return emptySession(u, q);
            case "POST /api/ai/chat/update/image/urls": return updateUrls(u, q, true);
            case "POST /api/ai/chat/update/video/url": return updateUrls(u, q, false);
            case "POST /api/ai/chat/combined/reasoning/vision": return chat(u, q);
            case "POST /api/oss/auth": return ossAuth();
            default: return Response.json(404, error(404, "no such endpoint: " + route));
        }
    }

    // ---- envelope and JSON helpers

    /** CommonResponse: code 0 = success; otherwise msgForToast is what the app shows. */
    static String envelope(int code, String msg, Object data) {
        Envelope e = new Envelope();
        e.code = code;
        e.msg = msg;
        e.data = data;
        if (code != 0) e.msgForDev = msg;
        if (code != 0) e.msgForToast = code == 401 ? "登录已过期，请重新登录" : msg;
        return GSON.toJson(e);
    }

    static String error(int code, String message) { return envelope(code, message, null); }

    private static Response ok(Object data) { return Response.json(200, envelope(0, "ok", data)); }

    /** A refusal inside a normal reply (HTTP 200, non-zero code). */
    private static Response fail(int code, String toast) { return Response.json(200, envelope(code, toast, null)); }

    private static JsonObject body(Request r) {
        try {
            JsonElement e = JsonParser.parseString(r.text());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static <T> T or(T a, T b) { return a != null ? a : b; }

    private static String first(JsonObject o, String a, String b) { return or(str(o, a), str(o, b)); }

    private static boolean isUrl(String s) { return s != null && (s.startsWith("http://") || s.startsWith("https://")); }

    private static String id(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16); }

    private static String bearer(Request r) {
        String a = r.header("Authorization");
        return a == null || a.isBlank() ? null : a.replaceFirst("(?i)^\\s*Bearer\\s+", "").trim();
    }

    // ---- request checks

    /** The headers SecurityHeaderInterceptor adds must be there (their values are not checked). */
    private String securityProblem(Request r) {
        for (String h : SECURITY_HEADERS)
            if (checkSecurity && (r.header(h) == null || r.header(h).isEmpty())) return "missing security header " + h;
        return null;
    }

    private synchronized User authUser(Request r) {
        Token t = accessTokens.get(String.valueOf(bearer(r)));
        return t != null && t.expiresAt() > System.currentTimeMillis() ? t.user() : null;
    }

    // ---- users and tokens

    private User user(String email) {
        return users.computeIfAbsent(email, e -> {
            User u = new User();
            u.id = "u" + (users.size() + 1);
            u.email = e;
            u.username = e.substring(0, e.indexOf('@'));
            return u;
        });
    }

    /** UserResponseWithToken (also the refresh reply's accessToken/refreshToken). */
    private Map<String, Object> tokens(User u) {
        String access = id("at-"), refresh = id("rt-");
        accessTokens.put(access, new Token(u, System.currentTimeMillis() + accessTtl));
        refreshTokens.put(refresh, u);
        return Map.of("accessToken", access, "refreshToken", refresh, "user", u);
    }

    private Response signedIn(User u) { return ok(Map.of("user", tokens(u))); }

    private synchronized Response signIn(JsonObject q) throws IOException {
        if ("1".equals(str(q, "loginType"))) return googleSignIn(q); // LoginType.GOOGLE
        String email = first(q, "email", "userEmail"), password = first(q, "password", "userPassword");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(1001, "请输入正确的邮箱地址");
        email = email.trim().toLowerCase(Locale.ROOT);
        User u = users.get(email);
        if (u != null && u.password != null && password != null) {
            return u.password.equals(password) ? signedIn(u) : fail(1002, "邮箱或密码错误");
        }
        // New address, or no password to check: mail a code and ask for it.
        String code = String.format("%06d", random.nextInt(1_000_000)), safeCode = id("sc-");
        pending.put(safeCode, new Pending(safeCode, email, code, password, System.currentTimeMillis() + CODE_TTL_MS));
        lastCodes.put(email, code);
        Files.createDirectories(mailbox.toAbsolutePath().getParent());
        // The code is appended to a local file and printed instead of being sent by e-mail;
        // callers read it back through lastMailedCode.
        Files.writeString(mailbox, email + " " + code + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("[backend] mailed sign-in code " + code + " to " + email + " (" + mailbox + ")");
        return ok(Map.of("verify", Map.of("safeCode", safeCode)));
    }

    private synchronized Response verify(JsonObject q) {
        String safeCode = str(q, "safeCode"), email = first(q, "email", "userEmail");
        Pending p = safeCode != null ? pending.get(safeCode) : null;
        if (p == null && safeCode == null && email != null)
            for (Pending x : pending.values()) if (x.email().equalsIgnoreCase(email.trim())) p = x;
        if (p == null || p.expiresAt() < System.currentTimeMillis()) return fail(1004, "验证码已失效，请重新登录");
        String code = first(q, "verificationCode", "code");
        if (code == null || !code.trim().equals(p.code())) return fail(1003, "验证码错误");
        pending.remove(p.safeCode());
        User u = user(p.email());
        if (p.password() != null) u.password = p.password();
        return signedIn(u);
    }

    private Response googleSignIn(JsonObject q) {
        String token = first(q, "firebaseIdToken", "idToken"), claimed = first(q, "email", "userEmail");
        // Only a token of this plain text form is accepted, and the e-mail is read straight out of
        // it; a real Firebase ID token is a signed JWT whose signature a backend checks, and this
        // stub checks no signature.
        Matcher m = token == null ? null : GOOGLE_TOKEN.matcher(token);
        if (m == null || !m.matches() || claimed != null && !claimed.equalsIgnoreCase(m.group(1)))
            return fail(1005, "Google 登录失败：凭证无效");
        User u = user(m.group(1).toLowerCase(Locale.ROOT));
        u.photoUrl = or(str(q, "photoUrl"), u.photoUrl);
        u.firebaseUid = or(str(q, "firebaseUid"), or(u.firebaseUid, "fb-" + u.id));
        return signedIn(u);
    }

    private synchronized Response refresh(Request r) {
        JsonObject q = body(r);
        String rt = or(str(q, "refreshToken"), bearer(r));
        User u = rt == null ? null : refreshTokens.remove(rt);
        if (u == null) return Response.json(401, error(401, "refresh token missing or unknown"));
        Token old = accessTokens.get(String.valueOf(str(q, "accessToken")));
        if (old != null && old.user() == u) accessTokens.remove(str(q, "accessToken"));
        return ok(tokens(u));
    }

    // ---- chat sessions

    private Session owned(User u, String sessionId) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        return s != null && s.userId.equals(u.id) ? s : null;
    }

    private synchronized Response sessions(User u) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values()) if (s.userId.equals(u.id)) list.add(s);
        list.sort(Comparator.comparingLong((Session s) -> s.updatedAt).reversed());
        return ok(list);
    }

    private synchronized Response messages(User u, String sessionId) {
        Session s = owned(u, sessionId);
        return s == null ? fail(1006, "会话不存在") : ok(s.messages);
    }

    private synchronized Response emptySession(User u, JsonObject q) {
        Session newest = null;
        for (Session s : sessions.values())
            if (s.userId.equals(u.id) && s.empty && (newest == null || s.createdAt >= newest.createdAt)) newest = s;
        if (newest != null) return ok(newest);
        Session s = new Session();
        s.userId = u.id;
        s.botId = or(str(q, "botId"), "");
        s.bot2Id = str(q, "bot2Id");
        s.sessionId = id("s-");
        Sub sub = new Sub();
        sub.subSessionId = id("ss-");
        s.subSessions.add(sub);
        s.createdAt = s.updatedAt = System.currentTimeMillis();
        sessions.put(s.sessionId, s);
        return ok(s);
    }

    private synchronized Response updateUrls(User u, JsonObject q, boolean image) {
        UrlUpdate up;
        try {
            up = GSON.fromJson(q, UrlUpdate.class);
        } catch (JsonParseException e) {
            up = null;
        }
        if (up == null || up.urls == null) return fail(1001, "缺少 urls");
        up.image = image;
        String[] ids = {up.clientMessageId, up.sessionId};
        for (Session s : sessions.values()) {
            if (!s.userId.equals(u.id)) continue;
            for (Message m : s.messages) {
                if (m.isUserMessage && m.clientMessageId != null
                        && (m.clientMessageId.equals(ids[0]) || m.clientMessageId.equals(ids[1]))) {
                    apply(m, up);
                    return ok(true);
                }
            }
        }
        // The upload can finish before the stream has stored the message: keep it for then.
        for (String i : ids) if (i != null) urlUpdates.put(i, up);
        return ok(true);
    }

    private static void apply(Message m, UrlUpdate up) {
        if (up.image) {
            if (m.imageMessage == null) m.imageMessage = new Image();
            m.imageMessage.urls = new ArrayList<>(up.urls);
            return;
        }
        if (m.videoMessage == null) m.videoMessage = new Video();
        m.videoMessage.video = up.urls.isEmpty() ? "" : up.urls.get(0);
        m.videoMessage.videoCompressed = or(up.videoCompressed, m.videoMessage.videoCompressed);
    }

    // ---- the chat stream

    private Response chat(User u, JsonObject q) {
        if (q == null) return Response.json(400, error(400, "request body must be a chat message"));
        Session s;
        Message bot;
        Llm.Reply reply;
        synchronized (this) {
            s = owned(u, str(q, "sessionId"));
            if (s == null) return Response.json(404, error(404, "会话不存在"));
            long now = System.currentTimeMillis();
            Message m;
            try {
                m = GSON.fromJson(q, Message.class); // the request has ChatMessage's fields; Uri objects are dropped
            } catch (JsonParseException e) {
                return Response.json(400, error(400, "bad chat message: " + e.getMessage()));
            }
            m.messageId = id("m-");
            m.senderId = u.id;
            m.toId = or(m.toId, "");
            m.sessionId = s.sessionId;
            m.subSessionId = or(m.subSessionId, s.subSessions.get(0).subSessionId);
            m.clientTimestamp = m.clientTimestamp == 0 ? now : m.clientTimestamp;
            m.timestamp = now;
            m.isUserMessage = true;
            String text = m.textMessage != null ? m.textMessage.content = or(m.textMessage.content, "") : "";
            List<String> images = List.of(), frames = List.of();
            if (m.imageMessage != null) { // urls may hold base64 pictures: the real URLs come with update/image/urls
                images = or(m.imageMessage.urls, images);
                m.imageMessage.urls = new ArrayList<>(images.stream().filter(Api::isUrl).toList());
                text = m.imageMessage.userCommand = or(m.imageMessage.userCommand, text);
            }
            if (m.videoMessage != null) { // frames are base64 key frames; the video URL comes with update/video/url
                frames = or(m.videoMessage.frames, frames);
                m.videoMessage.frames = new ArrayList<>();
                m.videoMessage.video = isUrl(m.videoMessage.video) ? m.videoMessage.video : "";
                text = m.videoMessage.userCommand = or(m.videoMessage.userCommand, text);
            }
            UrlUpdate early = m.clientMessageId == null ? null : urlUpdates.remove(m.clientMessageId);
            if (early != null) apply(m, early);
            reply = Llm.reply(text, images, frames);

            bot = GSON.fromJson(GSON.toJson(m), Message.class); // same session, ids and client time
            bot.messageId = id("m-");
            bot.senderId = "bot";
            bot.toId = u.id;
            bot.timestamp = now + 1;
            bot.isUserMessage = false;
            bot.imageMessage = null;
            bot.videoMessage = null;
            bot.textMessage = new Text();
            bot.textMessage.reasoning = "";
            if (!reply.vision.isEmpty()) {
                bot.textMessage.visionMsg = "";
                bot.textMessage.visionType = !images.isEmpty() ? 1 : 2;
            }
            if (reply.error != null) return Response.sse(sink -> { // the model refused: nothing is stored
                sink.send(event("INITIAL", snapshot(bot)));
                JsonObject e = new JsonObject();
                e.addProperty("error", reply.error);
                sink.send(GSON.toJson(e));
                sink.send("[DONE]");
            });
            s.messages.add(m);
            s.messages.add(bot);
            s.empty = false;
            s.updatedAt = now;
            if (DEFAULT_TITLE.equals(s.sessionTitle)) s.sessionTitle = reply.title;
            for (Sub sub : s.subSessions)
                if (sub.subSessionId.equals(m.subSessionId)) sub.totalTokenUsage += (text.length() + reply.answer.length()) / 2;
        }
        boolean needTitle = "true".equals(str(q, "needTitle"));
        String initial = event("INITIAL", snapshot(bot));
        return Response.sse(sink -> {
            sink.send(initial);
            stage(sink, "VISION_PROCESSING", reply.vision, c -> bot.textMessage.visionMsg += c);
            stage(sink, "REASONING", reply.reasoning, c -> bot.textMessage.reasoning += c);
            stage(sink, "FINAL_CONTENT", reply.answer, c -> bot.textMessage.content += c);
            if (needTitle) sink.send(event("TITLE", reply.title));
            sink.send("[DONE]");
        });
    }

    private synchronized String snapshot(Message m) { return GSON.toJson(m); }

    /** {"stage":..,"content":..} */
    private static String event(String stage, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("stage", stage);
        o.addProperty("content", content);
        return GSON.toJson(o);
    }

    /** Sends text in chunks, a pause before each; what was sent is kept in the stored message. */
    private void stage(Response.Sink sink, String stage, String text, java.util.function.Consumer<String> keep) throws IOException {
        for (String c : Llm.chunks(text)) {
            try {
                Thread.sleep(chunkDelay);
            } catch (InterruptedException e) {
                throw new IOException("interrupted", e);
            }
            sink.send(event(stage, c));
            synchronized (this) { keep.accept(c); }
        }
    }

    // ---- upload token, uploads and stored files

    private synchronized Response ossAuth() {
        String token = id("oss-");
        ossTokens.put(token, System.currentTimeMillis() + OSS_TOKEN_TTL_MS);
        return ok(Map.of("token", token, "expirationTime", OSS_TOKEN_TTL_MS));
    }

    /** Multipart: a part with a filename is the file, part "path" the folder. Answer: UploadResponse, not wrapped. */
    private Response upload(Request r, boolean image) throws IOException {
        String token = bearer(r);
        boolean allowed;
        synchronized (this) {
            Long until = token == null ? null : ossTokens.get(token);
            allowed = until != null && until > System.currentTimeMillis() || authUser(r) != null;
        }
        if (!allowed) return Response.json(401, error(401, "upload token missing, unknown or expired"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(r.header("Content-Type")));
        if (!b.find()) return Response.json(400, error(400, "multipart body expected"));
        String folder = "", fileName = null, type = null;
        byte[] data = null;
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4).replaceFirst("\r\n$", "");
            Matcher name = Pattern.compile("(?i)[^e]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (file.find()) {
                fileName = file.group(1);
                data = content.getBytes(StandardCharsets.ISO_8859_1);
                type = ct.find() ? ct.group(1) : null;
            } else if (name.find() && name.group(1).equals("path")) {
                folder = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replace("\"", "");
            }
        }
        if (data == null) return Response.json(400, error(400, "no file part"));
        StringBuilder rel = new StringBuilder();
        for (String seg : folder.split("/")) {
            String clean = seg.replaceAll("[^A-Za-z0-9._-]", "_");
            if (!clean.isEmpty() && !clean.matches("\\.+")) rel.append(clean).append('/');
        }
        String base = fileName == null || fileName.isBlank() ? (image ? "image.jpg" : "video.mp4") : Path.of(fileName).getFileName().toString();
        rel.append(id("").substring(0, 8)).append('-').append(base.replaceAll("[^A-Za-z0-9._-]", "_"));
        Path target = files.resolve(rel.toString());
        Files.createDirectories(target.getParent());
        Files.write(target, data);
        return Response.json(200, GSON.toJson(Map.of("url", FILE_BASE + rel, "fileName", rel.toString(),
                "size", data.length, "contentType", or(type, image ? "image/jpeg" : "video/mp4"))));
    }

    private Response file(String rel) throws IOException {
        Path f = files.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(files) || !Files.isRegularFile(f)) return Response.json(404, error(404, "no such file"));
        String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        if (type == null) type = f.toString().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Response(200, type, Files.readAllBytes(f), null);
    }
}
