/*
 * Keeps headers in insertion order; getAllHeaders returns a fresh list so callers cannot change
 * the stored one.
 */
package http.message;

import java.util.ArrayList;
import java.util.List;

import http.HeaderField;

/**
 * The headers of a message, in the order they were added.
 */
public class HeaderList implements Cloneable {
    private ArrayList<HeaderField> headers = new ArrayList<>();

    public List<HeaderField> getAllHeaders() {
        return new ArrayList<>(headers);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        HeaderList copy = (HeaderList) super.clone();
        // Gives the copy its own list; the HeaderField objects are still shared, and they are
        // immutable.
        copy.headers = (ArrayList<HeaderField>) headers.clone();
        return copy;
    }
}
