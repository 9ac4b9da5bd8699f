// Replaces the Facetts server (wss://f7.pm/control and the HTTPS hosts of ../shared/PROTOCOL.md), which cannot be had:
// a small working server on this machine, state in memory, started with seed.json. main() prints its addresses and
// takes the operator's commands (official <fid or pseudonym>: the back office making an identity official);
// the app is pointed at it with -Dfacetts.server=<address()> and trusts it with -Djavax.net.ssl.trustStore=target/server.jks.
package facetts.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FacettsServer {
    /** Made by tools/server-cert.sh, with the same password. */
    public static final String KEYSTORE = "target/server.jks";
    static final String PASSWORD = "facetts";
    static final String SEED = "stubs/java/facetts/server/seed.json";

    private final ControlSocket control;
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final State state;

    private FacettsServer(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        state = new State(Json.object(seed()));
        Binaries binaries = new Binaries(state);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        control = new ControlSocket(new InetSocketAddress(loopback, 0), state, binaries);
        control.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", binaries);
        https.setExecutor(executor);
    }

    private static String seed() throws IOException {
        InputStream in = FacettsServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(SEED);
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static FacettsServer start() throws Exception {
        return start(new File(KEYSTORE));
    }

    public static FacettsServer start(File keystore) throws Exception {
        FacettsServer server = new FacettsServer(keystore);
        server.control.start();
        server.https.start();
        if (!server.control.started.await(30, TimeUnit.SECONDS) || server.control.getPort() == 0) {
            server.stop();
            throw new IOException("the control socket did not start");
        }
        return server;
    }

    /** The value of the app's facetts.server setting: the WebSocket's host:port, then the HTTPS one. */
    public String address() {
        return "localhost:" + control.getPort() + ",localhost:" + https.getAddress().getPort();
    }

    /** The nearbyHits (BLE crossings) the users reported, as received. */
    public java.util.List<Object> hits() {
        synchronized (state) {
            return new java.util.ArrayList<>(state.hits);
        }
    }

    /**
     * The operator makes an identity (its fid or pseudonym) official, as the service's back office does: a retail one,
     * whose owner's app opens its broadcast channel on the facettUpdateNotif it is told.
     */
    public void official(String identity) {
        synchronized (state) {
            Facett f = state.facetts.get(state.pseudos.getOrDefault(identity.toLowerCase(), identity));
            if (f == null) {
                throw new IllegalArgumentException("no identity " + identity);
            }
            f.retails = true;
            f.version++;
            state.push(f.owner, "facettUpdateNotif", Json.map("fid", f.fid), false);
            control.flush();
            System.out.println("facetts.server: official " + f.fid);
        }
    }

    public void stop() throws InterruptedException {
        control.stop(1000);
        https.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        FacettsServer server = start();
        System.out.println("control: wss://localhost:" + server.control.getPort() + "/control");
        System.out.println("https:   https://localhost:" + server.https.getAddress().getPort() + "/");
        System.out.println("app: -Dfacetts.server=" + server.address()
                + " -Djavax.net.ssl.trustStore=" + new File(KEYSTORE).getAbsolutePath());
        System.out.println("operator: official <fid or pseudonym>");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                if (line.startsWith("official ")) {
                    server.official(line.substring(9).trim());
                }
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
