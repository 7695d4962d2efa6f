/*
 * Runs the help-and-feedback screen: it shows a server-fetched list of common questions as
 * tappable rows that expand, and it collects a feedback form made of type checkboxes, free text
 * and an optional screenshot. The question list goes from loadFaqList through its HTTP callback to
 * questionHandler, which builds the rows. Checkbox changes keep selectTypes current. A screenshot
 * takes this path: a permission request with code 22, then pickImage, then an event-bus delivery
 * that sets imagePath. submit reads selectTypes, contentEdit and imagePath, so all three must be
 * current before it runs.
 */
package com.belbetro.xiaozhenai.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.entity.ChangJian;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.StringUtils2;
import com.belbetro.xiaozhenai.utils.ToastUtil;
import com.belbetro.xiaozhenai.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting_help)
public class Setting_HelpActivity extends Base_ActionBarActivity {
	@ViewInject(R.id.shangchuanjietu)
	private ImageView uploadImage;
	/**
	 * Receives the picked image path from the event bus and stores it in imagePath, so the next
	 * submit sends it as "img". The preview loads that path appended to the fixed base URL, so the
	 * path is used as relative to that base.
	 */
	@Subscriber(tag = "TAG_TOUXIANGXUANZE")
	private void touxiangxuanze(String path){//图片返回
		imagePath=path;
		uploadImage.setVisibility(View.VISIBLE);
		Glide.with(this)
				.load("https://api.example/" + path)
				.into(uploadImage);
	}
	@Event(R.id.shangchuan)
	private void  shangchuanClick(View v)
	{
		// Request code 22 must match the case in onPermissionGranted, or the picker never opens.
		checkAndRequestPermissions(AppConfig.PERMISSIONS, 22);
	}
    /**
     * The base class calls this after a checkAndRequestPermissions request is granted. Only
     * request code 22 opens the image picker, and any other code is ignored.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode) {
            case 22:
                pickImage();
                break;
            default:
                break;
        }
    }
	@ViewInject(R.id.ll_changjianwenti)//常见问题列表
	private LinearLayout ll_changjianwenti;
    @Event(R.id.tv_submit)
    private void submitClick(View v) {
        submit();
    }
	/**
	 * Builds the question rows from the list that loadFaqList sends as message what 0. It removes
	 * all existing rows first, so reloading replaces the rows instead of duplicating them. Each
	 * row's answer container starts in whatever visibility the item layout gives it.
	 */
	Handler questionHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			if (msg.what == 0) {
				final ArrayList<ChangJian> list = (ArrayList<ChangJian>) msg.obj;
				ll_changjianwenti.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					View itemView = LayoutInflater.from(Setting_HelpActivity.this).inflate(R.layout.item_mine_fankui, null);
					TextView tv_title = itemView.findViewById(R.id.tv_title);
					final ImageView iv_jiantou = itemView.findViewById(R.id.iv_jiantou);
					TextView tv_text = itemView.findViewById(R.id.tv_text);
					final LinearLayout ll_text = itemView.findViewById(R.id.ll_text);
					ChangJian changJian = list.get(i);
					tv_title.setText(changJian.getTitle());
					tv_text.setText(changJian.getText());
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each tap flips the answer's visibility and swaps the arrow icon to
							// match. For example, a shown answer is hidden and the arrow becomes
							// down_arrow.
							if (ll_text.isShown()) {
								ll_text.setVisibility(View.GONE);
								iv_jiantou.setImageResource(R.mipmap.down_arrow);
							} else {
								ll_text.setVisibility(View.VISIBLE);
								iv_jiantou.setImageResource(R.mipmap.up_arrow);
							}
						}
					});
					ll_changjianwenti.addView(itemView);
				}
			}
		}
	};
    /**
     * Posts ucode and, on success (what 0), parses the "data" string as a JSON array of ChangJian.
     * An empty string, a null parse or an empty list leaves the current rows unchanged. The views
     * are then built through questionHandler rather than inside this callback.
     */
    private void loadFaqList() {
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode());
		new HttpRequest(Setting_HelpActivity.this, "https://api.example/matters", params, new HttpRequest.ResponseCallback() {
			@Override
			public void onResponse(Message msg) {
				if (msg.what == 0) {
					String str = msg.getData().getString("data");
					LogUtil.info("opinion","data="+str);
					if (!TextUtils.isEmpty(str)) {
						// Gson builds an ArrayList by default for a List type, which is what lets
						// this assignment and the later cast in the handler hold.
						ArrayList<ChangJian> list = new Gson().fromJson(str, new TypeToken<List<ChangJian>>() {
						}.getType());
						if (list != null && list.size() > 0) {
							Message message = new Message();
							message.what = 0;
							message.obj = list;
							questionHandler.sendMessage(message);
						}
					}
				}
			}
		});
	}

    /**
     * Stops with a toast if no type is checked or if the trimmed text is empty, and sends nothing
     * in either case. The title comes from List.toString: for example, two checked types A and B
     * give "[A, B]", which then goes through stripBrackets.
     */
    private void submit() {
		if (selectTypes.size() == 0) {
			ToastUtil.showToast(this, "请选择反馈类型");
			return;
		}
		String content = contentEdit.getText().toString().trim();
		if (content.length() == 0) {
            ToastUtil.showToast(this, "详细描述你的问题或建议");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("ucode", getUcode());
		params.put("title", StringUtils2.stripBrackets(selectTypes.toString()));
		params.put("content", content);
		// "img" is added only after an image has been picked, so a text-only report omits the
		// field.
		if(imagePath!=null&&!imagePath.equals("")) {
			params.put("img", imagePath);
		}
		// The loading dialog is dismissed whatever the outcome. Only what 0 shows the success
		// toast and closes the screen, so on failure the typed text and the checked types stay in
		// place.
		final Dialog dialog = DialogHelper.createLoadingDialog(Setting_HelpActivity.this, null, false);
		new HttpRequest(Setting_HelpActivity.this, "https://api.example/opinion", params, new HttpRequest.ResponseCallback() {
			@Override
			public void onResponse(Message msg) {
				if (dialog!=null){
					dialog.dismiss();
				}
				if (msg.what == 0) {
					ToastUtil.showToast(Setting_HelpActivity.this, "反馈成功");
					closeActivity();
				}
			}
		});
	}
	@ViewInject(R.id.et_content)
	private EditText contentEdit;
	/**
	 * Holds the trimmed labels of the checked boxes in the order they were checked. Checking adds
	 * a label and unchecking removes its first occurrence.
	 */
	List<String> selectTypes = new ArrayList<>();
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String content = buttonView.getText().toString().trim();
           	if (isChecked) {
           		selectTypes.add(content);
			} else {
				if (selectTypes.contains(content)) {
					selectTypes.remove(content);
				}
			}
		}
	};
	String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a static field shared with Base_ResultActivity each time this screen is created.
        // The value stays set after this screen closes.
        Base_ResultActivity.imageType = "opinion";
        titleText.setText("帮助与反馈");
        ((CheckBox) findViewById(R.id.cb_1)).setOnCheckedChangeListener(onCheckedChangeListener);
        ((CheckBox) findViewById(R.id.cb_2)).setOnCheckedChangeListener(onCheckedChangeListener);
        ((CheckBox) findViewById(R.id.cb_3)).setOnCheckedChangeListener(onCheckedChangeListener);
        ((CheckBox) findViewById(R.id.cb_4)).setOnCheckedChangeListener(onCheckedChangeListener);
		AppUtils.setupInput(this, contentEdit);
		// 共用的布局里反馈部分默认隐藏
		findViewById(R.id.ll_fankui).setVisibility(View.VISIBLE);
		// Runs after the checkboxes and input are wired, so the form works while the question list
		// is still loading.
		loadFaqList();
    }
}
