/*
 * Starts stubs/server/ShopServer.java as a separate java process on a port chosen once in the
 * static block. It also sets hry.host to that port, which must happen before Urls is first used,
 * as the tests' @Before calls to start ensure. start does nothing while the process is alive;
 * otherwise it launches it and waits up to 30 s for the port to accept. A shutdown hook calls stop
 * at JVM exit. The process's output is appended to target/shop-server.log, whose last line
 * lastRequest reads, while await drains the main looper as it polls.
 */
package com.talvonex.hry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the shop stand-in (stubs/server/ShopServer.java) for the tests on a free port, with
 * hry.host pointing at it, and waits on the main looper for its answers.
 */
public final class ShopStandIn {

    private static final File LOG = new File("target/shop-server.log");
    private static final int PORT;
    private static Process server;

    static {
        // Port 0 asks the system for a free port; the socket closes at the end of the try, so the
        // child process can bind the number.
        try (ServerSocket socket = new ServerSocket(0)) {
            PORT = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("hry.host", "http://localhost:" + PORT + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(ShopStandIn::stop));
    }

    public static synchronized void start() throws Exception {
        if (server != null && server.isAlive()) {
            return;
        }
        // Runs the current JDK's java on the source file by a relative path, so the tests must run
        // from the project root; stdout and stderr both go to the log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ShopServer.java",
                String.valueOf(PORT)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
        // Up to 300 tries 100 ms apart; the first connection that succeeds shows the server is
        // listening.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("localhost", PORT)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the shop stand-in did not start, see " + LOG);
    }

    public static synchronized void stop() {
        if (server != null) {
            // server stays set after destroy, so a later start sees isAlive false and launches a
            // new process; ShopRequestsTest's failure case relies on this to get a live server
            // again in the next @Before.
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The path and params of the last request that reached the stand-in. */
    public static String lastRequest() throws IOException {
        List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
        // Takes the final line, so it holds only while the server writes one line per request and
        // nothing after it; an empty log makes get(-1) throw.
        return lines.get(lines.size() - 1);
    }

    /** Whether the app's Logger wrote a line holding the text. */
    public static boolean logged(String text) {
        // Searches every line Robolectric has caught since the last ShadowLog.clear, so earlier
        // matches count unless cleared.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s. The assert checks once more after the loop, so an
        // answer landing on the last idle still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
