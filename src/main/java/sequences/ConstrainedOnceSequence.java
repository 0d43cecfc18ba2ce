/*
 * Wraps a Sequence so that only the first iterator() call reaches it.
 */
package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands out the wrapped sequence's iterator once; a second call throws.
 */
final class ConstrainedOnceSequence implements Sequence {
    private final AtomicReference<Sequence> sequence;

    ConstrainedOnceSequence(Sequence sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        // getAndSet takes the sequence and clears it in one atomic step, so among concurrent
        // callers exactly one gets the iterator and the rest throw.
        Sequence sequence = this.sequence.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
