/*
 * Plain holder for one background record: ID, category name, image URL, and frame height and
 * width. Every value is a string, and each getter returns its field unchanged.
 */
package com.velvebex.birthdayvideomaker;

public class BackgroundInfo {
    public String BackgroundID;
    public String CatName;
    public String BackgroundURL;

    public String FrameHight;
    public String FrameWidth;

    public String getID() {
        return BackgroundID;
    }

    public String getName() {
        return CatName;
    }

    public String getURL() {
        return BackgroundURL;
    }

    public String getFramesHight() {
        return FrameHight;
    }

    public String getFramesWidth() {
        return FrameWidth;
    }
}
