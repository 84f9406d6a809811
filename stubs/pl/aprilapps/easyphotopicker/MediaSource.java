// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served here): where a picture came from.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY
}
