// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served here): a picked picture, copied
// to a file of the app's.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {
    private final File file;

    MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
