// Stand-in for Google Mobile Ads (not served here): the reason an ad could not show; never made,
// since no ad ever loads.
package com.google.android.gms.ads;

public class AdError {
}
