/*
 * Lets the user report a profile by ticking one or more of five reasons, typing a required note,
 * optionally attaching one screenshot, and posting it all to the report endpoint. onCreate reads a
 * MeiPoBean from the intent and, unless a type extra is present, also reads the UserDetailsBean
 * whose summary is shown and whose rid is sent. A screenshot goes through a permission request,
 * the photo picker, compression and upload, and the address that comes back is left in the url
 * field for submitData to read. After a successful report the screen closes.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.entity.MeiPoBean;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.entity.temp.UrlResponse;
import com.belbetro.xiaozhenai.util.BitmapUtils;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report)
public class DetialReportActivity extends BaseActivity {

	@ViewInject(R.id.ll_meipoinfo)
	private LinearLayout ll_meipoinfo;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;// 头像
	@ViewInject(R.id.iv_gender_tip)
	private ImageView iv_gender_tip;// 性别图标
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;

	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_nexus)
	private TextView tv_nexus;

	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.shancghuanjietu)
	private LinearLayout shancghuanjietu;
	@ViewInject(R.id.jieyu)
	private TextView jieyu;

	/**
	 * Server address of the uploaded screenshot; only the upload callback sets it, and it is sent
	 * as image only when non-empty.
	 */
	String url;

	/**
	 * Labels of the checked reason boxes, in the order they were checked, kept by the shared
	 * listener.
	 */
	List<String> report_type = new ArrayList<String>();
	MeiPoBean data;
	UserDetailsBean userDetailsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("举报");
		data = (MeiPoBean) getIntent().getSerializableExtra("data");
		// With a type extra the profile panel is hidden and userDetailsBean stays null, so no rid
		// is sent with the report.
		if (getIntent().hasExtra("type")) {
			ll_meipoinfo.setVisibility(View.GONE);
		} else {
			userDetailsBean = (UserDetailsBean) getIntent()
					.getSerializableExtra("data2");
			showResource();
		}
		// All five boxes share one listener, which uses each box's text as the reason value.
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_1);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBox = (CheckBox) findViewById(R.id.cb_2);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBox = (CheckBox) findViewById(R.id.cb_3);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBox = (CheckBox) findViewById(R.id.cb_4);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBox = (CheckBox) findViewById(R.id.cb_5);
		checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		set_swip_back();

	}

	private void showResource() {
		if (userDetailsBean != null) {
			ImageLoader
					.getInstance()
					.displayImage(
							"https://www.matchapp.example" + userDetailsBean.getDefault_img(),
							iv_head, MyApplication.getInstance().options);
			tv_city.setText(TextUtils.setStringArgument(userDetailsBean
					.getCity()));
			tv_age.setText(TextUtils.setStringArgument(userDetailsBean.getAge()
					+ getString(R.string.age_unit)));
			// A sex of 男 selects the man icon; any other value shows the girl icon.
			if (userDetailsBean.getSex().equals("男")) {
				iv_gender_tip.setImageResource((R.mipmap.man));
			} else {
				iv_gender_tip.setImageResource((R.mipmap.girl));
			}
			// An examine value of 2 shows the resource_shiming2 text; every other value shows
			// reource_no_money.
			switch (userDetailsBean.getExamine()) {
			case "2":
				tv_money.setText(getString(R.string.resource_shiming2));
				break;

			default:
				tv_money.setText(R.string.reource_no_money);
				break;
			}
			// Degree options are loaded from the local database, and the user's stored degree code
			// is mapped to its display label.
			ArrayList<Option> nextops = HelperUtil
					.getDataFromDB(new ResourceDaoImpl(this), "degree");
			tv_nexus.setText(HelperUtil.MapValue(nextops,
					userDetailsBean.getDegree()));
			// When the passed MeiPoBean has no nickname, it is rebuilt from the user's UserInfo by
			// converting it to JSON and back, which carries over the fields whose names match.
			if (data != null
					&& (data.getNack_name() == null || data.getNack_name()
							.equals(""))) {
				UserInfo meipouserinfo = userDetailsBean.getUserinfo();
				data = new Gson().fromJson(new Gson().toJson(meipouserinfo),
						MeiPoBean.class);
			}
		}
	}

	@Event(R.id.shuangtu)
	private void onshuangtuClick(View view) {

		// Request code 27 is matched in permissionSuccess, which opens the picker once the camera
		// permissions are granted.
		requestPermission(GloableContact.camera_permissons, 27);

	}

	 @Override
	    public void permissionSuccess(int requestcode) {
	        super.permissionSuccess(requestcode);
	        switch (requestcode) {
	            case 27:
	            	PhotoPickerIntent intent = new PhotoPickerIntent(
	        					DetialReportActivity.this);
	        			// Picks a single photo, with the camera allowed and GIFs hidden; request
	        			// code 1 sends the result to onActivityResult.
	        			intent.setPhotoCount(1);
	        			intent.setShowCamera(true);
	        			intent.setShowGif(false);
	        		 startActivityForResult(intent, 1);
	                break;
	        }
	    }
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			String content = view.getText().toString().trim();
			// Unchecking removes the label only if it is present, so the list follows the boxes
			// that are currently checked.
			if (isChecked) {
				report_type.add(content);
			} else if (report_type.contains(content)) {
				report_type.remove(content);
			}
		}
	};

	@Event(R.id.ll_btn)
	private void onSubmitClick(View view) {

		submitData();

	}

	private void submitData() {
		// Checks run in order, first for a reason and then for a non-blank note; each failure
		// shows a tip and sends nothing.
		if (report_type.size() == 0) {
			Common.tip(DetialReportActivity.this, "请选择举报理由");

		} else {
			String content = et_content.getText().toString().trim();
			if (content.length() == 0) {
				Common.tip(DetialReportActivity.this, "请选补充说明");
			} else {
				RequestParams requestParams = new RequestParams();
				// uid comes from the MeiPoBean passed in, which showResource may have rebuilt.
				requestParams.put("uid", data.getUid());
				requestParams.put("ucode", getCode());
				// The list's toString form, such as [a, b], goes through handleString before it is
				// sent.
				requestParams.put("report_type",
						TextUtils.handleString(report_type.toString()));
				if (userDetailsBean != null) {
					requestParams.put("rid", userDetailsBean.getRid());
				}
				if (url != null && !url.equals("")) {
					requestParams.put("image", url);
				}
				requestParams.put("content", content);

				final Dialog dialog = DialogUtil.loadingDialog(this, null,
						false);

				new MHandler(DetialReportActivity.this,
						"https://www.matchapp.example/api.php/user/report", requestParams, false,
						null, null, true, false, new MHandler.DataCallBack() {
							@Override
							public void returnMessage(Message message) {
								// The loading dialog closes on any result; only message 0 shows
								// the success tip and finishes the screen.
								if (dialog != null) {
									dialog.dismiss();
								}
								switch (message.what)
								{
								case 0:
									Common.tip(DetialReportActivity.this,
											"举报成功");
									myfinish();
									break;

								default:
									break;
								}
							}

						});
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// Only the first picked path is used, matching the picker's photo count of one.
				ArrayList<String> photos = data
						.getStringArrayListExtra("SELECTED_PHOTOS");
				String path = photos.get(0);
				Logger.i("yuanfen", "path=" + path);
				try {
					// Builds a path inside a compressimage folder next to the photo: for
					// /sdcard/DCIM/a.jpg, beginpath is /sdcard/DCIM, lastPath is a.jpg, and
					// savepath is /sdcard/DCIM/compressimage/a.jpg.
					int end = path.lastIndexOf("/");

					String beginpath = path.substring(0, end);
					String lastPath = path.substring(end + 1);
					String savepath = beginpath
							+ "/compressimage/"
							+ lastPath.substring(0,
									lastPath.length());
					// The returned string is used as the file path of the upload.
					String url = BitmapUtils
							.compressImagetoString(path, savepath, 150);
					Logger.i("yuanfen", "path url=" + url);
					upLoadFileAndSendMessage(url);

				} catch (Exception e) {
					// If any step above throws, for example a path with no slash makes
					// substring(0, -1) fail, the original picture is uploaded instead.
					upLoadFileAndSendMessage(path);
					e.getStackTrace();
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 上传文件并接受返回url
	 */
	private void upLoadFileAndSendMessage(String url) {
		// The dialog is dismissed in the callback inside a try, so a failing dismiss does not stop
		// the result from being handled.
		final Dialog dialog_url = DialogUtil.loadingDialog(DetialReportActivity.this, null,
				false);
		RequestParams requestParams = new RequestParams();
		File file = new File(url);
		// If the file is missing, put throws before ucode and type are added, and the request is
		// still sent without any of the three.
		try {
			requestParams.put("images", file);
			requestParams.put("ucode", getCode());
			requestParams.put("type", "report");

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		new MHandler(this, "https://www.matchapp.example/api.php/Fileuploads/uploadimg", requestParams, false,
				null, null, true, true, new MHandler.DataCallBack() {

					@Override
					public void returnMessage(Message message) {
						try {
							dialog_url.dismiss();
						} catch (Exception e) {

						}
						switch (message.what) {
						case 0:
							Bundle data = message.getData();
							String datares = (String) data.get("data");
							Gson gson = new Gson();
							UrlResponse urlResponse = gson.fromJson(datares,
									UrlResponse.class);
							// Stores the address in the activity's url field, not in the parameter
							// named url, so that submitData can send it.
							DetialReportActivity.this.url = urlResponse
									.getData().getUrl();
							// Message 1 updates the screenshot label on mHandler's thread.
							mHandler.sendEmptyMessage(1);
							Logger.i("yuanfen", "url=" + DetialReportActivity.this.url);

							break;

						default:
							break;
						}
					}

				});
	}

	/**
	 * Messages 1 and 2 both mark the screenshot as uploaded; returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				jieyu.setText("(已上传截图)");
				break;
			case 2:
				jieyu.setText("(已上传截图)");
				break;

			default:
				break;
			}
			return false;
		}
	});
}
