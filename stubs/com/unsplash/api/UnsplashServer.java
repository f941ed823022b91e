// Replacement for the two calls of Unsplash's photo API that the background chooser makes (the
// service needs an access key and the internet). It serves the image files of a folder on
// 127.0.0.1: /photos?page=N&per_page=M (a page of them), /search/photos?query=W&page=N&per_page=M
// (those whose names contain W) and /images/NAME (the files themselves).
package com.unsplash.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UnsplashServer {
    private final File folder;
    private HttpServer server;

    public UnsplashServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns the address that the paths follow.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // No access key is checked here, whereas Unsplash refuses requests without one.
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        // The defaults of page 1 and per_page 10 follow Unsplash, but this stub sets no upper
        // limit on per_page, whereas Unsplash caps it at 30.
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "10")));
        if (path.equals("/photos")) {
            send(exchange, 200, "application/json", photos(images(""), page, perPage, base).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/search/photos")) {
            List<File> found = images(query.getOrDefault("query", ""));
            JsonObject answer = new JsonObject();
            answer.addProperty("total", found.size());
            answer.addProperty("total_pages", (found.size() + perPage - 1) / perPage);
            answer.add("results", photos(found, page, perPage, base));
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/") && new File(folder, path.substring(8)).isFile()) {
            send(exchange, 200, "image/jpeg", Files.readAllBytes(new File(folder, path.substring(8)).toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<File> images(String word) {
        File[] files = folder.listFiles();
        List<File> found = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Search matches the word only as a case-insensitive part of the file name,
                // whereas Unsplash searches by what the photos show.
                if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    private static JsonArray photos(List<File> files, int page, int perPage, String base) {
        JsonArray photos = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(files.size(), page * perPage); i++) {
            String name = files.get(i).getName();
            String url = base + "/images/" + name;
            JsonObject urls = new JsonObject();
            for (String size : new String[]{"raw", "full", "regular", "small", "thumb"}) {
                urls.addProperty(size, url);
            }
            JsonObject photo = new JsonObject();
            // Each photo carries only an id (the file name without its extension) and five size
            // URLs that all point to the same file; Unsplash's photo objects have many more fields
            // and separately sized images.
            photo.addProperty("id", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            photo.add("urls", urls);
            photos.add(photo);
        }
        return photos;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
