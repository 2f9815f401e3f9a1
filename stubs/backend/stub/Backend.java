/*
 * Stand-in for the app's real backend server (the remote config paste, the REST API and
 * the VPN servers' endpoints), for tests and the local start only. Users and servers are
 * read from stubs/backend/users.txt and stubs/backend/servers.txt (relative to the working dir).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    /** Server rows {name, ip, priority, up|down}; the list endpoint reads it on every request. */
    public final List<String[]> servers = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String[]> users = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, ServerSocket> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Thread> acceptors = new ConcurrentHashMap<>();
    private final Map<String, Set<Socket>> conns = new ConcurrentHashMap<>();
    private HttpServer http;

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        for (String[] u : read("stubs/backend/users.txt")) {
            b.users.put(u[0], u);
        }
        b.servers.addAll(read("stubs/backend/servers.txt"));
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b::handle);
        b.http.setExecutor(Backend::daemon);
        join(daemon(b.http::start)); // started from a daemon thread, so its dispatcher is one too
        for (String[] s : new ArrayList<>(b.servers)) {
            if (s[3].equals("up")) {
                b.setUp(s[1], true);
            }
        }
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String configUrl() {
        return "http://127.0.0.1:" + port() + "/paste";
    }

    public synchronized void setUp(String ip, boolean up) {
        if (up && !endpoints.containsKey(ip)) {
            try {
                ServerSocket ss = new ServerSocket(443, 50, InetAddress.getByName(ip));
                endpoints.put(ip, ss);
                conns.put(ip, ConcurrentHashMap.newKeySet());
                acceptors.put(ip, daemon(() -> accept(ip, ss)));
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on " + ip + ":443", e);
            }
        } else if (!up && endpoints.containsKey(ip)) {
            close(endpoints.remove(ip));
            join(acceptors.remove(ip)); // the port only stops listening once accept() returned
            drop(ip);
        }
    }

    public void drop(String ip) {
        Set<Socket> open = conns.getOrDefault(ip, Set.of());
        for (Socket s : open) {
            close(s); // its tunnel thread removes it from the set
        }
    }

    public synchronized void stop() {
        http.stop(0);
        for (String ip : new ArrayList<>(endpoints.keySet())) {
            setUp(ip, false);
        }
    }

    private static List<String[]> read(String path) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                rows.add(line.trim().split("\\s+"));
            }
        }
        return rows;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void join(Thread t) {
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Days from today to the user's expiry date; negative when expired. */
    private static long days(String[] user) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(user[3]));
    }

    private void accept(String ip, ServerSocket ss) {
        try {
            while (true) {
                Socket s = ss.accept();
                conns.get(ip).add(s);
                daemon(() -> tunnel(ip, s));
            }
        } catch (IOException closed) {
            // endpoint went down
        }
    }

    private void tunnel(String ip, Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            // Instead of the OpenVPN protocol a real VPN server speaks, this stub reads the
            // username and password as two plain lines, answers DENIED when the user is unknown,
            // the password differs, the active flag is not true or the expiry date has passed, and
            // otherwise answers OK. After OK it echoes every byte back rather than routing
            // traffic.
            String[] u = users.get(readLine(in));
            String password = readLine(in);
            if (u == null || !u[1].equals(password) || !Boolean.parseBoolean(u[2]) || days(u) < 0) {
                out.write("DENIED\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            out.write("OK\n".getBytes(StandardCharsets.UTF_8));
            in.transferTo(out); // echo until either side closes
        } catch (IOException ignored) {
            // connection closed
        } finally {
            conns.get(ip).remove(s);
        }
    }

    /** Reads one line byte by byte, so nothing after it is buffered away from the echo. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8).replace("\r", "");
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject o = new JsonObject();
        int code = 200;
        String[] u;
        switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
            case "GET /paste":
                o.addProperty("STApi", "http://127.0.0.1:" + port() + "/v1/");
                break;
            case "POST /v1/auth":
                Map<String, String> f = form(ex);
                u = users.get(f.get("username"));
                boolean ok = u != null && u[1].equals(f.get("password"));
                o.addProperty("auth", ok);
                if (ok) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    o.addProperty("active", Boolean.parseBoolean(u[2]));
                    o.addProperty("expired", days(u) < 0);
                    o.addProperty("days", Math.max(days(u), 0));
                    o.addProperty("expiry_date", u[3]);
                    o.addProperty("plan", u[4]);
                    o.addProperty("newUser", "0");
                    o.addProperty("ApiToken", token);
                }
                break;
            case "POST /v1/api/apiGetDays":
                u = users.get(form(ex).get("userjusdtsf"));
                o.addProperty("days", u == null ? 0 : Math.max(days(u), 0));
                if (u != null) {
                    o.addProperty("expiry_date", u[3]);
                }
                break;
            case "GET /v1/servers/list":
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                if (auth.startsWith("Bearer ") && tokens.contains(auth.substring(7).trim())) {
                    List<Map<String, String>> rows = new ArrayList<>();
                    synchronized (servers) {
                        for (String[] s : servers) {
                            rows.add(Map.of("name", s[0], "ip", s[1], "priority", s[2]));
                        }
                    }
                    o.add("data", new Gson().toJsonTree(rows));
                } else {
                    code = 401;
                    o.addProperty("error", "unauthorized");
                }
                break;
            default:
                code = 404;
                o.addProperty("error", "not found");
        }
        byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
