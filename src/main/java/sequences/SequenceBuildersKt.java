/*
 * Builds lazy sequences from a two-argument suspending block. buildIterator creates a coroutine
 * over the block with the iterator as both receiver and completion, and stores it as the first
 * step without starting it. buildSequence defers that work to iterator(), so each iteration runs
 * the block afresh from its start.
 */
package sequences;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

abstract class SequenceBuildersKt {
    public static Iterator buildIterator(Function2 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        SequenceBuilderIterator sequenceBuilderIterator = new SequenceBuilderIterator();
        sequenceBuilderIterator.setNextStep(IntrinsicsKt.createCoroutineUnintercepted(block, sequenceBuilderIterator, sequenceBuilderIterator));
        return sequenceBuilderIterator;
    }

    public static Sequence buildSequence(final Function2 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return SequencesKt.blockIterator(block);
            }
        };
    }
}
