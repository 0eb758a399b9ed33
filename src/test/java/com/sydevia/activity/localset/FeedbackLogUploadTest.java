/*
 * Puts a small log.txt under the app's root path and starts a loopback HTTP server that counts any
 * request. It then has the feedback page upload its log to that server's address. The test passes
 * only if no request arrives within three seconds, and the server is stopped in finally whatever
 * happens.
 */
package com.sydevia.activity.localset;

import com.mobile.main.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.sydevia.activity.TestAccounts.idle;
import static org.junit.Assert.assertFalse;

/** The feedback page's log upload sends the app's log only to the app's own servers. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLogUploadTest {

    @Test
    public void theLogIsNotSentToAnotherServer() throws Exception {
        // The folder is created first so that the file can be written on a fresh root path.
        new File(MyApplication.rootPath).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(MyApplication.rootPath, "log.txt"))) {
            out.write("log".getBytes());
        }
        // Port 0 lets the system pick a free loopback port, which is read back for the upload
        // address.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch received = new CountDownLatch(1);
        // Any request on any path counts the latch down, and its reply is 200 with no body.
        other.createContext("/", exchange -> {
            received.countDown();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        other.start();
        try {
            FeedbackWebViewActivity feedback = Robolectric.buildActivity(FeedbackWebViewActivity.class).setup().get();
            idle();
            feedback.uploadLogFile("http://127.0.0.1:" + other.getAddress().getPort() + "/upload");
            // await returns false when the three seconds pass with no request, which is the
            // expected outcome.
            assertFalse(received.await(3, TimeUnit.SECONDS));
        } finally {
            other.stop(0);
        }
    }
}
