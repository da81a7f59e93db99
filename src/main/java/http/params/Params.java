/*
 * Holds named message settings in a HashMap; getParameter yields null for an unset name, and clone
 * gives the copy its own map while sharing the stored values.
 */
package http.params;

import java.util.HashMap;

/**
 * Named settings of a message, such as its protocol version.
 */
public class Params implements Cloneable {
    private HashMap<String, Object> values = new HashMap<>();

    public Object getParameter(String name) {
        return values.get(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        Params copy = (Params) super.clone();
        copy.values = (HashMap<String, Object>) values.clone();
        return copy;
    }
}
