// Stand-in for FFmpegKit's StatisticsCallback (not served by any registry).
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
