// Stand-in for FFmpegKit's Statistics (not served by any registry): one progress report of a
// session, time in milliseconds of output written.
package com.arthenica.ffmpegkit;

public class Statistics {

    private final long sessionId;
    private final int videoFrameNumber;
    private final double time;

    public Statistics(long sessionId, int videoFrameNumber, double time) {
        this.sessionId = sessionId;
        this.videoFrameNumber = videoFrameNumber;
        this.time = time;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public double getTime() {
        return time;
    }
}
