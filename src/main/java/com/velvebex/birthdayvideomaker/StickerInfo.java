package com.velvebex.birthdayvideomaker;

/**
 * An online sticker. Firebase fills StickerURL by name from each child of "Sticker/".
 */
public class StickerInfo {

    public String StickerURL;

    public String getURL() {
        return StickerURL;
    }
}
