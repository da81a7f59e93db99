/*
 * Drains an HttpBody's content stream into one byte array and closes the stream even when a read
 * throws.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import http.HttpBody;

public class BodyUtils {
    /** Reads the whole body; null when it has no content. */
    public static byte[] toByteArray(HttpBody body) throws IOException {
        InputStream in = body.getContent();
        if (in == null) {
            return null;
        }
        try {
            // A positive content length presizes the buffer to that many bytes; an unknown or zero
            // length starts at 4096 and grows.
            ByteArrayOutputStream out = new ByteArrayOutputStream(body.getContentLength() > 0 ? (int) body.getContentLength() : 4096);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
