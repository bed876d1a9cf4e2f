/*
 * Stand-in routes for the download and speed-test servers (not the real ones).
 * /download/NAME?size=N serves N bytes made from the path (the same bytes each time), whole or
 * from the asked Range ("bytes=N-") with 206; with hold=H its bytes from H on wait until that path
 * has been asked with ?release (so a download can be stopped in its middle on any machine).
 * With whole, a Range is ignored (the whole file with 200, as a server that takes no range for it
 * answers); with gzip, a request that accepts gzip gets the bytes gzipped (Content-Encoding gzip).
 * The speed test's HTTPS: an HttpsServer on standin.port + 2 answers every path like the plain server (so /speed?delay=MS answers 200
 * after MS ms, unknown paths 404), with a certificate for 127.0.0.1 made by keytool at start.
 * The run trusts that certificate, and only it, through the JVM's default trust store
 * (javax.net.ssl.trustStore), which the app's default SSLContext reads.
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class DownloadRoutes {
    private static final char[] PASSWORD = "standin".toCharArray();
    /** The releases by name (a download's path, a speed test's hold=NAME). */
    private static final Map<String, CountDownLatch> HELD = new ConcurrentHashMap<>();

    private DownloadRoutes() {
    }

    static void register() {
        StandInServer.route("/download/", DownloadRoutes::file);
        StandInServer.route("/speed", request -> {
            if (request.params.containsKey("release")) {
                held(request.param("release")).countDown();
                return "released";
            }
            if (request.params.containsKey("hold")) {
                held(request.param("hold")).await(1, TimeUnit.MINUTES);
            }
            Thread.sleep(Long.parseLong(request.params.getOrDefault("delay", "0")));
            return "ok";
        });
        try {
            startHttps();
        } catch (Exception e) {
            throw new IllegalStateException("no HTTPS stand-in", e);
        }
    }

    private static Object file(StandInServer.Request request) throws IOException {
        if (request.params.containsKey("release")) {
            held(request.path).countDown();
            return "released";
        }
        byte[] whole = new byte[Integer.parseInt(request.params.getOrDefault("size", "65536"))];
        new Random(request.path.hashCode()).nextBytes(whole);
        String range = request.headers.get("range");
        if (range == null || !range.startsWith("bytes=") || request.params.containsKey("whole")) {
            return reply(request, 200, whole, 0);
        }
        // Only the start of the range is read, so a request for bytes=100-199 still gets
        // everything from 100 to the end. An HTTP server that honours the range would send just
        // those 100 bytes.
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= whole.length) {
            return new StandInServer.Reply(416, "text/plain", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
        }
        StandInServer.Reply reply = reply(request, 206, whole, from);
        reply.headers.put("Content-Range", "bytes " + from + "-" + (whole.length - 1) + "/" + whole.length);
        return reply;
    }

    private static StandInServer.Reply reply(StandInServer.Request request, int status, byte[] whole, int from) throws IOException {
        byte[] body = new byte[whole.length - from];
        System.arraycopy(whole, from, body, 0, body.length);
        boolean gzip = request.params.containsKey("gzip") && request.headers.getOrDefault("accept-encoding", "").contains("gzip");
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
        }
        StandInServer.Reply reply = new StandInServer.Reply(status, "application/octet-stream", body);
        if (gzip) {
            reply.headers.put("Content-Encoding", "gzip");
        }
        reply.headers.put("Accept-Ranges", "bytes");
        int hold = Integer.parseInt(request.params.getOrDefault("hold", "-1"));
        if (hold > from && hold < whole.length) {
            reply.holdAt = hold - from;
            reply.release = held(request.path);
        }
        return reply;
    }

    /** The release of what is held under that name: open once the name has been released. */
    private static CountDownLatch held(String name) {
        return HELD.computeIfAbsent(name, key -> new CountDownLatch(1));
    }

    private static void startHttps() throws Exception {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", new String(PASSWORD)).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keyStore.getCertificate("standin"));
        File trustFile = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(
                new InetSocketAddress(StandInServer.HOST, StandInServer.HTTP_PORT + 2), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StandInServer::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-https");
            thread.setDaemon(true);
            return thread;
        }));
        https.start();
    }
}
