/*
 * Sends ZMNetwork.request calls through a WindowChannel and checks both what reaches a route on
 * StandInServer and what comes back. setUp starts and resets the server, then registers an echo
 * handler that answers with the method, query, token header, content type and parsed body it
 * received, and the tests read those back from the answer map. call takes a method name, a params
 * map and a wait limit in milliseconds, and error() takes the error map from a failed answer.
 * tearDown finishes the channel after each test.
 */
package com.brivitro.framework.zmas.window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.StandInServer;

import static com.brivitro.framework.zmas.window.WindowChannel.error;
import static com.brivitro.framework.zmas.window.WindowChannel.params;
import static com.brivitro.framework.zmas.window.WindowChannel.paramsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * ZMNetwork.request from a Flutter page, answered by a handler on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowNetworkTest {

    private static final String HOST = "api.example";
    private static final String PATH = "/window/orders";

    private WindowChannel channel;

    @Before
    public void setUp() {
        StandInServer.start();
        // The reset comes before routing, so requests from earlier tests do not count toward the
        // two asserted later.
        StandInServer.reset();
        // answers from what it was sent
        StandInServer.route(HOST, PATH, request -> {
            JSONObject echo = new JSONObject();
            echo.put("method", request.method);
            echo.put("query", request.query);
            echo.put("token", request.header("token"));
            echo.put("contentType", request.header("Content-Type"));
            // An empty body is echoed as null, which is how the GET check tells that no body was
            // sent.
            echo.put("body", request.body.length == 0 ? null : JSON.parse(request.bodyText()));
            return StandInServer.Response.json(echo.toJSONString());
        });
        channel = new WindowChannel();
    }

    @After
    public void tearDown() {
        channel.finish();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestSendsGetAndPostWithHeadersAndParamsAndAnswersTheParsedJson() {
        // The trailing 10000 is the most the call waits for an answer.
        Map<String, Object> answer = paramsOf(channel.call("ZMNetwork.request", params(
                "url", "https://" + HOST + PATH + "?id=7",
                "headers", params("token", "t-1")), 10000));
        assertEquals("GET", answer.get("method"));
        assertEquals("id=7", answer.get("query"));
        assertEquals("t-1", answer.get("token"));
        assertNull(answer.get("body"));

        answer = paramsOf(channel.call("ZMNetwork.request", params(
                "url", "https://" + HOST + PATH,
                "method", "POST",
                "headers", params("token", "t-2"),
                "params", params("waybill", "ZT100", "count", 2)), 10000));
        assertEquals("POST", answer.get("method"));
        assertEquals("t-2", answer.get("token"));
        // A POST body is sent as JSON in utf-8.
        assertEquals("application/json; charset=utf-8", answer.get("contentType"));
        Map<String, Object> body = (Map<String, Object>) answer.get("body");
        assertEquals("ZT100", body.get("waybill"));
        // count is read through Number because the parsed numeric type is not fixed; 2 compares as
        // 2L.
        assertEquals(2L, ((Number) body.get("count")).longValue());

        List<StandInServer.Request> received = StandInServer.requests(HOST, PATH);
        // Two calls give exactly two recorded requests on this path.
        assertEquals(2, received.size());
    }

    @Test
    public void formRequestIsPostedAsFormFieldsAndAFailedConnectionIsANetworkError() {
        // A second route under /form echoes the content type and the raw body text.
        StandInServer.route(HOST, PATH + "/form", request -> StandInServer.Response.json(
                JSON.toJSONString(params("contentType", request.header("Content-Type"), "body", request.bodyText()))));
        Map<String, Object> answer = paramsOf(channel.call("ZMNetwork.request", params(
                "url", "https://" + HOST + PATH + "/form",
                "method", "FORM",
                "params", params("waybill", "ZT100")), 10000));
        assertEquals("application/x-www-form-urlencoded", answer.get("contentType"));
        assertEquals("waybill=ZT100", answer.get("body"));

        // an error status is a network error, not its body as the answer
        assertEquals("1002", error(channel.call("ZMNetwork.request", params(
                "url", "https://" + HOST + "/window/none"), 10000)).get("code"));

        // nothing listens on the port: the request ends with the network error
        assertEquals("1002", error(channel.call("ZMNetwork.request", params(
                "url", "http://" + HOST + ":81" + PATH), 10000)).get("code"));
    }

    @Test
    public void timeoutIntervalIsInMillisecondsSoASlowAnswerEndsAsANetworkError() {
        StandInServer.route(HOST, PATH + "/slow", request -> {
            // The handler waits 3000 ms before answering.
            Thread.sleep(3000);
            return StandInServer.Response.json("{}");
        });
        // 500 ms, not 500 s: the error comes well before the answer would
        assertEquals("1002", error(channel.call("ZMNetwork.request", params(
                "url", "https://" + HOST + PATH + "/slow",
                "timeoutInterval", 500), 2000)).get("code"));
    }
}
