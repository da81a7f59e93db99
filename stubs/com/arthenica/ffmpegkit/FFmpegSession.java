// Stand-in for FFmpegKit's FFmpegSession (not served by any registry): one ffmpeg run, its id,
// its process and, once ended, its return code.
package com.arthenica.ffmpegkit;

import java.io.IOException;

public class FFmpegSession {

    private final long sessionId;
    private Process process;
    private boolean cancelled;
    private volatile ReturnCode returnCode;

    FFmpegSession(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    // Starts the process unless the session was cancelled first (then returns null).
    synchronized Process start(ProcessBuilder builder) throws IOException {
        if (!cancelled) {
            process = builder.start();
        }
        return process;
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    void complete(int value) {
        returnCode = new ReturnCode(value);
    }
}
