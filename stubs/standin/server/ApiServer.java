/*
 * Stand-in for the app's HTTP servers (service info, long-connection config, push register,
 * trackers, log upload; none can be had here): a JDK HttpServer on 127.0.0.1 and an ephemeral port.
 * /serviceinfo/info serves a service-info document whose server list points every key it was given
 * at this server and whose switches are the ones set; /LINK_TIME_GETCONFIG names the long-connection
 * stand-in in single_ips, with its timings in seconds (heartbeat 5, connect, handshake and login 5);
 * a path ending in /token hands out an upload slot on this server (PUT to /files/<file_name>,
 * readable at the same URL); one ending in /status answers the log fetch status set in fetchStatus;
 * /cdn/<path> serves the file at that path on this machine (404 when there is none), as a CDN serves
 * gift videos; a face verification upload (a path under /api/ ending in upload or holding
 * facecompare) answers code 0 with a sign (the uploads' md5) when its form carries videoStr and
 * any photoStr it has is not empty, else code 66660015 with retry allowed; one holding getlips
 * answers four digits read from the md5 of its query; one ending in getactivetype answers the
 * actions to ask for (one or two of 1 blink, 2 open mouth, 3 shake head, read from the md5 of its query);
 * /api/login (the face verification's) answers code 0, or 66660004 when the form lacks the name
 * or the id number; /api/sdk/info answers the device-adapt config of the model and CPU in its query
 * (640x480 NV21 preview, beauty and hardware coding on); any other path answers dm_error 0 with the query and body it received.
 * Every request is recorded, a path can be given the body to answer, and a path can be made to fail
 * with a status.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements Closeable {

    /** A request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final byte[] bytes;

        Request(String method, String path, String query, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    /** The service keys the service-info document maps to this server. */
    public final List<String> keys = new CopyOnWriteArrayList<>();
    /** name -> {default, switch} values of the document's switches. */
    public final Map<String, int[]> switches = new ConcurrentHashMap<>();
    /** path -> the body to answer with. */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Files PUT under /files/, served back as they came. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** path -> HTTP status to fail with. */
    public final Map<String, Integer> failures = new ConcurrentHashMap<>();
    public final AtomicInteger serviceInfoVersion = new AtomicInteger(1);
    /** data.status of the log fetch status answer; 1 asks for the logs. */
    public volatile int fetchStatus;
    /** The long-connection stand-in's port, named in the long-connection config. */
    public volatile int linkPort;

    private HttpServer server;

    public ApiServer(String... keys) {
        for (String key : keys) {
            this.keys.add(key);
        }
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String serviceInfoUrl() {
        return baseUrl() + "/serviceinfo/info";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] bytes = read(exchange.getRequestBody());
        String body = new String(bytes, StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), path, query == null ? "" : query, bytes));
        Integer failure = failures.get(path);
        try {
            if (failure != null) {
                respond(exchange, failure, "{\"dm_error\":" + failure + ",\"error_msg\":\"failed on request\"}");
            } else if (path.startsWith("/files/") && exchange.getRequestMethod().equals("PUT")) {
                files.put(path, bytes);
                respond(exchange, 200, "{\"dm_error\":0}");
            } else if (files.containsKey(path)) {
                respond(exchange, 200, files.get(path));
            } else if (path.startsWith("/cdn/") && exchange.getRequestMethod().equals("GET")) {
                java.io.File file = new java.io.File(path.substring(4));
                if (!file.isFile()) {
                    respond(exchange, 404, "{\"dm_error\":404}");
                } else {
                    respond(exchange, 200, java.nio.file.Files.readAllBytes(file.toPath()));
                }
            } else if (answers.containsKey(path)) {
                respond(exchange, 200, answers.get(path));
            } else if (path.equals("/serviceinfo/info")) {
                respond(exchange, 200, serviceInfo().toString());
            } else if (path.equals("/LINK_TIME_GETCONFIG")) {
                respond(exchange, 200, new JSONObject().put("dm_error", 0)
                        .put("single_ips", new JSONArray().put("127.0.0.1:" + linkPort)).put("heartbeat_interval", 5)
                        .put("uaconnect_timeout", 5).put("handshake_timeout", 5).put("ua_login_timeout", 5).toString());
            } else if (path.equals("/api/sdk/info")) {
                Map<String, String> device = form(query == null ? "" : query);
                respond(exchange, 200, new JSONObject().put("dm_error", 0).put("error_msg", "").put("info", new JSONObject()
                        .put("device_mode", device.getOrDefault("dev_model", "")).put("cpu_info", device.getOrDefault("cpu_info", ""))
                        .put("preview_size", 0).put("color_format", 0).put("beauty_flag", 1)
                        .put("hw_encoder_flag", 1).put("hw_decoder_flag", 1)).toString());
            } else if (path.endsWith("/token")) {
                String file = baseUrl() + "/files/" + new JSONObject(body).optString("file_name");
                respond(exchange, 200, new JSONObject().put("dm_error", 0).put("data", new JSONObject()
                        .put("method", "PUT").put("url", file).put("effect_url", file)).toString());
            } else if (path.equals("/api/login")) {
                Map<String, String> form = form(body);
                boolean named = !form.getOrDefault("name", "").isEmpty() && !form.getOrDefault("idNo", "").isEmpty();
                respond(exchange, 200, (named ? new JSONObject().put("code", "0").put("msg", "")
                        : new JSONObject().put("code", "66660004").put("msg", "姓名或身份证号为空")).toString());
            } else if (path.startsWith("/api/") && path.contains("getlips")) {
                String digits = md5(String.valueOf(query)).replaceAll("[^0-9]", "") + "0123";
                respond(exchange, 200, new JSONObject().put("code", "0").put("msg", "")
                        .put("result", new JSONObject().put("lips", digits.substring(0, 4))).toString());
            } else if (path.startsWith("/api/") && (path.contains("facecompare") || path.endsWith("upload"))) {
                Map<String, String> form = form(body);
                String photo = form.get("photoStr"), video = form.getOrDefault("videoStr", "");
                JSONObject answer = photo != null && photo.isEmpty() || video.isEmpty()
                        ? new JSONObject().put("code", "66660015").put("msg", "照片或视频缺失").put("result", new JSONObject().put("retry", "1"))
                        : new JSONObject().put("code", "0").put("msg", "").put("result", new JSONObject().put("retry", "0").put("sign", md5((photo == null ? "" : photo) + video)));
                respond(exchange, 200, answer.toString());
            } else if (path.startsWith("/api/") && path.endsWith("getactivetype")) {
                StringBuilder types = new StringBuilder();
                for (char c : md5(String.valueOf(query)).toCharArray()) {
                    if (c >= '1' && c <= '3' && types.indexOf(String.valueOf(c)) < 0 && types.length() < 2) {
                        types.append(c);
                    }
                }
                respond(exchange, 200, new JSONObject().put("code", "0").put("msg", "")
                        .put("result", new JSONObject().put("activeType", types.length() > 0 ? types.toString() : "1")).toString());
            } else if (path.endsWith("/status")) {
                respond(exchange, 200, new JSONObject().put("dm_error", 0)
                        .put("data", new JSONObject().put("status", fetchStatus)).toString());
            } else {
                JSONObject echo = new JSONObject().put("dm_error", 0).put("error_msg", "").put("path", path)
                        .put("query", query == null ? "" : query);
                if (!body.isEmpty()) {
                    echo.put("body", body);
                }
                respond(exchange, 200, echo.toString());
            }
        } catch (JSONException e) {
            respond(exchange, 500, "{\"dm_error\":500}");
        }
    }

    /** The current document; its md5 changes with its content. */
    public JSONObject serviceInfo() throws JSONException {
        JSONArray servers = new JSONArray();
        for (String key : keys) {
            servers.put(new JSONObject().put("key", key).put("url", baseUrl() + "/" + key));
        }
        JSONArray switchList = new JSONArray();
        for (Map.Entry<String, int[]> entry : switches.entrySet()) {
            switchList.put(new JSONObject().put("name", entry.getKey()).put("default", entry.getValue()[0])
                    .put("switch", entry.getValue()[1]));
        }
        String content = servers.toString() + switchList + serviceInfoVersion.get();
        return new JSONObject().put("dm_error", 0).put("error_msg", "").put("md5", md5(content))
                .put("logid", "log-" + serviceInfoVersion.get()).put("switch", switchList).put("server", servers);
    }

    /** The fields of a URL-encoded form or query. */
    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new java.util.HashMap<>();
        for (String field : text.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(field.substring(0, eq), java.net.URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }
}
