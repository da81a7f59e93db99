/*
 * Static entry point for lazy sequences that forwards each call to one of three helpers.
 * SequenceSources builds a sequence from a LineSource. SequenceFactory creates and constrains
 * sequences. SequenceOperations filters, maps, slices, joins and collects them. Every method
 * returns its helper's result unchanged, so behaviour such as laziness or single use is defined in
 * the helpers. The class is final and extends SequenceOperations, so that class's other static
 * methods can be reached through it too.
 */
package app.sequence;

import functions.ElementFunction;
import functions.LineSource;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class Sequences extends SequenceOperations {

    public static LazySequence sequenceFromSource(LineSource source) {
        return SequenceSources.sequenceFromSource(source);
    }

    public static LazySequence sequenceFromIterator(Iterator iterator) {
        return SequenceFactory.sequenceFromIterator(iterator);
    }

    public static LazySequence emptySequence() {
        return SequenceFactory.emptySequence();
    }

    public static LazySequence constrainOnce(LazySequence sequence) {
        return SequenceFactory.constrainOnce(sequence);
    }

    public static LazySequence sequenceOf(Object... elements) {
        return SequenceFactory.sequenceOf(elements);
    }

    public static Iterable asIterable(LazySequence sequence) {
        // Calls name SequenceOperations explicitly because inside this class an unqualified call
        // with the same arguments would resolve to the method here and recurse without end.
        return SequenceOperations.asIterable(sequence);
    }

    public static LazySequence take(LazySequence sequence, int count) {
        return SequenceOperations.take(sequence, count);
    }

    public static LazySequence filter(LazySequence sequence, ElementFunction predicate) {
        return SequenceOperations.filter(sequence, predicate);
    }

    public static LazySequence filterNotNull(LazySequence sequence) {
        return SequenceOperations.filterNotNull(sequence);
    }

    public static String joinToString(LazySequence sequence,
                               CharSequence separator,
                               CharSequence prefix,
                               CharSequence postfix,
                               int limit,
                               CharSequence truncated,
                               ElementFunction transform,
                               int flags,
                               Object marker) throws IOException
    {
        // Forwards all nine arguments in their order, and any IOException from the helper passes
        // straight to the caller.
        return SequenceOperations.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, flags, marker);
    }

    public static LazySequence map(LazySequence sequence,  ElementFunction transform) {
        return SequenceOperations.map(sequence, transform);
    }

    public static LazySequence plus(LazySequence sequence, LazySequence other) {
        return SequenceOperations.plus(sequence, other);
    }

    public static LazySequence drop(LazySequence sequence, int count) {
        return SequenceOperations.drop(sequence, count);
    }

    public static List toList(LazySequence sequence) {
        return SequenceOperations.toList(sequence);
    }

    public static Set toSet(LazySequence sequence) {
        return SequenceOperations.toSet(sequence);
    }
}
