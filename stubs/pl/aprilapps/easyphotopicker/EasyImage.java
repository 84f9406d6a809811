// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served here): openGallery asks the
// system for a picture, and handleActivityResult copies each returned picture to a file in the
// cache and hands the files to the callback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {
    static final int REQUEST_GALLERY = 34961;

    private final Context context;
    private final boolean allowMultiple;
    private final boolean copyToGallery;
    private final String folderName;

    private EasyImage(Builder builder) {
        context = builder.context;
        allowMultiple = builder.allowMultiple;
        copyToGallery = builder.copyToGallery;
        folderName = builder.folderName;
    }

    public static class Builder {
        private final Context context;
        private boolean allowMultiple;
        private boolean copyToGallery;
        private String folderName = "EasyImage";

        public Builder(Context context) {
            this.context = context;
        }

        // The title and the type serve the chooser of camera and gallery, which openGallery skips.
        public Builder setChooserTitle(String title) {
            return this;
        }

        public Builder setChooserType(ChooserType type) {
            return this;
        }

        // When on, each picked picture is also copied to Pictures/<folder name>.
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            copyToGallery = copy;
            return this;
        }

        public Builder setFolderName(String name) {
            folderName = name;
            return this;
        }

        public Builder allowMultiple(boolean allow) {
            allowMultiple = allow;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    // Results with other request codes are left to the caller.
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callbacks.onCanceled(MediaSource.GALLERY);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            MediaFile[] files = new MediaFile[uris.size()];
            for (int i = 0; i < files.length; i++) {
                File file = copy(activity, uris.get(i), new File(context.getCacheDir(), "EasyImage"));
                if (copyToGallery) {
                    copy(activity, Uri.fromFile(file), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName));
                }
                files[i] = new MediaFile(file);
            }
            callbacks.onMediaFilesPicked(files, MediaSource.GALLERY);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, MediaSource.GALLERY);
        }
    }

    private static File copy(Activity activity, Uri uri, File folder) throws IOException {
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
