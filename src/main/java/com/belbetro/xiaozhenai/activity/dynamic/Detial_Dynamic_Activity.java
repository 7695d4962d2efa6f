/*
 * Shows one dynamic post with its comments in a paged list and lets the user post a new comment.
 * The post id comes from the dongtai intent extra; loadDynamicDetail fetches a page, and on page 1
 * rebuilds items with the parsed DongTai as the first entry, after which PageLoader takes the
 * comments. DetailItemBinder fills the rows and reaches back into dongTai, adapter and
 * setTextOrHide. Sending a comment reloads from page 1 on success, and a keyboard watcher shows
 * the bottom area in place of the send button while the keyboard is up.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.adapter.base.MultiTypeAdapter;
import com.belbetro.xiaozhenai.entity.DongTai;
import com.belbetro.xiaozhenai.entity.PingLun;
import com.belbetro.xiaozhenai.utils.CommonUtils;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.SoftKeyboardWatcher;
import com.belbetro.xiaozhenai.utils.PageLoader;
import com.belbetro.xiaozhenai.utils.StatusBarUtils;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.Type;
import com.belbetro.xiaozhenai.utils.ValueCallback;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 动态详情页
 */
@ContentView(R.layout.activity_xinqingdetials)
public class Detial_Dynamic_Activity extends Base_ActionBarActivity {

	@ViewInject(R.id.rl_title) private View titleBar;
	@ViewInject(R.id.home_bottom) private View bottomBar;
	@ViewInject(R.id.swipeRefreshLayout) private SwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.recyclerview) private RecyclerView recyclerView;


	@ViewInject(R.id.btn_send) private Button sendButton;
	@ViewInject(R.id.chatBoardEdit) private EmojiconEditText commentEdit;


	/** 动态ID */
	String dynamicId;

	/**
	 * Calls loadDynamicDetail with a mode on refresh and load-more, and receives each page of
	 * comments together with items and the adapter.
	 */
	PageLoader paginator;
	/**
	 * Replaced by each page-1 response and also held at items[0]; binders and praise callbacks
	 * read and change this object.
	 */
	DongTai dongTai;

	/**
	 * Backing list shared with the adapter: post first, then comments; it is cleared on page-1
	 * responses.
	 */
	public ArrayList<ListItem> items = new ArrayList<ListItem>();
	//动态和评论列表适配器
	MultiTypeAdapter adapter;
	//判断是否加载中
	boolean loading = false;
	//当前页
	int page = 1;
	//每页显示数量
	int pageSize = 10;

	/////////////////////////// 事件处理 ///////////////////////////

	ItemBinder itemListener = new DetailItemBinder(this);

	@Event(R.id.btn_send)
	private void onSendClicked(View view) {
		sendComment();
	}

	/**
	 * Used by the binder and praise callbacks: non-empty text is set and shown, while null or
	 * empty text hides the view with GONE.
	 */
	final void setTextOrHide(TextView textView, String text) {
		if (text != null && !text.equals("")) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		} else {
			textView.setVisibility(View.GONE);
		}
	}


	/**
	 * 点击空闲区域关闭虚拟键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event always continues to super, so hiding the
		// keyboard never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutsideView(getCurrentFocus(), ev)) {
				Type.DisplayUtils.hideKeyboard(commentEdit);
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/////////////////////////// 网络加载 ///////////////////////////
	/** 加载动态详情和评论列表。
	 */
	public void loadDynamicDetail(int mode) {
		// A call while a request is pending is dropped, so a refresh during load-more is ignored
		// rather than queued.
		if(loading) {
			return;
		}
		loading = true;
		//刷新页重置为第一页，加载+1
		if (mode == 1) {
			// Mode 1 restarts at page 1 and mode 2 moves to the next page; any other mode reloads
			// the current page.
			page = 1;
		} else if (mode == 2) {
			page++;
		}
		RequestParams params = new RequestParams();
		params.add("did", dynamicId);
		params.add("ucode", getUcode());
		params.add("page", page + "");
		params.add("num", pageSize + "");
		new HttpRequest(this, "https://app.example/dynamicDetails", params, new HttpRequest.ResponseCallback() {
			@Override
			public void onResponse(Message message) {
				// Cleared before the result is checked, so a failed request does not block later
				// loads.
				loading = false;
				refreshLayout.setRefreshing(false);
				if (message.what == 0) {
					Bundle bundle = message.getData();
					String data = bundle.getString("data");
					String params = bundle.getString("params");
					//第一页刷新才去显示动态帖，否则只刷新评论列表
					if (page == 1) {
						// Only page 1 rebuilds the post: items are cleared and the adapter told at
						// once, then the fresh DongTai goes in first so comments follow it.
						items.clear();
						adapter.notifyDataSetChanged();
						// 更新动态
						dongTai = new Gson().fromJson(params, new TypeToken<DongTai>(){}.getType());
						dongTai.detailRow = true;
						// 动态作为列表第一项
						items.add(dongTai);
						EventBus.getDefault().post(dongTai, "TAG_DYNAMIC_PINGLUN_LIEBIAO");
					}
					//评论列表
					ArrayList<PingLun> commentList = new Gson().fromJson(data,new TypeToken<List<PingLun>>(){}.getType());
					// On later pages only this step runs, so the post row keeps the object parsed
					// on page 1.
					paginator.load(items, commentList, pageSize, adapter);
				} else if (mode == 2) {
					// A failed load-more rolls the page back so the next attempt asks for the same
					// page; e.g. page 3 failing returns page to 2.
					page--;
				}
			}

		});
	}


	public void sendComment() {
		String text = commentEdit.getText().toString();
		// Empty text shows a prompt and sends nothing.
		if(text == null || text.equals("") ) {
			ToastUtils.show(this, "请输入评论内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("ucode", getUcode());
		params.add("did", dynamicId);
		params.add("text", text);
		new HttpRequest(this, "https://app.example/addDynamicComment", params, new HttpRequest.ResponseCallback() {
			@Override
			public void onResponse(Message message) {
				if (message.what == 0) {
					Bundle bundle = message.getData();
					String msg = bundle.getString("msg");
					// On success the keyboard closes, the box is cleared, the server message is
					// shown and the list reloads from page 1.
					Type.DisplayUtils.hideKeyboard(commentEdit);
					commentEdit.setText("");
					ToastUtils.show(Detial_Dynamic_Activity.this, msg);
					loadDynamicDetail(1);
				}
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the dongtai extra nothing is set up: no adapter, no listeners and no load.
		if (getIntent().hasExtra("dongtai")) {
			titleText.setText("详情");
			setupTitleBar(titleBar, 1);
			StatusBarUtils.setup(this);

			dynamicId = getIntent().getStringExtra("dongtai");


			paginator = new PageLoader();
			paginator.init(this, refreshLayout, recyclerView, new ValueCallback<Integer>() {
				@Override
				public void onResult(Integer mode) {
					loadDynamicDetail(mode);
				}
			});
			// The adapter must exist before the first load, whose response handler notifies it.
			adapter = new MultiTypeAdapter(this, items, itemListener);
			recyclerView.setAdapter(adapter);

			commentEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					int screenHeight = getWindow().getDecorView().getRootView().getHeight();
					// The gap is the root height minus the visible frame bottom; e.g. a 2340px
					// root, visible bottom 2214 and a 126px navigation bar give a gap of 126, so
					// bottomBar takes 126px, and any other gap gives it 0.
					int heightDifference = screenHeight - r.bottom;
					int navBarHeight = CommonUtils.getNavigationBarHeight(Detial_Dynamic_Activity.this);
					if (navBarHeight != 0 && navBarHeight == heightDifference) {
						//显示虚拟按键
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, navBarHeight);
						bottomBar.setLayoutParams(params);
					} else {
						//隐藏虚拟按键
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
						bottomBar.setLayoutParams(params);
					}
					// Removing itself limits this measurement to the first layout pass.
					commentEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});

			// While the keyboard is up the bottom area shows and the send button hides; when it
			// closes, the reverse.
			SoftKeyboardWatcher.register(this, new SoftKeyboardWatcher.KeyboardListener() {
				@Override
				public void onKeyboardShown(int keyboardHeight) {
					//显示底部区域
					bottomBar.setVisibility(View.VISIBLE);
					//隐藏发送按钮
					sendButton.setVisibility(View.GONE);
				}
				@Override
				public void onKeyboardHidden(int keyboardHeight) {
					//显示发送按钮
					sendButton.setVisibility(View.VISIBLE);
					//隐藏底部区域
					bottomBar.setVisibility(View.GONE);
				}
			});
			// First load in refresh mode, which also places the post row.
			loadDynamicDetail(1);
		}
	}
}
