/*
 * Checks that StringResponseBody parses its type string with MediaType.parse, reports the length
 * it was given and reads the given source.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.MediaType;
import okio.Buffer;

import org.junit.Test;

public class StringResponseBodyTest {
    @Test
    public void givesTypeLengthAndSource() throws Exception {
        Buffer source = new Buffer().writeUtf8("{\"ok\":true}");
        // 11 is the byte count of {"ok":true}.
        StringResponseBody body = new StringResponseBody("application/json; charset=utf-8", 11, source);
        assertEquals(MediaType.parse("application/json; charset=utf-8"), body.contentType());
        assertEquals(11, body.contentLength());
        assertEquals("{\"ok\":true}", body.string());
        // A null type string gives a null content type.
        assertNull(new StringResponseBody(null, -1, new Buffer()).contentType());
    }
}
