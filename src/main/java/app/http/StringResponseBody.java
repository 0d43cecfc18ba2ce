/*
 * An OkHttp response body built entirely from values given to the constructor: a media type
 * string, a length and an already open source, each returned as is.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class StringResponseBody extends ResponseBody {
    private final String content;
    private final BufferedSource source;
    private final long contentLength;

    public StringResponseBody(String content,
                              long contentLength, BufferedSource source) {
        this.content = content;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        // A null type string yields a null media type without parsing; otherwise MediaType.parse
        // decides the result.
        return content != null ? MediaType.parse(content) : null;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
