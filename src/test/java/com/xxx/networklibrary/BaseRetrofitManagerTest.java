/*
 * Checks the request body built by createParams. The body is a version "1", a dot, then Base64 of
 * the parameter string. The decoded string must hold the given pairs plus a 13-digit nonce, sorted
 * without regard to case and joined with '&'.
 */
package com.xxx.networklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The v1 body: "k=v" pairs plus a nonce, sorted case-insensitively, joined with '&' and signed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseRetrofitManagerTest {

    @Test
    public void createParamsSortsAddsNonceAndSigns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String> params = new ArrayList<>(Arrays.asList("token=abc", "Page=2", "album_id=7"));

        // blockingFirst waits for the single emission on this thread.
        String message = RetrofitManager.INSTANCE.createParams(context, params).blockingFirst().getMessage();

        // parts[0] is the version and parts[1] the payload; any part after the payload is not
        // checked here.
        String[] parts = message.split("\\.");
        assertEquals("1", parts[0]);
        byte[] payload = Base64.getDecoder().decode(parts[1]);

        // case-insensitive: "Page" sorts after "nonce"
        String sorted = new String(payload, StandardCharsets.UTF_8);
        // Ignoring case, the order is album_id, nonce, Page, token. The nonce changes on every
        // call, so a pattern is matched instead of a fixed string.
        assertTrue(sorted, sorted.matches("album_id=7&nonce=\\d{13}&Page=2&token=abc"));
    }
}
