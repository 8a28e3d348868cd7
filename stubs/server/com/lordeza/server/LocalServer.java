// Local replacement of the app's backend for runs and tests: HTTP transport, routing, uploads, /serve and the /w/ pages.
package com.lordeza.server;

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
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class LocalServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Backend backend;
    private final String baseUrl;

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        backend = new Backend(baseUrl);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on a free loopback port. */
    public static LocalServer start() throws IOException {
        return start(0);
    }

    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For example http://127.0.0.1:43210 */
    public String baseUrl() {
        return baseUrl;
    }

    public Backend backend() {
        return backend;
    }

    /** The last OTP this server issued (any server in this JVM), for tests. */
    public static String lastOtp() {
        return Backend.lastOtp;
    }

    /** The OTP pending for a mobile given as dial-code digits + number, e.g. "919876543210". */
    public String otpFor(String mobile) {
        return backend.otpFor(mobile);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery(), false);
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Backend.Part> files = new LinkedHashMap<>();
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                if (ctype != null && ctype.startsWith("multipart/form-data")) {
                    parseMultipart(body, ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", ""), q, files);
                } else {
                    q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8), true));
                }
            }
            if (path.equals("/serve")) {
                Backend.Part media = backend.media(q.get("key"));
                if (media == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, media.type, media.data);
                }
            } else if (path.equals("/w/export-pdf")) {
                byte[] pdf = backend.cvPdf(q);
                send(ex, pdf == null ? 404 : 200, pdf == null ? "text/plain" : "application/pdf", pdf == null ? "not found".getBytes(StandardCharsets.UTF_8) : pdf);
            } else if (path.startsWith("/w/")) {
                String html = backend.page(path.substring(3), q, ex.getRequestMethod());
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                String reply;
                synchronized (backend) {
                    JSONObject json = backend.api(path, q, files);
                    reply = json == null ? null : json.toString();
                }
                if (reply == null) {
                    send(ex, 404, "application/json", Backend.error("Unknown route " + path).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Backend.error(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // Every query key the app sends; any other "key=" inside a query is part of a value.
    private static final Set<String> KEYS = new HashSet<>(Arrays.asList(("token ts email password did dtype mobile iso appversion username otp"
            + " query q opid status name work_ex_years cur_ctc designation gender dob cur_loc hometown highest_edu tagline industry pref_loc"
            + " pref_ctc noticeperiod aadhaar skypeid pincode marital_status address answerjson updatetype entityid collegename dfrom dto degree"
            + " field grade edu_type cgpa add-project update-project projectid title desc remarks companyname jobtitle location proficiency"
            + " updatefield types action pdesc ptitle ptype func iid qid a_text addanswer seen start end usid details qscore finalsubmit"
            + " candidateid templateid entity app key").split(" ")));

    /**
     * The app's GETs reach here re-encoded by loopj: a literal '+' is a plus and spaces are %20, so only %XX is decoded
     * (form bodies decode '+' as space). loopj also un-escapes '&' and '=' inside values, so a piece that does not start
     * with a known key is re-joined to the value before it.
     */
    static Map<String, String> parseQuery(String raw, boolean form) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        String last = null;
        for (String piece : raw.split("&", -1)) {
            int eq = piece.indexOf('=');
            if (last != null && !form && (eq < 0 || !KEYS.contains(decode(piece.substring(0, eq), false)))) {
                q.put(last, q.get(last) + "&" + decode(piece, form));
            } else if (eq > 0) {
                last = decode(piece.substring(0, eq), form);
                q.put(last, decode(piece.substring(eq + 1), form));
            }
        }
        return q;
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Backend.Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                files.put(name, new Backend.Part(filename, type, data));
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Runs the server on its own: java ... com.lordeza.server.LocalServer [port] */
    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("LocalServer listening on " + server.baseUrl());
    }
}
