// Stand-in for FFmpegKit (not served by any registry): runs each command with the ffmpeg program
// (system property ffmpeg.path or env FFMPEG_PATH, else "ffmpeg") in a background thread,
// reports statistics from ffmpeg's -progress output and cancels by ending the process.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpegKit {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, FFmpegSession> RUNNING = new ConcurrentHashMap<>();

    /**
     * Spawns the ffmpeg program as a separate process with its own flags put before the command's
     * arguments, whereas FFmpegKit runs its bundled ffmpeg inside the app's process through native
     * code.
     */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(NEXT_ID.getAndIncrement());
        List<String> args = new ArrayList<>(List.of(
                System.getProperty("ffmpeg.path", System.getenv().getOrDefault("FFMPEG_PATH", "ffmpeg")),
                "-hide_banner", "-loglevel", "error", "-nostdin", "-nostats", "-progress", "pipe:1"));
        args.addAll(parseArguments(command));
        RUNNING.put(session.getSessionId(), session);
        // Each session gets a new thread of its own, whereas FFmpegKit submits async sessions to a
        // shared executor that limits how many run at once.
        new Thread(() -> {
            session.complete(run(session, args));
            RUNNING.remove(session.getSessionId());
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }, "ffmpegkit-" + session.getSessionId()).start();
        return session;
    }

    public static void cancel() {
        RUNNING.values().forEach(FFmpegSession::cancel);
    }

    public static void cancel(long sessionId) {
        FFmpegSession session = RUNNING.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    private static int run(FFmpegSession session, List<String> args) {
        try {
            Process process = session.start(new ProcessBuilder(args).redirectErrorStream(true));
            if (process == null) {
                return ReturnCode.CANCEL;
            }
            int frame = 0;
            double time = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String value = line.substring(line.indexOf('=') + 1).trim();
                    if (line.startsWith("frame=")) {
                        frame = Integer.parseInt(value);
                    } else if (line.startsWith("out_time_us=") && !value.equals("N/A")) {
                        time = Long.parseLong(value) / 1000.0;
                    } else if (line.startsWith("progress=")) {
                        StatisticsCallback callback = FFmpegKitConfig.statisticsCallback;
                        if (callback != null) {
                            callback.apply(new Statistics(session.getSessionId(), frame, time));
                        }
                    } else if (!line.matches("\\w+=.*")) {
                        // Lines go to System.err, whereas FFmpegKit passes ffmpeg's log to its log
                        // callbacks and, by default, to logcat.
                        System.err.println("ffmpeg: " + line);
                    }
                }
            } catch (IOException e) {
                if (!session.isCancelled()) {
                    throw e;
                }
            }
            int exitCode = process.waitFor();
            return session.isCancelled() ? ReturnCode.CANCEL : exitCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    // Whitespace separates arguments; single and double quotes group and are dropped.
    private static List<String> parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inArg = false;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArg = false;
                }
            } else {
                current.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(current.toString());
        }
        return args;
    }
}
