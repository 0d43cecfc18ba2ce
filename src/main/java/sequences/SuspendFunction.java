package sequences;

import v8.Continuation;

public abstract class SuspendFunction extends Object {
    public abstract Object invoke(Object t, Continuation continuation);
}
