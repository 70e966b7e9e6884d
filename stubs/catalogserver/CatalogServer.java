/*
 * Stand-in for the catalogue server (not reachable here): a JDK HttpServer on this machine that
 * serves a folder. Plists, config.txt and other text files get "{{base}}" replaced by the server's
 * own address; /issues/<id>.zip is the folder issues/<id> zipped on request, and /contents (the
 * public contents request) answers with the entries of contents.plist that its edition, dates and
 * count ask for. With credentials set, other requests without the matching basic authentication
 * are refused.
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CatalogServer {

    private static final Pattern ENTRY = Pattern.compile("\\s*<dict>.*?</dict>", Pattern.DOTALL);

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
            send(exchange, 200, "application/octet-stream", contents(exchange.getRequestURI().getRawQuery()));
            return;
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
            String name = file.getName();
            byte[] body = name.endsWith(".plist") || name.endsWith(".txt")
                    ? text(file).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
            send(exchange, 200, name.endsWith(".txt") ? "text/plain" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", body);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * Answers the contents request from contents.plist: the catalogues of the asked edition
     * (ignoring case), published within startDate and endDate, the newest lastCount of them.
     */
    private byte[] contents(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String plist = text(new File(root, "contents.plist"));
        String edition = params.get("edition");
        Date startDate = params.containsKey("startDate") ? date(params.get("startDate")) : null;
        Date endDate = params.containsKey("endDate") ? date(params.get("endDate")) : null;
        int start = plist.indexOf("<array>") + "<array>".length();
        int end = plist.lastIndexOf("</array>");
        final Map<String, Date> entries = new LinkedHashMap<String, Date>();
        Matcher entry = ENTRY.matcher(plist.substring(start, end));
        while (entry.find()) {
            Date date = date(value(entry.group(), "date_of_publication"));
            if ((edition == null || edition.equalsIgnoreCase(value(entry.group(), "issue_edition")))
                    && (startDate == null || !date.before(startDate)) && (endDate == null || !date.after(endDate))) {
                entries.put(entry.group(), date);
            }
        }
        List<String> newestFirst = new ArrayList<String>(entries.keySet());
        Collections.sort(newestFirst, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return entries.get(second).compareTo(entries.get(first));
            }
        });
        if (params.containsKey("lastCount")) {
            newestFirst = newestFirst.subList(0, Math.min(newestFirst.size(), Integer.parseInt(params.get("lastCount"))));
        }
        StringBuilder answer = new StringBuilder(plist.substring(0, start));
        for (String chosen : newestFirst) {
            answer.append(chosen);
        }
        return answer.append(plist.substring(end)).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A text file with "{{base}}" replaced by the server's own address.
     */
    private String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", getBaseUrl());
    }

    private static String value(String entry, String key) {
        Matcher value = Pattern.compile("<key>" + key + "</key>\\s*<string>(.*?)</string>").matcher(entry);
        return value.find() ? value.group(1) : "";
    }

    private static Date date(String text) throws IOException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(text);
        } catch (ParseException e) {
            throw new IOException(e);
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
