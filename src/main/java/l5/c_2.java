package l5;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Sink;

import java.io.IOException;
import java.net.ProtocolException;

public interface c_2 {

    Sink e(Request request, long contentLength);

    void d(Request request) throws IOException;

    void c();

    Response.Builder b(boolean expectContinue) throws ProtocolException, IOException;

    ResponseBody f(Response response);

    void a();
}
