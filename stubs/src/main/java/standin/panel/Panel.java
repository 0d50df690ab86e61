// Stand-in for the web panel that the bridge polls (see README.md): a small HTTP server on 127.0.0.1,
// no more than the bridge uses.
package standin.panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps a queue of actions and the win figures for each token it was started with.
 * <ul>
 * <li>{@code GET .../poll?token=T}: T's pending actions as a JSON array, emptying the queue;
 * {@code POST .../poll?token=T} with one flat JSON object queues it as an action.</li>
 * <li>{@code GET .../config?token=T}: the win figures as last set by {@code POST .../config?token=T}.</li>
 * <li>{@code GET .../version}: the plug-in's latest version and the URL of its jar, {@code /jar}.</li>
 * </ul>
 * An unknown token gets 401.
 */
public final class Panel {
    private final Map<String, Queue<String>> queues = new ConcurrentHashMap<>();
    private final Map<String, String> figures = new ConcurrentHashMap<>();
    private final String version;
    private final Path jar;
    private final HttpServer http;

    /** Starts the panel on the given port (0 for any free one). */
    public Panel(int port, String version, Path jar, String... tokens) throws IOException {
        this.version = version;
        this.jar = jar;
        for (String token : tokens) {
            queues.put(token, new ConcurrentLinkedQueue<>());
            figures.put(token, "{\"win_count\": 0, \"win_objective\": 0}");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange);
            }
        });
        http.start();
    }

    /** The port it listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String token = query != null && query.startsWith("token=") ? query.substring(6) : "";
        boolean post = exchange.getRequestMethod().equals("POST");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (path.endsWith("/version")) {
            reply(exchange, 200, "{\"braririo_tntcube\": {\"version\": \"" + version
                    + "\", \"url\": \"http://127.0.0.1:" + port() + "/jar\"}}");
        } else if (path.endsWith("/jar")) {
            reply(exchange, 200, Files.readAllBytes(jar));
        } else if (!queues.containsKey(token)) {
            reply(exchange, 401, "{\"error\": \"token sconosciuto\"}");
        } else if (path.endsWith("/poll") && post) {
            queues.get(token).add(body);
            reply(exchange, 200, "{}");
        } else if (path.endsWith("/poll")) {
            List<String> actions = new ArrayList<>();
            for (String action = queues.get(token).poll(); action != null; action = queues.get(token).poll()) {
                actions.add(action);
            }
            reply(exchange, 200, "[" + String.join(",", actions) + "]");
        } else if (path.endsWith("/config")) {
            if (post) {
                figures.put(token, body);
            }
            reply(exchange, 200, figures.get(token));
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Arguments: port, latest version, jar file, then the tokens. */
    public static void main(String[] args) throws IOException {
        new Panel(Integer.parseInt(args[0]), args[1], Path.of(args[2]), Arrays.copyOfRange(args, 3, args.length));
        System.out.println("Panel on http://127.0.0.1:" + args[0] + "/api/minecraft/poll");
    }
}
