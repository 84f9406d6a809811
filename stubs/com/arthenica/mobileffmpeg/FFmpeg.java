// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg, not served here): it hands the same
// arguments to Debian's ffmpeg program, passes each line the program logs to the log callback (and
// its progress lines to the statistics callback), and reports the program's return code; cancel
// ends the program, which then reports RETURN_CODE_CANCEL.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong lastId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Set<Long> cancelled = ConcurrentHashMap.newKeySet();

    /** Runs ffmpeg and returns its return code once it ends. */
    public static int execute(String[] arguments) {
        return run(lastId.incrementAndGet(), arguments);
    }

    /** Runs ffmpeg on a thread of its own; the callback gets the return code on the main thread. */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long id = lastId.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final int returnCode = FFmpeg.run(id, arguments);
                main.post(new Runnable() {
                    public void run() {
                        callback.apply(id, cancelled.contains(id) ? Config.RETURN_CODE_CANCEL : returnCode);
                    }
                });
            }
        }).start();
        return id;
    }

    public static void cancel(long executionId) {
        cancelled.add(executionId);
        Process process = running.get(executionId);
        if (process != null) {
            process.destroy();
        }
    }

    private static int run(long id, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            running.put(id, process);
            // No one answers ffmpeg's questions (such as overwriting a file): it reads no input.
            process.getOutputStream().close();
            if (cancelled.contains(id)) {
                process.destroy();
            }
            readLines(process.getInputStream());
            int returnCode = process.waitFor();
            return cancelled.contains(id) ? Config.RETURN_CODE_CANCEL : returnCode;
        } catch (IOException | InterruptedException e) {
            Config.log(e.toString());
            return 1;
        } finally {
            running.remove(id);
        }
    }

    // ffmpeg ends its progress lines with '\r' and the others with '\n'.
    private static void readLines(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\r' || c == '\n') {
                if (line.length() > 0) {
                    Config.log(line.toString());
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            Config.log(line.toString());
        }
    }
}
