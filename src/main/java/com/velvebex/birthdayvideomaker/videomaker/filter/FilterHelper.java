/*
 * Maps a filter index from 0 to 11 to a newly built InstaFilter and keeps the latest instance for
 * each index in a static array shared by all callers. Indexes 0 and 5 both give an IFNormalFilter.
 * The other indexes pass the Context to filters whose constructors load their lookup bitmaps from
 * resources.
 */
package com.velvebex.birthdayvideomaker.videomaker.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public final class FilterHelper extends GPUImageFilter {

    private static InstaFilter[] instaFilters;

    public static InstaFilter getFilter(Context context, int i) {

        // The array is created on the first call and shared after that; its twelve slots match
        // cases 0 to 11.
        if (instaFilters == null)
            instaFilters = new InstaFilter[12];

        switch (i) {

            case 0:
                // If this constructor throws, the slot keeps its earlier value, so a first call
                // for index 0 can return null.
                try {
                    instaFilters[i] = new IFNormalFilter();
                } catch (Throwable th) {
                    // a failed creation leaves this slot as it was
                }
                break;
            case 1:
                instaFilters[i] = new IFNashvilleFilter(context);
                break;
            case 2:
                instaFilters[i] = new IFHefeFilter(context);
                break;
            case 3:
                instaFilters[i] = new IFWaldenFilter(context);
                break;
            case 4:
                instaFilters[i] = new IFHudsonFilter(context);
                break;
            case 5:
                instaFilters[i] = new IFNormalFilter();
                break;
            case 6:
                instaFilters[i] = new IFEarlybirdFilter(context);
                break;
            case 7:
                instaFilters[i] = new IFAmaroFilter(context);
                break;
            case 8:
                instaFilters[i] = new IFRiseFilter(context);
                break;
            case 9:
                instaFilters[i] = new IFLomofiFilter(context);
                break;
            case 10:
                instaFilters[i] = new IFSutroFilter(context);
                break;
            case 11:
                instaFilters[i] = new IFToasterFilter(context);
                break;
            // Only an index outside 0..11 reaches this case, and the array read below then throws
            // ArrayIndexOutOfBoundsException.
            default:
                break;
        }

        return instaFilters[i];
    }

}
