/*
 * Base for HTTP requests that tracks the connection or stream a request runs on, so abort can
 * cancel it. A ReentrantLock guards aborted, connection and stream. setConnection and setStream
 * throw once aborted, and each clears the other handle, so at most one is held. Subclasses supply
 * only getMethod; getStartLine combines it with the URI and the protocol version read from the
 * params.
 */
package net.rentarex;

import http.conn.ConnectionHandle;
import http.conn.StreamHandle;
import http.core.ProtocolInfo;
import http.core.RequestStartLine;
import http.message.AbstractMessage;
import http.message.HeaderList;
import http.message.SimpleRequestLine;
import http.params.Params;
import http.params.ProtocolParams;
import http.util.CloneHelper;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseRequest extends AbstractMessage implements Request, RequestTarget, Cloneable {
   private boolean aborted;
   private ConnectionHandle connection;
   private StreamHandle stream;
   private URI uri;
   /**
    * Not final because clone gives each copy its own lock instead of sharing this one.
    */
   private Lock lock = new ReentrantLock();

   public void abort() {
      this.lock.lock();

      ConnectionHandle currentConnection;
      StreamHandle currentStream;
      try {
         // A repeat call returns here, so abort cancels the held handle at most once.
         if (this.aborted) {
            return;
         }

         this.aborted = true;
         currentConnection = this.connection;
         currentStream = this.stream;
      } finally {
         this.lock.unlock();
      }

      // The handles were copied under the lock and are used after it is released, so cancel and
      // abort run without holding it.
      if (currentConnection != null) {
         currentConnection.cancel();
      }

      if (currentStream != null) {
         try {
            currentStream.abort();
         } catch (IOException ignored) {
            // the request is being aborted anyway
         }
      }
   }

   @Override
   public ProtocolInfo getProtocolInfo() {
      return ProtocolParams.readVersion(this.getParams());
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // super.clone copies fields by reference. The copy then gets a fresh lock, no abort flag and
      // no handles, and CloneHelper copies replace the shared header and param references. The URI
      // stays shared.
      BaseRequest copy = (BaseRequest) super.clone();
      copy.lock = new ReentrantLock();
      copy.aborted = false;
      copy.stream = null;
      copy.connection = null;
      copy.headers = (HeaderList) CloneHelper.cloneObject(this.headers);
      copy.params = (Params) CloneHelper.cloneObject(this.params);
      return copy;
   }

   @Override
   public abstract String getMethod();

   @Override
   public URI getUri() {
      return this.uri;
   }

   @Override
   public void setConnection(ConnectionHandle newConnection) throws IOException {
      this.lock.lock();

      try {
         if (this.aborted) {
            throw new IOException("Request already aborted");
         }

         // Clearing stream keeps the connection and stream exclusive; setStream clears connection
         // the same way.
         this.stream = null;
         this.connection = newConnection;
      } finally {
         this.lock.unlock();
      }
   }

   @Override
   public void setStream(StreamHandle newStream) throws IOException {
      this.lock.lock();

      try {
         if (this.aborted) {
            throw new IOException("Request already aborted");
         }

         this.connection = null;
         this.stream = newStream;
      } finally {
         this.lock.unlock();
      }
   }

   public void setUri(URI newUri) {
      this.uri = newUri;
   }

   @Override
   public RequestStartLine getStartLine() {
      String method = this.getMethod();
      ProtocolInfo version = this.getProtocolInfo();
      URI requestUri = this.getUri();
      String uriText;
      if (requestUri != null) {
         // toASCIIString percent-encodes any non-ASCII characters, so the start line carries only
         // ASCII.
         uriText = requestUri.toASCIIString();
      } else {
         uriText = null;
      }

      String path;
      // A null URI, or one whose text is empty, falls back to the path "/".
      if (uriText != null && uriText.length() != 0) {
         path = uriText;
      } else {
         path = "/";
      }

      return new SimpleRequestLine(method, path, version);
   }
}
