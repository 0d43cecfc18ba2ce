/*
 * Facade that forwards to the builder, conversion and iterator helpers, so callers use one class.
 */
package sequences;

import kotlin.jvm.functions.Function2;

import java.util.Iterator;
import java.util.List;

public abstract class SequencesKt extends SequenceConversionsKt {
    public static Sequence blockSequence(Function2 sequenceBlock) {
        return SequenceBuildersKt.buildSequence(sequenceBlock);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequenceConversionsKt.asIterable(sequence);
    }

    public static List toList(Sequence sequence) {
        return SequenceConversionsKt.toList(sequence);
    }

    public static Iterator blockIterator(Function2 sequenceBlock) {
        return SequenceBuildersKt.buildIterator(sequenceBlock);
    }

    public static Sequence iteratorSequence(Iterator it) {
        return SequenceFromIteratorKt.asSequence(it);
    }
}
