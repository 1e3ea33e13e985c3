// The local content server: stands in for the app's remote content server, which can't be had. Serves the data
// folder (stubs/server/data) on 127.0.0.1: GET of any file, POST GetData.php routed by its form parameters to
// getdata/<name>.json, POST KKkeyboard.php answering data/KKkeyboard.txt, the translator's translate_a/single and
// Input Tools' inputtools/request answered from <path>/<tl>/<q> and <path>/<itc>/<text> (404 for what the data
// lacks). A first path segment that is not a folder of the data (the app key the tracker stand-in gives) is
// ignored, whatever it is.
// Start: java -cp target/classes server.ContentServer 8080 stubs/server/data
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        File data = new File(args.length > 1 ? args[1] : System.getProperty("server.data", "stubs/server/data"));
        System.out.println("Content server on http://127.0.0.1:" + start(port, data) + "/ serving " + data.getAbsolutePath());
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns the bound port. */
    public static synchronized int start(int port, File data) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange, File data) throws IOException {
        List<String> segments = new ArrayList<>();
        for (String s : exchange.getRequestURI().getPath().split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        if (segments.size() > 1 && !new File(data, segments.get(0)).isDirectory()) {
            segments.remove(0);
        }
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        String path = String.join("/", segments);
        if (last.equals("GetData.php")) {
            Map<String, String> params = form(exchange);
            String name = "true".equals(params.get("IsSpecial")) ? "Special"
                    : params.containsKey("fregment") ? params.get("fregment") : params.get("value");
            path = "getdata/" + name + ".json";
        } else if (last.equals("KKkeyboard.php")) {
            path = "KKkeyboard.txt";
        } else if (path.equals("translate_a/single") || path.equals("inputtools/request")) {
            Map<String, String> params = form(exchange);
            boolean translate = last.equals("single");
            path += "/" + params.get(translate ? "tl" : "itc") + "/" + params.get(translate ? "q" : "text");
        }
        File file = new File(data, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, ("not found: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String type = path.endsWith(".json") ? "application/json" : URLConnection.guessContentTypeFromName(path);
        if (type == null) type = last.contains(".") ? "application/octet-stream" : "application/json";
        String range = exchange.getRequestHeaders().getFirst("Range");
        long start = range != null && range.matches("bytes=\\d+-.*") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 0;
        if (start > 0 && start < file.length()) {
            byte[] rest = new byte[(int) (file.length() - start)];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(start);
                in.readFully(rest);
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (file.length() - 1) + "/" + file.length());
            send(exchange, 206, rest, type);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()), type);
        }
    }

    /** The form parameters of a POST body, or of the query of a GET. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
