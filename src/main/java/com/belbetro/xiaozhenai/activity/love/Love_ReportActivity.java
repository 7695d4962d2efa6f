/*
 * Lets the user file an anonymous report about another user. The reported uid comes from the "uid"
 * intent extra, and a radio group fills reportType from the label of the checked button. An
 * optional screenshot path arrives through an event-bus subscription. Submitting posts the token,
 * uid, type, description and image path while a loading dialog shows; on success it shows the
 * server's message and closes the screen.
 */
package com.belbetro.xiaozhenai.activity.love;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.base.Base_ResultActivity;
import com.belbetro.xiaozhenai.utils.AppUiHelper;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.RequestHandler;
import com.belbetro.xiaozhenai.view.MutilRadioGroup;

import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_love_report)
public class Love_ReportActivity extends Base_ActionBarActivity {
    /**
     * Stays null when the intent has no "uid" extra.
     */
    String reportedUid;
    /**
     * Null until an image event arrives, so a report without a screenshot passes null as "img".
     */
    String imagePath;
    /**
     * Starts empty so submitReport refuses to send until a type button is checked; it holds the
     * button's visible label text, not a view id.
     */
    String reportType="";

    @ViewInject(R.id.et_content)
    private EditText contentEdit;

    @ViewInject(R.id.shangchuanjietu)
    private ImageView screenshotView;

    @ViewInject(R.id.tv_guifan)
    private TextView guideTextView;

	@ViewInject(R.id.cb_1)
	private RadioButton typeButton1;

	@ViewInject(R.id.cb_2)
	private RadioButton typeButton2;

	@ViewInject(R.id.cb_3)
	private RadioButton typeButton3;

	@ViewInject(R.id.cb_4)
	private RadioButton typeButton4;

	@ViewInject(R.id.cb_5)
	private RadioButton typeButton5;

	@ViewInject(R.id.cb_6)
	private RadioButton typeButton6;

    /**
     * The image address is both shown as the preview and sent as "img". The preview uses a corner
     * radius of 10.
     */
    @Subscriber(tag = "TAG_TOUXIANGXUANZE")
    private void onImageSelected(String imageUrl) {
        // A later selection overwrites the earlier path, so only one screenshot is kept.
        imagePath=imageUrl;
        screenshotView.setVisibility(View.VISIBLE);
        ImageLoader2.getInstance().loadRoundedCornerUrl(this,imageUrl,screenshotView,10);
    }

    @Event(R.id.shangchuanjietu)
    private void onCloseClick(View v) {
        // Tapping the screenshot area opens the image picker again, and the resulting event
        // replaces the previous image.
        pickImage();
    }

    @Event(R.id.btn_next)
    private void onSubmitClick(View v) {
        submitReport();
    }

    private void submitReport() {
        // The field starts as "" and only the radio listener changes it, so this blocks submission
        // until a type is picked; the toast asks the user to choose a report type.
        if(reportType==null||reportType.equals("")){
            CommonUtils.showToast(this,"请选择举报类型");
            return;
        }

        // The description is trimmed and may be empty; only the type is required.
        String desc = contentEdit.getText().toString().trim();

        RequestParams params = new RequestParams();
        params.put("ucode", getUserToken());
        params.put("uid", reportedUid);
        params.put("title", reportType);
        params.put("content", desc);
        params.put("img", imagePath);

        final Dialog loadingDialog = DialogHelper.createLoadingDialog(this, null, false);
        new RequestHandler(this, "https://api.example/report", params, new RequestHandler.MessageListener() {
            @Override
            public void deliver(Message msg) {
                // Dismissed before the result is checked, so the spinner clears on failure as well
                // as success.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // Only what == 0 shows the server message and closes; any other value leaves the
                // screen open so the user can submit again.
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String content = bundle.getString("msg");
                    CommonUtils.showToast(Love_ReportActivity.this,content);
                    closeActivity();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("匿名举报");
        // Static and shared: Love_ZhuShouActivity sets it to "chat" in onResume, so whichever
        // screen wrote last decides the value.
        Base_ResultActivity.imageType = "report";

        if (getIntent().hasExtra("uid")) {
            reportedUid = getIntent().getStringExtra("uid");
        }

        LogUtils.info("getUid","uid2=" + reportedUid);

        // Each case copies the checked button's label into reportType, so the "title" sent is
        // exactly the text the layout displays.
        MutilRadioGroup mutilRadioGroup=(MutilRadioGroup)findViewById(R.id.dmaksdjksl);
        mutilRadioGroup.setOnCheckedChangeListener(new MutilRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.cb_1:
						reportType=typeButton1.getText().toString();
                        break;
                    case R.id.cb_2:
						reportType=typeButton2.getText().toString();
                        break;
                    case R.id.cb_3:
						reportType=typeButton3.getText().toString();
                        break;
                    case R.id.cb_4:
						reportType=typeButton4.getText().toString();
                        break;
                    case R.id.cb_5:
						reportType=typeButton5.getText().toString();
                        break;
                    case R.id.cb_6:
						reportType=typeButton6.getText().toString();
                        break;
                }
            }
        });

        AppUiHelper.setRulesLink(this, guideTextView, "为了营造良好的社区环境，对于有违反相关法律法规和《社区管理规范》行为的用户，请举报给我们，我们会在24小时内核实处理。基于公平公正原则，我们坚持杜绝恶意的举报行为。");
    }
}
