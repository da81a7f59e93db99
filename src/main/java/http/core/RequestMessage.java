package http.core;

import http.Message;

/**
 * A request message, with its start line.
 */
public interface RequestMessage extends Message {
    RequestStartLine getStartLine();
}
