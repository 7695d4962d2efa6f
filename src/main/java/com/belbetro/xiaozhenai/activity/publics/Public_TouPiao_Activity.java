/*
 * Screen for composing and publishing a vote: a question text, up to three answer options and one
 * of four categories. The list xuanxiang holds the option strings and stays at three entries.
 * rebuildOptionViews creates one editable row per entry, and each row's watcher writes its text
 * back into that list. A text change in the question or in option A or B re-checks whether the
 * publish button may be enabled. Publishing sends the question, the category code and the filled
 * options to the addVote endpoint.
 */
package com.belbetro.xiaozhenai.activity.publics;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_public_toupiao)
public class Public_TouPiao_Activity extends Base_ActionBarActivity {

	@ViewInject(R.id.toupiao_public)
	private TextView toupiao_public;
	
	@ViewInject(R.id.toupiao_num)
	private TextView toupiao_num;	
	
	@ViewInject(R.id.toupiao_text)
	private EmojiconEditText toupiao_text;	
		
		
	@ViewInject(R.id.listview)
	LinearLayout listview;
	


	@ViewInject(R.id.world_radiogroup)
	private MutilRadioGroup world_radiogroup;

	@ViewInject(R.id.world_dynamic)
	private RadioButton world_dynamic;
	@ViewInject(R.id.world_attitude)
	private RadioButton world_attitude;
	@ViewInject(R.id.world_lovetest)
	private RadioButton world_lovetest;
	@ViewInject(R.id.world_duoyige)
	private RadioButton world_duoyige;

	@ViewInject(R.id.iv_dynamic)
	private View iv_dynamic;
	@ViewInject(R.id.iv_attitude)
	private View iv_attitude;
	@ViewInject(R.id.iv_lovetest)
	private View iv_lovetest;
	@ViewInject(R.id.iv_duoyige)
	private View iv_duoyige;

	/**
	 * Category code sent as the "type" parameter; the radio listener sets it to "1" through "4",
	 * and the starting "1" matches the category checked in onCreate.
	 */
	String type = "1";
	
	/**
	 * Option texts by row position (0 = A, 1 = B, 2 = C); seeded with three empty strings in
	 * onCreate, and removeOption re-appends one for each removal, so the size stays three.
	 */
	ArrayList<String> xuanxiang = new ArrayList<String>();
	/**
	 * Delete icons in row order; rebuildOptionViews appends to it, so it must be cleared before
	 * any rebuild or the indexes used by setDelsstates would point at detached rows.
	 */
	ArrayList<ImageView> dels=new ArrayList<ImageView>();
	
	@Event(R.id.top_back_toupiao)
	private void onCloseClick(View view) {
		closeActivity();
	}
	/**
	 * Inflates one row per option into listview, in order; callers must have emptied listview and
	 * dels first. Stored text is restored into rows A and B, while row C always starts empty with
	 * the add-option hint.
	 */
	private void rebuildOptionViews() {
		for (int i = 0; i < xuanxiang.size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.public_toupiao_listview, null);
			EditText editText = (EditText) v.findViewById(R.id.xuanxianga);
			ImageView del= (ImageView) v.findViewById(R.id.listvie_delete);
			// Captured copy of the row index so the watcher and delete listener can address the
			// matching list entry after the loop moves on.
			final int k=i;
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the list in sync with the row; because rows A and B call setText after
					// this watcher is attached, restoring text also runs this path.
					xuanxiang.set(k, s.toString());
					// Only row C controls the delete icons, which all appear once C has text and
					// hide when it is emptied; rows A and B instead re-evaluate the publish
					// button.
					if(k==2){
						if(s.length()>0){
							setDelsstates(View.VISIBLE);
						}
						else{
							setDelsstates(View.GONE);
						}
					}
					else{
						changeColorandBackground();
					}
				}
			});
			
			// Added before the switch so the icon order in dels matches row order.
			dels.add(del);
			
			String string = xuanxiang.get(i);
			switch (i) {
			case 0:
				if(isFilled(string)==false){
					editText.setHint("选项A");
				}else{
					editText.setText(string);
				}
				break;
			case 1:
				
				if(isFilled(string)){
					editText.setText(string);
				}else{
					editText.setHint("选项B");
				}
				break;
			case 2:
				editText.setHint("+ 添加选项");
				editText.setHintTextColor(getResources().getColor(R.color.zhusediao));
				
				// 选项C只有在A和B都填写后才可编辑
				editText.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true consumes the touch, so row C cannot be focused by touch
						// until both A and B are non-empty; once allowed, the hint and its colour
						// switch to a plain option label.
						if(isFilled(xuanxiang.get(0))){
							if(isFilled(xuanxiang.get(1))){
										editText.setHint("选项C");
										editText.setHintTextColor(getResources().getColor(R.color.text999));
									 return false;
							}
						}
						return true;
					}
				});
				break;
			default:
				break;
			}
			
			// Removal reuses the row index captured at build time; the whole list is rebuilt
			// afterwards, so every index is fresh again.
			del.setOnClickListener(v1 -> removeOption( k,v1));
			listview.addView(v);
			
		}
		
	}

	/**
	 * Shifts later options up and pads the end. For example, ["a","b","c"] with index 0 removed
	 * becomes ["b","c",""], so B moves into row A, C into row B, and row C is empty again.
	 */
	private void removeOption(int k,View v1) {
		xuanxiang.remove(k);
		xuanxiang.add("");
		setDelsstates(View.GONE);
		listview.removeAllViews();
		dels.clear();
		rebuildOptionViews();
	}
	/**
	 * Expects at least three icons in dels; it is only reached after a full three-row build.
	 */
	private void setDelsstates(int visibility) {
		dels.get(0).setVisibility(visibility);
		dels.get(1).setVisibility(visibility);
		dels.get(2).setVisibility(visibility);
	}

	@Event(R.id.toupiao_public)
	private void onPublishClick(View view){

		// The click handler only runs while the button is enabled, which changeColorandBackground
		// allows only when the question and options A and B are all non-empty.
		String content = toupiao_text.getText().toString();
		
		
		RequestParams params = new RequestParams();
		params.add("ucode", getUserToken());
		params.add("text", content);
		params.add("type", type);
		// All three option strings go to FormUtils.joinNonEmpty, so an empty row C is handled
		// there rather than here.
		params.add("choice", FormUtils.joinNonEmpty(xuanxiang));
		
		new RequestHandler(this, "https://app.example/addVote", params, new RequestHandler.MessageListener() {

			@Override
			public void deliver(Message msg) {
				// Only what == 0 shows the returned message and closes the screen; any other value
				// leaves the form open with no action here.
				if (msg.what == 0) {
					String message = msg.getData().getString("msg");
					CommonUtils.showToast(Public_TouPiao_Activity.this, message);
					closeActivity();
					
				}
				
			}
		});
		
	}
	
	//更改发表按钮的可用状态和背景
		private void changeColorandBackground() {
			String content = toupiao_text.getText().toString();
			
			// The button is disabled with the grey background unless the question and both of the
			// first two options are non-empty; isFilled counts whitespace as filled.
			if((content==null)||(content.equals(""))){
				toupiao_public.setEnabled(false);
				toupiao_public.setBackgroundResource(R.drawable.shape_circle_cccccc);
			}else{
				
				if(!isFilled(xuanxiang.get(0))){
					toupiao_public.setEnabled(false);
					toupiao_public.setBackgroundResource(R.drawable.shape_circle_cccccc);
				}else{
					if(!isFilled(xuanxiang.get(1))){
						toupiao_public.setEnabled(false);
						toupiao_public.setBackgroundResource(R.drawable.shape_circle_cccccc);
					}else{
						toupiao_public.setBackgroundResource(R.drawable.shape_circle_zhusediao);
						toupiao_public.setEnabled(true);
					}
				}
			}
		}
	
	
	
	 //对EditText进行监听，显示字数并更新发表按钮
	TextWatcher wacther = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the current length against fifty, for example twelve characters
			// gives "12/50", and then re-checks the publish button.
			toupiao_num.setText(s.length()+"/50");
			changeColorandBackground();
		}
	};	
	
	
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			actionBar.hide();
		 	
		 	
			// Attached before the option rows are built, so the counter and button state follow
			// every later edit of the question.
			toupiao_text.addTextChangedListener(wacther);
			
			// Three empty entries must exist before rebuildOptionViews, since it creates rows from
			// the list size and reads entries 0 and 1 in row C's touch check.
			xuanxiang.add("");
			xuanxiang.add("");
			xuanxiang.add("");
			
			rebuildOptionViews();
			
		// Each case bolds the chosen category's label and shows only its indicator view, then
		// stores the matching type code.
		world_radiogroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(MutilRadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.world_dynamic:
					world_dynamic.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					world_attitude.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_lovetest.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_duoyige.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					
					iv_dynamic.setVisibility(View.VISIBLE);
					iv_attitude.setVisibility(View.GONE);
					iv_lovetest.setVisibility(View.GONE);
					iv_duoyige.setVisibility(View.GONE);

					type = "1";
					break;
				case R.id.world_attitude:
					world_dynamic.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_attitude.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					world_lovetest.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_duoyige.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					
					iv_dynamic.setVisibility(View.GONE);
					iv_attitude.setVisibility(View.VISIBLE);
					iv_lovetest.setVisibility(View.GONE);
					iv_duoyige.setVisibility(View.GONE);
					
					type = "2";
					break;
				case R.id.world_lovetest:
					world_dynamic.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_attitude.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_lovetest.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					world_duoyige.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					
					iv_dynamic.setVisibility(View.GONE);
					iv_attitude.setVisibility(View.GONE);
					iv_lovetest.setVisibility(View.VISIBLE);
					iv_duoyige.setVisibility(View.GONE);
					
					type = "3";
					break;
				case R.id.world_duoyige:
					world_dynamic.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_attitude.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_lovetest.setTypeface(Typeface
							.defaultFromStyle(Typeface.NORMAL));
					world_duoyige.setTypeface(Typeface
							.defaultFromStyle(Typeface.BOLD));
					
					iv_dynamic.setVisibility(View.GONE);
					iv_attitude.setVisibility(View.GONE);
					iv_lovetest.setVisibility(View.GONE);
					iv_duoyige.setVisibility(View.VISIBLE);
					
					type = "4";
					break;
				}
			}
		});
		// Checks the first category so the screen starts with that label bolded and its indicator
		// shown.
		world_dynamic.setChecked(true);
	 }
	
	 /**
	  * True for any non-null, non-empty string; it is used for both the publish-button rule and
	  * the row C unlock.
	  */
	 public boolean isFilled(String string) {
			return string != null && (!string.equals(""));
		}

}
