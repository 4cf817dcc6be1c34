package com.brareno.android.api.utils;

import com.brareno.android.utils.logging.SNLog;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the requests of a client that is not signed in: the auth-key header is the
 * HMAC-SHA256 of the client id followed by the timestamp, keyed with the client secret,
 * as lower-case hex.
 */
public final class AuthKeyGenerator {

    private static final String TAG = AuthKeyGenerator.class.getSimpleName();
    private static final String HMAC_SHA256 = "HmacSHA256";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AuthKeyGenerator() {
    }

    public static String generateAuthKey2(String clientId, String clientSecret, String timestamp) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(clientSecret.getBytes(UTF_8), HMAC_SHA256));
            byte[] signature = mac.doFinal((clientId + timestamp).getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(signature.length * 2);
            for (byte b : signature) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            SNLog.e(TAG, "Unable to sign the auth key", e);
            return "";
        }
    }
}
