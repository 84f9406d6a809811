// Stand-in for mobile-ffmpeg (see FFmpeg.java): told the return code of an asynchronous run.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
