/*
 * Runs HttpRequest against a local echo server that answers 201 with "METHOD uri|body", so each
 * answer shows exactly where the params went. GET and DELETE must carry them URL-encoded in the
 * query, and POST, PUT and PATCH must send them as a form body. The param with a null value must
 * appear in neither. A host that cannot be resolved must come back as a failed 503, and a missing
 * active network as a failed 408.
 */
package com.zenvolio.simple.ad.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Echoes "METHOD path?query|body" back. */
    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the system pick a free port, which run reads back through
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "|" + body)
                    .getBytes(StandardCharsets.UTF_8);
            // A status other than 200 lets the PATCH check prove two things: httpCode is the
            // server's own code, and a 201 still counts as success.
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopEchoServer() {
        server.stop(0);
    }

    private HttpRequestResult run(String api, HttpRequestOptions.Method method) {
        HttpRequestOptions options = new HttpRequestOptions.Builder().api(api).port(server.getAddress().getPort())
                .path("/echo").method(method).param("a", "1").param("b", "x y").param("skipped", null).build();
        return new HttpRequest(context, options).run();
    }

    @Test
    public void queryMethodsSendTheParamsInTheUrlAndBodyMethodsInAForm() {
        // The echo writes no newline, so the trailing "\n" in each expected answer comes from how
        // HttpRequest reads the body.
        assertEquals("GET /echo?a=1&b=x+y|\n", run("localhost", HttpRequestOptions.Method.GET).answer);
        assertEquals("DELETE /echo?a=1&b=x+y|\n", run("localhost", HttpRequestOptions.Method.DELETE).answer);
        assertEquals("POST /echo|a=1&b=x+y\n", run("localhost", HttpRequestOptions.Method.POST).answer);
        assertEquals("PUT /echo|a=1&b=x+y\n", run("localhost", HttpRequestOptions.Method.PUT).answer);
        HttpRequestResult patch = run("localhost", HttpRequestOptions.Method.PATCH);
        assertTrue(patch.isSuccess);
        assertEquals(201, patch.httpCode);
        assertEquals("PATCH /echo|a=1&b=x+y\n", patch.answer);
    }

    @Test
    public void failuresBecome503AndNoNetwork408() {
        // The .invalid top-level domain is reserved and never resolves, so the connection fails
        // before any server is reached.
        HttpRequestResult unreachable = run("unreachable.invalid", HttpRequestOptions.Method.GET);
        assertFalse(unreachable.isSuccess);
        assertEquals(503, unreachable.httpCode);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the POST must fail as 408 even though the echo server is still
        // running.
        shadowOf(manager).setActiveNetworkInfo(null);
        HttpRequestResult offline = run("localhost", HttpRequestOptions.Method.POST);
        assertFalse(offline.isSuccess);
        assertEquals(408, offline.httpCode);
    }
}
