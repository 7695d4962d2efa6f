/*
 * Hosts two fragment pages in a pager and keeps a two-button radio group in step with it. The
 * first page is a Mine_Rose_Fragment, built with the intent's "data" bundle when that extra
 * exists, and the second is a Mine_JinBi_Fragment. Checking a radio button bolds its label,
 * unbolds the other and moves the pager, while selecting a page checks the matching button, so
 * either control drives the other. onCreate wires the radio listener first, then builds the pages,
 * then makes the initial check, and only then adds the page listener.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.home.Mine_JinBi_Fragment;
import com.belbetro.xiaozhenai.activity.home.Mine_Rose_Fragment;
import com.belbetro.xiaozhenai.activity.setting.Setting5_QuestionActivity;
import com.belbetro.xiaozhenai.adapter.base.FragmentTabAdapter;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_jinqian)
public class Mine_RoseActivity extends Base_ActionBarActivity
{
    /**
     * Page order matters: index 0 pairs with vipRadio and index 1 with svipRadio in both
     * listeners.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.mine_vip)
    private RadioButton vipRadio;
    @ViewInject(R.id.mine_svip)
    private RadioButton svipRadio;

    @ViewInject(R.id.mine_vip_saixuan)
    RadioGroup vipFilterGroup;
    @Event(R.id.iv_back)
    private void onBackClick(View view)
    {
        closeActivity();
    }
    private void initFragments()
    {
        // Cleared first so that a repeat call does not append a second pair of pages.
        fragments.clear();
        if(getIntent().hasExtra("data")){
            Bundle bundle=getIntent().getBundleExtra("data");
            fragments.add(new Mine_Rose_Fragment(bundle));
            fragments.add(new Mine_JinBi_Fragment());
        }else {
            fragments.add(new Mine_Rose_Fragment());
            fragments.add(new Mine_JinBi_Fragment());
        }
        FragmentTabAdapter tabAdapter =new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabAdapter);
        viewPager.setNoScroll(false);
        // With a limit equal to the page count (2), both fragments stay attached while the other
        // page is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
    }
    @Event(R.id.ll_record)
    private void onQuestionClick(View v)
    {
        openActivity(Setting5_QuestionActivity.class);
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState)
    {

    }
    @ViewInject(R.id.container)
    public NoScrollViewPager viewPager;
    @ViewInject(R.id.vip_rl_title)
    View titleLayout;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        actionBar.hide();
        setLightStatusBar(true);
        adjustViewForStatusBar(titleLayout, 1);

        // Registered before initFragments and the initial setChecked, so that first check already
        // fires this listener, which sets the typefaces and the pager position once the adapter is
        // in place.
        vipFilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.mine_vip:
                        vipRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        svipRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.mine_svip:
                        svipRadio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        vipRadio.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        viewPager.setCurrentItem(1);
                        break;

                }
            }
        });

        initFragments();
        // A "shouyi" extra opens on the second page; otherwise the first page is shown.
        if(getIntent().hasExtra("shouyi")){
            svipRadio.setChecked(true);
        }else {
            vipRadio.setChecked(true);
        }

        // Added after the initial check, so the first setCurrentItem does not reach it. Checking a
        // button that is already checked raises no new change event, so the
        // radio-to-pager-to-radio round trip stops after one pass.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(i==0){
                    vipRadio.setChecked(true);
                }else {
                    svipRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



    }

}
