/*
 * Stand-in for the two servers the app talks to, which can't be had here: the news API
 * (NewsServerData, setting buzznews.news.url) and the app's backend (DataManager, setting
 * buzznews.backend.url). One program serves both on 127.0.0.1 with the JDK's HTTP server and
 * Gson. It reads its data from the JSON files in stubs/server/data (or the folder that the system
 * property standin.data names) and keeps what it is sent in memory while it runs.
 *
 * Each area adds its handlers with route() from its own class (NewsRoutes, UserRoutes,
 * DeviceRoutes); GET /media/<path> serves the file data/media/<path> as it is. Handlers
 * run one at a time on the server's thread. A handler's return value goes out as JSON with 200; a
 * Failure goes out with its status and the body {"code":status,"message":...}.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** Answers one call. */
    public interface Handler {
        Object handle(Call call) throws Failure;
    }

    /** An answer other than 200. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The body of every answer that carries no data (the app's ServerResponse). */
    public static class Message {
        final int code;
        final String message;

        public Message(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * One request: its query and form parameters, its body, the user that its X-User-Id header
     * names (null without one), and the host it was sent to.
     */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public final String body;
        public final String userId;
        public final String host;

        Call(HttpExchange exchange) throws IOException {
            userId = exchange.getRequestHeaders().getFirst("X-User-Id");
            host = exchange.getRequestHeaders().getFirst("Host");
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String pairs) throws IOException {
            if (pairs == null || pairs.isEmpty()) {
                return;
            }
            for (String pair : pairs.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        /** A parameter that must be there: 400 without it. */
        public String param(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure(400, name + " is missing");
            }
            return value;
        }

        /** The body as JSON of the given type: 400 when it is not. */
        public <T> T json(Class<T> type) throws Failure {
            T value;
            try {
                value = GSON.fromJson(body, type);
            } catch (RuntimeException e) {
                throw new Failure(400, "bad body: " + e.getMessage());
            }
            if (value == null) {
                throw new Failure(400, "body is missing");
            }
            return value;
        }
    }

    static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    private final File dataDir;
    private HttpServer http;
    private UserRoutes users;
    private DeviceRoutes devices;

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server on 127.0.0.1 and the given port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(new File(System.getProperty("standin.data", "stubs/server/data")));
        new NewsRoutes(server);
        server.users = new UserRoutes(server);
        server.devices = new DeviceRoutes(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::dispatch);
        server.http.createContext("/media/", server::media);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL for both settings, ending in a slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The ad events posted so far, each with the userId it was posted for. */
    public synchronized List<JsonObject> getAdEvents() {
        return new ArrayList<>(users.adEvents);
    }

    /** The device reports posted so far, each with its userId and query parameters. */
    public synchronized List<JsonObject> getDeviceReports() {
        return new ArrayList<>(devices.reports);
    }

    /** The push tokens posted so far, each with its userId. */
    public synchronized List<JsonObject> getPushTokens() {
        return new ArrayList<>(devices.pushTokens);
    }

    /**
     * Serves method and path (a trailing slash is optional in requests) with the handler; returns
     * the handler it takes the place of (null if none), so a test can put it back.
     */
    public Handler route(String method, String path, Handler handler) {
        return routes.put(method + " " + path, handler);
    }

    /** Reads a data file, a path under the data folder, as JSON of the given type. */
    public <T> T data(String name, Type type) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        }
    }

    File dataFolder(String name) {
        return new File(dataDir, name);
    }

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = routes.get(exchange.getRequestMethod() + " " + (path.endsWith("/") ? path : path + "/"));
        int status = 200;
        Object answer;
        try {
            if (handler == null) {
                throw new Failure(404, "no such path: " + exchange.getRequestMethod() + " " + path);
            }
            answer = handler.handle(new Call(exchange));
        } catch (Failure failure) {
            status = failure.status;
            answer = new Message(status, failure.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = new Message(status, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends the file under data/media that the path names, or 404. */
    private void media(HttpExchange exchange) throws IOException {
        File media = dataFolder("media").getCanonicalFile();
        File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(media.getPath() + File.separator);
        byte[] bytes = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server on the port given (8080 without one) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.getUrl());
    }
}
