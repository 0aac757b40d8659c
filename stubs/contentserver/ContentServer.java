// A stand-in for the app's own content server (frames, backgrounds, effects, text bounds, styles
// and stickers), which can't be had: a small working server over a folder, plain JDK only.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppHelper;

/**
 * Serves the image files of a folder. A POST on any path with the form field AppHelper.keywordParam
 * answers a JSON array [{"id": "<image URL>"}, ...] of the image files under folder/keyword/
 * (recursively, skipping Thumb folders, sorted by path), or "fail" when there are none. A GET serves
 * an image file at the path it was listed under; a missing .../Thumb/... file falls back to the
 * same path with Thumb replaced by Original.
 */
public class ContentServer {

    private final int requestedPort;
    private final File root;
    private HttpServer server;

    public ContentServer(int port, File folder) throws IOException {
        this.requestedPort = port;
        this.root = folder.getCanonicalFile();
    }

    /** Usage: ContentServer PORT FOLDER */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java -cp target/classes contentserver.ContentServer PORT FOLDER");
            System.exit(2);
        }
        ContentServer contentServer = new ContentServer(Integer.parseInt(args[0]), new File(args[1]));
        contentServer.start();
        System.out.println("Content server on http://127.0.0.1:" + contentServer.getPort()
                + "/ serving " + contentServer.root);
    }

    /** Binds 127.0.0.1 on the port given (0: any free port) and starts answering. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if ("POST".equals(exchange.getRequestMethod())) {
                        answerList(exchange);
                    } else if ("GET".equals(exchange.getRequestMethod())) {
                        answerFile(exchange);
                    } else {
                        send(exchange, 405, "text/plain", "method not allowed".getBytes("UTF-8"));
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port once started, else the port asked for. */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    private void answerList(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), form);
        String keyword = form.get(AppHelper.keywordParam);
        List<String> paths = new ArrayList<String>();
        // A keyword names one folder right under the root.
        if (keyword != null && keyword.matches("[^/\\\\]+") && !keyword.matches("\\.\\.?")) {
            File dir = new File(root, keyword).getCanonicalFile();
            if (isInside(dir)) {
                collectImages(dir, keyword, paths);
            }
        }
        if (paths.isEmpty()) {
            send(exchange, 200, "text/plain; charset=utf-8", "fail".getBytes("UTF-8"));
            return;
        }
        Collections.sort(paths);
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.length() == 0) {
            host = "127.0.0.1:" + getPort();
        }
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < paths.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"")
                    .append(jsonEscape("http://" + host + "/" + encodePath(paths.get(i)))).append("\"}");
        }
        json.append("]");
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
    }

    /** Adds the image files under dir to paths, as paths relative to the root joined by '/'. */
    private void collectImages(File dir, String relative, List<String> paths) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String childPath = relative + "/" + child.getName();
            if (child.isDirectory()) {
                if (!child.getName().equals("Thumb")) {
                    collectImages(child, childPath, paths);
                }
            } else if (contentType(child.getName()) != null) {
                paths.add(childPath);
            }
        }
    }

    private void answerFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = imageFile(path);
        if (file == null && path.contains("/Thumb/")) {
            file = imageFile(path.replace("/Thumb/", "/Original/"));
            if (file == null) {
                file = imageFile(path.replace("Thumb", "Original"));
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /** The image file at the URL path, or null when there is none inside the folder. */
    private File imageFile(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        return isInside(file) && file.isFile() && contentType(file.getName()) != null ? file : null;
    }

    private boolean isInside(File file) {
        return file.getPath().startsWith(root.getPath() + File.separator) || file.equals(root);
    }

    /** The Content-Type of an image file name, or null when it is no image this server lists. */
    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return null;
    }

    private static void parseForm(String encoded, Map<String, String> form) throws UnsupportedEncodingException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
    }

    /** Percent-encodes each segment of a '/'-joined path. */
    private static String encodePath(String path) throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            out.append(out.length() == 0 ? "" : "/").append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return out.toString();
    }

    private static String jsonEscape(String text) {
        StringBuilder out = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
