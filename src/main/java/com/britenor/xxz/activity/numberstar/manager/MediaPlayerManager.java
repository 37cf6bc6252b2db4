/*
 * Plays one audio URL at a time and reports playback progress to the Handler given at
 * construction. playUrl releases any previous player and prepares a new one synchronously. play
 * starts playback and a Timer posts a PROGRESS message with the percentage every 10 ms. On
 * completion, a PROGRESS_FINISH message with 100 is posted. is_chanage marks whether the player is
 * playing: play sets it, and pause and completion clear it. stop and playUrl call MediaPlayer.stop
 * only while it is set.
 */
package com.britenor.xxz.activity.numberstar.manager;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerManager {
    private MediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * Starts true, so a player that was prepared but never started is still stopped before
     * release.
     */
    public boolean is_chanage = true;

    public MediaPlayerManager(Handler handler) {
        this.handler = handler;
    }

    public void playUrl(String url) {
        try {
            if (mediaPlayer != null) {
                if (is_chanage) mediaPlayer.stop();
                stopTimer();
                mediaPlayer.release();
                mediaPlayer = null;
                Log.i("xxz", "mediaPlayer: mediaPlayer null yes");
            }

            mediaPlayer = new MediaPlayer();
            // After setDataSource and prepare succeed, the player is ready for play; the
            // completion listener is attached only after that.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // Synchronous prepare blocks the calling thread until the source is ready; on failure
            // the player is released and cleared.
            mediaPlayer.prepare();//准备，耗时操作
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing the flag makes a later pause do nothing and makes stop skip
                    // MediaPlayer.stop, since playback has already ended.
                    is_chanage = false;
                    stopTimer();
                    Message msg = new Message();
                    msg.what = PROGRESS_FINISH;
                    // obj is a boxed Integer 100, the same type as the PROGRESS values.
                    msg.obj = 100;
                    handler.sendMessage(msg);
                }
            });
            Log.i("xxz", "mediaPlayer: mediaPlayer new yes");
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            is_chanage = true;
            mediaPlayer.start();//开始播放
            // A second play after pause builds a fresh timer, because pause cleared the old one
            // through stopTimer.
            updateProgress();
        }
    }

    public void pause() {
        if (mediaPlayer != null&&is_chanage) {
            mediaPlayer.pause();
            is_chanage = false;
            stopTimer();
        }

    }

    public void stop() {
        if (mediaPlayer != null) {
            if (is_chanage) mediaPlayer.stop();
            stopTimer();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    // 开启计时器
    private void updateProgress() {
        // The timer and its task are created together, so mTimerTask is non-null whenever mTimer
        // is non-null; stopTimer relies on this.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // run executes on the Timer's thread. The Message is handed to the handler and
                    // handled on the handler's own thread.
                    Message msg = new Message();
                    msg.what = PROGRESS;
                    msg.obj = getProgress();
                    handler.sendMessage(msg);

                }
            };
        }

        if (is_chanage) {
            try {
                if (mTimer != null && mTimerTask != null) {
                    // The first report comes after 10 ms, then every 10 ms. A TimerTask can be
                    // scheduled only once, so calling play twice without a pause throws
                    // IllegalStateException. The catch then replaces the timer and task and
                    // schedules again with no delay.
                    mTimer.schedule(mTimerTask, 10, 10);
                }
            } catch (Exception e) {
                mTimer.cancel();
                mTimer = null;
                mTimerTask.cancel();
                mTimerTask = null;
                mTimer = new Timer();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = PROGRESS;
                        msg.obj = getProgress();
                        handler.sendMessage(msg);
                    }
                };
                //循环时间间隔 10ms
                mTimer.schedule(mTimerTask, 0, 10);
            }
        }
    }


    public static final int PROGRESS = 21;
    public static final int PROGRESS_FINISH = 22;

    // 停止计时器
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 获取进度
     *
     * @return 进度
     */
    private int getProgress() {
        // The field is copied into a local, so a stop on another thread that nulls the field
        // between the check and the use cannot cause a NullPointerException. If the player has
        // already been released, the IllegalStateException returns 0.
        MediaPlayer mp = mediaPlayer;
        if (mp == null) return 0;
        try {
            // Multiplying before dividing keeps integer precision: 15000 ms of 60000 gives 1500000
            // / 60000 = 25.
            return mp.getCurrentPosition() * 100 / mp.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
