/*
 * Types a string out one character at a time with a blinking cursor. setPrintText stores the text,
 * interval and cursor. startPrinting clears the view and starts a Timer whose task posts each step
 * to the UI thread, where printedCount grows by one per tick until the whole text shows and the
 * timer stops. Detaching from the window also stops the timer.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

public class PrinterTextView extends AppCompatTextView {
  
  private static final String TAG = "PrinterTextView";

  private final String defaultCursor = "_";

  private final int defaultInterval = 80;

  private int interval = 80;

  private String cursor = "_";

  private String text;

  private int printedCount = 0;

  private Timer printTimer;

  public PrinterTextView(Context context) {
    super(context);
  }


  public PrinterTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  private boolean isEmpty(String temp) {
    if (temp == null || "".equals(temp)) {
      return true;
    }
    return false;
  }

  /**
   * Without stored text, the text already in the view becomes the text to print, and with neither
   * nothing starts. Any running timer is cancelled first, so calling this again restarts from the
   * first character.
   */
  public void startPrinting() {
    if (isEmpty(text)) {
      if (isEmpty(this.getText().toString())) {
        return;
      } else {
        text = this.getText().toString();
      }
    }
    this.setText("");
    stopPrinting();
    printedCount = 0;
    printTimer = new Timer();
    // First tick after one interval, then every interval milliseconds.
    printTimer.schedule(new PrintTask(), interval, interval);
  }

  public void stopPrinting() {
    if (printTimer != null) {
      printTimer.cancel();
      printTimer = null;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    stopPrinting();
    super.onDetachedFromWindow();
  }

  public void setPrintText(String text) {
    setPrintText(text, defaultInterval);
  }

  public void setPrintText(String text, int interval) {
    setPrintText(text, interval, defaultCursor);
  }

  public void setPrintText(String text, int interval, String cursor) {
    // Rejected arguments are ignored, leaving the previous text, interval and cursor in place.
    if (isEmpty(text) || interval == 0 || isEmpty(cursor)) {
      return;
    }
    this.text = text;
    this.interval = interval;
    this.cursor = cursor;
  }

  public PrinterTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  class PrintTask extends TimerTask {
    @Override
    public void run() {
      // The TimerTask runs on the Timer's own thread, so the text update is posted to the view's
      // UI thread.
      post(new Runnable() {
        @Override
        public void run() {
          if (printedCount < text.length()) {
            printedCount++;
            // The cursor is added only on odd counts, which makes it blink: printing abc shows a_,
            // ab, abc_, and the fourth tick shows plain abc and stops the timer.
            String printText = text.substring(0, printedCount) + ((printedCount & 1) == 1 ? cursor : "");
            setText(printText);
          } else {
            setText(text);
            stopPrinting();
          }
        }
      });
    }

  }
}
