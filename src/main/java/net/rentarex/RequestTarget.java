/*
 * Attaches a request to a connection or a stream; BaseRequest throws IOException from either once
 * the request is aborted.
 */
package net.rentarex;

import http.conn.ConnectionHandle;
import http.conn.StreamHandle;

import java.io.IOException;

public interface RequestTarget {
   void setConnection(ConnectionHandle connection) throws IOException;

   void setStream(StreamHandle stream) throws IOException;
}
