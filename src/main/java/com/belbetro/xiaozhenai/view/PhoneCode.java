/*
 * Collects a four-character verification code through a single EditText and mirrors it into four
 * TextViews. Each typed character is moved out of the EditText into the digits list.
 * updateCodeViews copies that list into the boxes, switches each box between empty and filled
 * backgrounds, and then tells the listener whether the code is complete. The delete key removes
 * the last entry, and clearCode resets boxes, list and field without calling the listener.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneCode extends RelativeLayout {

  /**
   * Completion threshold checked by notifyInputListener.
   */
  public static int codeLength = 4;    //验证码长度

  private InputMethodManager inputMethodManager;
  private TextView codeView1;
  private TextView codeView2;
  private TextView codeView3;
  private TextView codeView4;
  private EditText codeEdit;

  /**
   * Ordered entries, one per box; updateCodeViews shows the first four.
   */
  private List<String> digits = new ArrayList<>(); // 保存输入的数字

  private Context context;

  private OnInputListener inputListener; //监听用户输入结果

  public PhoneCode(Context context) {
    super(context);
    this.context = context;
    init();
  }

  /**
   * 当所有输入通知监听者
   */
  private void notifyInputListener() {
    if (inputListener == null) {
      return;
    }
    // Runs after every change, so each edit that leaves fewer than four entries, deletions
    // included, brings onCodeIncomplete.
    if (digits.size() == codeLength) { // 输入满完 通知监听者
      inputListener.onCodeComplete(getPhoneCode());
    } else {
      inputListener.onCodeIncomplete();
    }
  }

  /**
   * 转换输入的数字，显示在输入框上
   */
  private void setupListeners() {
    // 添加输入监听
    codeEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
          // Clearing the field at once makes each keystroke arrive on its own; the
          // afterTextChanged call this triggers sees an empty string and is skipped by the length
          // check.
          codeEdit.setText("");

          // Once four entries exist, further input is dropped, though the field is still cleared.
          if (digits.size() < 4) {
            String str = s.toString().trim();
            if (str.length() >= 4) {
              // A paste of four or more characters replaces all entries, one per character; only
              // the first four are kept.
              String[] digitArray = str.split("");
              // Splitting on an empty pattern gives one string per character, and removeAll drops
              // any empty strings produced: 123456 becomes 1, 2, 3, 4, 5, 6 and is then cut to
              // 1234.
              digits = new ArrayList<>(Arrays.asList(digitArray));
              digits.removeAll(Arrays.asList(""));
              if (digits.size() > 4) {
                digits = new ArrayList<>(digits.subList(0, 4));
              }
            } else {
              // Shorter input is added as one entry whatever its length, so a pasted two-character
              // string fills a single box.
              digits.add(str);
            }
            updateCodeViews(); // 更新验证码样式样式
          }
        }
      }
    });

    // 设置监听删除键
    codeEdit.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled, so one press removes one entry; with an empty
        // list it returns false and the EditText handles the key itself.
        if (digits != null && digits.size() > 0 && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
          if (digits.size() > 0) {
            digits.remove(digits.size() - 1);
            updateCodeViews(); // 更新验证码样式样式
            return true;
          }
        }
        return false;
      }
    });
  }

  /**
   * 绑定View
   */
  private void bindViews(View view) {
    codeView1 = (TextView) view.findViewById(R.id.tv_code1);
    codeView2 = (TextView) view.findViewById(R.id.tv_code2);
    codeView3 = (TextView) view.findViewById(R.id.tv_code3);
    codeView4 = (TextView) view.findViewById(R.id.tv_code4);
    codeEdit = (EditText) view.findViewById(R.id.et_code);

    // Focusing the EditText makes typed characters land in it from the start.
    codeEdit.requestFocus();
    codeEdit.setLongClickable(true);
  }

  /**
   * 初始化界面
   */
  private void init() {
    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Inflating with this view as root attaches the layout to it, so bindViews finds the boxes
    // inside.
    View view = LayoutInflater.from(context).inflate(R.layout.phone_code, this);
    bindViews(view);
    setupListeners();
  }

  /**
   * 更新验证码样式
   */
  private void updateCodeViews() {
    // Box n shows entry n-1 and takes the filled background only when that many entries exist:
    // with two entries, boxes 1 and 2 are filled while 3 and 4 are blank with the empty
    // background.
    String digit1 = "";
    String digit2 = "";
    String digit3 = "";
    String digit4 = "";
    if (digits.size() >= 1) {
      digit1 = digits.get(0);
      codeView1.setBackgroundResource(R.drawable.shape_regiest_code2);
    } else {
      codeView1.setBackgroundResource(R.drawable.shape_regiest_code1);
    }
    if (digits.size() >= 2) {
      digit2 = digits.get(1);
      codeView2.setBackgroundResource(R.drawable.shape_regiest_code2);
    } else {
      codeView2.setBackgroundResource(R.drawable.shape_regiest_code1);
    }
    if (digits.size() >= 3) {
      digit3 = digits.get(2);
      codeView3.setBackgroundResource(R.drawable.shape_regiest_code2);
    } else {
      codeView3.setBackgroundResource(R.drawable.shape_regiest_code1);
    }
    if (digits.size() >= 4) {
      digit4 = digits.get(3);
      codeView4.setBackgroundResource(R.drawable.shape_regiest_code2);
    } else {
      codeView4.setBackgroundResource(R.drawable.shape_regiest_code1);
    }
    codeView1.setText(digit1);
    codeView2.setText(digit2);
    codeView3.setText(digit3);
    codeView4.setText(digit4);
    notifyInputListener();
  }

  /**
   * 获取输入的验证码
   */
  public String getPhoneCode() {
    // Joins the entries in order, so 1, 2, 3, 4 gives 1234.
    StringBuilder digitsCode = new StringBuilder();
    for (String aDigits : digits) {
      digitsCode.append(aDigits);
    }
    return digitsCode.toString();
  }

  /**
   * 清空输入的验证码
   */
  public void clearCode() {
    codeView1.setText("");
    codeView2.setText("");
    codeView3.setText("");
    codeView4.setText("");
    codeView1.setBackgroundResource(R.drawable.shape_regiest_code1);
    codeView2.setBackgroundResource(R.drawable.shape_regiest_code1);
    codeView3.setBackgroundResource(R.drawable.shape_regiest_code1);
    codeView4.setBackgroundResource(R.drawable.shape_regiest_code1);
    // Clearing the field triggers afterTextChanged with an empty string, which is ignored.
    digits.clear();
    codeEdit.setText("");
  }

  /**
   * 延迟显示键盘
   */
  public void showKeyboard() {
    if (inputMethodManager != null && codeEdit != null) {
      // Shows the soft keyboard for the EditText 1.5 seconds later, through the view's message
      // queue.
      codeEdit.postDelayed(new Runnable() {
        public void run() {
          inputMethodManager.showSoftInput(codeEdit, 0);
        }
      }, 1500);
    }
  }

  /**
   * 设置监听
   */
  public void setOnInputListener(OnInputListener listener) {
    this.inputListener = listener;
  }

  /**
   * 输出验证码回调接口
   */
  public interface OnInputListener {
    void onCodeComplete(String code);  //输入完成调用

    void onCodeIncomplete();     //输入未完成调用
  }

  /**
   * Constructor used for XML inflation; it builds the same layout and listeners.
   */
  public PhoneCode(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

}
