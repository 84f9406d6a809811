// Stand-in for mobile-ffmpeg (see FFmpeg.java): told each line ffmpeg logs.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
