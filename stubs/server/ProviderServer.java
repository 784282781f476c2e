/*
 * Stand-in for the provider's server, for trying the app by hand on this machine.
 * Run from the project's root: java stubs/server/ProviderServer.java [port] (8088 by default, the
 * port of the code_check_link string).
 * - /check (the activation check) always refuses: the check is a licence check and stays in force.
 * - Any other path is a file of stubs/server/files: the channel list playlist.xml and its pictures.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ProviderServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        final Path root = Paths.get("stubs", "server", "files").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "Wrong code".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                String type = file.toString().endsWith(".xml") ? "text/xml" : file.toString().endsWith(".png") ? "image/png" : "application/octet-stream";
                send(exchange, 200, Files.readAllBytes(file), type);
            }
        });
        server.start();
        System.out.println("Provider stand-in on http://localhost:" + port + "/ serving " + root);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
