package sequences;

import kotlin.coroutines.Continuation;

public abstract class SuspendFunction extends Object {
    public abstract Object invoke(Object t, Continuation continuation);
}
