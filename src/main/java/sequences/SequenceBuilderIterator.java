package sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Drives a sequence block: hasNext resumes the block until it yields a value or ends. It is also
 * the coroutine's completion, so the block's end (or failure) arrives in resumeWith.
 */
final class SequenceBuilderIterator implements Iterator, Continuation {
    private Continuation nextStep;
    private Object nextValue;
    private boolean ready;
    private boolean done;

    void setNextStep(Continuation nextStep) {
        this.nextStep = nextStep;
    }

    /**
     * Hands a value to the reader and suspends the block until the next hasNext.
     */
    public Object yield(Object value, Continuation continuation) {
        nextValue = value;
        ready = true;
        nextStep = continuation;
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public boolean hasNext() {
        while (!ready && !done) {
            Continuation step = nextStep;
            nextStep = null;
            step.resumeWith(Unit.INSTANCE);
        }
        return ready;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        ready = false;
        return nextValue;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        done = true;
        ResultKt.throwOnFailure(result);
    }
}
