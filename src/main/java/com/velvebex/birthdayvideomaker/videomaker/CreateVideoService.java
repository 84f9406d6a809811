/*
 * Runs as a background IntentService that turns the app's selected images and optional music into
 * a slideshow video with FFmpeg. onHandleIntent registers a cancel receiver, sets the output
 * paths, prepares a notification and then calls createVideo. createVideo calls encodeAudio, which
 * builds a looped audio track, then waits for the stop flag or for ImageCreatorService to finish
 * writing frames. It then writes a concat list of the frames, picks one of three FFmpeg commands
 * and runs it asynchronously. FFmpeg log lines drive both the notification progress and the
 * polling of the SharePrefs stop flag that the cancel receiver sets. The success callback
 * registers the video, resets the shared MyApplication selection and stops the service.
 */
package com.velvebex.birthdayvideomaker.videomaker;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.velvebex.birthdayvideomaker.R;
import com.velvebex.birthdayvideomaker.videomaker.util.DeleteFolder;
import com.velvebex.birthdayvideomaker.videomaker.util.SharePrefs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVideoService extends IntentService {
    /**
     * The cancel receiver writes stopValue under this key in SharePrefs. The wait loops in
     * createVideo, the check before FFmpeg starts and each FFmpeg log line poll it.
     */
    public static final String stopKey = "STOP";
    public static final Integer stopValue = 1;
    private static final String channelName = "create_notification";
    private static final String channelDescription = "create_description";
    public static final int notificationId = 1001;
    private static final int defaultCode = 9;
    private static final String formatTag = "Format";
    public Handler progressHandler;
    public Runnable progressRunnable;
    /**
     * Derived in createVideo as secondsPerImage × (images − 1), for example 2.0 × (6 − 1) = 10.0
     * seconds. It sets the -t output limit, the loop count for the audio and the base for every
     * progress percentage.
     */
    public float totalSeconds;
    public File audioFile;
    public NotificationManager notify_manager;
    public NotificationCompat.Builder builder;
    public String outputPath;
    public String videoTitle;
    MyApplication application;
    /**
     * Holds -1 until runFfmpeg stores the id returned by executeAsync. cleanupAndStop passes it to
     * FFmpeg.cancel.
     */
    private long executionId;
    private File audioListFile;
    private String birthdayDir;
    private String channelId;
    /**
     * Set by encodeAudio. The first wait loop in createVideo reads it.
     */
    boolean audioDone;
    boolean progressDisabled;
    String timePattern;
    /**
     * The last percentage computed by durationToProgress. It is returned again for log lines that
     * carry no time, so the bar does not drop back.
     */
    int last;

    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    public CreateVideoService(String name) {
        super(name);
        // Handler() binds to the Looper of the thread that constructs the service.
        this.progressHandler = new Handler();
        this.progressRunnable = new ProgressRunnable();
        this.executionId = -1L;
        this.audioDone = false;
        this.progressDisabled = false;
        this.builder = null;
        this.videoTitle = null;
        // Only records the cancel request in SharePrefs. The actual stop happens where that flag
        // is polled: the wait loops, the check before FFmpeg starts, and each FFmpeg log message.
        this.cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("cancel_video")) {
                    SharePrefs.getInstance().putValue(CreateVideoService.stopKey, CreateVideoService.stopValue);
                }
            }
        };
        this.channelId = "chanel_id_create";
        // Matches a "time=" token followed by two-digit hour, minute and second fields, the format
        // of FFmpeg's progress log lines.
        this.timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
        this.last = 0;
    }

    /**
     * Appends one line to .temp/video.txt, the FFmpeg concat list, and creates the folder and file
     * first if needed. The file is opened in append mode and closed on every call, so entries
     * build up until createVideo deletes the file.
     */
    public void appendVideoEntry(String text) {
        File tempFolder = new File(this.birthdayDir + "/.temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        File videoFile = new File(this.birthdayDir + "/.temp/video.txt");
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(videoFile, true));
            out.append(text);
            out.newLine();
            out.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same as appendVideoEntry but for .temp/audio.txt, the list of music copies that encodeAudio
     * concatenates.
     */
    public void appendAudioEntry(String text) {
        File tempFolder = new File(this.birthdayDir + "/.temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        File audioFile = new File(this.birthdayDir + "/.temp/audio.txt");
        if (!audioFile.exists()) {
            try {
                audioFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(audioFile, true));
            out.append(text);
            out.newLine();
            out.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Removes the progress notification posted under notificationId, from any context and without
     * an instance.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /**
     * Runs on the IntentService worker thread and does not return until createVideo, including the
     * FFmpeg wait in runFfmpeg, has finished. The builder must exist before createVideo, because
     * the log callback updates it.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.cancelReceiver, new IntentFilter("cancel_video"));
        this.application = MyApplication.getInstance();
        // The title doubles as the output file name under the Birthday folder.
        this.videoTitle = intent.getStringExtra(Intent.EXTRA_TEXT);
        this.birthdayDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Birthday";
        this.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Birthday/" + this.videoTitle;
        notify_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. This one uses low importance and no
        // vibration, so progress updates stay quiet.
        if (Build.VERSION.SDK_INT >= 26 && this.notify_manager != null) {
            NotificationChannel channel = new NotificationChannel(this.channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            channel.enableVibration(false);
            this.notify_manager.createNotificationChannel(channel);
        }
        this.builder = new NotificationCompat.Builder(this, this.channelId);
        this.builder.setContentTitle(getString(R.string.creatting_video)).setContentText(getString(R.string.making_process)).setSmallIcon(R.mipmap.ic_launcher);
        this.builder.build();
        createVideo();
    }

    private void runFfmpeg(final String[] cmd) {
        // These callbacks are set globally on Config, so they apply to this FFmpeg run. Progress
        // is parsed from log text, which is why the statistics callback does nothing.
        Config.enableLogCallback(new FfmpegLogCallback(new int[]{0}));
        Config.enableStatisticsCallback(new NoOpStatisticsCallback());

        // executeAsync returns immediately. The result is handled in this callback, which stops
        // the service on success or failure; until it comes this worker thread waits below, so
        // that the service and its cancel receiver live as long as the encode.
        final CountDownLatch ended = new CountDownLatch(1);
        this.executionId = FFmpeg.executeAsync(cmd, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // The latch is released before the result is handled. The worker thread can
                // therefore resume while this callback is still registering the file and
                // broadcasting.
                ended.countDown();
                // Three outcomes: success publishes the video, cancel does nothing here because
                // cleanupAndStop already handled it, and any other code is treated as a failure.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    try {
                        File myFile = new File(CreateVideoService.this.outputPath);
                        long filesize = myFile.length();
                        ContentValues cv = new ContentValues();
                        cv.put("_data", CreateVideoService.this.outputPath);
                        cv.put("title", CreateVideoService.this.videoTitle);
                        cv.put("_size", Long.valueOf(filesize));
                        cv.put("mime_type", "video/*");
                        // Stored in milliseconds, for example 10.0 s gives 10000.0.
                        cv.put("duration", Float.valueOf((CreateVideoService.this.totalSeconds * 1000.0f)));
                        cv.put("date_modified", "" + Calendar.getInstance().getTimeInMillis());
                        cv.put("date_added", "" + Calendar.getInstance().getTimeInMillis());
                        // Registers the finished file in the MediaStore, and the scanner broadcast
                        // lets the gallery pick it up.
                        CreateVideoService.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv);
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(CreateVideoService.this.outputPath)));
                        CreateVideoService.this.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // getPicturesSubdir creates the folder if it is missing, and File.delete
                        // removes a directory only when it is empty.
                        File file = new File(CreateVideoService.getPicturesSubdir("ImageEditSlideShow"));
                        file.delete();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    CreateVideoService.cancelNotification(CreateVideoService.this.getApplicationContext());
                    // Resets the shared selection to its defaults so the next video starts fresh:
                    // no images, position -1, 2.0 seconds per image, Shine theme.
                    CreateVideoService.this.application.clearAll();
                    CreateVideoService.this.application.setSelectedPosition(-1);
                    CreateVideoService.this.application.setSecondsPerImage(2.0f);
                    CreateVideoService.this.application.selected_theme = THEMES.Shine;
                    DeleteFolder.getInstance().deleteFolders(CreateVideoService.this.getApplicationContext());
                    // Receivers get the output path in the "File_path" extra.
                    CreateVideoService.this.sendBroadcast(new Intent("Finish_create").putExtra("File_path", CreateVideoService.this.outputPath));
                    CreateVideoService.this.stopSelf();
                } else if (returnCode != Config.RETURN_CODE_CANCEL) {
                    // Deletes a partly written file so a failed run leaves no broken video behind.
                    File outputFile = new File(CreateVideoService.this.outputPath);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    Toast.makeText(CreateVideoService.this.getApplicationContext(), "Can not create video, please try again later!", Toast.LENGTH_SHORT).show();
                    // Lets the UI know the run failed after the toast.
                    CreateVideoService.this.sendBroadcast(new Intent("action_faild_create_video"));
                    CreateVideoService.this.stopSelf();
                }
            }
        });
        try {
            // Blocks the worker thread until the callback counts down. An interrupt only logs and
            // returns early.
            ended.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * This ends a running FFmpeg and deletes any partly written output before stopping, so no
     * truncated video is left behind.
     */
    public void cleanupAndStop() {
        // When called from createVideo before runFfmpeg, executionId is still -1.
        FFmpeg.cancel(this.executionId);
        // outputPath is null only before onHandleIntent has set it.
        if (outputPath != null) {
            File file = new File(this.outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
        stopSelf();
    }

    /**
     * Sets the bar to 5 of 100 and removes itself from progressHandler. It does not call notify,
     * so the change shows only at the next notification update.
     */
    class ProgressRunnable implements Runnable {

        public ProgressRunnable() {
        }

        @Override
        public void run() {
            CreateVideoService.this.builder.setProgress(100, 5, false);
            CreateVideoService.this.progressHandler.removeCallbacks(CreateVideoService.this.progressRunnable);
        }
    }

    /**
     * Called by FFmpeg for every log message and forwards the text to the main looper. The stop
     * check, the notification updates and cleanupAndStop therefore run on the main thread.
     */
    class FfmpegLogCallback implements LogCallback {
        int[] callbackArgs;

        public FfmpegLogCallback(int[] callbackArgs) {
            this.callbackArgs = callbackArgs;
        }

        @Override
        public void apply(LogMessage log) {
            new Handler(Looper.getMainLooper()).post(new LogMessageRunnable(log.getText()));

        }

        class LogMessageRunnable implements Runnable {
            final String logText;

            LogMessageRunnable(String text) {
                this.logText = text;
            }

            @Override
            public void run() {
                // Checked on every log line, so a cancel takes effect at the next message FFmpeg
                // prints.
                if (SharePrefs.getInstance().getValue(CreateVideoService.stopKey, Integer.class) == CreateVideoService.stopValue) {
                    CreateVideoService.this.notify_manager.cancel(CreateVideoService.notificationId);
                    CreateVideoService.this.cleanupAndStop();
                    return;
                }
                if (!CreateVideoService.this.progressDisabled) {
                    // The first 25% of the bar is reserved, the encoding fills the remaining 75%
                    float plotProgress = (CreateVideoService.this.durationToProgress(logText) * 75.0f) / 100.0f;
                    // For example, 40 from durationToProgress gives 40 × 75 / 100 = 30, so the bar
                    // shows 55.
                    CreateVideoService.this.builder.setProgress(100, ((int) plotProgress) + 25, false);
                    CreateVideoService.this.notify_manager.notify(notificationId, CreateVideoService.this.builder.build());
                }

            }
        }
    }

    /**
     * Statistics are ignored, and progress comes from log text instead.
     */
    class NoOpStatisticsCallback implements StatisticsCallback {

        @Override
        public void apply(Statistics statistics) {
        }
    }

    /**
     * Returns the absolute path of the folder under the public Pictures directory, creating it
     * when needed. If it neither exists nor can be made, the result is an empty string.
     */
    public static String getPicturesSubdir(String subdirName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subdirName);
        if (file.exists() || file.mkdirs()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    private void createVideo() {
        // The float subtraction means one image gives 0 seconds.
        this.totalSeconds = this.application.getSecondsPerImage() * (this.application.getSelectedImages().size() - 1.0f);
        // Runs synchronously. audioDone is already set when it returns normally.
        encodeAudio();
        // Wait until the audio track is ready or the user cancels
        while (true) {
            // Both waits spin without sleeping on the worker thread. The second one polls the
            // static isImageComplate flag of ImageCreatorService.
            if (SharePrefs.getInstance().getValue(stopKey, Integer.class).intValue() == stopValue || this.audioDone) {
                break;
            }
        }
        // Wait until all frames have been written or the user cancels
        while (SharePrefs.getInstance().getValue(stopKey, Integer.class) != stopValue && !ImageCreatorService.isImageComplate) {
        }
        // The list is deleted first because appendVideoEntry appends, and entries from an earlier
        // run would otherwise repeat.
        File videoList = new File(this.birthdayDir + "/.temp/video.txt");
        videoList.delete();
        for (int img = 0; img < this.application.videoImages.size(); img++) {
            appendVideoEntry(String.format("file '%s'", this.application.videoImages.get(img)));
        }
        String[] cmd = null;
        // The music check comes first, so the frame overlay is applied only when music is
        // selected. The input rate is 30 / secondsPerImage, for example "15.0" for 2.0 seconds,
        // and the output is re-timed to 50 fps.
        if (this.application.getMusicData() == null) {
            cmd = new String[]{"-r", String.valueOf(30.0f / this.application.getSecondsPerImage()), "-f", "concat", "-safe", "0", "-i", new File(this.birthdayDir + "/.temp/video.txt").getAbsolutePath(), "-r", "50", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", this.outputPath};
        } else if (FileUtils.frameFile.exists()) {
            // The frame image is overlaid at the top-left over the slideshow. -t cuts the output
            // to totalSeconds, because the looped audio can be longer than the video.
            cmd = new String[]{"-r", String.valueOf(30.0f / this.application.getSecondsPerImage()), "-f", "concat", "-safe", "0", "-i", new File(this.birthdayDir + "/.temp/video.txt").getAbsolutePath(), "-i", FileUtils.frameFile.getAbsolutePath(), "-i", this.audioFile.getAbsolutePath(), "-filter_complex", "overlay= 0:0", "-strict", "experimental", "-r", "50", "-t", String.valueOf(this.totalSeconds), "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", this.outputPath};
        } else {
            cmd = new String[]{"-r", String.valueOf(30.0f / this.application.getSecondsPerImage()), "-f", "concat", "-safe", "0", "-i", new File(this.birthdayDir + "/.temp/video.txt").getAbsolutePath(), "-i", this.audioFile.getAbsolutePath(), "-strict", "experimental", "-r", "50", "-t", String.valueOf(this.totalSeconds), "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", this.outputPath};
        }
        System.gc();
        // The default of 0 means a stop key that was never written counts as not cancelled. A
        // cancel arriving during the waits ends the run here instead of starting FFmpeg.
        if (SharePrefs.getInstance().getValueOrDefault(stopKey, Integer.class, Integer.valueOf(0)).intValue() == stopValue) {
            cleanupAndStop();
        } else {
            runFfmpeg(cmd);
        }
    }

    /**
     * Pulls every time=HH:MM:SS.xx token out of an FFmpeg log line and turns it into a percentage
     * of totalSeconds, forwarding each one through postProgress. Lines without "time=" return last
     * unchanged.
     */
    public int durationToProgress(String line) {
        Matcher matcher = Pattern.compile(this.timePattern).matcher(line);
        if (TextUtils.isEmpty(line) || !line.contains("time=")) {
            Log.e("time", "not contain time " + line);
            return this.last;
        }
        int percent = 0;
        // When there are several matches, the last one sets the result.
        while (matcher.find()) {
            String find = matcher.group();
            // For example, "time=00:01:05.50" splits into 00, 01 and 05.50, giving 0 × 3600 + 1 ×
            // 60 + 5.5 = 65.5 seconds.
            String[] split = find.substring(find.lastIndexOf(61) + 1).split(":");
            float hoursInSeconds = Float.valueOf(split[0]).floatValue() * 3600.0f;
            float pass = hoursInSeconds + (Float.valueOf(split[1]).floatValue() * 60.0f) + Float.valueOf(split[2]).floatValue();
            Log.e("time", "totalSecond:" + pass);
            // The percentage is relative to totalSeconds. For example, time=00:00:05.00 with a 10
            // s video gives 50.
            percent = (int) ((100.0f * pass) / this.totalSeconds);
            // Unlike the notification bar, the listener gets the raw percentage with no 25%
            // offset. The value is not clamped, so a time beyond totalSeconds gives more than 100.
            postProgress(pass);
        }
        this.last = percent;
        return percent;
    }

    /**
     * For example, 5.0 seconds of a 10.0 second video gives 50.0. The listener is read from
     * MyApplication on the main thread, and nothing is sent if it is null.
     */
    private void postProgress(float timeSec) {
        double progress = timeSec * 100.0d / this.totalSeconds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnProgressReceiver onProgressReceivers = CreateVideoService.this.application.getOnProgressReceiver();
                if (onProgressReceivers != null) {
                    onProgressReceivers.onVideoProgressFrameUpdate((float) progress);
                }
            }
        });
    }

    /**
     * Builds audio.mp3 by concatenating enough copies of the selected track to cover totalSeconds,
     * then registers the result with the MediaStore. Old output and list files are deleted first
     * because the list is appended to.
     */
    private void encodeAudio() {
        this.audioListFile = new File(this.birthdayDir + "/.temp/audio.txt");
        this.audioFile = new File(this.birthdayDir + "/audio.mp3");
        this.audioFile.delete();
        this.audioListFile.delete();
        if (this.application.getMusicData() != null) {
            int repeats = 0;
            // Repeat the track until it covers the whole video length
            while (true) {
                appendAudioEntry(String.format("file '%s'", this.application.getMusicData().getPath()));
                // The duration is compared in milliseconds, and an entry is appended before each
                // check, so the list holds repeats + 1 copies at the break. For example, a 10 s video
                // and a 4000 ms track give 4 entries.
                if (this.totalSeconds * 1000.0f <= this.application.getMusicData().getDuration() * repeats) {
                    break;
                }
                repeats += 1;
            }
            // "-c copy" copies streams without re-encoding, so the copies are joined as they are.
            String[] cmd = {"-f", "concat", "-safe", "0", "-i", this.audioListFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", this.audioFile.getAbsolutePath()};
            final Process[] p = {null};
            try {
                // FFmpeg.execute blocks until the concat finishes. The return code is only logged:
                // 0 as "Success", 255 as "Cancel", anything else as "Run".
                int returnCode = FFmpeg.execute(cmd);
                StringBuilder sb = new StringBuilder();
                sb.append("createVideo: ");
                sb.append(returnCode == 0 ? "Success" : returnCode == 255 ? "Cancel" : "Run");
                Log.d("VideoService", sb.toString());
                while (!isProcessFinished(p[0])) {
                    BufferedReader stdErrStream = new BufferedReader(new InputStreamReader(p[0].getErrorStream()));
                    String processLine = stdErrStream.readLine();
                    while (processLine != null) {
                        if (processLine != null) {
                            processLine = stdErrStream.readLine();
                            Log.e("audio", processLine + "_audio");
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("audio", "io", e);
                Log.e("IOException", e.getMessage() + "_IOException");
            } catch (Throwable th) {
                destroyProcess(p[0]);
                Log.e("finally", "_finally");
                // Any other error destroys the process holder and is rethrown, so audioDone stays
                // false.
                throw th;
            }
            destroyProcess(p[0]);
            this.progressDisabled = false;
            // Set whatever code FFmpeg returned, so createVideo always moves on to the video step
            // after an IOException or a non-zero code.
            this.audioDone = true;
            ContentValues cv = new ContentValues();
            cv.put("_data", this.audioFile.getAbsolutePath());
            cv.put("mime_type", "audio/mp3");
            cv.put("duration", Integer.valueOf(DataUtils.getVideoDuration(this.audioFile.getAbsolutePath())));
            // Registers the joined track in the MediaStore, and the scanner broadcast makes it
            // visible to other apps.
            getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(this.audioFile.getAbsolutePath()), cv);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + this.audioFile.getAbsolutePath())));
            Log.e("finally", "_finally");
        } else {
            // With no music there is no audio file, and createVideo chooses the command that has
            // no audio input.
            this.audioDone = true;
        }
    }

    /**
     * Ignores null, so callers can pass a holder that was never filled.
     */
    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * A null process counts as finished. exitValue throws IllegalThreadStateException while the
     * process is still running, which is how the running case is detected.
     */
    public static boolean isProcessFinished(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * Builds names such as video_<year>_<month>_<day>_<hour>_<minute>_<second>.mp4 with English
     * month abbreviations.
     */
    private String generateVideoFileName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Created in the constructor, registered in onHandleIntent and unregistered in onDestroy.
     */
    private BroadcastReceiver cancelReceiver;

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, and only onHandleIntent
        // registers it.
        unregisterReceiver(this.cancelReceiver);
        super.onDestroy();
    }
}
