/*
 * Plays one voice clip per click with MediaPlayer and records the active clip in two static fields
 * shared by every instance. A click first stops whatever is playing; if the clicked listener was
 * not the one playing, it then starts its own clip, so clicking the playing clip again only stops
 * it.
 */
package com.brarerio.system.listener;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

/**
 * 点语音消息播放（本地文件或网址），再点或点另一条时停止；同一时间只放一条
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Static so that any listener can see and stop the clip started by another.
     */
    public static boolean isPlaying;
    public static VoicePlayClickListener currentPlayListener;

    private final String source;
    private MediaPlayer mediaPlayer;

    public VoicePlayClickListener(String source) {
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // Computed before stopping, because stopPlayVoice clears currentPlayListener and the
        // comparison would then always fail.
        boolean same = isPlaying && currentPlayListener == this;
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
        }
        if (!same) {
            playVoice();
        }
    }

    private void playVoice() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mediaPlayer.start();
            // Set only after start succeeds; on failure the earlier clip is already stopped and
            // both static fields stay cleared.
            isPlaying = true;
            currentPlayListener = this;
        } catch (Exception e) {
            Log.w("VoicePlay", "cannot play " + source, e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
    }
}
