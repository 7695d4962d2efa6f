/*
 * Shows three fragments in a NoScrollViewPager and switches between them from a RadioGroup of
 * three buttons, bolding the checked button and setting the other two to normal. onCreate must
 * create fragment1 to fragment3 before initViewPager, because the adapter is built from those
 * references. A simple-eventbus subscriber with the tag TAG_DONGTAI_YINGYONG closes the activity
 * when a YinYong is posted, and the back view does the same.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.FragmentListAdapter;
import com.belbetro.xiaozhenai.entity.YinYong;
import com.belbetro.xiaozhenai.fragment.YinYong_Fragment1;
import com.belbetro.xiaozhenai.fragment.YinYong_Fragment2;
import com.belbetro.xiaozhenai.fragment.YinYong_Fragment3;
import com.belbetro.xiaozhenai.utils.ActivityUtil;
import com.belbetro.xiaozhenai.view.NoScrollViewPager;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dynamic_yinyong)
public class Dynamic_YinYongActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.love_header_saixuan)
    RadioGroup radioGroup;

    @ViewInject(R.id.tupian)
    private RadioButton tupian;//图片

    @ViewInject(R.id.wenzi)
    private RadioButton wenzi;//文字

    @ViewInject(R.id.tuwen)
    private RadioButton tuwen;//图文


    /**
     * The list order defines the page indices: 0 is fragment1, 1 is fragment2, 2 is fragment3,
     * which the radio listener depends on.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    public @ViewInject(R.id.container)
    NoScrollViewPager viewPager;
    private FragmentListAdapter adapter;
    YinYong_Fragment1 fragment1;
    YinYong_Fragment2 fragment2;
    YinYong_Fragment3 fragment3;

    /**
     * Runs for YinYong events posted under this tag; the received value is not used here, only
     * goBack is called.
     */
    @Subscriber(tag = "TAG_DONGTAI_YINGYONG")
    private void onYinYongChosen(YinYong yinYong) {
        goBack();

    }

    @Event(R.id.tv_back)
    private void onBackClick(View view) {
        goBack();
    }

    private void initViewPager() {
        // Clearing first keeps the list at exactly three entries if this method runs again.
        fragmentList.clear();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        adapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        ActivityUtil.configureViewPager(viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(true);
        // The offscreen limit equals the page count (3), so every fragment stays alive and
        // switching pages does not rebuild them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
    }

    /**
     * Valid indices are 0 to 2, matching fragmentList.
     */
    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBarHelper.apply();
        // The fragments are created here because initViewPager adds these fields to the list;
        // calling it earlier would add nulls.
        fragment1 = new YinYong_Fragment1();
        fragment2 = new YinYong_Fragment2();
        fragment3 = new YinYong_Fragment3();
        initViewPager();
         // Setting the listener does not fire for a button that is already checked, so the first
         // page stays at the pager's default index 0 until the user picks a button.
         radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The mapping is wenzi to page 0, tupian to page 1 and tuwen to page 2, which
                    // is not the order the button fields are declared in.
                    case R.id.wenzi:
                        //text
                        wenzi.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tupian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tuwen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        setCurrentPage(0);
                        break;
                    case R.id.tupian:
                        //pic
                        tupian.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        wenzi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tuwen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        setCurrentPage(1);
                        break;
                    case R.id.tuwen:
                        //txt-pic
                        tuwen.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        wenzi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tupian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        setCurrentPage(2);
                        break;
                }

            }
        });
    }
}
