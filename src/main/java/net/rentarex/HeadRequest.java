/*
 * HEAD request built from an already parsed URI.
 */
package net.rentarex;

import java.net.URI;

public class HeadRequest extends BaseRequest {
   public HeadRequest(URI uri) {
      this.setUri(uri);
   }

   @Override
   public String getMethod() {
      return "HEAD";
   }
}
