/*
 * Renders system-message rows. Each ChatMessage's content is parsed by NeiRong.parse, and xianshi
 * chooses which of three regions in one layout to show: a notice card, a sent-style bubble or a
 * received bubble. The choice depends on the message type (23 or 36), the sender uid and the zjssb
 * value. Notice cards get a jump button whose target screen clicks picks from keywords in the
 * text. getUserInfo returns the current user from CommParam memory, falling back to encrypted
 * shared preferences and caching what it decodes. shijian shows or hides the date header.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.MyLoveMeActivity;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.Publish_ShenFen_Activity;
import com.belbetro.xiaozhenai.activity.SheQu_SLHY_Activity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.NeiRong;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the single item_system_add_friend layout, and xianshi toggles regions inside it.
 */
public class SystemRecyclerAdapter extends RecyclerView.Adapter<SystemRecyclerAdapter.ViewHolder> {
	final Activity mContext;
	List<ChatMessage> datas;
	int item_type = 2;

	public SystemRecyclerAdapter(final Activity activity, List<ChatMessage> datas) {
		this.mContext = activity;
		this.datas = datas;
	}

	@Override
	public SystemRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		View view = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.item_system_add_friend, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public void onBindViewHolder(final SystemRecyclerAdapter.ViewHolder holder, final int position) {
		xianshi(holder, position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * The date text is set before parsing, so when NeiRong.parse returns null the row keeps only
	 * the new date. Every other view keeps whatever an earlier binding of this recycled holder
	 * left.
	 */
	private void xianshi(final ViewHolder holder, final int position) {
		ChatMessage item = datas.get(position);
		Logger.i("xitongxiaoxi", "ChatMessage=" + item.toString());
		holder.sys_date.setText(DateFormatUtils.getDateForSeconds(item.getAddtime(), mContext.getString(R.string.dateformat46)));
		NeiRong info = NeiRong.parse(item.getContent());
		if (info == null) {
			return;
		}
		// Only types 23 and 36 change the layout. Any other type updates just the date text.
		switch (item.getType()) {
			case 23:
				// The sender uid "0" takes the system path, and any other uid is drawn as a
				// received message.
				switch (item.getFrom_uid()) {
					case "0":// 系统消息
						holder.receive_content_layout.setVisibility(View.GONE);
						holder.sys_send_avatar.setImageResource(R.mipmap.ic_launcher);
						String str = info.getContent();
						String zjssb = info.getZjssb();
						// zjssb "1" builds a notice card and "0" a sent-style bubble. Null or any
						// other value leaves the regions as they were.
						if (zjssb != null) {
							switch (zjssb) {
								case "1":
									holder.sys_date.setVisibility(View.VISIBLE);
									item_type = 1;
									holder.sys_send_content_layout.setVisibility(View.GONE);
									holder.sys_message.setVisibility(View.VISIBLE);
									if (str != null) {
										holder.sys_content.setText(str);
										// The first matching check wins, so the order matters.
										// Text containing both "证件" and "VIP" gets code 5, and
										// rejected-photo text gets 6 before either is tested.
										if (str.contains("您上传的照片未通过审核")) {
											// 去编辑
											holder.sys_jump.setVisibility(View.VISIBLE);
											clicks(holder.sys_jump, 6);
										} else if (str.contains("证件")) {
											// 上传证件
											holder.sys_jump.setVisibility(View.VISIBLE);
											clicks(holder.sys_jump, 5);
										} else if (str.contains("VIP") || str.contains("vip")) {
											// 开通VIP
											holder.sys_jump.setVisibility(View.VISIBLE);
											clicks(holder.sys_jump, 7);
										} else if (str.contains("实力")) {
											// 实力会员
											holder.sys_jump.setVisibility(View.VISIBLE);
											clicks(holder.sys_jump, 8);
										} else {
											// 隐藏掉
											holder.sys_jump.setVisibility(View.GONE);
										}
									}else{
										holder.sys_content.setText("未获取到正确的系统信息，请向客服反馈");
										holder.sys_jump.setVisibility(View.GONE);
									}
										// The title is set whatever the content, falling back to a
										// default label when the parsed title is null.
										String title = info.getTitle();
										if (title != null) {
											holder.sys_title.setText(title);
										} else {
											holder.sys_title.setText("系统通知");
										}

									break;
								case "0":
									// Mode 0 decides the date's visibility from the gap to the
									// previous row.
									shijian(holder, position, item, 0);
									item_type = 0;
									holder.sys_message.setVisibility(View.GONE);
									holder.sys_send_content_layout.setVisibility(View.VISIBLE);
									holder.sys_send_content_text.setText(str);
									break;
							}
						}

						break;
					default:// 接收的消息
						shijian(holder, position, item, 0);
						item_type = 0;
						holder.sys_message.setVisibility(View.GONE);
						holder.sys_send_content_layout.setVisibility(View.GONE);
						holder.receive_content_layout.setVisibility(View.VISIBLE);//头像 文字 内容布局
						// The image path is relative. It is joined to the fixed photo host both
						// for display and in the pager intent.
						final String img = info.getImages();// 获取聊天图片
						if (img == null || img.equals("")) {// 聊天图片为空
							holder.receive_content_image.setVisibility(View.GONE);//隐藏图片
							holder.receive_content_text.setVisibility(View.VISIBLE);
							holder.receive_content_text.setText(info.getContent());// 设置文本内容
						} else {
							holder.receive_content_image.setVisibility(View.VISIBLE);
							holder.receive_content_text.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage(
									"https://www.photo-host.example" + img, holder.receive_content_image,
									MyApplication.getInstance().options);
							// The pager gets a one-item list, so image_index is always 0.
							holder.receive_content_image
									.setOnClickListener(new View.OnClickListener() {// 图片点击，显示图片详情页面

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(mContext, ImagePagerActivity.class);
											ArrayList<String> strings = new ArrayList<>();
											strings.add("https://www.photo-host.example" + img);
											intent.putExtra("image_urls", strings);
											intent.putExtra("image_index", 0);

											mContext.startActivity(intent);
										}
									});
						}

						// The avatar loaded here is the current user's default image from
						// getUserInfo. It is skipped when no user can be found.
						UserInfo user = getUserInfo();
						if (user != null) {
							ImageLoader.getInstance().displayImage(
									"https://www.photo-host.example" + user.getResources().getDefault_img(), holder.receive_avatar,
									MyApplication.getInstance().options);
						}

						break;
				}
				break;
			// Type 36 always shows the notice card with the jump button, using code 9.
			case 36: {// 系统通知
				holder.sys_date.setVisibility(View.VISIBLE);
				item_type = 1;
				String title = info.getTitle();
				if (title != null) {
					holder.sys_title.setText(title);
				} else {
					holder.sys_title.setText("系统通知");
				}
				holder.sys_message.setVisibility(View.VISIBLE);
				holder.sys_send_content_layout.setVisibility(View.GONE);
				holder.receive_content_layout.setVisibility(View.GONE);
				holder.sys_content.setText(info.getContent());
				holder.sys_jump.setVisibility(View.VISIBLE);
				clicks(holder.sys_jump, 9);
				break;
			}
		}
	}

	/**
	 * In mode 1 the date is always shown. Mode 0 compares against the previous row.
	 */
	private void shijian(final ViewHolder holder, final int position, final ChatMessage item, int dateMode) {
		switch (dateMode) {
			case 0: {
				/**
				 * 判断消息发送时间，大于5分钟才在前面显示
				 */
				if (position != 0) {
					// addtime is in seconds, so 300 is five minutes. For example, 1250 - 1000 =
					// 250 hides the date and a gap of 301 shows it. At position 0 the date
					// is shown.
					long gap = item.getAddtime() - (datas.get(position - 1).getAddtime());
					if (gap > 300) {
						holder.sys_date.setVisibility(View.VISIBLE);
					} else {
						holder.sys_date.setVisibility(View.GONE);
					}
				} else {
					holder.sys_date.setVisibility(View.VISIBLE);
				}
			}
			break;
			case 1: {
				holder.sys_date.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Codes 5 to 9 each open one screen, and any other code gives a listener that does nothing.
	 * The listener is replaced on each bind, so a recycled row only follows its latest code.
	 */
	public void clicks(RelativeLayout allitemclick, final int jumpto) {
		allitemclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (jumpto) {
					case 5: {// 上传证件
						mContext.startActivity(new Intent(mContext, Publish_ShenFen_Activity.class));
						break;
					}
					case 6: {// 编辑我的资料
						// Code 6 needs the user's uid, so the tap does nothing when getUserInfo
						// returns null.
						UserInfo user = getUserInfo();
						if (user != null) {
							JumpToUserDetialActivity.jumptobianji(mContext, user.getUid());
						}
						break;
					}
					case 7: {// VIP详情
						// OpenServiceActivity receives the extra "type" set to "6".
						mContext.startActivity(new Intent(mContext, OpenServiceActivity.class).putExtra("type", "6"));
						break;
					}
					case 8: {// 实力会员
						mContext.startActivity(new Intent(mContext, SheQu_SLHY_Activity.class));
						break;
					}
					case 9: {// 喜欢我的
						mContext.startActivity(new Intent(mContext, MyLoveMeActivity.class));
						break;
					}
				}

			}
		});
	}

	/**
	 * 获取用户信息
	 *
	 * @return
	 */
	public UserInfo getUserInfo() {
		// 获取内存里面的 用户信息
		UserInfo userInfo = CommParam.getInstance().getUser();
		// 如果用户信息数据为空
		if (userInfo == null) {
			// 拿到用户信息文件里面的 信息
			SharedPreferences mshare = mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE);
			// 使用工具类解码成json字符串
			String value = SharedUtil.getAESInfo(mshare, "user_detail");
			// 如果解码成功
			if (!value.equals("")) {
				// Malformed JSON leaves userInfo null, so nothing is cached and null is returned.
				try {
					// 使用gson转换成实体类对象
					userInfo = new Gson().fromJson(value, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (userInfo != null) {// 如果用户信息存在
					// 加入到 内存中
					CommParam.getInstance().setUser(userInfo);
				}
			}

		}
		// Returns null when neither memory nor preferences hold a user. Every caller here checks
		// for null.
		return userInfo;
	}

	/**
	 * Finds every region's views once per holder. xianshi then only toggles visibility and
	 * content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView sys_date;
		private LinearLayout sys_message;
		private TextView sys_title;
		private TextView sys_content;
		private RelativeLayout sys_jump;
		// 发送的item
		private LinearLayout sys_send_content_layout;
		private XCRoundRectImageView sys_send_avatar;

		private EmojiconTextView sys_send_content_text;

		// 接收的item
		private RelativeLayout receive_content_layout;

		private XCRoundRectImageView receive_avatar;

		private EmojiconTextView receive_content_text;
		private ImageView receive_content_image;// 图片内容

		public ViewHolder(View view) {
			super(view);
			sys_date = (TextView) view.findViewById(R.id.sys_date);
			sys_message = (LinearLayout) view.findViewById(R.id.sys_message);
			sys_title = (TextView) view.findViewById(R.id.sys_title);
			sys_content = (TextView) view.findViewById(R.id.sys_content);
			sys_jump = (RelativeLayout) view.findViewById(R.id.sys_jump);

			// The sent-bubble layout is looked up by the id sys_content_layout.
			sys_send_content_layout = (LinearLayout) view.findViewById(R.id.sys_content_layout);
			sys_send_avatar = (XCRoundRectImageView) view.findViewById(R.id.sys_send_avatar);
			sys_send_content_text = (EmojiconTextView) view.findViewById(R.id.sys_send_content_text);

			receive_content_layout = (RelativeLayout) view.findViewById(R.id.receive_content_layout);
			receive_avatar = (XCRoundRectImageView) view.findViewById(R.id.receive_avatar);
			receive_content_text = (EmojiconTextView) view.findViewById(R.id.receive_content_text);
			receive_content_image = (ImageView) view.findViewById(R.id.receive_content_image);
		}
	}
}
