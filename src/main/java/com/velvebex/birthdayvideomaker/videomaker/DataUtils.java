/*
 * Static helpers shared across the app: string constants for keys, action names and folder paths,
 * name validation, accent-insensitive music search, size, date and duration formatting, a
 * MediaStore scan of videos under the Birthday folder, and small platform checks. The methods keep
 * no state beyond the constant fields, so they can be called in any order. removeAccents feeds
 * filterMusicByName so searches ignore case and diacritics. loadVideos builds a sort order and a
 * path filter, turns each usable row into a VideoEntry, and deletes the file behind any row whose
 * duration is not positive.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;

import com.velvebex.birthdayvideomaker.videomaker.data.MusicData;
import com.velvebex.birthdayvideomaker.videomaker.data.VideoEntry;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DataUtils {
    public static final String FILE_PATH_KEY="File_path";
    public static final String UPDATE_IMAGE_ACTION="update_image";
    public static final String POSITION_KEY ="position" ;
    public static final String ACTION_FAILED_CREATE_VIDEO = "action_faild_create_video";
    public static final String DATE_TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";
    public static final String FINISH_CREATE_ACTION = "Finish_create";
    public static final String CANCEL_VIDEO_ACTION = "cancel_video";
    public static final String PATH = "PATH";
    public static final String NAME_FILE = "NAME_FILE";
    public static final String COUNT_OPEN_APP_KEY = "count_open_app";
    public static final String DELETE_VIDEO_ACTION = "delete_videl";
    public static final String FAIL_STOP_SERVICE_ACTION ="fail_stop_service";
    /**
     * A name containing any one of these substrings is rejected by containsInvalidCharacter.
     */
    public static final String [] INVALID_CHARACTERS ={".","%","/","#","^",":","?",","};
    public static final String BIRTHDAY_FOLDER_PATH = "/storage/emulated/0/Birthday/";
    public static final String BIRTHDAY_FOLDER_NAME = "/Birthday";



    /**
     * Returns true at the first listed substring found anywhere in name; an empty name returns
     * false, and a null name throws NullPointerException.
     */
    public static boolean containsInvalidCharacter(String name) {

        for(String character: INVALID_CHARACTERS)
        {
            if(name.contains(character))
                return true;
        }
        return false;
    }

    public static String removeAccents(String str) {
        // The pattern is compiled again on every call.
        Pattern DIACRITICAL_MARKS =  Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        // NFD splits a letter such as "é" into "e" plus a combining mark, which the regex then
        // strips; "Đ" and "đ" have no decomposition, so they are replaced by hand afterwards.
        String temp = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = DIACRITICAL_MARKS;
        return pattern.matcher(temp).replaceAll("")
                .replaceAll("Đ", "D")
                .replaceAll("đ", "d");
    }

    /**
     * Both the query and each artist are lowercased before accents are stripped, so "cafe" matches
     * an artist "Café". Only the artist is compared, input order is kept, and an empty query keeps
     * every entry because contains("") is true.
     */
    public static ArrayList<MusicData> filterMusicByName(List<MusicData> musicList, String filterString) {
        filterString = removeAccents(filterString.toLowerCase() );
        ArrayList<MusicData> filterList  = new ArrayList<MusicData>();
        for(MusicData musicData:musicList){

            String tempStr =   removeAccents( musicData.getArtist().toLowerCase());

            if(tempStr.contains(filterString))
                filterList.add(musicData);
        }

        return  filterList;

    }


    /**
     * Matches by fully qualified class name against the services ActivityManager reports; the
     * Integer.MAX_VALUE limit asks for every listed service.
     */
    public static boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Uses 1024-based units with two decimals: 1536 gives "1.50 Kb", 5242880 gives "5.00 Mb", and
     * sizes of 1024 Gb or more return an empty string.
     */
    public static String formatFileSize(long size) {
        String hrSize = null;

        DecimalFormat dec = new DecimalFormat("0.00");

        float fileSize = ((float) size );
        float fileSizeInKB = fileSize / 1024;
        float fileSizeInMB = fileSizeInKB / 1024;
        float fileSizeInGB = fileSizeInMB / 1024;

        if (fileSize < 1024L*1024) {
            hrSize = dec.format(fileSizeInKB).concat(" Kb");
        } else if (fileSize < 1024L*1024*1024) {
            hrSize = dec.format(fileSizeInMB).concat(" Mb");
        } else if (fileSize < 1024L*1024*1024*1024) {
            hrSize = dec.format(fileSizeInGB).concat(" Gb");
        } else {
            return "";
        }

        return hrSize;
    }

    /**
     * date must be epoch milliseconds written as a decimal string; anything non-numeric throws
     * NumberFormatException.
     */
    public static String formatDate(String date, String format) {
            return DateFormat.format(format, Long.parseLong(date)).toString();
    }


    public static List<VideoEntry> loadVideos(Context context  , int orderType) {
        String filterWithBirthday =  Environment.getExternalStorageDirectory().getAbsolutePath()+ BIRTHDAY_FOLDER_NAME;
        String sortOrder;
        // 0 sorts by title ascending, 1 by title descending, 2 oldest added first, 3 newest added
        // first; any other value falls back to title ascending.
        switch (orderType){
            case (0):{
                sortOrder=   MediaStore.Video.Media.TITLE ;
                break ;
            }
            case (1):{
                sortOrder=  MediaStore.Video.Media.TITLE+" DESC";
                break ;
            }
            case (2):{

                sortOrder = MediaStore.Video.Media.DATE_ADDED+" ASC";
                break ;
            }

            case (3):{
                sortOrder = MediaStore.Video.Media.DATE_ADDED+" DESC";
                break ;
            }
            default:{
                sortOrder=   MediaStore.Video.Media.TITLE ;
                break ;
            }
        }

        ArrayList<VideoEntry> itemList = new ArrayList<VideoEntry>();

        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.RESOLUTION,

        };


        // The LIKE wildcards on both sides match any path that contains the Birthday folder path
        // anywhere in it. The path is concatenated into the selection rather than passed as an
        // argument.
        String createFromAPP = MediaStore.Video.Media.DATA+" like '%"+filterWithBirthday+"%'";

        // try-with-resources closes the cursor when the scan ends, even after an exception; the
        // query can still return null, which is checked next.
        try(Cursor cursorProjects  = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,  projection, createFromAPP , null, sortOrder );)
        {


            if (cursorProjects != null) {
                int durationColumn = cursorProjects.getColumnIndex(MediaStore.Video.Media.DURATION);
                int videoPathColumn = cursorProjects.getColumnIndex(MediaStore.Video.Media.DATA);
                int titleColumn = cursorProjects.getColumnIndex(MediaStore.Video.Media.TITLE);
                int dateColumn = cursorProjects.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int videoSizeColumn = cursorProjects.getColumnIndex(MediaStore.Video.Media.SIZE);
                int resolutionColumn = cursorProjects.getColumnIndex(MediaStore.Video.Media.RESOLUTION);



                while (cursorProjects.moveToNext()) {

                    try {

                        // Only rows with a path and a positive duration become entries.
                        if (cursorProjects.getString(videoPathColumn)!=null &&  cursorProjects.getLong(durationColumn) > 0) {

                            VideoEntry tempItem = new VideoEntry();
                            // Values with fewer than 13 digits are taken as seconds and scaled to
                            // milliseconds, so 1700000000 becomes 1700000000000; a 13-digit value
                            // is kept as milliseconds.
                            if (String.valueOf(cursorProjects.getLong(dateColumn)).length() <13) {
                                tempItem.dateAdded = cursorProjects.getLong(dateColumn)*1000;
                            } else
                                tempItem.dateAdded = cursorProjects.getLong(dateColumn);
                            tempItem.duration = cursorProjects.getLong(durationColumn);
                            tempItem.videoPath = cursorProjects.getString(videoPathColumn);
                            tempItem.title = cursorProjects.getString(titleColumn);
                            tempItem.setSize(cursorProjects.getLong(videoSizeColumn));
                            // Every entry starts disabled.
                            tempItem.setEnabled(false);
                            tempItem.setResolution(cursorProjects.getString(resolutionColumn));
                            itemList.add(tempItem);
                        } else if (cursorProjects.getString(videoPathColumn)!=null )
                        {
                            File mediaFile = new File(cursorProjects.getString(videoPathColumn));
                            mediaFile.delete();
                        }

                    } catch (Exception e) {
                        // A failing row is logged and skipped, so one bad row does not stop the
                        // scan.
                        e.printStackTrace();
                    }

                }

            }

        }

        return itemList;
    }

    /**
     * Returns true for any non-bitmap drawable that is set; a BitmapDrawable counts only when it
     * holds a non-null bitmap.
     */
    public static boolean hasBitmap(ImageView iv) {
        boolean hasImage = (iv.getDrawable() != null);
        if (hasImage && (iv.getDrawable() instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) iv.getDrawable());
            Bitmap bitmap = bitmapDrawable.getBitmap();
            return bitmap != null;
        }
        return hasImage;
    }

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds first, so 3725000 gives "1:02:05" and 65000
        // gives "01:05".
        duration = duration/1000;
        String seconds =  duration % 60 < 10 ? "0" + duration % 60  : ""+duration % 60;
        String minutes =  duration / 60  % 60 < 10 ? "0" + duration / 60 % 60  :  duration / 60 % 60+"";
        // Hours are not zero-padded and appear only when at least one full hour is present.
        String hours  =  duration / 3600+"";
        if (duration / 3600>0)
            return hours + ":"+minutes+":"+seconds;
        return minutes + ":"+seconds;
    }



    public static boolean isAndroidLollipopOrLater() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }
    public static boolean isAndroid51() {
        // True only for API level 22 exactly.
        if (android.os.Build.VERSION.SDK_INT == 22) {
            return true;
        }
        return false;
    }

    /**
     * Returns the duration in milliseconds read from the file's metadata, or -1 when the source
     * cannot be opened or reports no duration, since Integer.valueOf(null) throws and is caught.
     * The finally block releases the retriever on both paths.
     */
    public static int getVideoDuration(String videoPath){
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try{
            mediaMetadataRetriever.setDataSource(videoPath);
            return  Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever. METADATA_KEY_DURATION));}
        catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // release() throws IOException since API 29.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ex) {
            }
        }
        return -1;
    }

    public static void deleteMediaFile(Context context, String path){

    // Deletes every row in the external files collection whose DATA column equals path exactly;
    // res is the number of rows removed, and it is only logged.
    int res=    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),MediaStore.MediaColumns.DATA+" =?", new String[] { path });
        Log.e("bbb","result___"+res);
    }


}
