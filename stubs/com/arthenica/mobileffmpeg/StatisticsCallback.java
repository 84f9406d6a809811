// Stand-in for mobile-ffmpeg (see FFmpeg.java): told of each progress line ffmpeg logs.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
