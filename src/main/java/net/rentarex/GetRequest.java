/*
 * GET request; the String constructor parses with URI.create, which throws
 * IllegalArgumentException on malformed text.
 */
package net.rentarex;

import java.net.URI;

public class GetRequest extends BaseRequest {
   public GetRequest(String uriString) {
      this.setUri(URI.create(uriString));
   }

   public GetRequest(URI uri) {
      this.setUri(uri);
   }

   @Override
   public String getMethod() {
      return "GET";
   }
}
