// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (not part of the app).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend stand-in. Paths /index, /user, /coach, /wallet, /order and /comment take GET queries
 * and POSTs (form or multipart; the multipart file part "uploadedfile" becomes Call.upload) and
 * dispatch on the parameter "action". Replies are {"status":"0000","msg":"","data":...} in UTF-8;
 * a Refused call answers with its own status and msg, an unknown action with 1002, a failure with
 * 9999. Stored uploads are served under /files/, the seed's pages (agreement, invite pages, the
 * update package) under /pages/. State lives in dataDir (db.json, files/, server.log).
 */
public class StubServer {
    static final String[] PATHS = {"/index", "/user", "/coach", "/wallet", "/order", "/comment"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final Store store;
    private final File filesDir;
    private final File tmpDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Action> actions = new HashMap<String, Action>();

    public StubServer(int port, File dataDir) throws IOException {
        this.store = new Store(dataDir);
        this.filesDir = new File(dataDir, "files");
        this.tmpDir = new File(dataDir, "tmp");
        filesDir.mkdirs();
        tmpDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        for (final String path : PATHS) {
            server.createContext(path, ex -> handleApi(ex, path));
        }
        server.createContext("/files/", ex -> handleFile(ex));
        server.createContext("/pages/", ex -> handlePage(ex));

        BaseActions.register(this);
        AccountActions.register(this);
        ApplyActions.register(this);
        SetupActions.register(this);
        HomeActions.register(this);
        OrderActions.register(this);
    }

    public void register(String action, Action a) {
        synchronized (actions) {
            actions.put(action, a);
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the root of every URL this server hands out. */
    String base() {
        return "http://127.0.0.1:" + getPort();
    }

    /** A copy of a seed object with "{base}" in its strings replaced by this server's root URL. */
    JsonObject expand(JsonObject seedPart) {
        return com.google.gson.JsonParser.parseString(GSON.toJson(seedPart).replace("{base}", base())).getAsJsonObject();
    }

    /** The URL under which this server serves a stored file (one in dataDir/files). */
    public String fileUrl(File f) {
        return base() + "/files/" + f.getName();
    }

    /**
     * Keeps the call's upload for good in dataDir/files under a new unique name (the upload's own
     * extension kept) and returns it; refused when the call carries no file.
     */
    public File saveUpload(Call c) {
        if (c.upload == null || !c.upload.isFile()) {
            throw new Refused("1001", "缺少上传文件 uploadedfile");
        }
        String name = c.upload.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : ".jpg";
        File dest = new File(filesDir, "f" + store.nextId("file") + "_" + System.currentTimeMillis() + ext);
        try {
            Files.move(c.upload.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new RuntimeException("cannot store upload " + dest, e);
        }
        return dest;
    }

    // ---------------------------------------------------------------- API calls

    private void handleApi(HttpExchange ex, String path) throws IOException {
        File upload = null;
        JsonObject reply = new JsonObject();
        String action = "";
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                upload = readBody(ex, params);
            }
            action = params.containsKey("action") ? params.get("action") : "";
            Call call = new Call(path, params, upload);
            Action a;
            synchronized (actions) {
                a = actions.get(action);
            }
            synchronized (store) {
                try {
                    if (a == null) {
                        throw new Refused("1002", "未知的接口: " + action);
                    }
                    Object data = a.run(call);
                    JsonObject top = null;
                    if (data instanceof OrderActions.TopLevel) {
                        top = ((OrderActions.TopLevel) data).top;
                        data = ((OrderActions.TopLevel) data).data;
                    }
                    reply.addProperty("status", "0000");
                    reply.addProperty("msg", "");
                    if (data != null) {
                        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                    }
                    if (top != null) {
                        for (Map.Entry<String, JsonElement> e : top.entrySet()) {
                            reply.add(e.getKey(), e.getValue());
                        }
                    }
                } finally {
                    store.save();
                }
            }
            store.log(ex.getRequestMethod() + " " + path + " " + action + describe(params) + " -> 0000");
        } catch (Refused r) {
            reply = new JsonObject();
            reply.addProperty("status", r.status);
            reply.addProperty("msg", r.getMessage());
            store.log(ex.getRequestMethod() + " " + path + " " + action + " -> " + r.status + " " + r.getMessage());
        } catch (Exception e) {
            reply = new JsonObject();
            reply.addProperty("status", "9999");
            reply.addProperty("msg", "服务器错误: " + e);
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            store.log(ex.getRequestMethod() + " " + path + " " + action + " -> 9999 " + sw);
        } finally {
            if (upload != null && upload.exists() && upload.getParentFile().equals(tmpDir)) {
                upload.delete();
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** user_id / phone / coach_id of a call, for the log. */
    private static String describe(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[] {"user_id", "coach_id", "phone", "order_id"}) {
            if (params.containsKey(k) && !params.get(k).isEmpty()) {
                sb.append(' ').append(k).append('=').append(params.get(k));
            }
        }
        return sb.toString();
    }

    static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /**
     * Reads a POST body: form fields go into params (the URL query wins), a multipart file part
     * "uploadedfile" is written to dataDir/tmp and returned.
     */
    private File readBody(HttpExchange ex, Map<String, String> params) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            return null;
        }
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            parseQuery(new String(body, StandardCharsets.ISO_8859_1), form);
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (!params.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
            return null;
        }
        if (!lower.startsWith("multipart/")) {
            return null;
        }
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = part.substring(9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return null;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        File upload = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (headEnd < 0 || headEnd > end) {
                headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sep = 2;
            }
            if (headEnd >= 0 && headEnd <= end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                int dataStart = headEnd + sep;
                if (fileName != null) {
                    if ("uploadedfile".equals(name) && upload == null) {
                        String ext = "";
                        int dot = fileName.lastIndexOf('.');
                        if (dot >= 0 && fileName.length() - dot <= 6) {
                            ext = fileName.substring(dot).toLowerCase(Locale.ROOT);
                        }
                        upload = File.createTempFile("upload", ext.isEmpty() ? ".jpg" : ext, tmpDir);
                        try (OutputStream out = Files.newOutputStream(upload.toPath())) {
                            out.write(body, dataStart, Math.max(0, end - dataStart));
                        }
                    }
                } else if (name != null && !params.containsKey(name)) {
                    params.put(name, new String(body, dataStart, Math.max(0, end - dataStart), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return upload;
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r?\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1).trim();
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- files and pages

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(filesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
    }

    /** The seed's "pages": file name → text, "{base}" standing for this server's root URL. */
    private void handlePage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pages/".length());
        JsonObject pages = Store.seedData().getAsJsonObject("pages");
        if (!pages.has(name)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = pages.get(name).getAsString().replace("{base}", base());
        send(ex, 200, contentType(name), text.getBytes(StandardCharsets.UTF_8));
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** args: port dataDir (defaults 8089, the port res/raw/config points at, and ./stub-data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stub-data");
        StubServer s = new StubServer(port, dir);
        s.start();
        System.out.println("stub server listening on " + s.base() + " (data in " + dir.getAbsolutePath() + ")");
    }
}
