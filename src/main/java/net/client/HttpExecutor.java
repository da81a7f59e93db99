package net.client;

import java.io.IOException;

import net.rentarex.BaseRequest;
import net.response.HttpResponse;

/**
 * Sends a request and hands back the response; the caller reads and closes its body.
 */
public interface HttpExecutor {
    HttpResponse execute(BaseRequest request) throws IOException;
}
