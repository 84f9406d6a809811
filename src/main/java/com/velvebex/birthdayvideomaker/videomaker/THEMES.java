package com.velvebex.birthdayvideomaker.videomaker;

import com.velvebex.birthdayvideomaker.R;

/**
 * The preview themes, in the order the theme list shows them; Shine is the default. Each has a
 * thumbnail and a music track, and ImageCreatorService draws its own passage between pictures.
 */
public enum THEMES {
    Shine(R.drawable.theme_shine, R.raw.shine),
    Party(R.drawable.theme_party, R.raw.party),
    Balloon(R.drawable.theme_balloon, R.raw.balloon),
    Cake(R.drawable.theme_cake, R.raw.cake);

    private final int thumbnailRes;
    private final int themeMusic;

    THEMES(int thumbnailRes, int themeMusic) {
        this.thumbnailRes = thumbnailRes;
        this.themeMusic = themeMusic;
    }

    public THEMES getTheme() {
        return this;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public int getThemeMusic() {
        return themeMusic;
    }
}
