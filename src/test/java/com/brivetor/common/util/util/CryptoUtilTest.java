package com.brivetor.common.util.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The request/response cipher of session and login bodies, read the way a server reads a body. */
public class CryptoUtilTest {

    /**
     * Non-ASCII text checks that multi-byte characters survive the round trip.
     */
    private static final String PLAIN = "{\"keyword\":\"café 电影\",\"page\":1}";
    private static final String JSON = "{\"result\":\"0\",\"contentVersion\":3}";

    /** A server: m = body[0..32), key re-derived from m, the rest decrypted, md5 checked. */
    private static String serverRead(String body, String key) {
        // The body is the 32-character md5 of the plain text followed by the cipher text. The md5
        // must match after decryption.
        String plain = CryptoUtil.decrypt(body.substring(32), key);
        assertEquals(body.substring(0, 32), Md5Util.md5(plain));
        return plain;
    }

    @Test
    public void sessionRequestAndResponseRoundTrip() {
        String mesc = "session-secret";
        String m = Md5Util.md5(PLAIN);
        // built the way SearchApi does (second naming set), read with the first
        String key = CryptoUtil.encrypt(m, mesc);
        String body = CryptoUtil.sign(PLAIN, m, key);
        // The cipher part is upper-case hex only.
        assertTrue(body.substring(32).matches("[0-9A-F]+"));
        // The key is rebuilt from only the body's md5 and the shared secret; it must equal the key
        // the client used.
        String serverKey = CryptoUtil.createKey(body.substring(0, 32), mesc);
        assertEquals(PLAIN, serverRead(body, serverKey));
        // The reply, encrypted with the server's key, must decrypt with the client's key.
        assertEquals(JSON, CryptoUtil.decrypt(CryptoUtil.encrypt(JSON, serverKey), key));
    }

    @Test
    public void loginRequestAndResponseRoundTrip() {
        String plain = "AABBCCDDEEFF|123456789012|acc|serial|||1000|1";
        String m = Md5Util.md5(plain);
        // built the way LoginManager does, read the way LoginParams derives its key
        String inKey = CryptoUtil.deriveKey(m);
        String body = CryptoUtil.buildContent(plain, m, inKey);
        // The login key depends on the md5 alone; no secret goes into it.
        String serverKey = CryptoUtil.createLoginKey(body.substring(0, 32));
        assertEquals(plain, serverRead(body, serverKey));
        assertEquals(JSON, CryptoUtil.decrypt(CryptoUtil.encrypt(JSON, serverKey), inKey));
    }

    @Test
    public void wrongKeyOrBadInputGivesEmptyText() {
        String m = Md5Util.md5(JSON);
        String cipher = CryptoUtil.encrypt(JSON, CryptoUtil.createKey(m, "right"));
        // A wrong key yields "" instead of throwing.
        assertEquals("", CryptoUtil.decrypt(cipher, CryptoUtil.createKey(m, "wrong")));
        // Cipher text that is not hex yields "".
        assertEquals("", CryptoUtil.decrypt("aes_key", "838A71AD91EFBE5196D14F91B440CB41"));
        // Null cipher text yields "".
        assertEquals("", CryptoUtil.decrypt(null, "k"));
    }
}
