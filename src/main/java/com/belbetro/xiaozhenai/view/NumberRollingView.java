/*
 * Shows a text template whose two lowercase x markers are replaced by two numbers. The numbers are
 * drawn larger and red, and a fixed phrase becomes a bold, gold, clickable link. startRolling
 * parses both values, stores the template and target texts, and renders the final text at once;
 * values that fail to parse are shown as given. The Handler can step the current values toward the
 * targets, rerendering each frame through setzhuanmenText and renderText, with frame count and
 * delay taken from setFrameNum. Every render reads the shared content, current and target fields,
 * so startRolling must run before any render.
 */
package com.belbetro.xiaozhenai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.StringCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("AppCompatCustomView")
public class NumberRollingView extends TextView {

  private ExecutorService executor = Executors.newFixedThreadPool(1);

  /**
   * Milliseconds between animation frames; setFrameNum replaces it with duration divided by frame
   * count.
   */
  int frameDelay = 400;
  /**
   * Called with an empty string when the link phrase is tapped; when it is null, taps do nothing.
   */
  StringCallback clickCallback;

  private double currentFirst;   //当前第一组数字
  private double currentSecond;  //当前第二组数字
  private double targetFirst;    //目标第一组数字
  private double targetSecond;   //目标第二组数字

  /**
   * Number of steps the handler takes to reach each target, since every frame adds target /
   * frameCount.
   */
  private int frameCount;//步数

  private String content;
  /**
   * Text put in place of the second marker once the second value is at its target: the stripped
   * number after parsing, or the raw argument if parsing failed.
   */
  String targetSecondText;
  String targetFirstText;

  public NumberRollingView(Context context) {
    this(context, null);
  }

  public NumberRollingView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public NumberRollingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Built without a Looper argument, so it handles messages on the thread that created the view.
   * Each message first renders the current values, then steps each value still below its target by
   * target / frameCount and reschedules after frameDelay; when neither moved, the final text is
   * shown. Example: target 120, frameCount 4, starting at 0: frames show 0, 30, 60, 90, the value
   * then reaches 120, and the next message renders the target text and ends the roll.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      setzhuanmenText("");
      boolean flag = false;
      if (currentFirst < targetFirst) {
        currentFirst += targetFirst / frameCount;
        flag = true;
      }
      if (currentSecond < targetSecond) {
        currentSecond += targetSecond / frameCount;
        flag = true;
      }
      if (flag) {
        handler.sendEmptyMessageDelayed(0, frameDelay);
      } else {//滚动结束
        showTargetText();
      }
    }
  };

  private void showTargetText() {
    // Cancels any pending frame so a finished roll does not keep rerendering.
    handler.removeMessages(0);
    // Needs at least three pieces: the template must hold two x markers with text after the
    // second, since split drops trailing empty pieces and s[2] is read. Every lowercase x counts
    // as a marker.
    String[] s = content.split("x");
    renderText(s[0] + targetFirstText + s[1] + targetSecondText + s[2]);
  }

  /**
   * Fallback for values that are not numeric: fills the template with the arguments unchanged.
   */
  private void showRawText(String s, String around, String percent) {
    String[] s1 = s.split("x");
    renderText(s1[0] + around + s1[1] + percent + s1[2]);
  }

  /**
   * 渲染文字
   * */
  private void renderText(String text) {
    String zhuanmen = "开通会员";
    int index = text.indexOf(zhuanmen);
    SpannableStringBuilder style = new SpannableStringBuilder();
    // A trailing 0 is appended; the last span block below makes it 25dp and white.
    String text2 = text + "0";
    style.append(text2);
    //设置部分文字点击事件
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        if (clickCallback != null) {
          clickCallback.onResult("");
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor); //设置字体颜色
        ds.setUnderlineText(false); //设置是否有下划线
      }
    };
    // Base size for the unstyled text, set again on every render.
    setTextSize(15);
    // The link, bold and gold spans all cover the first occurrence of the zhuanmen phrase in the
    // text.
    style.setSpan(clickableSpan, index, index + zhuanmen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    //设置部分文字颜色
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#cfa146"));
    style.setSpan(new StyleSpan(Typeface.BOLD), index, index + zhuanmen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    style.setSpan(foregroundColorSpan, index, index + zhuanmen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


    // Offsets use the template pieces and the numbers as they are shown: with a
    // 3-character prefix and 120, the first number spans 3 to 6 and the character at 6 gets 22dp.
    String first = currentFirst < targetFirst ? (int) currentFirst + "" : targetFirstText;
    String second = currentSecond < targetSecond ? (int) currentSecond + "" : targetSecondText;
    String[] split = content.split("x");
    for (int i = 0; i < split.length; i++) {
      LogUtils.info("Loggercontent", "content" + split[i]);
    }
    int numberStart = split[0].length();
    int numberEnd = numberStart + first.length();
    int percentStart = numberEnd;
    // percentEnd is where the second number starts: after the first piece, the first number and
    // the middle piece.
    int percentEnd = numberEnd + split[1].length();

    style.setSpan(new AbsoluteSizeSpan(25, true), numberStart, numberEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Only the first character of the middle piece, right after the first number, gets 22dp and
    // shares the number's red.
    style.setSpan(new AbsoluteSizeSpan(22, true), percentStart, percentStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ForegroundColorSpan leftShareSpan = new ForegroundColorSpan(Color.parseColor("#ff6a5a"));
    style.setSpan(leftShareSpan, numberStart, percentStart + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    style.setSpan(new AbsoluteSizeSpan(25, true), percentEnd, percentEnd + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Likewise, the single character after the second number gets 22dp.
    style.setSpan(new AbsoluteSizeSpan(22, true), percentEnd + second.length(), percentEnd + second.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    ForegroundColorSpan yesleftShareSpan = new ForegroundColorSpan(Color.parseColor("#ff6a5a"));
    style.setSpan(yesleftShareSpan, percentEnd, percentEnd + second.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // The appended 0 is the last character and is sized and colored on its own.
    style.setSpan(new AbsoluteSizeSpan(25, true), style.length() - 1, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ForegroundColorSpan yesleftShareSpana = new ForegroundColorSpan(Color.parseColor("#ffffff"));
    style.setSpan(yesleftShareSpana, style.length() - 1, style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // LinkMovementMethod is what lets the ClickableSpan respond to taps.
    setMovementMethod(LinkMovementMethod.getInstance());
    setText(style);
  }

  /**
   * Renders one frame: a number still below its target shows its current value truncated to int,
   * and a number at or past its target shows its target text.
   */
  private void setzhuanmenText(String zhuanmen) {
    String s[] = content.split("x");
    String newFirst;
    String newSecond;
    newFirst = (int) currentFirst + "";
    newSecond = (int) currentSecond + "";
    //未到目标值的数字显示当前值，否则显示目标文字
    if (currentFirst < targetFirst) {
      if (currentSecond < targetSecond) {
        renderText(s[0] + newFirst + s[1] + newSecond + s[2]);
      } else {
        renderText(s[0] + newFirst + s[1] + targetSecondText + s[2]);
      }
    } else {
      if (currentSecond < targetSecond) {
        renderText(s[0] + targetFirstText + s[1] + newSecond + s[2]);
      } else {
        renderText(s[0] + targetFirstText + s[1] + targetSecondText + s[2]);
      }
    }
  }

  public void startRolling(String content, String random, String percent) {
    // Commas and minus signs are stripped before parsing, so 1,200 becomes 1200 and -5 becomes 5;
    // the stripped form is also what gets displayed.
    String firstText = random.replace(",", "").replace("-", "");
    String secondText = percent.replace(",", "").replace("-", "");
    try {
      targetFirst = Double.valueOf(firstText);
      targetSecond = Double.valueOf(secondText);
      this.content = content;
      this.targetSecondText = secondText;
      this.targetFirstText = firstText;
      // With current equal to target, the final text renders at once and nothing is left to step.
      currentFirst = targetFirst;
      currentSecond = targetSecond;
      showTargetText();
    } catch (NumberFormatException e) {
      e.printStackTrace();
      this.content = content;
      this.targetFirstText = random;
      this.targetSecondText = percent;
      currentFirst = targetFirst;
      currentSecond = targetSecond;
      showRawText(content, random, percent);
    }
  }

  public void setContent(String content, String people, String count) {
    startRolling(content, people, count);
  }

  /**
   * @param duration 持续时间
   * @param frameNum 步数
   */
  public void setFrameNum(int duration, int frameNum, StringCallback clickCallback) {
    this.clickCallback = clickCallback;
    frameCount = frameNum;
    // Integer division: duration 2000 and frameNum 8 give 250 ms per frame; frameNum must be
    // nonzero.
    frameDelay = duration / frameNum;
  }
}
