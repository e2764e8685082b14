// Stand-in for the app's web API, which can't be had here. The tests and the README's start
// command run it to answer the app's /webApi/ paths from a local data file and images folder.
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves settings, slider images, the schedule of a day, notifications and users under /webApi/
 * on 127.0.0.1. dataDir/data.json holds the arrays "settings", "shows" and "notifications";
 * dataDir/images holds 1.png..N.png. Users are kept in memory only.
 */
public class WebApiServer {

    private static final String CONTEXT = "/webApi/";
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonArray settings;
    private final JsonArray shows;
    private final JsonArray notifications = new JsonArray();
    /** Image bytes by their index, "1".."N". */
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private int lastUserId;

    private WebApiServer(int port, Path dataDir) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve("data.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        settings = array(data, "settings");
        shows = array(data, "shows");
        for (JsonElement e : array(data, "notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            // Parsed here so that a bad date fails at start; written back as an ISO-8601 instant.
            if (n.has("sentOn") && !n.get("sentOn").isJsonNull()) {
                n.addProperty("sentOn", Instant.parse(n.get("sentOn").getAsString()).toString());
            }
            notifications.add(n);
        }
        for (int i = 1; Files.isRegularFile(dataDir.resolve("images").resolve(i + ".png")); i++) {
            images.put(String.valueOf(i), Files.readAllBytes(dataDir.resolve("images").resolve(i + ".png")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONTEXT, this::handle);
    }

    /** Reads dataDir/data.json and dataDir/images, then listens on 127.0.0.1:port (0 = any free port). */
    public static WebApiServer start(int port, Path dataDir) throws IOException {
        WebApiServer webApi = new WebApiServer(port, dataDir);
        webApi.server.start();
        return webApi;
    }

    /** The base URL the app appends its paths to, ending in "/webApi/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    /** A copy of the kept user with this userid, or null. */
    public JsonObject user(String userid) {
        synchronized (users) {
            JsonObject user = users.get(userid);
            return user == null ? null : user.deepCopy();
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.equals("settings")) {
                send(ex, 200, settings());
            } else if (method.equals("GET") && path.equals("slider/count")) {
                JsonObject count = new JsonObject();
                count.addProperty("numberOfImages", images.size());
                send(ex, 200, count);
            } else if (method.equals("GET") && path.startsWith("slider/image/")
                    && images.containsKey(path.substring("slider/image/".length()))) {
                send(ex, 200, "image/png", images.get(path.substring("slider/image/".length())));
            } else if (method.equals("GET") && path.matches("schedule/[^/]+")) {
                send(ex, 200, schedule(path.substring("schedule/".length())));
            } else if (method.equals("GET") && path.equals("notifications")) {
                send(ex, 200, notifications);
            } else if (method.equals("POST") && path.equals("users/")
                    || method.equals("PUT") && path.matches("users/[^/]+")) {
                JsonObject body = body(ex);
                JsonObject user = body == null ? null
                        : method.equals("POST") ? addUser(body) : updateUser(path.substring("users/".length()), body);
                if (body == null) {
                    send(ex, 400, message("body is not a JSON object"));
                } else if (user == null) {
                    send(ex, 404, message("no such user"));
                } else {
                    send(ex, 200, user);
                }
            } else {
                send(ex, 404, message("not found"));
            }
        } finally {
            ex.close();
        }
    }

    /** The settings, with "{base}" in their string values replaced by this server's base URL. */
    private JsonArray settings() {
        JsonArray answer = new JsonArray();
        for (JsonElement e : settings) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> field : s.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    field.setValue(new JsonPrimitive(value.getAsString().replace("{base}", baseUrl())));
                }
            }
            answer.add(s);
        }
        return answer;
    }

    /** The shows whose "days" hold the given short weekday, ignoring case. */
    private JsonArray schedule(String day) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : shows) {
            for (JsonElement d : array(e.getAsJsonObject(), "days")) {
                if (d.getAsString().equalsIgnoreCase(day)) {
                    answer.add(e);
                    break;
                }
            }
        }
        return answer;
    }

    private JsonObject addUser(JsonObject user) {
        synchronized (users) {
            String userid = String.valueOf(++lastUserId);
            user.addProperty("userid", userid);
            users.put(userid, user);
            return user.deepCopy();
        }
    }

    /** Copies the body's fields onto the kept user, all but userid; null if there is no such user. */
    private JsonObject updateUser(String userid, JsonObject body) {
        synchronized (users) {
            JsonObject user = users.get(userid);
            if (user != null) {
                for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                    if (!field.getKey().equals("userid")) {
                        user.add(field.getKey(), field.getValue());
                    }
                }
            }
            return user == null ? null : user.deepCopy();
        }
    }

    /** The request body as a JSON object, or null if it is not one. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        try {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            JsonElement body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static JsonArray array(JsonObject data, String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Args: port [dataDir, default stubs/webapi]. Starts the server and prints its base URL. */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: WebApiServer port [dataDir]");
            System.exit(2);
        }
        try {
            Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/webapi");
            System.out.println(start(Integer.parseInt(args[0]), dataDir).baseUrl());
        } catch (IOException e) {
            System.err.println("cannot start: " + e);
            System.exit(1);
        }
    }
}
