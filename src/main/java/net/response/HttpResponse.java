/*
 * Holds a finished request's status code and body, both set once at construction and never changed
 * afterwards.
 */
package net.response;

import http.HttpBody;

/**
 * A response: its status line and its body (null when it has none).
 */
public class HttpResponse {
    private final StatusLine statusLine;
    private final HttpBody body;

    public HttpResponse(StatusLine statusLine, HttpBody body) {
        this.statusLine = statusLine;
        this.body = body;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpBody getBody() {
        return body;
    }

    /**
     * Only the numeric code is kept, with no reason phrase or protocol version.
     */
    public static class StatusLine {
        private final int statusCode;

        public StatusLine(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
