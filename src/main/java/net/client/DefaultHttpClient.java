/*
 * Opens one connection per request, sends its method and headers, and wraps the status code and
 * whichever stream the server answered on into an HttpResponse.
 */
package net.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import app.net.entity.StreamEntity;
import http.HeaderField;
import net.rentarex.BaseRequest;
import net.response.HttpResponse;

/**
 * Runs requests over HttpURLConnection, following redirects. The request can be aborted while
 * it connects and while its body is read.
 */
public class DefaultHttpClient implements HttpExecutor {
    @Override
    public HttpResponse execute(BaseRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
        // The disconnect hook is set before any network call, so an abort during the blocking
        // connect below can cut it.
        request.setConnection(connection::disconnect);
        connection.setRequestMethod(request.getMethod());
        for (HeaderField header : request.getAllHeaders()) {
            connection.addRequestProperty(header.getName(), header.getValue());
        }
        int code = connection.getResponseCode();
        // For codes of 400 and up getInputStream throws, so the error stream is read instead; it
        // may be null, leaving the response without a body.
        InputStream content = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        StreamEntity body = null;
        if (content != null) {
            request.setStream(content::close);
            body = new StreamEntity();
            body.setContent(content);
            // This is -1 when the server sends no length.
            body.setContentLength(connection.getContentLengthLong());
            if (connection.getContentType() != null) {
                body.setContentType(new HeaderField("Content-Type", connection.getContentType()));
            }
            if (connection.getContentEncoding() != null) {
                body.setContentEncoding(new HeaderField("Content-Encoding", connection.getContentEncoding()));
            }
        }
        return new HttpResponse(new HttpResponse.StatusLine(code), body);
    }
}
