/*
 * Tests the HTTP API clients against an in-process HttpServer: the static URL prefixes in
 * PathConstant are pointed at it, each handled request is recorded in lastRequest, and tests
 * compare that record and the returned body. Errors are checked both with a 500 answer and with a
 * port nothing listens on.
 */
package com.cylezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylezo.common.PathConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ApiTest
{
    private static HttpServer server;
    /**
     * Written on the server's handler thread as "METHOD URI BODY"; a GET has an empty body, so the
     * text ends in a space.
     */
    private static String lastRequest;

    /** Answers every request with its method, path, query and body, as the API would echo them. */
    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, read back through getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
            }
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8");
            byte[] answer = ("{\"code\":200,\"msg\":\"成功\"}").getBytes(StandardCharsets.UTF_8);
            // Any request whose record contains "fail", in path, query or body, gets status 500
            // with the same JSON body.
            exchange.sendResponseHeaders(lastRequest.contains("fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These prefixes are static, so the redirection holds for every test in this JVM;
        // CLIENT_URLPRE is only the base, to which UserApi adds its own path.
        PathConstant.POP_URLPRE = base + "/serverapi/api/getPopLists?";
        PathConstant.SDLAN_URLPRE = base + "/serverapi/api/getSdlanByDevice?clientId=";
        PathConstant.TUANNEL_URLPRE = base + "/serverapi/api/userTuannel/getTuannelInfoByUser?clientId=";
        PathConstant.CLIENT_URLPRE = base;
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    @Test
    public void popListSendsDomainAndSignAndReturnsBody()
    {
        // The one parameter domainName plus signkey set to PathConstant.apiKey, hashed with MD5
        // and uppercased.
        String sign = DigestUtils.md5Hex("domainName=test.sample0001&signkey=" + PathConstant.apiKey).toUpperCase();
        assertEquals("{\"code\":200,\"msg\":\"成功\"}", new PopAddrApi().getPopList("test.sample0001"));
        assertEquals("GET /serverapi/api/getPopLists?domainName=test.sample0001&sign=" + sign + " ", lastRequest);
    }

    @Test
    public void sdlanTunnelAndUserSendWhatTheyAreGiven()
    {
        assertEquals("{\"code\":200,\"msg\":\"成功\"}", new SdlanApi().getSdlanList("dev01", 2, 10));
        assertEquals("GET /serverapi/api/getSdlanByDevice?clientId=dev01&pageIndex=2&pageSize=10 ", lastRequest);
        new TunnelApi().getTunnelList("code2@yy.sample0001");
        assertEquals("GET /serverapi/api/userTuannel/getTuannelInfoByUser?clientId=code2@yy.sample0001 ", lastRequest);
        assertEquals("{\"code\":200,\"msg\":\"成功\"}", new UserApi().getUserInfo("code2@yy.sample0001"));
        // Unlike the GET clients, UserApi posts its argument as the JSON field client_id.
        assertEquals("POST /api/pgUser/getUserInfo {\"client_id\":\"code2@yy.sample0001\"}", lastRequest);
    }

    @Test
    public void unreachableServerOrHttpErrorGivesCode201WithTheMessage() throws Exception
    {
        JsonObject resp = JsonParser.parseString(new TunnelApi().getTunnelList("fail")).getAsJsonObject();
        assertEquals(201, resp.get("code").getAsInt());
        // HttpURLConnection's exception message for a 500 status names the code, and the client
        // returns it with code 201.
        assertTrue(resp.get("msg").getAsString().contains("500"));
        String saved = PathConstant.TUANNEL_URLPRE;
        // Port 1 has no listener on the test host, so the connection is refused; the finally
        // restores the prefix for the other tests.
        PathConstant.TUANNEL_URLPRE = "http://127.0.0.1:1/x?clientId=";
        try {
            resp = JsonParser.parseString(new TunnelApi().getTunnelList("c")).getAsJsonObject();
            assertEquals(201, resp.get("code").getAsInt());
            assertTrue(resp.get("msg").getAsString().contains("Connection refused"));
        } finally {
            PathConstant.TUANNEL_URLPRE = saved;
        }
    }
}
