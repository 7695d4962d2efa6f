/*
 * Counts down from a given number of seconds and shows the remaining time as HH:MM:SS after a
 * fixed text prefix. startCountdown splits the seconds into the hours, minutes and seconds fields
 * and starts a java.util.Timer task once per second. On each tick the task either decrements those
 * fields through updateCountdown or, once all three are zero, calls finishCountdown. Text built on
 * the timer thread is posted through the handler so that setText runs on the thread that created
 * the view. The listener hears onStart when a countdown begins and onStop whenever finishCountdown
 * runs, including from setComputeTime, which replaces the countdown with fixed text.
 */
package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class TimeRunSelfTextView extends TextView {

    private TimeListener listener;
    public interface TimeListener {
        void onStart();
        void onStop();
    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    private long hours;
    private long minutes;
    private long seconds;

    /**
     * A Handler built without a Looper binds to the thread constructing the view, normally the UI
     * thread, which is why timer ticks hand their text over here instead of calling setText
     * themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String time = (String) msg.obj;
            setText(time);
        }
    };

    public TimeRunSelfTextView(Context context) {
        super(context);
    }

    public TimeRunSelfTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeRunSelfTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decrements with borrow across the fields, e.g. 1:00:00 becomes 0:59:59 and 0:05:00 becomes
     * 0:04:59; at 0:00:00 it only logs and the fields stay at zero.
     */
    private void updateCountdown() {
        if (seconds == 0) {
            if (minutes ==  0) {
                if (hours == 0) {
                    Log.e("mcy--", "时间结束");
                } else {
                    hours = hours - 1;
                    minutes = 59;
                    seconds = 59;
                }
            } else {
                minutes = minutes - 1;
                seconds = 59;
            }
        } else {
            seconds = seconds - 1;
        }

        // Each field is zero-padded to two digits, so hours 1, minutes 5, seconds 9 display as
        // 01:05:09 after the prefix.
        String time = "每24小时可免费选1次真爱，还剩" + ((hours < 10) ? ("0" + hours) : (hours + "")) + ":" + ((minutes < 10) ? ("0" + minutes) : (minutes + ""))
                + ":" + ((seconds < 10) ? ("0" + seconds) : (seconds + ""));
        Message msg = Message.obtain();
        msg.obj = time;
        handler.sendMessage(msg);
    }

    /**
     * Cancels ticking without notifying the listener, unlike finishCountdown; calling it when
     * nothing is running does nothing.
     */
    public void stopTimer() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void startCountdown(long time) {
        // stopTimer leaves both fields null, so a fresh Timer and task are always created below; a
        // cancelled Timer cannot be scheduled again.
        stopTimer();
        // Example: 3661 seconds gives hours 1, minutes 61 / 60 = 1, seconds 1.
        hours = time / 3600;
        minutes = time % 3600 / 60;
        seconds = time % 60;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The first run happens with no delay, so 3661 first displays 01:01:00; the
                    // tick that reaches 0:00:00 shows it, and the following tick ends the
                    // countdown.
                    if (hours + minutes + seconds>0) {
                        updateCountdown();
                    } else {
                        // Runs on the timer thread, so the listener's onStop is called from that
                        // thread here.
                        finishCountdown();
                    }
                }
            };
        }
        timer.schedule(timerTask, 0, 1000);
        if (listener != null) {
            listener.onStart();
        }
    }

    public void finishCountdown() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ignored) {
        }
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setComputeTime(String time) {
        // Stops any running countdown and fires onStop before the given text is shown in place of
        // the time.
        finishCountdown();
        Message msg = Message.obtain();
        msg.obj = time;
        handler.sendMessage(msg);
    }

    /**
     * 对外提供
     */
    public void setTimeViewListener(TimeListener listener) {
        this.listener = listener;
    }
}
