/*
 * Holds one frame record mapped from a Firebase snapshot: an id, an image URL and, all as strings,
 * the position and size of two mask areas plus the overall frame size. Getters return the fields
 * unchanged, so callers must parse numbers themselves, as the frame adapter does for the first
 * mask and the frame size.
 */
package com.velvebex.birthdayvideomaker;

public class FrameInfo {

    public String FrameID;
    public String FrameURL;
    public String OneMaskX, OneMaskY, OneMaskHight, OneMaskWidth;
    public String SecondMaskX, SecondMaskY, SecondMaskHight, SecondMaskWidth;
    public String FrameHight, FrameWidth;

    public String getID() {
        return FrameID;
    }

    public String getURL() {
        return FrameURL;
    }

    public String get1MaskX() {
        return OneMaskX;
    }

    public String get1MaskY() {
        return OneMaskY;
    }

    public String get1MaskHight() {
        return OneMaskHight;
    }

    public String get1MaskWidth() { return OneMaskWidth; }

    public String get2MaskX() {
        return SecondMaskX;
    }

    public String get2MaskY() {
        return SecondMaskY;
    }

    public String get2MaskHight() {
        return SecondMaskHight;
    }

    public String get2MaskWidth() { return SecondMaskWidth; }

    public String getFramesHight() {
        return FrameHight;
    }

    public String getFramesWidth() { return FrameWidth; }


}
