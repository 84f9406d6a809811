package com.velvebex.birthdayvideomaker.videomaker.data;

import java.io.Serializable;

/**
 * Serializable, so every field here is part of the saved state. duration, startTime and
 * thumbnailPath have no setters and are only written through the public fields.
 */
public class VideoEntry implements Serializable {

    public boolean enabled;
    public long duration;
    public long startTime;
    public long createdTime;
    public String title;

    public String thumbnailPath;
    public String videoPath;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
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
