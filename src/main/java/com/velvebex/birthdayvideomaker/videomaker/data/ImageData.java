package com.velvebex.birthdayvideomaker.videomaker.data;

/**
 * One picture of the video. imageCount is how many times it stands in the selection; the use
 * count and getPath are the same values under the names the arrange screen uses.
 */
public class ImageData {
    public String imagePath;
    public int imageCount = 0;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPath() {
        return imagePath;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getUseCount() {
        return imageCount;
    }

    public void setUseCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
