/*
 * Checks that ObjectKey equality and hash follow the wrapped object, and that its disk-cache
 * digest is the SHA-256 of the string's bytes in Key.CHARSET.
 */
package app.cachekey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import org.junit.Test;

public class ObjectKeyTest {
    @Test
    public void keysMatchByObjectAndDigestItsStringWhileEmptySignatureAddsNothing() throws Exception {
        ObjectKey key = new ObjectKey("page-1");
        assertEquals(new ObjectKey("page-1"), key);
        assertEquals(new ObjectKey("page-1").hashCode(), key.hashCode());
        assertNotEquals(new ObjectKey("page-2"), key);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        // Feeding the empty signature after the key leaves the digest equal to that of the key
        // alone, so the empty signature writes no bytes.
        EmptySignature.obtain().updateDiskCacheKey(digest);
        byte[] expected = MessageDigest.getInstance("SHA-256").digest("page-1".getBytes(Key.CHARSET));
        assertArrayEquals(expected, digest.digest());
    }
}
