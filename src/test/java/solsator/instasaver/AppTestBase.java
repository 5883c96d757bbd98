/*
 * Each test gets a new App, a fresh process state and a local HTTP server. clearProcessState runs
 * before every test: it nulls the PrefsManager singleton by reflection, zeroes the ad counters and
 * flags, sets billing to answer unpaid, then grants storage write permission. serve starts a
 * single server lazily on first use and adds one handler per path, and stopServer shuts that
 * server after the test. idle and waitUntil pump the main looper so callbacks that background
 * threads post to it run before the assertions.
 */
package solsator.instasaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.facebook.ads.AdSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import billing.Billing;
import solsator.instasaver.ads.AdState;
import solsator.instasaver.util.PrefsManager;

/**
 * Runs each test on a fresh App, storage allowed, with the process-wide state of the last one
 * cleared, and serves pages and files on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Null until the first serve call in a test; stopServer shuts it afterwards, so each test
     * starts with a new server and port.
     */
    HttpServer server;

    @Before
    public void clearProcessState() throws Exception {
        // Reflection is needed because the field is private; clearing it keeps any instance from
        // an earlier test out of this one.
        Field instance = PrefsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdState.adCount = 0;
        AdState.adsRemoved = false;
        AdSettings.setTestMode(false);
        Billing.answerPaidForTests(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Serves body at path with status, and returns the address of path.
     */
    String serve(String path, int status, byte[] body) throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which getAddress reads back for the
            // returned URL; a backlog of 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // HttpServer rejects a second context on the same path, so each test must serve each path
        // only once.
        server.createContext(path, exchange -> {
            // A length of -1 means no body follows, while 0 would mean chunked; for example, a 404
            // with new byte[0] sends headers only.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path.replace(" ", "%20");
    }

    String servePage(String path, String head) throws Exception {
        return serve(path, 200, ("<html><head>" + head + "</head><body></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for work that other threads hand back to it.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Gives up after at most 200 rounds of 25 ms, about five seconds, without throwing; the
        // caller's assertions then report the failure.
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle();
            Thread.sleep(25);
        }
        // One last idle runs work that was posted after done turned true.
        idle();
    }
}
