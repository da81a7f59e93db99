// Stand-in for FFmpegKit's FFmpegKitConfig (not served by any registry): holds the global
// statistics callback that FFmpegKit's sessions report to.
package com.arthenica.ffmpegkit;

public class FFmpegKitConfig {

    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback statisticsCallback) {
        FFmpegKitConfig.statisticsCallback = statisticsCallback;
    }
}
