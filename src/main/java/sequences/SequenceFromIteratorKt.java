/*
 * Wraps an existing iterator as a Sequence limited to one iteration, because every iterator() call
 * would return the same iterator.
 */
package sequences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

abstract class SequenceFromIteratorKt extends SequenceBase {
    public static Sequence asSequence(final Iterator it) {
        Intrinsics.checkNotNullParameter(it, "<this>");

        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already constrained is returned as it is, so wrapping twice does
        // nothing.
        return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence(sequence) : sequence;
    }
}
