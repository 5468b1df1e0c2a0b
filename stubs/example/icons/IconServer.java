/*
 * Stand-in for the icon server behind https://icons.example/icon/, which cannot be reached. A small
 * working server on the JDK's com.sun.net.httpserver, for a local run and for the tests: it answers
 * POST /icon/ with the form fields PackageName and ClassName by the PNG icon it holds for that app
 * (<icons folder>/<PackageName>.png), and by 404 when it has none. The launcher is pointed at it with
 * the system property launcher.iconServer, e.g. -Dlauncher.iconServer=http://127.0.0.1:8080/icon/
 *
 * Run: java -cp target/classes example.icons.IconServer <port> <icons folder>
 */
package example.icons;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class IconServer {

    private final HttpServer server;
    private final Path icons;

    /** Binds to loopback on the given port (0 picks a free one) and starts serving icons from dir. */
    public IconServer(int port, Path dir) throws IOException {
        icons = dir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/icon/", this::handle);
        server.start();
    }

    /** The address to give the launcher, e.g. http://127.0.0.1:8080/icon/ */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/icon/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !"/icon/".equals(exchange.getRequestURI().getPath())) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String pkg = form(exchange.getRequestBody()).get("PackageName");
            Path file = pkg == null ? null : icons.resolve(pkg + ".png").normalize();
            if (file == null || !icons.equals(file.getParent()) || !Files.isRegularFile(file)) {
                reply(exchange, 404, "text/plain", "no icon".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            reply(exchange, 200, "image/png", Files.readAllBytes(file));
        } finally {
            exchange.close();
        }
    }

    /** Reads an application/x-www-form-urlencoded body (the client sends ISO-8859-1). */
    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: IconServer <port> <icons folder>");
            System.exit(2);
        }
        IconServer server = new IconServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("serving " + server.icons + " at " + server.url());
    }
}
