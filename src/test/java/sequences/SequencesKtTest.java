/*
 * Checks SequencesKt on a hand-written block and on a plain iterator. A sequence built from a
 * block can be read twice, each read running the block from the start. A sequence built from an
 * iterator can be read only once.
 */
package sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class SequencesKtTest {
    /**
     * A block yielding 1, 2, 3. Java has no suspending lambdas, so it resumes itself after each
     * yield, as the compiled state machine of one would, and ends through the continuation it got.
     */
    static final class CountToThree implements Function2, Continuation {
        private SequenceBuilderIterator scope;
        private Continuation end;
        private int n;

        @Override
        public Object invoke(Object scope, Object end) {
            this.scope = (SequenceBuilderIterator) scope;
            this.end = (Continuation) end;
            // Reset on each invoke, so the same instance can run again for a second read.
            n = 1;
            // yield returns COROUTINE_SUSPENDED, which tells the caller that the block has paused
            // after handing over 1.
            return this.scope.yield(n, this);
        }

        @Override
        public void resumeWith(Object result) {
            if (n < 3) {
                // hasNext resumed the block; yielding the next value marks the iterator ready and
                // ends its resume loop.
                scope.yield(++n, this);
            } else {
                // After 3, finishing through the completion makes hasNext return false.
                end.resumeWith(Unit.INSTANCE);
            }
        }

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }
    }

    @Test
    public void blockSequenceYieldsEachValueOnEveryRead() {
        Sequence sequence = SequencesKt.blockSequence(new CountToThree());
        assertEquals(Arrays.asList(1, 2, 3), SequencesKt.toList(sequence));
        List read = new ArrayList();
        for (Object value : SequencesKt.asIterable(sequence)) {
            read.add(value);
        }
        assertEquals(Arrays.asList(1, 2, 3), read);
    }

    @Test
    public void iteratorSequenceIteratesOnceThenThrows() {
        Sequence sequence = SequencesKt.iteratorSequence(Arrays.asList("a", "b").iterator());
        assertEquals(Arrays.asList("a", "b"), SequencesKt.toList(sequence));
        // The first toList consumed the only iterator, so a second iterator() call throws.
        assertThrows(IllegalStateException.class, sequence::iterator);
    }
}
