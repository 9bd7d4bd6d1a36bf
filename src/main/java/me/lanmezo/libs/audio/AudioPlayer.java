package me.lanmezo.libs.audio;

import android.media.MediaPlayer;

/**
 * Plays audio from a URL, one sound at a time, on a MediaPlayer made when first needed. A sound
 * that cannot be loaded or played is skipped silently, without onComplete.
 */
public class AudioPlayer {

    private MediaPlayer mPlayer;
    private OnPlayerListener mListener;
    /** Whether a sound is loading or playing. */
    private boolean mBusy;

    public void play(String url, boolean interrupt) {
        play(url, null, interrupt);
    }

    /**
     * Plays the URL and calls the listener's onComplete when it has played to its end.
     *
     * @param interrupt true stops the sound still loading or playing and plays this one; false
     *                  leaves that sound alone and drops this request
     */
    public void play(String url, OnPlayerListener listener, boolean interrupt) {
        if (mBusy && !interrupt) {
            return;
        }
        MediaPlayer player = player();
        player.reset();
        mListener = listener;
        try {
            player.setDataSource(url);
            player.prepareAsync();
            mBusy = true;
        } catch (Exception e) {
            stop();
        }
    }

    /**
     * Pauses the sound playing, or drops the one still loading. Its onComplete never comes.
     */
    public void pause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else if (mBusy) {
            mPlayer.reset();
        }
        mBusy = false;
        mListener = null;
    }

    /**
     * Frees the MediaPlayer; a later play makes a new one.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mBusy = false;
        mListener = null;
    }

    private MediaPlayer player() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(MediaPlayer::start);
            mPlayer.setOnCompletionListener(mp -> {
                OnPlayerListener listener = mListener;
                mBusy = false;
                mListener = null;
                // the listener may start the next sound
                if (listener != null) {
                    listener.onComplete();
                }
            });
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                stop();
                return true;
            });
        }
        return mPlayer;
    }

    private void stop() {
        mPlayer.reset();
        mBusy = false;
        mListener = null;
    }

    /**
     * Hears about the sound played.
     */
    public abstract static class OnPlayerListener {

        /**
         * The sound has played to its end.
         */
        public void onComplete() {
        }
    }
}
