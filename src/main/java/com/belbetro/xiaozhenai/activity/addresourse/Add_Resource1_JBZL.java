/*
 * First profile-setup page: the user picks a sex and an age, and the choices collect in one
 * RequestParams that is handed to Add_Resource2_XXZL through a Bundle. onCreate seeds the params
 * with the user token, then polls until the age resource is loaded before showing the age picker
 * inside timePicker. Leaving by the back button or the back key logs the user out and closes the
 * page.
 */
package com.belbetro.xiaozhenai.activity.addresourse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.FormUtils;
import com.belbetro.xiaozhenai.utils.LoadCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_resource1_jbzl)
public class Add_Resource1_JBZL extends Base_ResultActivity {
    @Event(value = {R.id.ib_backs})
    private void onBackClicked(View view) {
        exitPage();
    }

    String selectedAge = "";

    @ViewInject(R.id.iv_sexnan)
    public ImageView maleImage;
    @ViewInject(R.id.iv_sexnv)
    public ImageView femaleImage;

    /**
     * Replaced in onCreate. The taps and the picker callback all run after that, so they write
     * into the new instance.
     */
    RequestParams params = new RequestParams();
    @Event(value = {R.id.iv_sexnan})
    private void onMaleClicked(View view) {
        // sex is 0 until a tap, 1 for male and 2 for female. The "sex" param gets "男" or "女" to
        // match.
        sex = 1;
        params.put("sex","男");
        maleImage.setImageResource(R.mipmap.login_img_man_s);
        femaleImage.setImageResource(R.mipmap.login_img_women_n);
    }

    @Event(value = {R.id.iv_sexnv})
    private void onFemaleClicked(View view) {
        sex = 2;
        params.put("sex","女");
        maleImage.setImageResource(R.mipmap.login_img_man_n);
        femaleImage.setImageResource(R.mipmap.login_img_women_s);
    }


    /**
     * Logs out through FormUtils.logout(this,true) before closing the page.
     */
    private void exitPage() {
        FormUtils.logout(this,true);
        closeActivity();
    }

    int sex = 0;
    @Event(value = {R.id.nextbtn})
    private void onNextClicked (View v) {
        // Only the sex is required here; the age is not checked before moving on.
        if(sex==0) {
            CommonUtils.showToast(this,"请选择您的性别");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("params",params);
        openActivityWithBundle(Add_Resource2_XXZL.class,bundle);
    }


    @ViewInject(R.id.ib_backs)
    public LinearLayout backButton;

    /*+=============================启动生命周期======================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        adjustViewForStatusBar(backButton,2);
        params = new RequestParams();
        params.put("ucode", getUserToken());

        // A Handler on the current (main) looper. If filterConfig has no "age" entry yet, it
        // re-sends itself every 10 ms with no limit, and shows the picker only once the entry
        // exists.
        new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (AppUiHelper.filterConfig.getResourceKV("age") == null){
                    //资源配置还没加载好时，延迟后重试
                    sendEmptyMessageDelayed(0,10);
                    return;
                }
                showAgePicker(timePicker,selectedAge, new LoadCallback() {
                    @Override
                    public void onResult(String selectedAge, String age, String constellation) {
                        // Keeps the picked age so the picker reopens on it, and writes both age
                        // and constellation into params.
                        Add_Resource1_JBZL.this.selectedAge = selectedAge;
                        params.put("age",selectedAge);
                        params.put("constellation",constellation);
                        pickerIdle = true;
                    }
                    @Override
                    public void onCancel() {

                    }
                });
            }
        }.sendEmptyMessage(0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without calling super, so exitPage alone decides how the page
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return false;
        }
        // 默认不处理
        return super.onKeyDown(keyCode, event);
    }


    /*++=============================================初始化年龄=========================================*/
    @ViewInject(R.id.timepicker)
    public FrameLayout timePicker;

}
