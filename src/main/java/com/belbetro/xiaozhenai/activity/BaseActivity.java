/*
 * Base class for the app's activities. Its onCreate injects xUtils views, registers the activity
 * on the EventBus and installs a custom action-bar header whose title, back and right buttons
 * become public fields, so subclasses must call super.onCreate before using them. A static
 * registry maps group names to activities so that several screens can be finished together. The
 * openActivity overloads start screens with FLAG_ACTIVITY_CLEAR_TOP and slide animations. getCode
 * and getUserInfo read the current user from the CommParam singleton, fall back to AES-stored
 * "user_share" preferences and cache whatever they load.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.view.SwipeBackLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.x;

public class BaseActivity extends PermissionsActivity {

	private static final String TAG = "BaseActivity";
	/**
	 * Shared by all activities and accessed only through the two synchronized static methods; each
	 * entry keeps its activities until destroyGroup removes the whole group.
	 */
	private static Map<String, Set<Activity>> activityGroup = new HashMap<String, Set<Activity>>();

	public ImageButton ib_back;//返回
	public TextView ib_rightbtn;
	public ImageButton ib_rightImgBtn;
	public TextView tv_title;
	public Activity mActivity;
	private DialogUtil dialogUtil;
	ActionBar actionBar;
	/**
	 * A snapshot taken in onCreate, so later changes in CommParam don't show here, unlike calls to
	 * getUserInfo().
	 */
	UserInfo userInfo=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=this;
		// Binds the subclass's layout, views and click handlers, so they are usable once
		// super.onCreate returns.
		x.view().inject(this);
		// Enables the @Subscriber methods in subclasses and the "exit" handler below; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		actionBar = getSupportActionBar();
		// 自定布局
		ActionBar.LayoutParams lp=new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
		View mActionBarView = LayoutInflater.from(this).inflate(R.layout.head, null);
		actionBar.setCustomView(mActionBarView,lp);

		// These views are looked up inside the custom header, so the head layout must contain each
		// of these ids.
		tv_title = (TextView) actionBar.getCustomView().findViewById(R.id.tv_title);
		ib_back = (ImageButton) actionBar.getCustomView().findViewById(R.id.ib_back);
		ib_rightbtn = (TextView)actionBar.getCustomView().findViewById(R.id.bar_right_button);
		ib_rightImgBtn = (ImageButton)actionBar.getCustomView().findViewById(R.id.bar_right_button2);
		ib_rightImgBtn.setOnTouchListener(new BitmapUtils.OnTouchListener_view_transparency());
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		userInfo=getUserInfo();
		dialogUtil = new DialogUtil(BaseActivity.this);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myfinish();
			}
		});

	}

	public void set_swip_back(){
		// Inflates the swipe layout and attaches it to this activity; subclasses call it at the
		// end of their own onCreate.
		final SwipeBackLayout	swipeBackHelper = (SwipeBackLayout) LayoutInflater.from(this)
                .inflate(R.layout.base, null);
		swipeBackHelper.attachToActivity(this);
	}

	/**
	 * 设置透明状态栏，仅在 Android 6.0 及以上生效
	 */
	private void initStatusBar() {
		Window win = getWindow();
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			win.setStatusBarColor(Color.TRANSPARENT);
		}
	}



    public static synchronized void addActToGroup(String Groupname, Activity cur) {
        Set<Activity> Group = activityGroup.get(Groupname);
        // The set for a group is created on first use; because it is a HashSet, adding the same
        // activity twice keeps a single entry.
        if (Group == null) {
            Group = new HashSet<Activity>();
            activityGroup.put(Groupname, Group);
        }
        Group.add(cur);
    }
    
    public static synchronized void destroyGroup(String Groupname) {
        // The group is removed before its activities finish, so a later addActToGroup with that
        // name starts a fresh set; an unknown name does nothing.
        Set<Activity> group = activityGroup.remove(Groupname);
        if (group != null) {
            for (Activity one : group) {
                if (one != null) {
                    one.finish();
                }
            }
        }
    }
    
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	
    protected void openActivity(Class<?> pClass, int type) {
        openActivity(pClass, null,type);
    }

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// CLEAR_TOP finishes the activities above an existing instance of the target in the task
		// and brings that instance forward.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		startAnimationLeftToRight();
	}
	
    /**
     * Unlike the String variant, this always calls startActivityForResult, even when type is 0.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle, int type) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, type);
        startAnimationLeftToRight();
    }

	protected void openActivity(String pAction) {

		openActivity(pAction, null,0);
	}

	protected void openActivity(String pAction, int type) {

		openActivity(pAction, null,type);
	}

	protected void openActivity(String pAction, Bundle pBundle, int type) {
		Intent intent = new Intent(pAction);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (pBundle != null) {
			intent.putExtras(pBundle);

		}

		// A type of 0 means a plain start; any other value is used as the request code.
		if(type!=0){
			startActivityForResult(intent, type);
		}else{
			startActivity(intent);
		}
		startAnimationLeftToRight();
	}

	/**
	 * Both the header back button and the system back key end here, closing with slide-right-out
	 * and no enter animation.
	 */
	protected void myfinish(){
		this.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs for every startActivity call, including those from openActivity, which then set the
        // push animations afterwards.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
    }

	protected void startAnimationLeftToRight() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void startAnimationBottomToTop() {
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
	}

	protected void exit() {
		dialogUtil.showInfoExit();
	}

	/**
	 * Touch outside of activity to finish
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// Only an ACTION_DOWN beyond the window edges plus the touch slop finishes the activity.
		// For example, with a slop of 32 and a width of 1080, x = 1113 is outside and x = 1100 is
		// not.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			this.finish();
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}

		return handled;
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	@Override
	public void onBackPressed() {
		myfinish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i(TAG,getClass().getSimpleName()+"-------------onDestroy");
		EventBus.getDefault().unregister(this);

	}

	@Subscriber(tag = "exit")
	public void csuicideMyself(String msg) {
		Logger.i(TAG,getClass().getSimpleName()+"--------csuicideMyself");
		this.finish();
	}

	public String getCode() {
		String code = CommParam.getInstance().getUid();
		// The singleton value comes first; an empty stored string counts as no code, so this can
		// return null.
		if (code == null) {
			SharedPreferences ad = getSharedPreferences("user_share", MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(ad, "current_code");
			if (!detail.equals("")) {
				code = detail;
				CommParam.getInstance().setUid(code);
			}
		}
		return code;
	}

	public UserInfo getUserInfo() {
	 	UserInfo userInfo = CommParam.getInstance().getUser();
		if (userInfo == null) {
			SharedPreferences ad = getSharedPreferences("user_share", MODE_PRIVATE);
			String userDetail = SharedUtil.getAESInfo(ad, "user_detail");
			if (!userDetail.equals("")) {
				// Bad JSON is printed and the method returns null; only a parsed user is cached
				// back into CommParam.
				try {
					Gson gson = new Gson();
					userInfo=gson.fromJson(userDetail, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if(userInfo!=null){
				CommParam.getInstance().setUser(userInfo);}
			}
		}
		return userInfo;
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Every call resets the configuration to its defaults, including a font scale of 1, so the
		// system text-size setting does not change this app's resources.
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
