/*
 * Stand-in for the Vitamio player's VideoView: hands the work on to the platform's
 * android.widget.VideoView and gives its listeners the platform player wrapped in the Vitamio
 * MediaPlayer stand-in. Only what MobilePlayerActivity uses.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The platform player picks its own quality.
     */
    public void setVideoQuality(int quality) {
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                final MediaPlayer player = new MediaPlayer(mp);
                // The platform VideoView has no buffering listener of its own: it goes on the
                // prepared player.
                if (bufferingUpdateListener != null) {
                    mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                            bufferingUpdateListener.onBufferingUpdate(player, percent);
                        }
                    });
                }
                listener.onPrepared(player);
            }
        });
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(new MediaPlayer(mp), what, extra);
            }
        });
    }
}
