// Stand-in for the app's Firebase project and file storage (not reachable here): a small HTTP
// server on this machine. GET /<path>.json answers the node at <path> of stubs/data/database.json
// (the REST shape of the Realtime Database); any other path serves the file of that name under
// stubs/data/files. "$BASE" in the database stands for this server's own address.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DataServer {
    private static HttpServer server;

    /** Starts the server for a base address such as http://127.0.0.1:8089, once. */
    public static synchronized void start(String baseUrl, File dataDir) throws IOException {
        if (server != null) {
            return;
        }
        URI base = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> serve(exchange, baseUrl, dataDir));
        server.start();
    }

    private static void serve(HttpExchange exchange, String baseUrl, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            if (path.endsWith(".json")) {
                String text = new String(Files.readAllBytes(new File(dataDir, "database.json").toPath()), StandardCharsets.UTF_8);
                Object node = new JSONObject(text.replace("$BASE", baseUrl));
                // Query parameters such as orderBy are ignored; the Realtime Database REST API
                // would filter and order by them.
                for (String part : path.substring(1, path.length() - ".json".length()).split("/")) {
                    if (!part.isEmpty()) {
                        // A segment below an array yields null here, where the Realtime Database
                        // would return the element at that index.
                        node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
                    }
                }
                body = (node == null ? "null" : node instanceof String ? JSONObject.quote((String) node) : node.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else {
                File file = new File(new File(dataDir, "files"), path.substring(1));
                if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
