/*
 * Plays the default notification sound once and runs a short vibration; each method takes a
 * Context to reach the system services it uses.
 */
package net.bravitec.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

public class MsgUtils {


    /**
     * The player is created and given its source before the ringer check, so each early exit
     * releases it.
     */
    public static void ring(Context ctx) throws Exception, IOException {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(ctx, alert);
        final AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate ringer modes skip the sound entirely.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mMediaPlayer.release();
            return;
        }

        // A muted notification stream also skips playback.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mMediaPlayer.setLooping(false);
            // After the single play finishes, the completion listener frees the player.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare runs synchronously and may throw IOException, which propagates to the
            // caller.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } else {
            mMediaPlayer.release();
        }
    }

    public static void vibrate(Context ctx) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Starts with a 100 ms pause, then 200 ms on, 100 ms off and 200 ms on; the repeat index
        // -1 plays the pattern once.
        long[] pattern = {100, 200, 100, 200}; // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, -1);
    }

}
