/*
 * Starts a one-shot HTTP listener on a loopback port, points mipan.server at it, and sends
 * getUploadToken through RetrofitManager. serveOnce runs on another thread: it records the request
 * line, headers and body, then answers with a code-3 JSON body. The test checks the path, headers
 * and signed payload. It also checks that code 3 reached both the returned response and an
 * EventBus subscriber as a NetworkError. clear removes the property after each test, so later
 * tests do not inherit the port.
 */
package com.xxx.networklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xxx.networklibrary.bean.NetworkError;
import com.xxx.networklibrary.response.BaseResponse;
import com.xxx.networklibrary.response.OSSToken;
import com.xxx.networklibrary.utils.AccountManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A v1 call goes to the mipan.server host with the app headers; a code-3 answer is posted as NetworkError. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "zh-rCN")
public class RetrofitManagerTest {

    public static class Errors {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void on(NetworkError error) {
            codes.add(error.getErrorCode());
        }
    }

    @After
    public void clear() {
        System.clearProperty("mipan.server");
    }

    @Test
    public void uploadTokenRequestReachesMipanServerWithHeadersAndLoginExpiryIsPosted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stored token appears in the payload as token=tok1.
        new AccountManager(context).setLoginToken("tok1");
        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        // Port 0 picks a free port, and a backlog of 1 suffices for the single request.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("mipan.server", "http://127.0.0.1:" + server.getLocalPort());
            // Accepting on another thread lets this thread block on the call while the listener
            // reads and answers.
            CompletableFuture<List<String>> request = CompletableFuture.supplyAsync(() -> serveOnce(server,
                    "{\"code\":3,\"message\":\"login expired\",\"content\":null}"));

            BaseResponse<OSSToken> response = RetrofitManager.INSTANCE.getUploadToken(context, "42").blockingFirst();

            // Waits for serveOnce to finish and return what it read.
            List<String> lines = request.get();
            assertEquals("POST /v1/album/renew HTTP/1.1", lines.get(0));
            assertTrue(lines.contains("version: android-v3"));
            assertTrue(lines.contains("appVersion: android-0.9.3"));
            assertTrue(lines.contains("channel: mipan"));
            assertTrue(lines.contains("mtachannel: mipan"));
            // The zh-rCN qualifier makes both language and country CN.
            assertTrue(lines.contains("language: CN"));
            assertTrue(lines.contains("country: CN"));
            assertTrue(lines.stream().anyMatch(l -> l.matches("deviceInfo: [0-9a-f]{32}")));
            String body = lines.get(lines.size() - 1);
            String payload = new String(Base64.getDecoder().decode(body.split("\\.")[1]), StandardCharsets.UTF_8);
            // The "42" argument becomes album_id=42.
            assertTrue(payload, payload.matches("album_id=42&nonce=\\d{13}&token=tok1"));

            assertEquals(3, response.getCode());
            // Exactly one NetworkError with code 3 was posted.
            assertEquals(Collections.singletonList(3), errors.codes);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the subscriber
            // registered for later tests.
            EventBus.getDefault().unregister(errors);
        }
    }

    /** Reads one request (its lines, then the body as the last entry) and answers with {@code json}. */
    private static List<String> serveOnce(ServerSocket server, String json) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            List<String> lines = new ArrayList<>();
            int length = 0;
            // Headers end at the first empty line; a stream that ends earlier makes readLine
            // return null, and isEmpty then throws.
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                lines.add(line);
                if (line.toLowerCase().startsWith("content-length:")) {
                    // 15 is the length of "content-length:", so the rest, trimmed, is the number.
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] body = new char[length];
            for (int n = 0; n < length; ) {
                // read may return fewer characters than asked, so the loop keeps reading until
                // length characters have arrived.
                n += in.read(body, n, length - n);
            }
            lines.add(new String(body));
            byte[] answer = json.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            // An exact Content-Length with Connection: close lets the client find the end of the
            // body and not reuse the socket.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + answer.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer);
            out.flush();
            return lines;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
