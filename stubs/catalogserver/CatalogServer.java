/*
 * Stand-in for the catalogue server (not reachable here): a JDK HttpServer on this machine that
 * serves a folder. Plists, config.txt and other text files get "{{base}}" replaced by the server's
 * own address; /issues/<id>.zip is the folder issues/<id> zipped on request, and /contents (the
 * public contents request) answers with contents.plist. With credentials set, other requests
 * without the matching basic authentication are refused.
 */
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CatalogServer {

    private final File root;
    private final String authorization;
    private HttpServer server;

    public CatalogServer(File root, String login, String password) {
        this.root = root;
        this.authorization = login == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        new CatalogServer(new File(args.length > 0 ? args[0] : "stubs/catalogserver/data"), null, null).start(port);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/contents")) {
            // the contents request API is public, everything else needs the login
            path = "/contents.plist";
        } else if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getCanonicalPath())) {
            send(exchange, 403, "text/plain", new byte[0]);
        } else if (path.startsWith("/issues/") && path.endsWith(".zip")) {
            File folder = new File(file.getPath().substring(0, file.getPath().length() - ".zip".length()));
            if (folder.isDirectory()) {
                send(exchange, 200, "application/zip", zip(folder));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            String name = file.getName();
            if (name.endsWith(".plist") || name.endsWith(".txt")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, name.endsWith(".txt") ? "text/plain" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", body);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, folder, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
