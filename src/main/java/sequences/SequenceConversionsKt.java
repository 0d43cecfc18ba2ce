/*
 * Converts sequences: it adapts one to an Iterable, or drains it into a collection or a read-only
 * list.
 */
package sequences;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

abstract class SequenceConversionsKt extends SequenceUtils {
    /**
     * Each call to iterator() asks the sequence again, so a single-use sequence can be walked only
     * once through this Iterable.
     */
    public static Iterable asIterable(final Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return new Iterable() {
            @Override
            public Iterator iterator() {
                return sequence.iterator();
            }
        };
    }

    /**
     * Adds elements in iteration order and returns the same destination object it was given.
     */
    public static final Collection toCollection(Sequence sequence, Collection collection) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(collection, "destination");
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            collection.add(it.next());
        }
        return collection;
    }

    public static List toList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // The result may be a different read-only list object than the ArrayList that was filled.
        return CollectionsKt.optimizeReadOnlyList(toArrayList(sequence));
    }

    public static final List toArrayList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
