/*
 * Static text helpers: upper-case input filters and cursor placement for EditText, text width
 * measurement, random id strings, hint size and colour spans, and null-to-empty normalisation.
 * Another helper turns long digit runs in a message into coloured spans that copy the number when
 * tapped. No method keeps state between calls.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils2 {

    /**
     * 将EditText里的字母输入成自动把小写转成大写字母
     *
     */
    public static void setAllCaps(EditText editText) {
        // setFilters replaces the whole filter array, so any earlier filter, such as a length
        // limit, is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }


    public static void setAllCapsCursorAtEnd(EditText editText) {
        // 设置全部转换为大写
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // 获取文本
        Editable editable = editText.getText();

        // 如果文本是 Spannable，将光标移到末尾
        if (editable instanceof Spannable) {
            Selection.setSelection((Spannable) editable, editable.length());
        }
    }


    // 测量TextView中文本的宽度
    public static float measureTextWidth(TextView textView,String text) {

        // 获取TextView的画笔
        Paint paint = textView.getPaint();
        // 测量文本宽度
        return paint.measureText(text);
    }

    /**
     * The cast requires the TextView's text to be a plain String; a Spanned text fails the cast.
     */
    public static float getTextViewWidth(TextView textView){
        Paint paint = textView.getPaint();
        Rect bounds = new Rect();
        paint.getTextBounds((String) textView.getText(), 0, textView.getText().length(), bounds);
        return bounds.width();
    }

    public static float getTextWidth(TextView textView, String text){
        Paint paint = textView.getPaint();
        Rect bounds = new Rect();
        paint.getTextBounds( text, 0, text.length(), bounds);
        return bounds.width();
    }



    /**
     * Uses a fresh Paint with the default typeface, so widths can differ from a view's Paint.
     * start and end form a half-open range.
     */
    public static float measureTextBoundsWidth(String text, float textSize,int start,int end) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        Rect bounds = new Rect();
        paint.getTextBounds(text, start, end, bounds);

        return bounds.width();
    }



    /**
     * A UUID string is 36 characters with 4 hyphens, so the result is 32 hex characters.
     */
    public static String randomUuid() {
        return UUID.randomUUID()
                .toString()
                .trim()
                .replaceAll("-", "");
    }

    /**
     * @Description:从给定字符串中随机取 32 个字符
     */
    public static String randomStringFrom(String str) {
        // Makes 32 picks with replacement. A null str gives an empty string, and an empty str
        // makes nextInt(0) throw IllegalArgumentException.
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 32; i++) {
            if (str != null) {
                int num = random.nextInt(str.length());
                buffer.append(str.substring(num, num + 1));
            }
        }
        return buffer + "";
    }

    /**
     * Colours each run of 7 or more digits and makes it clickable, copying that run and showing a
     * toast. Null or empty content clears the view. Content shorter than 7 characters is set as
     * plain text with no movement method.
     */
    public static void linkifyNumbers(Context context, String content,EmojiconTextView textView) {
        if (content == null) {
            textView.setText("");
            return;
        }
        // 正则表达式匹配数字
        Pattern pattern = Pattern.compile("\\d{7,100}");
        Matcher matcher = pattern.matcher(content);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);


        List<String> res = new ArrayList<>();

        if (content!=null&&!content.equals("")){
            if (content.length()<7){
                textView.setText(content);
            }else {

                // Duplicate runs are kept as separate entries, so each occurrence gets its own
                // span.
                while (matcher.find()) {

                    String s = matcher.group();
                    res.add(s);

                }
                if(res.size()>0){

                    for (int i = 0; i < res.size(); i++) {


                        final  String number =res.get(i);
                        // 创建可点击的Span
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // 处理点击事件
                                // 复制数字到剪贴板
                                CommonUtils2.copyToClipboard(number,context);
                                CommonUtils.showToast(context,"复制成功");
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // 可以自定义文本样式
                                ds.setColor(ds.linkColor);
                                ds.setUnderlineText(false);
                            }
                        };

                        // 计算实际的开始和结束位置
                        List<Integer> itemIndex=new ArrayList<>();

                        // 记录子字符串每次出现的结束索引
                        int index = 0;
                        // itemIndex holds the end index of every non-overlapping occurrence of
                        // number in content.
                        while ((index = content.indexOf(number, index)) >= 0) {
                            itemIndex.add(index + number.length()); // 如果需要起始索引，减去子字符串长度
                            index += number.length(); // 继续搜索下一个子字符串
                        }
                        // Starts at the first occurrence and moves one occurrence forward for each
                        // occurrence of number inside an earlier match. Example: in "1234567 and 1234567"
                        // the matches sit at 0 and 12. For the second, itemIndex is [7, 19], x
                        // becomes 1 and start = 19 - 7 = 12.
                        int start=content.indexOf(number);
                        int x = 0;
                        for (int j=0;j<i;j++){
                          String  earlierMatch=res.get(j);
                          int from = 0;
                          while ((from = earlierMatch.indexOf(number, from)) >= 0) {
                              x=x+1;
                              start=itemIndex.get(x)-number.length();
                              from += number.length();
                          }
                        }

                        spannableString.setSpan(clickableSpan, start, start + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // 设置文本颜色
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6e7b9c")), start, start + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LogUtils.error("hsahjsahsja","res="+number+" i= "+i+"  a="+start+"\n\n\n\n");
                    }


                }
                textView.setText(spannableString);
                // LinkMovementMethod is needed for a ClickableSpan to receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }else {
            textView.setText("");
        }




    }


    /**
     * Removes every '[', ']' and space, for example "[a, b]" becomes "a,b". source must be
     * non-null.
     */
    public static String stripBrackets(String source) {
        // 去除方括号和空格
        String cleaned = source.replace("[","");
        cleaned = cleaned.replace("]","");
        cleaned = cleaned.replace(" ","");
        return cleaned;
    }



    /**
     * Whitespace-only text counts as non-empty.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.equals("");
    }


    /**
     * 设置EditText光标到最后
     * @param editText EditText
     */
    public static void moveCursorToEnd(EditText editText) {
        String s = editText.getText() + "";
        int length = s.length();
        // The length is taken from the current text, so the cursor collapses to the end.
        editText.setSelection(length);
    }

    /**
     * Example: null or "" gives "0", and "5" is returned as is.
     */
    public static String nonEmptyOrZero(String s){
        if (s==null||s.equals("")){
            return "0";
        }else {
            return s;
        }
    }


    /**
     * 设置 hint 样式
     *
     * @param tv     TextView
     * @param textSize 设置 hint 大小字体单位为 sp
     * @param color  文字颜色
     */
    public static void setHintStyle(TextView tv, float textSize, int color) {
        // 获取提示文案
        if (tv == null) {
            return;
        }
        // The textSize argument is cast to int, fraction dropped, and read as dp
        // because of the true flag.
        CharSequence hint = tv.getHint();
        // A null hint leaves the view untouched.
        if (hint != null) {
            // 创建一个 SpannableString 对象来设置不同的样式
            SpannableString hintWithStyle = new SpannableString(hint);
            // 设置大小
            hintWithStyle.setSpan(new AbsoluteSizeSpan((int) textSize, true), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置颜色
            hintWithStyle.setSpan(new ForegroundColorSpan(color), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 将带有样式的 hint 设置到 TextView 中
            tv.setHint(hintWithStyle);
        }
    }

    /**
     * Same size handling as setHintStyle but without a colour span, so the hint keeps the view's
     * hint colour.
     */
    public static void setHintSize(TextView tv, float textSize) {
        if (tv == null) {
            return;
        }
        // 获取提示文案
        CharSequence hint = tv.getHint();
        if (hint != null) {
            // 创建一个 SpannableString 对象来设置不同的字体大小
            SpannableString hintWithStyle = new SpannableString(hint);
            // 设置文字大小
            hintWithStyle.setSpan(new AbsoluteSizeSpan((int) textSize, true), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 将带有样式的 hint 设置到 TextView 中
            tv.setHint(hintWithStyle);
        }
    }

    /**
     * null and the literal "null" become "", and all other input is trimmed. " null " does not
     * match, so it comes back as "null".
     */
    public static String nullToEmpty(String s) {
        if (s == null || s.equals("null")) {
            s = "";
        }
        return s.trim();
    }
}
