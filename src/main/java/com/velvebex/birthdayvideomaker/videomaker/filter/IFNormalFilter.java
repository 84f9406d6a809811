package com.velvebex.birthdayvideomaker.videomaker.filter;

/**
 * The picture as it is.
 */
public class IFNormalFilter extends InstaFilter {

    public IFNormalFilter() {
        super(NO_FILTER_FRAGMENT_SHADER, 0);
    }
}
