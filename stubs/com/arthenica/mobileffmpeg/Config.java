// Stand-in for mobile-ffmpeg's Config (see FFmpeg.java): the return codes and the callbacks that
// are told each line ffmpeg logs and each of its progress lines.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void log(String text) {
        LogCallback log = logCallback;
        if (log != null) {
            log.apply(new LogMessage(text));
        }
        StatisticsCallback statistics = statisticsCallback;
        if (statistics != null && text.startsWith("frame=")) {
            statistics.apply(new Statistics());
        }
    }
}
