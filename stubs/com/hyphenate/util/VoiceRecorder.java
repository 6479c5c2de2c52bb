// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: records a voice message with MediaRecorder into the app's files dir and reports the level (0 to 13) to the handler.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class VoiceRecorder {

    /** What stopRecoding answers when the recorder could not start, such as without the permission. */
    private static final int NO_RECORDER = 401;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;
    private boolean failed;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording into a new file and returns its path. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        if (recording) {
            discardRecording();
        }
        startTime = System.currentTimeMillis();
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, getVoiceFileName(toChatUsername));
        final MediaRecorder started = new MediaRecorder();
        try {
            file.createNewFile();
            started.setAudioSource(MediaRecorder.AudioSource.MIC);
            started.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            started.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            started.setOutputFile(file.getPath());
            started.prepare();
            started.start();
            recorder = started;
            failed = false;
        } catch (Exception e) {
            Log.w("VoiceRecorder", "cannot record", e);
            started.release();
            failed = true;
        }
        recording = true;
        if (!failed) {
            new Thread(() -> {
                try {
                    while (recording) {
                        handler.sendEmptyMessage(Math.min(13, started.getMaxAmplitude() * 14 / 32768));
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    // the recorder was stopped meanwhile
                }
            }).start();
        }
        return file.getPath();
    }

    /** Stops and returns the recording's length in whole seconds, or 401 when nothing could be recorded. */
    public int stopRecoding() {
        recording = false;
        if (failed) {
            return NO_RECORDER;
        }
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /** Stops a recording in progress and deletes its file. */
    public void discardRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio came in
            }
            recorder.release();
            recorder = null;
        }
        file.delete();
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return file.getPath();
    }

    public String getVoiceFileName(String uid) {
        return uid + startTime + ".amr";
    }
}
