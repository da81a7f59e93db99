/*
 * Serves files from the HLS template cache directory over local HTTP using NanoHTTPD, and starts
 * listening as soon as it is constructed. Each request path is resolved beneath that directory and
 * checked to exist, to be a file and to stay inside the directory. It is then returned with a
 * content type chosen from its .m3u8 or .ts extension.
 */
package helper;

import app.ads.DebugLog;
import app.media2.AppCache;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LocalStreamServer extends NanoHTTPD {


    private String rootPath = AppCache.hlsTemplateDir.getAbsolutePath() + "/";

    // Starts serving on the given port
    public LocalStreamServer(int port) throws IOException {
        super(port);
        // start binds the port, so a port already in use surfaces as an IOException from this
        // constructor.
        start();
        DebugLog.log("cjeckff 1 : "+port+"  "+rootPath);
    }





    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        DebugLog.log("cjeckff 2 : "+session.getUri());

        // Remove leading slash
        if (uri.startsWith("/")) {
            uri = uri.substring(1);
        }

        // File path
        File file = new File(rootPath, uri);

        if (!file.exists() || file.isDirectory()) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "File not found");
        }

        try {
            // Reject paths that resolve outside the served directory
            if (!file.getCanonicalPath().startsWith(new File(rootPath).getCanonicalPath() + File.separator)) {
                return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "File not found");
            }

            String mime = "application/octet-stream";
            if (uri.endsWith(".m3u8")) {
                mime = "application/vnd.apple.mpegurl";
            } else if (uri.endsWith(".ts")) {
                mime = "video/MP2T";
            }

            FileInputStream fis = new FileInputStream(file);
            // The open stream and the file length are handed to the response, and NanoHTTPD sends
            // the body from that stream.
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, fis, file.length());
        } catch (IOException e) {
            e.printStackTrace();
            // Read errors also answer 404, so a client cannot tell them apart from missing files.
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "File not found");
        }
    }
}
