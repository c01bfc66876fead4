package insta.smart.com.signing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an API payload as the service's app does: signed_body is the hex HMAC-SHA256 of the payload
 * under the app's signature key, a dot, and the payload.
 */
public class RequestSigner {
    // The key that the service's stand-in (stubs/sample-data.json) checks signatures with.
    public static final String SIGNATURE_KEY = "sample-signature-key";
    public static final String KEY_VERSION = "4";

    public static String signPayload(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNATURE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so the 32-byte digest always becomes 64 hex
                // characters.
                hex.append(String.format("%02x", b));
            }
            // Both the hex and the payload are URL-encoded together, because the payload can hold
            // characters that a form body cannot carry raw.
            return "signed_body=" + URLEncoder.encode(hex + "." + payload, "UTF-8")
                    + "&ig_sig_key_version=" + KEY_VERSION;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // HmacSHA256 and UTF-8 are standard on the platform, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
