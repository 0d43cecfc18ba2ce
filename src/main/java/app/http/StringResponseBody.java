package app.http;

import h5.e0_2;
import h5.l0_2;

public final class StringResponseBody extends l0_2 {
    private final String content;
    private final h5.f_2 source;
    private final long contentLength;

    public StringResponseBody(String content,
                              long contentLength, h5.f_2 source) {
        this.content = content;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public e0_2 G() {
        return content != null ? e0_2.b(content) : null;
    }

    @Override
    public long z() {
        return contentLength;
    }

    @Override
    public h5.f_2 P() {
        return source;
    }
}
