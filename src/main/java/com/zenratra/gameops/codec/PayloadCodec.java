package com.zenratra.gameops.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The game-code request and reply payload: the JSON text as Base64 of its UTF-8 bytes.
 */
public class PayloadCodec {

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
