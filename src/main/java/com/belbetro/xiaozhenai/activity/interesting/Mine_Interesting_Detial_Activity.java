/*
 * Shows the detail screen for one interest: a header filled from an event-bus post, an action row
 * whose label tracks whether the user has collected and annotated the interest, and a two-page
 * non-scrolling pager of fragments built for the id from the "hid" extra. The radio group and the
 * pager both route into selectTab, so picking a tab or changing page keeps the other in step. The
 * action row's shown text doubles as its state: onActionClick switches on that string, and the
 * callbacks rewrite it to move from collect mode to edit-note mode. Only the first posted hobby
 * fills the header, but every post replaces the hobby the edit dialog works on.
 */
package com.belbetro.xiaozhenai.activity.interesting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.home.Interesting_Detial_BZ;
import com.belbetro.xiaozhenai.activity.home.Interesting_Detial_TJ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Hobby;
import com.belbetro.xiaozhenai.adapter.base.FragmentTabAdapter;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_interesting_detial)
public class Mine_Interesting_Detial_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.container)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.iv_tianjia)
    private ImageView addIcon;
    @ViewInject(R.id.iv_beizhu)
    private ImageView noteIcon;

    @ViewInject(R.id.tianjiaxingqu)
    private RadioButton addRadio;
    @ViewInject(R.id.beizhuxingqu)
    private RadioButton noteRadio;

    @ViewInject(R.id.world_radiogroup)
    MutilRadioGroup radioGroup;

    @ViewInject(R.id.iv_image)
    ImageView image;

    @ViewInject(R.id.iv_img)
    ImageView icon;

    @ViewInject(R.id.tv_title)
    TextView title;

    @ViewInject(R.id.tv_content)
    TextView content;

    @ViewInject(R.id.tv_tinajia)
    TextView actionText;

    @ViewInject(R.id.iv_tupian)
    ImageView actionIcon;

    /**
     * Both page fragments are created once in onCreate, each with the same hobbyId, and are never
     * rebuilt here.
     */
    Interesting_Detial_TJ addFragment;
    Interesting_Detial_BZ noteFragment;
    Interesting_Hobby hobby;
    /**
     * List order fixes pager positions: index 0 is the add page and index 1 the note page, which
     * selectTab and the radio listener both assume.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Replaced in onCreate by the "hid" extra; getStringExtra returns null when that extra is
     * absent, so the empty default does not survive then.
     */
    String hobbyId = "";
    /**
     * Guards the one-time header binding, so repeat posts do not reload images or reset the action
     * label.
     */
    boolean loaded = false;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    }

    /**
     * Runs for each Interesting_Hobby posted under this tag; the action label is made visible on
     * every post, not just the first.
     */
    @Subscriber(tag = "TAG_INTERESTING_DEYIAL_HEADER")
    private void bindHobby(Interesting_Hobby hobby){
        actionText.setVisibility(View.VISIBLE);

        // Stored before the loaded check so the edit dialog always works on the most recent posted
        // hobby.
        this.hobby = hobby;
        if(!loaded){
            loaded = true;
            ImageLoader2.getInstance().loadRoundedCornerUrl(this,hobby.getImg(),image,10);
            ImageLoader2.getInstance().loadUrl(this,hobby.getIcon(),icon);

            title.setText(hobby.getTitle());
            content.setText(hobby.getClassify());

            // Picks the label: collect "1" with a non-empty comment gives the edit label, "1" with
            // a null or empty comment gives the why-prompt, and any other value, null included,
            // gives the add label with the post icon.
            String flag = hobby.getCollect();
            String beizhu = hobby.getComment();
            if(flag != null && flag.equals("1")){
                if(beizhu != null && !beizhu.equals("")){
                    actionText.setText("修改我的备注");
                    actionIcon.setImageResource(R.mipmap.interest_icon_edit);
                }else{
                    actionText.setText("为什么喜欢这个兴趣~");
                    actionIcon.setImageResource(R.mipmap.interest_icon_edit);
                }
            }else{
                //我没有收藏
                actionText.setText("添加为我的兴趣");
                actionIcon.setImageResource(R.mipmap.dynamic_icon_post);
            }
        }
    }

    @Event(R.id.ll_action)
    private void onActionClick(View view){
        // Matches the exact label strings set in bindHobby and the callbacks below; a label that
        // matches no case falls to default and the tap does nothing.
        String text = actionText.getText().toString();
        switch (text){
            case "为什么喜欢这个兴趣~":
            case "修改我的备注":
                DialogHelper dialogHelper = new DialogHelper(this);
                dialogHelper.showEditDialog(this, hobby, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        // Saving the text on the hobby lets the next dialog open with the note
                        // just entered.
                        hobby.setComment(result);
                        actionText.setText("修改我的备注");
                        actionIcon.setImageResource(R.mipmap.interest_icon_edit);
                        FormUtils.clearFilter(actionIcon);
                    }
                });
                break;
            case "添加为我的兴趣":
                // Sends hobbyId from the intent, not the posted hobby's id; the callback ignores
                // its result string and switches to the why-prompt, so the next tap opens the note
                // dialog.
                UserUtil.collectHobby(this, hobbyId, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        actionText.setText("为什么喜欢这个兴趣~");
                        actionIcon.setImageResource(R.mipmap.interest_icon_edit);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Indices other than 0 and 1 check no radio button but are still passed to the pager.
     */
    public void selectTab(int index) {
        if(index == 0){
            addRadio.setChecked(true);
        }else if(index == 1){
            noteRadio.setChecked(true);
        }

        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hobbyId = getIntent().getStringExtra("hid");

        // Bolds the chosen tab, shows only its indicator icon and moves the pager to the matching
        // page.
        radioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tianjiaxingqu:
                        addRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        noteRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        addIcon.setVisibility(View.VISIBLE);
                        noteIcon.setVisibility(View.GONE);
                        Mine_Interesting_Detial_Activity.this.selectTab(0);
                        break;
                    case R.id.beizhuxingqu:
                        noteRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        addRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        addIcon.setVisibility(View.GONE);
                        noteIcon.setVisibility(View.VISIBLE);
                        Mine_Interesting_Detial_Activity.this.selectTab(1);
                        break;
                }

            }
        });

        if(addFragment == null){
            addFragment = new Interesting_Detial_TJ(hobbyId);
        }
        if(noteFragment == null) {
            noteFragment = new Interesting_Detial_BZ(hobbyId);
        }

        fragments.add(addFragment);
        fragments.add(noteFragment);

        FragmentTabAdapter fragmentAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // With two fragments this is 2, so neither page is destroyed when the other is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Mine_Interesting_Detial_Activity.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the presence of "xingqu" matters, not its value; checking a button fires the
        // listener above, which styles the tab and selects the page.
        if(getIntent().hasExtra("xingqu")){
            noteRadio.setChecked(true);
        }else{
            addRadio.setChecked(true);
        }
    }
}
