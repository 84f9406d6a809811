// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served here): what handleActivityResult
// reports; a cancel and an error are ignored unless overridden.
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback {
    public abstract void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    public void onCanceled(MediaSource source) {
    }
}
