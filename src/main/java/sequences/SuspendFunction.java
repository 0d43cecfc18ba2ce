/*
 * Abstract form of a suspending one-argument call that takes a continuation.
 */
package sequences;

import kotlin.coroutines.Continuation;

public abstract class SuspendFunction {
    public abstract Object invoke(Object t, Continuation continuation);
}
