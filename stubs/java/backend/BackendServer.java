/*
 * The backend stand-in: an HTTP server on 127.0.0.1 (free port) in place of the app's servers.
 * start() sets the system property jallatix.server (read by com.jallatix.utils.MyString.server)
 * to its address. A request is answered by its URL path from the class path resource
 * backend/<path> (stubs/resources/backend/); backend/<path>#<param>=<value> wins when the request's
 * query or form body (urlencoded or multipart) has that value. Unknown paths answer 404. A PUT, or
 * a POST of a file, to a path with no data file is an upload (as to an OSS bucket): the body is kept
 * under uploads() and answered 200.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final String PROPERTY = "jallatix.server";
    private static BackendServer instance;

    private final HttpServer server;
    private final File uploads;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts the server once per JVM and points jallatix.server at it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(PROPERTY, instance.address());
        }
        return instance;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The folder that keeps uploaded files, by their request path. */
    public File uploads() {
        return uploads;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        List<String[]> params = new ArrayList<String[]>();
        parseUrlencoded(exchange.getRequestURI().getRawQuery(), params);
        boolean file = false;
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseUrlencoded(new String(body, "UTF-8"), params);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            file = parseMultipart(body, contentType, params);
        }
        String name = path.replaceAll("^/+", "");
        byte[] data = null;
        if (name.length() > 0 && !name.contains("..") && !name.endsWith("/")) {
            for (String[] p : params) {
                data = resource(name + "#" + p[0] + "=" + p[1]);
                if (data != null) {
                    break;
                }
            }
            if (data == null) {
                data = resource(name);
            }
        }
        String method = exchange.getRequestMethod();
        if (data == null && name.length() > 0 && !name.contains("..")
                && ("PUT".equals(method) || ("POST".equals(method) && file))) {
            File kept = new File(uploads, name);
            kept.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(kept);
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // The ETag here is a Java hash code of the body, not a content digest such as the MD5
            // that an OSS bucket gives for a simple upload.
            exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            exchange.getResponseHeaders().add("x-oss-request-id", "backend-stand-in");
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        if (data == null) {
            byte[] msg = ("no data for " + path).getBytes("UTF-8");
            exchange.sendResponseHeaders(404, msg.length);
            exchange.getResponseBody().write(msg);
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", contentType(name, data));
        exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
    }

    private static String contentType(String name, byte[] data) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        String text = new String(data, 0, Math.min(data.length, 64)).trim();
        if (lower.endsWith(".json") || text.startsWith("{") || text.startsWith("[")) {
            return "application/json;charset=UTF-8";
        }
        return lower.endsWith(".htm") || lower.endsWith(".html") ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8";
    }

    private static byte[] resource(String name) throws IOException {
        java.net.URL url = BackendServer.class.getClassLoader().getResource("backend/" + name);
        if (url == null || ("file".equals(url.getProtocol()) && new File(url.getPath()).isDirectory())) {
            return null;
        }
        return readAll(url.openStream());
    }

    private static void parseUrlencoded(String text, List<String[]> params) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.add(new String[]{URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8")});
            }
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"[^\"]*\")?");

    /** Adds the text fields of a multipart body; true when it carries a file. */
    private static boolean parseMultipart(byte[] body, String contentType, List<String[]> params) throws IOException {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return false;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, "ISO-8859-1");
        boolean file = false;
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            Matcher m = PART_NAME.matcher(part.substring(0, headEnd));
            if (!m.find()) {
                continue;
            }
            if (m.group(2) != null) {
                file = true;
                continue;
            }
            String value = part.substring(headEnd + 4).replaceAll("\r\n$", "");
            params.add(new String[]{m.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8")});
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
