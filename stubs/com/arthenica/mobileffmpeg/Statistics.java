// Stand-in for mobile-ffmpeg (see FFmpeg.java): one progress report of ffmpeg; the app reads none
// of its values.
package com.arthenica.mobileffmpeg;

public class Statistics {
    Statistics() {
    }
}
