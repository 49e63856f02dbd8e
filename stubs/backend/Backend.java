// Stand-in for the app's backend (api.backend.example, backend.example, api.app.example), which
// can't be had here. One loopback server that is both an HTTP proxy (absolute-URI requests and
// CONNECT tunnels, TLS terminated with its own certificate) and a plain HTTP server; the endpoints
// and their in-memory state are in Api.
package backend;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.*;

/**
 * A daemon thread accepts loopback connections and serves each one on its own daemon thread. When
 * the first request is CONNECT, it is answered and the socket is wrapped in server-side TLS; any
 * other first request is served directly. Requests on one connection go through Api.handle one
 * after another until a reply needs the connection closed, the client speaks HTTP/1.0 or it sends
 * Connection: close. stop closes the listening socket and every socket still open.
 */
public final class Backend {
    /** Host names the certificate covers: every host the app's code writes, plus localhost. */
    static final String[] HOSTS = {"api.backend.example", "backend.example", "api.app.example",
            "api.chatservice.example", "api.appservice.example", "localhost"};
    static final String PASSWORD = "changeit";

    private final ServerSocket server;
    private final SSLContext ssl;
    private final Path trustStore;
    private final Path certPem;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Api api;
    private volatile boolean running = true;

    private Backend(int port) throws Exception {
        Path dir = Paths.get(System.getProperty("backend.dir", "target/backend"));
        Files.createDirectories(dir);
        Path keyStore = dir.resolve("backend-keystore.p12");
        if (!Files.exists(keyStore)) generateKeyStore(keyStore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) { ks.load(in, PASSWORD.toCharArray()); }
        Certificate cert = ks.getCertificate("backend");
        trustStore = dir.resolve("backend-truststore.p12");
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry("backend", cert);
        ByteArrayOutputStream tsBytes = new ByteArrayOutputStream();
        ts.store(tsBytes, PASSWORD.toCharArray());
        Files.write(trustStore, tsBytes.toByteArray());
        certPem = dir.resolve("backend-cert.pem");
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Files.writeString(certPem, pem);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        api = new Api(Paths.get(System.getProperty("backend.files", dir.resolve("files").toString())),
                Paths.get(System.getProperty("backend.mailbox", dir.resolve("mailbox.txt").toString())));
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptLoop);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the stand-in on a loopback port (0 = any free port). */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public int port() { return server.getLocalPort(); }

    /** PKCS12 trust store (password "changeit") holding the stand-in's certificate. */
    public Path trustStorePath() { return trustStore; }

    /** The same certificate as PEM, e.g. for curl --cacert. */
    public Path certificatePemPath() { return certPem; }

    /** The 6-digit code last "mailed" to this address, or null. */
    public String lastMailedCode(String email) { return api.lastMailedCode(email); }

    /** Makes every access token issued so far expired (requests with them get HTTP 401). */
    public void expireAccessTokens() { api.expireAccessTokens(); }

    public void stop() {
        running = false;
        try { server.close(); } catch (IOException ignored) { }
        for (Socket s : open) {
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start(Integer.getInteger("backend.port", 8099));
        System.out.println("backend stand-in listening on 127.0.0.1:" + b.port());
        System.out.println("trust store: " + b.trustStorePath().toAbsolutePath()
                + " (password " + PASSWORD + "), certificate: " + b.certificatePemPath().toAbsolutePath());
        Thread.currentThread().join();
    }

    /**
     * The certificate is self-signed, so a client accepts it only when given trustStorePath or
     * certificatePemPath, unlike a certificate from a public CA that default trust stores already
     * accept. The key pair is written to a temporary file and then moved into place, and later
     * starts reuse the existing key store.
     */
    private static void generateKeyStore(Path keyStore) throws Exception {
        Path tmp = keyStore.resolveSibling(keyStore.getFileName() + ".tmp" + System.nanoTime());
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) san.append("dns:").append(h).append(',');
        san.append("ip:127.0.0.1");
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=api.backend.example", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", tmp.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        Files.move(tmp, keyStore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                daemon(() -> connection(s));
            } catch (IOException e) {
                if (running) System.err.println("[backend] accept failed: " + e);
            }
        }
    }

    private void connection(Socket s) {
        open.add(s);
        try (s) {
            s.setSoTimeout(300_000);
            // Unbuffered until the CONNECT head is read, so the client's TLS bytes stay in the socket for the TLS
            // layer: the socket factory of Robolectric's first provider (Conscrypt) takes no already-read bytes.
            InputStream in = s.getInputStream();
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Request first = Request.read(in, out);
            if (first == null || !first.method.equals("CONNECT")) {
                serve(first, new BufferedInputStream(in), out);
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
            open.add(tls);
            try (tls) {
                tls.setUseClientMode(false);
                tls.startHandshake();
                InputStream tin = new BufferedInputStream(tls.getInputStream());
                OutputStream tout = new BufferedOutputStream(tls.getOutputStream());
                serve(Request.read(tin, tout), tin, tout);
            } finally {
                open.remove(tls);
            }
        } catch (IOException e) {
            // client went away or sent garbage: nothing to answer
        } finally {
            open.remove(s);
        }
    }

    private void serve(Request req, InputStream in, OutputStream out) throws IOException {
        while (req != null) {
            Response resp;
            try {
                resp = api.handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Response.json(500, Api.error(500, "server error: " + e));
            }
            if (resp.write(out, req) || !req.http11 || "close".equalsIgnoreCase(req.header("Connection"))) return;
            req = Request.read(in, out);
        }
    }

    /** One parsed HTTP/1.x request. */
    static final class Request {
        String method, target, path, query = "";
        boolean http11;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String header(String name) { return headers.get(name); }

        String param(String name) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0 && kv.substring(0, i).equals(name))
                    return java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            }
            return null;
        }

        String text() { return new String(body, StandardCharsets.UTF_8); }

        /** Reads the next request, or null at end of stream. */
        static Request read(InputStream in, OutputStream out) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return null;
            String[] parts = line.split(" ");
            if (parts.length != 3) throw new IOException("bad request line: " + line);
            Request r = new Request();
            r.method = parts[0].toUpperCase(Locale.ROOT);
            r.target = parts[1];
            r.http11 = parts[2].equalsIgnoreCase("HTTP/1.1");
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) r.headers.putIfAbsent(h.substring(0, i).trim(), h.substring(i + 1).trim());
            }
            if (r.method.equals("CONNECT")) return r;
            // Routing is by path only: every host the app writes is this server.
            String target = r.target.replaceFirst("^https?://[^/?]*", "");
            target = target.startsWith("/") ? target : "/" + target;
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) r.query = target.substring(q + 1);
            if ("100-continue".equalsIgnoreCase(r.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            String te = r.header("Transfer-Encoding");
            if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (;;) {
                    String size = readLine(in);
                    if (size == null) throw new IOException("truncated chunked body");
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) break;
                    body.write(in.readNBytes(n));
                    readLine(in);
                }
                for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { /* trailers */ }
                r.body = body.toByteArray();
            } else if (r.header("Content-Length") != null) {
                int n = Integer.parseInt(r.header("Content-Length"));
                r.body = in.readNBytes(n);
                if (r.body.length != n) throw new IOException("truncated body");
            }
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') b.write(c);
            if (c == -1 && b.size() == 0) return null;
            String s = b.toString(StandardCharsets.ISO_8859_1);
            return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
        }
    }

    /** A reply: a whole body, or an event stream written as it is produced. */
    record Response(int status, String type, byte[] body, Events events) {
        interface Events { void run(Sink sink) throws IOException; }
        interface Sink { void send(String data) throws IOException; }

        static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null);
        }

        static Response sse(Events events) { return new Response(200, "text/event-stream; charset=utf-8", null, events); }

        /** Writes the reply; returns true when the connection must be closed afterwards. */
        boolean write(OutputStream out, Request req) throws IOException {
            StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK\r\n" : " Error\r\n")
                    .append("Content-Type: ").append(type).append("\r\n");
            if (events == null) {
                h.append("Content-Length: ").append(body.length).append("\r\n\r\n");
                out.write(h.toString().getBytes(StandardCharsets.UTF_8));
                if (!req.method.equals("HEAD")) out.write(body);
                out.flush();
                return false;
            }
            boolean chunked = req.http11;
            h.append("Cache-Control: no-cache\r\n")
                    .append(chunked ? "Transfer-Encoding: chunked\r\n" : "Connection: close\r\n").append("\r\n");
            out.write(h.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            events.run(data -> {
                byte[] b = ("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8);
                if (chunked) out.write((Integer.toHexString(b.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(b);
                if (chunked) out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            });
            if (chunked) out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return !chunked;
        }
    }
}
