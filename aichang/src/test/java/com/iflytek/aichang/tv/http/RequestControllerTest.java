package com.iflytek.aichang.tv.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.http.entity.response.UserInfoFromTaobaoResult;
import com.iflytek.aichang.tv.http.request.GetUserInfoFromTaobao;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

/**
 * A karaoke request posted through RequestController goes through Volley to the server its URL names,
 * and the parsed answer reaches the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
// The karaoke app's Application is not in the build yet (see the README).
@Config(application = android.app.Application.class)
public class RequestControllerTest {

    private HttpServer server;
    private volatile String query;
    private UserInfoFromTaobaoResult result;
    private VolleyError error;

    @Before
    public void startServer() throws Exception {
        server = bind();
        server.createContext("/uc/user/getUserInfoByTaobao", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query = exchange.getRequestURI().getRawQuery();
                String id = exchange.getRequestURI().getQuery().replace("taobaoID=", "");
                byte[] body = ("{\"message\":\"ok\",\"oper_code\":\"1\",\"user\":{\"userID\":\"u7\",\"taobaoID\":\""
                        + id + "\"}}").getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postedRequestsAnswerReachesItsListener() {
        RequestController.initial(RuntimeEnvironment.getApplication(), "http://family.example");
        new GetUserInfoFromTaobao("tb 42", new Response.Listener<UserInfoFromTaobaoResult>() {
            @Override
            public void onResponse(UserInfoFromTaobaoResult response) {
                result = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error = e;
            }
        }).postRequest();

        long end = System.currentTimeMillis() + 10000;
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNull(error);
        assertNotNull(result);
        assertEquals("taobaoID=tb%2042", query);
        assertEquals("1", result.oper_code);
        assertEquals("u7", result.user.userID);
        assertEquals("tb 42", result.user.taobaoID);
        assertEquals("http://family.example/do", UrlConfig.getCommonUrl());
    }

    /** Port 80 as the URL names it; waits while another run on this machine holds it. */
    private static HttpServer bind() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (BindException e) {
                if (tries > 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }
}
