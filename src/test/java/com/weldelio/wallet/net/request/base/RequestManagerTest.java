/*
 * Runs RequestManager's get, post, put and delete plus context-wide cancellation against a local
 * HttpServer that echoes what it received. Each call hands a Reply handler to one RequestManager
 * method, then idles the main looper until the handler has stored text. The echo line lets one
 * string assert method, path with query, Content-Type and body together.
 */
package com.weldelio.wallet.net.request.base;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.pelvoro.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Loopback on port 0, started once for the class and shared by both tests.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // echoes "METHOD uri content-type body"; /slow answers after 2 s
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // The 2 s delay leaves time for cancelRequest to act before any reply arrives.
            if (ex.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
            // A missing Content-Type prints as "null", so a GET or DELETE echoes "null " followed
            // by an empty body.
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // A thread pool keeps the slow /slow exchange from blocking others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static class Reply extends AsyncHttpResponseHandler {
        /**
         * volatile because a callback sets it while idleUntil polls it.
         */
        volatile String text;

        @Override
        public void onSuccess(int status, Header[] headers, byte[] body) {
            text = new String(body, UTF_8);
        }

        @Override
        public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            // Failure is turned into text too, so a failed request still ends the wait and fails
            // the equality assert with its status and cause.
            text = "failure " + status + " " + error;
        }

        @Override
        public void onCancel() {
            text = "cancelled";
        }
    }

    /**
     * Starts one request and waits up to 10 s for its outcome text.
     */
    private static String call(Function<Reply, RequestHandle> request) {
        Reply reply = new Reply();
        request.apply(reply);
        TestSupport.idleUntil("reply", () -> reply.text != null, 10000);
        return reply.text;
    }

    @Test
    public void getPostPutDelete() {
        RequestManager rm = new RequestManager(RuntimeEnvironment.getApplication());
        // GET puts the params in the query string and sends no Content-Type.
        assertEquals("GET /g?a=1 null ", call(r -> rm.get(base + "/g", new RequestParams("a", "1"), r)));
        String form = call(r -> rm.post(base + "/p", new RequestParams("a", "x y"), r));
        // The form body encodes the space as "+"; startsWith leaves room for a charset suffix on
        // the Content-Type.
        assertTrue(form, form.startsWith("POST /p application/x-www-form-urlencoded") && form.endsWith(" a=x+y"));
        // A post with null params sends neither a body nor a Content-Type.
        assertEquals("POST /n null ", call(r -> rm.post(base + "/n", (RequestParams) null, r)));
        // The String overload posts the JSON text as given, non-ASCII characters included.
        assertEquals("POST /j application/json {\"k\":\"钱包\"}",
                call(r -> rm.post(base + "/j", "{\"k\":\"钱包\"}", r)));
        // PUT sends the RequestParams as a JSON object body.
        assertEquals("PUT /u application/json {\"a\":\"1\"}", call(r -> rm.put(base + "/u", new RequestParams("a", "1"), r)));
        assertEquals("DELETE /d null ", call(r -> rm.delete(base + "/d", r)));
    }

    @Test
    public void cancelRequestOfContext() {
        Context context = RuntimeEnvironment.getApplication();
        RequestManager rm = new RequestManager(context);
        Reply reply = new Reply();
        RequestHandle handle = rm.post(base + "/slow", new RequestParams("a", "1"), reply);
        // Cancelling by context has to stop the 2 s request and call onCancel within the 3 s wait.
        RequestManager.cancelRequest(context);
        TestSupport.idleUntil("cancel", () -> handle.isCancelled() && reply.text != null, 3000);
        assertEquals("cancelled", reply.text);
    }
}
