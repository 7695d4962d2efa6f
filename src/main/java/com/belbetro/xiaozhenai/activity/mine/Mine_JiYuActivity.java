/*
 * Shows the "about me" questions to answer. onCreate registers a keyboard watcher and calls
 * loadProblems, whose success fills problems and sends message 0 to handler. handler pads
 * answerParams with one null per problem and builds the rows through addAnswerViews. Depending on
 * the user's problem value, one row is shown and saved one problem at a time through
 * AnswerClickListener and AnswerCallback, or every row is shown and rightBgText posts each filled
 * slot to addMyAnswer. A row's mic icon requests audio permission; on grant the recognizer starts
 * and the ll_zhezhu overlay appears, and a touch above the overlay stops both.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Problem;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.SharedPrefs;
import com.belbetro.xiaozhenai.utils.SimpleTextWatcher;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.Type;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@ContentView(R.layout.activity_mine_guanyuwo)
public class Mine_JiYuActivity extends AboutMe_Voice {

	@Subscriber(tag = "TAG_LOGINFRESH")
	private void onLoginRefresh(String acct) {
		// Closes only once no problems remain. toggleSoftInput flips the keyboard, so it is called
		// only while the watcher reports the keyboard shown, which hides it instead of opening it.
		if (problems.size() == 0) {
			if (keyboardVisible) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
			closeActivity();
		}
	}

	@ViewInject(R.id.ll_guanyuwo)
	private LinearLayout ll_guanyuwo;
	@ViewInject(R.id.gig_voice)
	private GifImageView gif_voice;
	GifDrawable gifDrawable;

	/**
	 * Kept current by the SoftKeyboardWatcher registered in onCreate.
	 */
	boolean keyboardVisible = false;
	/**
	 * Filled by loadProblems; in single-row mode AnswerCallback removes the head after each save,
	 * so index 0 is the problem on screen.
	 */
	ArrayList<Problem> problems = new ArrayList<>();
	/**
	 * Message 0 is sent only after loadProblems has replaced problems with a non-empty list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			switch (msg.what) {
				case 0:
					// One placeholder per problem lets each row call set() on its own index, which
					// would throw on a shorter list.
					for (int i = 0; i < problems.size(); i++) {
						answerParams.add(null);
					}
					UserInfo u = getUserInfo();
					String str = u.getProblem();
					// Null or "0" shows one row with its own save button, which AnswerCallback
					// steps through the problems. Any other value shows every problem at once,
					// saved together from rightBgText.
					if(str==null||str.equals("0")){
						addAnswerViews(1);
					}else{
						rightBgText.setVisibility(View.VISIBLE);
						rightBgText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//循环发送所有答案
								for (int i = 0; i <answerParams.size() ; i++) {
									RequestParams params = answerParams.get(i);
									if(params==null){
										continue;
									}
									LogUtil.info("dispatchTouchEvent","params="+params.toString());
									// index is captured so each reply knows its slot; only the
									// success for the last slot reloads user info and closes the
									// screen.
									final  int index = i;
									new HttpRequest(Mine_JiYuActivity.this,
											"https://app.example/addMyAnswer",
											params,
											new HttpRequest.ResponseCallback() {
												@Override
												public void onResult(Message msg) {
													Bundle b = msg.getData();
													switch (msg.what) {
														case 10006:
															String m = b.getString("msg");
															ToastUtil.showToast(Mine_JiYuActivity.this, m);
															break;

														case 0://请求数据成功
															//判断是否是最后一个
															if(index==answerParams.size()-1){
																ServerApi.loadMyInfo(Mine_JiYuActivity.this);
																if (keyboardVisible) {
																	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
																}
																closeActivity();
															}
															break;
													}
												}
											});
								}
							}
						});

						addAnswerViews(problems.size());
					}
					break;

			}
		}
	};

	/**
	 * Each built row overwrites it, so after addAnswerViews it holds the pid of the last row
	 * built; AnswerCallback later moves it to the next problem.
	 */
	String currentPid = "";

	/**
	 * Index-aligned with problems and the rows; a slot stays null until that row's text watcher
	 * stores its params.
	 */
	ArrayList<RequestParams> answerParams = new ArrayList<>();

	/**
	 * 添加问题到布局中
	 */
	private void addAnswerViews(int count) {
		// Builds rows for problems 0 to count-1, so count must not exceed problems.size(). With
		// count 1 the row keeps its own save button; any other count hides every save button.
		// Example: three problems in all-at-once mode give three rows, and only the first shows
		// the tip.
		for (int i = 0; i < count; i++) {
			final int slot = i;
			// One params object per row, shared by its watcher, its answerParams slot and its
			// AnswerClickListener, so content and pid changes reach all three.
			final RequestParams params = new RequestParams();
			params.put("ucode",getUcode());
			View view = LayoutInflater.from(this).inflate(R.layout.activity_mine_jiyu, null);
			final TextView dynamic_text_title = view.findViewById(R.id.dynamic_text_title);
			TextView dynamic_text_tip = view.findViewById(R.id.dynamic_text_tip);
			View dynamic_text_img = view.findViewById(R.id.dynamic_text_img);
			final EmojiconEditText dynamic_text_content = view.findViewById(R.id.dynamic_text_content);
			final TextView dynamic_text_num = view.findViewById(R.id.dynamic_text_num);
			final TextView dynamic_text_baocun = view.findViewById(R.id.dynamic_text_baocun);
			dynamic_text_baocun.setEnabled(false);//设置保存按钮默认不可点击
			if(count!=1){
				dynamic_text_baocun.setVisibility(View.GONE);
			}
			dynamic_text_content.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable editable) {
					// Example: 12 characters show "12/100"; save is enabled and recoloured only
					// while the text is non-empty.
					dynamic_text_num.setText(editable.length() + "/100");
					if (editable.length() > 0) {
						dynamic_text_baocun.setEnabled(true);
						dynamic_text_baocun.setBackgroundResource(R.drawable.shape_circle_zhusediao);
					} else {
						dynamic_text_baocun.setEnabled(false);
						dynamic_text_baocun.setBackgroundResource(R.drawable.shape_circle_feise);
					}
					// Stored on every change, empty text included, so the slot holds the latest
					// text.
					params.put("content",editable+"");
					answerParams.set(slot,params);
				}
			});
			//设置文本
			dynamic_text_title.setText(problems.get(i).getTitle());
			// Set after the watcher is attached, so preloaded content fires it at once: the
			// counter updates, save is enabled and the slot is filled.
			dynamic_text_content.setText(problems.get(i).getContent());
			if(i==0){
				//在布局中添加问题的提示
				dynamic_text_tip.setVisibility(View.VISIBLE);
			}else{
				dynamic_text_tip.setVisibility(View.GONE);
			}
			// Points voice input at this row's field and asks for audio permission with request
			// code 26, handled in onPermissionGranted.
			dynamic_text_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setInputView(dynamic_text_content);
					dynamic_text_content.requestFocus();
					checkAndRequestPermissions(AppCache.audioPermissions, 26);
				}
			});
			currentPid = problems.get(i).getPid();
			params.put("pid",currentPid);
			LogUtil.info("addMyAnswer","pid="+currentPid);
			dynamic_text_baocun.setOnClickListener(new AnswerClickListener(this, params, dynamic_text_title, dynamic_text_content, dynamic_text_baocun));

			ll_guanyuwo.addView(view);
		}
		LogUtil.info("addMyAnswer","ll_guanyuwo="+ll_guanyuwo.getChildCount());

	}

	private void loadProblems() {
		final RequestParams params = new RequestParams();
		params.add("ucode", getUcode());
		new HttpRequest(this, "https://app.example/problem", params,
				new HttpRequest.ResponseCallback() {

					@Override
					public void onResult(Message msg) {
						Bundle b = msg.getData();
						switch (msg.what) {
							case 10006:
								String m = b.getString("msg");
								ToastUtil.showToast(Mine_JiYuActivity.this, m);
								break;

							case 0://请求数据成功
								String str = b.getString("data");
								LogUtil.info("dispatchTouchEvent", "data=" + str);
								Gson gson = new Gson();
								java.lang.reflect.Type objectListType = new TypeToken<List<Problem>>() {
								}.getType();
								ArrayList<Problem> list = gson.fromJson(str,
										objectListType);
								// A null or empty list leaves problems untouched and builds no
								// rows.
								if (list != null && list.size() > 0) {
									problems.clear();
									problems.addAll(list);
									handler.sendEmptyMessage(0);
								}
								break;
						}
					}

				});
	}

	/**
	 * 触摸点是否在语音遮罩上方
	 */
	private boolean isTouchOutside(MotionEvent event) {
		int[] location = new int[]{0, 0};
		ll_zhezhu.getLocationInWindow(location);
		// True when the touch lies more than 10 pixels above the overlay's top in window
		// coordinates; e.g. a top at 1200 gives a threshold of 1190.
		int viewY = location[1] - 10;
		if (event.getY() < viewY) {
			return true;
		} else {
			return false;
		}
	}

	@ViewInject(R.id.ll_zhezhu)
	private LinearLayout ll_zhezhu;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stops voice input and hides the overlay on touch-down above it; the event still
		// continues to normal dispatch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(event)) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						gifDrawable.stop();
					}
				});
				recognizer.stop();
				ll_zhezhu.setVisibility(View.GONE);
			}

		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("关于我");
		gif_voice.setImageResource(R.drawable.gif_voicevsword);
		gifDrawable = (GifDrawable) gif_voice.getDrawable();
		// A loop count of 0 makes the GIF repeat without end.
		gifDrawable.setLoopCount(0);

		SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
			@Override
			public void onKeyboardHidden(int height) {
				keyboardVisible = false;
			}

			@Override
			public void onKeyboardShown(int height) {
				// A keyboard height differing from the saved one is written to preferences, then
				// the overlay height is taken from getSavedKeyboardHeight.
				if (height != Type.DisplayUtils.getSavedKeyboardHeight(Mine_JiYuActivity.this)) {
					SharedPrefs.put(Mine_JiYuActivity.this, "new_KeyboardHeight", height);
				}
				ll_zhezhu.getLayoutParams().height = Type.DisplayUtils
						.getSavedKeyboardHeight(Mine_JiYuActivity.this);
				keyboardVisible = true;
			}
		});

		loadProblems();
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
		switch (requestCode) {
			case 26:
				// The field's text at the start of recognition is kept in prefix.
				prefix = inputView.getText().toString();
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("pid", 15372);
				params.put("vad.endpoint-timeout", 0);
				params.put("vad", "touch");
				recognizer.start(params);
				hideKeyboard();
				// The overlay and its animation appear 200 ms after recognition starts and the
				// keyboard is hidden.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ll_zhezhu.setVisibility(View.VISIBLE);
						gifDrawable.start();
					}
				}, 200);
				break;

		}
	}
}
