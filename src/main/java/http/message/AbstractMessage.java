/*
 * Gives each message its own HeaderList and Params, created empty with the instance; getAllHeaders
 * hands out a copy, while getParams returns the live Params object.
 */
package http.message;

import java.util.List;

import http.HeaderField;
import http.Message;
import http.params.Params;

/**
 * Headers and parameters shared by the messages.
 */
public abstract class AbstractMessage implements Message {
    protected HeaderList headers = new HeaderList();
    protected Params params = new Params();

    public List<HeaderField> getAllHeaders() {
        return headers.getAllHeaders();
    }

    public Params getParams() {
        return params;
    }
}
