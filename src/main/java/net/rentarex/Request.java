/*
 * Request message contract adding the method name and target URI that BaseRequest uses to build
 * the start line.
 */
package net.rentarex;

import http.core.RequestMessage;

import java.net.URI;

public interface Request extends RequestMessage {
   String getMethod();

   URI getUri();
}
