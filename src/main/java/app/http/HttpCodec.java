/*
 * Declares one HTTP exchange on okhttp3 types: a request-body sink of a given length, request
 * headers, finishing the request, response headers with an expect-continue flag, the response
 * body, and cancelling.
 */
package app.http;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Sink;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpCodec {

    Sink createRequestBody(Request request, long contentLength);

    void writeRequestHeaders(Request request) throws IOException;

    void finishRequest();

    Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException, IOException;

    ResponseBody openResponseBody(Response response);

    void cancel();
}
