package com.velvebex.birthdayvideomaker.videomaker.data;

import java.io.Serializable;

/**
 * Serializable, so every field here is part of the saved state. duration, dateAdded and
 * title have no setters and are only written through the public fields.
 */
public class VideoEntry implements Serializable {

    public boolean enabled;
    public long duration;
    public long dateAdded;
    public long size;
    public String resolution;

    public String title;
    public String videoPath;

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }
}
