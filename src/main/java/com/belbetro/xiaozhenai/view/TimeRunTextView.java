package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 通话倒计时TextView：每秒减一并显示剩余的 分:秒，到0时回调结束。
 * 两个通话页面用了两套名字：startCountdown/stopCountdown 与 startTimer/setRunning，监听也一样。
 */
@SuppressLint("AppCompatCustomView")
public class TimeRunTextView extends TextView {

    /** Callbacks run on the main thread. Each screen overrides the pair it uses. */
    public interface TimeViewListener {
        /** 每秒一次 */
        default void onTick() {
        }

        default void onTimeChange() {
        }

        /** over is true when the time ran out, false when the count was stopped early. */
        default void onCountdownEnd(boolean over) {
        }

        default void onTimeOver(boolean isSuccess) {
        }
    }

    private TimeViewListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainSeconds;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remainSeconds--;
            showTime();
            if (listener != null) {
                listener.onTick();
                listener.onTimeChange();
            }
            if (remainSeconds <= 0) {
                stopCountdown(true);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeRunTextView(Context context) {
        super(context);
    }

    public TimeRunTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeRunTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeViewListener(TimeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given number of seconds and counts down from it; a value of 0 or less ends at
     * once.
     */
    public void startCountdown(long seconds) {
        handler.removeCallbacks(tick);
        remainSeconds = seconds;
        showTime();
        running = true;
        if (remainSeconds <= 0) {
            stopCountdown(true);
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    public void startTimer(long seconds) {
        startCountdown(seconds);
    }

    /**
     * Stops the count and reports the end with the given flag. Only the first stop is reported.
     */
    public void stopCountdown(boolean over) {
        handler.removeCallbacks(tick);
        if (!running) {
            return;
        }
        running = false;
        if (listener != null) {
            listener.onCountdownEnd(over);
            listener.onTimeOver(over);
        }
    }

    /**
     * false pauses the count without reporting an end; true goes on from the time left.
     */
    public void setRunning(boolean run) {
        handler.removeCallbacks(tick);
        running = run && remainSeconds > 0;
        if (running) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void showTime() {
        long left = Math.max(remainSeconds, 0);
        setText(String.format(Locale.getDefault(), "%02d:%02d", left / 60, left % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
