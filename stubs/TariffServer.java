/*
 * TariffServer: a stand-in for the app's backend, for local runs and tests. It is not the real
 * service. It answers the five calls the app makes, on 127.0.0.1 over plain http:
 *   GET  /api//tariffUpdate.php                 current tariff version, bare digits
 *   GET  /api//versionUpdate.php?app_id=1       latest app versionCode, bare digits
 *   GET  /api/json_tariff.php?company_id=N      stubs/tariff/motor.json joined with companyN.json
 *                                               (a member of companyN.json replaces motor's of that name)
 *   POST /api/activation.php                    the licence server: always refuses
 *   POST /api/feedback.php                      records and prints the message, answers 200
 * The tariff figures in stubs/tariff/ were made up for this stand-in.
 *
 * Run from the repository root: java stubs/TariffServer.java [port]   (0 or no port: 8089)
 * In tests: TariffServer s = TariffServer.start(0); ... s.baseUrl() ...; s.stop();
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TariffServer {

    public static final int DEFAULT_PORT = 8089;

    /** One posted feedback message with the sender's fields; fields holds every posted field. */
    public record Feedback(String name, String mobileNo, String emailId, String deviceId, String message,
            Map<String, String> fields) {
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private volatile int tariffVersion = 1;
    private volatile int appVersion = 21;
    private final List<Feedback> feedback = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> activationRequests = new CopyOnWriteArrayList<>();

    private TariffServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "tariff-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data files of stubs/tariff/. */
    public static TariffServer start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static TariffServer start(int port, Path dataDir) throws IOException {
        if (!Files.isRegularFile(dataDir.resolve("motor.json"))) {
            throw new IOException("no motor.json in " + dataDir.toAbsolutePath());
        }
        TariffServer s = new TariffServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's networkBaseUrl, with its trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int tariffVersion() {
        return tariffVersion;
    }

    public void setTariffVersion(int version) {
        tariffVersion = version;
    }

    public int appVersion() {
        return appVersion;
    }

    public void setAppVersion(int versionCode) {
        appVersion = versionCode;
    }

    /** Feedback messages received so far, oldest first. */
    public List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Fields of every activation request received so far (all of them were refused). */
    public List<Map<String, String>> activationRequests() {
        return new ArrayList<>(activationRequests);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        TariffServer s = start(port == 0 ? DEFAULT_PORT : port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in backend (TariffServer) at " + s.baseUrl() + "  data: "
                + s.dataDir.toAbsolutePath().normalize() + "  (Ctrl-C stops it)");
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            // The app builds "api//tariffUpdate.php": repeated slashes count as one.
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            switch (path) {
                case "/api/tariffUpdate.php":
                    status = reply(ex, 200, "text/plain", Integer.toString(tariffVersion));
                    break;
                case "/api/versionUpdate.php":
                    status = reply(ex, 200, "text/plain", Integer.toString(appVersion));
                    break;
                case "/api/json_tariff.php":
                    status = reply(ex, 200, "application/json", tariffJson(query.get("company_id")));
                    break;
                case "/api/activation.php":
                    status = activation(ex);
                    break;
                case "/api/feedback.php":
                    status = feedback(ex);
                    break;
                default:
                    status = reply(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException | IOException e) {
            status = reply(ex, 500, "text/plain", "stand-in server error: " + e);
        }
        System.out.println("[TariffServer] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private int activation(HttpExchange ex) throws IOException {
        Map<String, String> f = parseForm(readBody(ex), bodyCharset(ex));
        activationRequests.add(Collections.unmodifiableMap(f));
        System.out.println("[TariffServer] activation refused (mode=" + f.get("mode") + ", comp_id=" + f.get("comp_id") + ")");
        return reply(ex, 200, "application/json",
                "{\"response_status\":\"failure\",\"response_message\":"
                        + "\"Activation refused: this is a stand-in server and it cannot activate the app.\"}");
    }

    private int feedback(HttpExchange ex) throws IOException {
        Map<String, String> f = parseForm(readBody(ex), bodyCharset(ex));
        Feedback fb = new Feedback(f.get("name"), f.get("mobile_no"), f.get("email_id"), f.get("device_id"),
                f.get("message"), Collections.unmodifiableMap(f));
        feedback.add(fb);
        System.out.println("[TariffServer] feedback from name=" + fb.name() + " mobile_no=" + fb.mobileNo()
                + " email_id=" + fb.emailId() + " device_id=" + fb.deviceId() + ": " + fb.message());
        return reply(ex, 200, "text/plain", "success");
    }

    /**
     * motor.json's top-level members followed by companyN.json's; a company member named like a
     * motor one (e.g. its own "nildep") takes its place. Any other N gets motor.json alone.
     */
    private String tariffJson(String companyId) throws IOException {
        Map<String, String> members = members(dataDir.resolve("motor.json"));
        if (companyId != null && companyId.trim().matches("[1-9][0-9]{0,8}")) {
            Path company = dataDir.resolve("company" + companyId.trim() + ".json");
            if (Files.isRegularFile(company)) {
                members.putAll(members(company));
            }
        }
        return "{\n" + String.join(",\n", members.values()) + "\n}\n";
    }

    /** A data file's top-level members, in order: raw quoted name -> the member's text. */
    private static Map<String, String> members(Path file) throws IOException {
        String text = Files.readString(file, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{") || !text.endsWith("}")) {
            throw new IOException(file + " is not one JSON object");
        }
        Map<String, String> members = new LinkedHashMap<>();
        int depth = 0, start = 1;
        boolean inString = false;
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
            // A comma at depth 0 ends a member; depth -1 is the closing brace.
            if (!inString && ((depth == 0 && c == ',') || depth < 0)) {
                String member = text.substring(start, i).trim();
                if (!member.isEmpty()) {
                    int colon = member.indexOf(':', member.indexOf('"', 1) + 1);
                    members.put(member.substring(0, colon).trim(), member);
                }
                start = i + 1;
            }
        }
        return members;
    }

    // ---- plumbing ----

    private static int reply(HttpExchange ex, int status, String type, String body) throws IOException {
        // The app reads every reply as ISO-8859-1; the data files are plain ASCII.
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=ISO-8859-1");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** The charset of a form body: its Content-Type parameter, else ISO-8859-1 (httpclient's default). */
    private static Charset bodyCharset(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall through to the default
                    }
                }
            }
        }
        return StandardCharsets.ISO_8859_1;
    }

    /**
     * application/x-www-form-urlencoded pairs, in order. A field sent as "name=" or as a bare
     * "name" (how httpclient 4.5 sends a null value) is read as "".
     */
    static Map<String, String> parseForm(String raw, Charset charset) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        // Undo the ISO-8859-1 reading of the body before percent-decoding in the real charset.
        String text = new String(raw.getBytes(StandardCharsets.ISO_8859_1), charset);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name, charset), decode(value, charset));
        }
        return fields;
    }

    private static String decode(String s, Charset charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * The data folder: the system property tariffDir if set, else stubs/tariff/ found from the
     * working directory or from where this class was loaded, walking up the parents.
     */
    static Path findDataDir() {
        String prop = System.getProperty("tariffDir");
        if (prop != null && !prop.isBlank()) {
            return Paths.get(prop);
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            var source = TariffServer.class.getProtectionDomain().getCodeSource();
            if (source != null && source.getLocation() != null && "file".equals(source.getLocation().getProtocol())) {
                starts.add(Paths.get(source.getLocation().toURI()).toAbsolutePath());
            }
        } catch (Exception ignored) {
            // no usable class location (e.g. run as a source file)
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                Path candidate = p.resolve("stubs").resolve("tariff");
                if (Files.isRegularFile(candidate.resolve("motor.json"))) {
                    return candidate;
                }
            }
        }
        throw new UncheckedIOException(new IOException(
                "stubs/tariff/motor.json not found from " + starts + "; set -DtariffDir=<folder>"));
    }
}
