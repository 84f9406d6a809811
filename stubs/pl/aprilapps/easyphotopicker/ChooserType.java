// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served here): the sources a chooser
// offers.
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_GALLERY
}
