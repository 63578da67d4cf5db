/*
 * Stand-in for the app's backend server, which can't be had here: a small JDK-only HTTP/1.1 server on
 * 127.0.0.1:443 (https only, keystore from system property "standin.keystore", password "changeit"). The test JVM's hosts file (stubs/backend/hosts) points the app's host names at it; it routes by
 * path on every host:
 *   /.../api/v1/ja/<endpoint>                      -> Api (JSON, always HTTP 200)
 *   GET .../uploads/...                            -> a small placeholder PNG
 *   /maps/api/place/findplacefromtext/json (POST)  -> Api.places (Google Places stand-in)
 * Tests call StandInBackend.ensureStarted(); it starts once per JVM (guarded by the system property
 * "standin.started", since Robolectric loads test classes in several class loaders).
 */
package com.fenranix.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInBackend {
    private static final String STARTED = "standin.started";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final byte[] PNG = png(16, 16);

    private StandInBackend() {
    }

    /** Starts the stand-in once per JVM (a no-op when it already runs). */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {   // shared by every class loader, unlike a static field
            if (System.getProperty(STARTED) != null) return;
            try {
                start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend could not start", e);
            }
            System.setProperty(STARTED, "true");
        }
    }

    private static void start() throws Exception {
        Api api = new Api(Store.load());
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // https only, like the backend
        File keystore = new File(System.getProperty("standin.keystore", "target/standin/standin.p12"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket https = tls.getServerSocketFactory().createServerSocket();
        https.setReuseAddress(true);
        https.bind(new InetSocketAddress(loopback, 443), 50);
        serve(https, api, "https");
    }

    private static void serve(ServerSocket server, Api api, String name) {
        daemon("standin-" + name, () -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon("standin-" + name + "-conn", () -> connection(s, api));
                } catch (IOException e) {
                    if (server.isClosed()) return;
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    /** One connection: requests answered in turn while the client keeps it alive (TLS handshakes here too). */
    private static void connection(Socket s, Api api) {
        try (Socket socket = s) {
            socket.setSoTimeout(300_000);
            socket.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                drainBody(in, headers);
                // request line: METHOD SP target SP HTTP/1.x; the target may hold raw spaces, so cut at the last " HTTP/"
                int sp = line.indexOf(' '), version = line.lastIndexOf(" HTTP/");
                boolean ok = sp > 0 && version > sp;
                String method = ok ? line.substring(0, sp) : "GET";
                String target = ok ? line.substring(sp + 1, version) : "/";
                String connection = headers.getOrDefault("connection", "");
                boolean close = !ok || connection.equalsIgnoreCase("close")
                        || (line.endsWith("HTTP/1.0") && !connection.equalsIgnoreCase("keep-alive"));
                answer(out, method, target, api, close);
                if (close) return;
            }
        } catch (IOException | RuntimeException e) {
            // client went away, timed out or failed the handshake: drop the connection
        }
    }

    private static void answer(OutputStream out, String method, String target, Api api, boolean close) throws IOException {
        if (target.startsWith("http://") || target.startsWith("https://")) {   // absolute form
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int qm = target.indexOf('?');
        String path = decode(qm < 0 ? target : target.substring(0, qm)).trim();
        Map<String, String> query = parseQuery(qm < 0 ? "" : target.substring(qm + 1));

        byte[] body;
        String type = "application/json; charset=utf-8";
        int api1 = path.indexOf("/api/v1/ja/");
        if (path.contains("/uploads/") && !method.equals("POST")) {
            body = PNG;
            type = "image/png";
        } else if (path.endsWith("/place/findplacefromtext/json")) {
            body = Store.json(api.places(query)).getBytes(StandardCharsets.UTF_8);
        } else if (api1 >= 0) {
            String endpoint = path.substring(api1 + "/api/v1/ja/".length());
            if (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            body = Store.json(api.handle(endpoint, query)).getBytes(StandardCharsets.UTF_8);
        } else {
            body = Store.json(Store.obj("text", "0", "message", "Not found: " + path)).getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) out.write(body);
        out.flush();
    }

    /** Reads one line (CR LF or LF) as ISO-8859-1, so raw bytes survive until percent-decoding; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) return null;
        int n = sb.length();
        if (n > 0 && sb.charAt(n - 1) == '\r') sb.setLength(n - 1);
        return sb.toString();
    }

    private static void drainBody(InputStream in, Map<String, String> headers) throws IOException {
        String length = headers.get("content-length");
        if (length != null) skip(in, Long.parseLong(length.trim()));
    }

    private static void skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            if (in.read() == -1) return;
            n--;
        }
    }

    /** name=value pairs split on '&'; empty pairs are ignored; values percent-decoded ('+' = space) and trimmed. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (!key.isEmpty()) q.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)).trim());
        }
        return q;
    }

    /** Percent-decodes (UTF-8), '+' as space; raw characters and stray '%' are kept as they are. */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                bytes.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                bytes.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 0x100) {
                bytes.write(c);   // the request line was read as ISO-8859-1: one char per raw byte
            } else {
                bytes.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** A plain light-grey RGB PNG of the given size. */
    private static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);   // filter: none
                    for (int x = 0; x < width * 3; x++) z.write(0xCC);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});   // 8-bit RGB, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
