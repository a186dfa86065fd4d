/*
 * Stand-in for the app's download servers (downloads.example, packages.example and the time
 * host), which can't be had here. It serves the files of one folder by the path of the URL, and
 * it is reached as the JVM's HTTP and HTTPS proxy on localhost, so the app's URLs stay as they
 * are. For https it answers CONNECT and ends TLS itself, with a certificate for packages.example
 * and downloads.example that keytool makes at the first start and that the JVM is told to trust.
 * Every answer carries a Date header; a path with no file behind it answers 404.
 */
package downloadhost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DownloadHost {
    private static final String TLS_HOST = "packages.example";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static KeyStore keyStore;

    private final File root;
    private final ServerSocket server;
    private final SSLSocketFactory tls;

    /**
     * Starts the stand-in on a free localhost port serving root, and points the JVM's proxies and
     * trust store at it.
     */
    public static synchronized DownloadHost start(File root) throws Exception {
        if (keyStore == null) {
            keyStore = makeCertificate();
        }
        DownloadHost host = new DownloadHost(root);
        String port = String.valueOf(host.server.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return host;
    }

    private DownloadHost(File root) throws Exception {
        this.root = root.getCanonicalFile();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptAll, "download-host");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Makes the server's key with keytool and a trust store holding its certificate. */
    private static KeyStore makeCertificate() throws Exception {
        File dir = Files.createTempDirectory("download-host").toFile();
        File keyFile = new File(dir, "host.p12");
        File trustFile = new File(dir, "trust.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", TLS_HOST, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST + ",dns:downloads.example",
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", new String(PASSWORD))
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry(TLS_HOST, keys.getCertificate(TLS_HOST));
        try (OutputStream out = Files.newOutputStream(trustFile.toPath())) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return keys;
    }

    private void acceptAll() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread worker = new Thread(() -> answer(socket), "download-host-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void answer(Socket socket) {
        try (Socket s = socket) {
            String[] request = readHead(s.getInputStream()).split(" ");
            if (request.length < 2) {
                return;
            }
            if ("CONNECT".equals(request[0])) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.getOutputStream().flush();
                String[] hostPort = request[1].split(":");
                try (SSLSocket secure = (SSLSocket) tls.createSocket(s, hostPort[0], s.getPort(), true)) {
                    secure.setUseClientMode(false);
                    String[] inner = readHead(secure.getInputStream()).split(" ");
                    if (inner.length >= 2) {
                        serve(inner[1], secure.getOutputStream());
                    }
                }
            } else {
                serve(request[1], s.getOutputStream());
            }
        } catch (Exception e) {
            // the client went away; nothing to answer
        }
    }

    /** Reads the request line and headers, up to the blank line, and returns the request line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                break;
            }
        }
        String text = head.toString(StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n");
        return end < 0 ? text : text.substring(0, end);
    }

    /** Answers with the file at the target's path under root, or 404. */
    private void serve(String target, OutputStream out) throws IOException {
        String path = URI.create(target).getPath();
        File file = new File(root, path == null ? "" : path).getCanonicalFile();
        byte[] body;
        String status;
        if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            status = "200 OK";
        } else {
            body = "Not Found".getBytes(StandardCharsets.US_ASCII);
            status = "404 Not Found";
        }
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
