package l5;

import h5.h0_2;
import h5.i0_2;
import h5.l0_2;
import h5.n0_2;

import java.net.ProtocolException;

public interface c_2 {

    n0_2 e(h0_2 request, long contentLength);

    void d(h0_2 request) throws n5.a_2;

    void c();

    i0_2.a_2 b(boolean expectContinue) throws ProtocolException, n5.j_2;

    l0_2 f(i0_2 response);

    void a();
}
