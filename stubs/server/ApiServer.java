package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * Stand-in for the app's API server, on loopback: serves the data files beside it (config,
 * rating, the sections' items, search and suggestions over those items, media and the privacy
 * page). "{base}" in the data stands for this server's own address.
 */
public final class ApiServer {
    private final Path data = Paths.get("stubs/server/data");
    private final HttpServer server;
    public final String base;

    /** Starts on this port; 0 takes any free one. */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        String query = raw == null || !raw.contains("q=") ? ""
                : URLDecoder.decode(raw.substring(raw.indexOf("q=") + 2).split("&")[0], StandardCharsets.UTF_8)
                .toLowerCase(Locale.ROOT);
        byte[] body;
        if (path.equals("/config") || path.equals("/rating")) {
            body = text(path + ".json").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/sections/") || path.equals("/search") || path.equals("/suggestions")) {
            JsonObject sections = new Gson().fromJson(text("/sections.json"), JsonObject.class);
            JsonArray found = new JsonArray();
            if (path.startsWith("/sections/")) {
                found = sections.getAsJsonArray(path.substring("/sections/".length()));
            } else {
                for (String section : sections.keySet()) {
                    for (JsonElement item : sections.getAsJsonArray(section)) {
                        String title = item.getAsJsonObject().get("title").getAsString();
                        if (title.toLowerCase(Locale.ROOT).contains(query)) {
                            found.add(path.equals("/search") ? item : item.getAsJsonObject().get("title"));
                        }
                    }
                }
            }
            body = found == null ? null : found.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            body = Files.isRegularFile(data.resolve(path.substring(1))) ? Files.readAllBytes(data.resolve(path.substring(1))) : null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String text(String name) throws IOException {
        return Files.readString(data.resolve(name.substring(1))).replace("{base}", base);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API at " + new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base);
    }
}
