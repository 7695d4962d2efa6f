/*
 * Binds a list of chat messages into a RecyclerView that has one empty header row in front. For
 * each message it picks one of two bubble layouts and fills one content view by message type (1
 * text, 2 image or location, 3 gift, 4 voice, 5 sticker). A message whose from_uid equals the
 * logged-in user's uid goes into the layout whose views are named receive, with the user's own
 * head image; any other message goes into the send layout with t_logo. Taps on a bubble are routed
 * by type through OnItemClick, and long presses open an action dialog that can copy text or delete
 * the message from both the database and the backing list.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.Account_Main_Activity;
import com.belbetro.xiaozhenai.activity.ChatLocationMapActivity;
import com.belbetro.xiaozhenai.activity.MessageBoxActivity;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.activity.SheQu_GameDetialsActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.db.ChatMessageImpl;
import com.belbetro.xiaozhenai.db.ChatToUserRecorder;
import com.belbetro.xiaozhenai.db.ChatToUserRecorderImpl;
import com.belbetro.xiaozhenai.entity.Games;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.image.ImagePagerActivity;
import com.belbetro.xiaozhenai.util.CRequest;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.MediaManager;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.SystemUtil;
import com.belbetro.xiaozhenai.util.TimeUtils;
import com.belbetro.xiaozhenai.utils.ServerAddress;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.xutils.x;

public class ChatListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	/**
	 * Built once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * Backing list shared with the caller, not copied; the delete action in handleImageDialog
	 * removes entries from it directly.
	 */
	private List<ChatMessage> messageInfos;
	private Context mContext;
	private UserInfo userInfo;
	/**
	 * Head image path of the logged-in user, taken from userInfo at construction; it is appended
	 * to the site prefix for the avatar of the user's own messages.
	 */
	private String f_logo;
	/**
	 * Head image path of the other party, used for the avatar of messages not sent by the user.
	 */
	private String t_logo;
	/**
	 * The animation currently playing on each bubble side, kept so that starting a new voice clip
	 * on that side stops the previous one first.
	 */
	private AnimationDrawable preViewAnimright, preViewAnimleft;
	/**
	 * Created eagerly because the message-box jump in OnItemClick reads and updates contact
	 * records through it.
	 */
	private ChatToUserRecorderImpl chatToUserRecorderImplDao;
	/**
	 * userInfo must be non-null, because its head image is read immediately and its uid is
	 * compared on every bind.
	 */
	public ChatListRecyclerAdapter(Context mContext, List<ChatMessage> messageInfos,String t_logo ,UserInfo userInfo) {
		this.messageInfos = messageInfos;
		this.mContext = mContext;
		this.userInfo = userInfo;
		this.t_logo = t_logo;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.f_logo= userInfo.getHead_img();
		chatToUserRecorderImplDao = new ChatToUserRecorderImpl(mContext);
	}

	/**
	 * 头部状态标记
	 **/
	public static final int ITEM_TYPE_HEADER = 0;
	/**
	 * 内容状态标记
	 **/
	public static final int ITEM_TYPE_CONTENT = 1;
	/**
	 * With one header, adapter position 0 is the header and message index i sits at adapter
	 * position i + 1.
	 */
	private int mHeaderCount = 1;//头部View个数
	@Override
	public int getItemViewType(int position) {
		// Example: position 0 gives ITEM_TYPE_HEADER and position 3 gives ITEM_TYPE_CONTENT, which
		// is message index 2.
		return (mHeaderCount != 0 && position < mHeaderCount) ?
				ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Content rows are matched by comparing viewType with mHeaderCount, which works because
		// both equal 1; any other viewType returns null.
		if (viewType == ITEM_TYPE_HEADER)
			return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_chat_header, parent, false));
		else if (viewType == mHeaderCount)
			return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_chat_board_v1, parent, false));
		return null;
	}

	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof HeaderViewHolder) {
			// The header has no bound data; headerlayout is empty and its tv_tip is only looked
			// up.
			headerlayout((HeaderViewHolder)holder, position);
		} else if (holder instanceof ContentViewHolder) {
			// Subtracting the header count turns the adapter position into an index into
			// messageInfos.
			mycontent((ContentViewHolder)holder, position - mHeaderCount);
		}
	}

	/**
	 * Intentionally empty: the header layout is shown as inflated.
	 */
	private void headerlayout(HeaderViewHolder holder,int position) {
	}

	/**
	 * Shared across all rows and overwritten on each bind with the other party's uid; the avatar
	 * listener reads it when clicked, so it holds whatever the most recent bind stored.
	 */
	String to_uid = "";
	/**
	 * Resets the visibility of every view in a recycled holder for the current message, because a
	 * recycled holder keeps the visibility left by its previous message.
	 */
	public void mycontent(ContentViewHolder holder,int position) {
		final ChatMessage item = messageInfos.get(position);
		final int type = item.getType();
		// The date line always shows for the first message; later messages show it only when
		// TimeUtils.convertTime1 returns true for this message's addtime compared with the
		// previous one.
		if(position >=1){
			ChatMessage item2 = messageInfos.get(position - 1);
			// addtime must be a numeric string, otherwise Long.valueOf throws
			// NumberFormatException during bind.
			boolean is_jinlai = TimeUtils.convertTime1(Long.valueOf(item.getAddtime()), Long.valueOf(item2.getAddtime()));
			if (is_jinlai) {
				holder.tv_msg_chat_date.setVisibility(View.VISIBLE);
			} else {
				holder.tv_msg_chat_date.setVisibility(View.GONE);
			}
		}else{
			holder.tv_msg_chat_date.setVisibility(View.VISIBLE);
		}
		holder.tv_msg_chat_date.setText(TimeUtils.convertTime(Long.valueOf(item.getAddtime())));
		// Own message: the uid string is compared with from_uid converted to text, so a numeric id
		// and its string form match.
		if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
			to_uid = item.getTo_uid()+"";
			holder.chat_send_content_layout.setVisibility(View.GONE);
			holder.chat_receive_content_layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("https://www.chatapp.example"+ f_logo, holder.iv_chat_receive_avatar, MyApplication.getInstance().options);
			String jump = item.getJump();
			// Jump values 1, 2 and 3 mark actionable prompt messages and get a distinct bubble
			// shape; a null or any other value gets the normal right-side bubble.
			if(jump != null){
				switch (jump) {
					case "1":
					case "2":
					case "3":
						holder.ll_chat_receive_content
								.setBackgroundResource(R.drawable.shape_chat_jump1);
						break;
                    default:
                        holder.ll_chat_receive_content
                                .setBackgroundResource(R.drawable.chat_board_content_bg_right);
						break;
				}
			}else{
				holder.ll_chat_receive_content
                        .setBackgroundResource(R.drawable.chat_board_content_bg_right);
			}

		} else {
			to_uid = item.getFrom_uid() + "";
			holder.chat_receive_content_layout.setVisibility(View.GONE);
			holder.chat_send_content_layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("https://www.chatapp.example" + t_logo, holder.iv_chat_send_avatar, MyApplication.getInstance().options);
		}
		// Only the send-side avatar opens a profile, and it opens the uid held in the shared
		// to_uid field at the moment of the click.
		holder.iv_chat_send_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToUserDetialActivity.jumptouserdetials(mContext, to_uid);
			}
		});
		// Each case shows exactly one content view on the active side and hides the other three;
		// types outside 1 to 5 leave the views as the previous bind left them.
		switch (type) {
			case 1:// 文本
			{
				if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
					holder.tv_chat_receive_content_text.setVisibility(View.VISIBLE);
					holder.iv_chat_receive_content_image.setVisibility(View.GONE);
					holder.iv_chat_receive_content_gift.setVisibility(View.GONE);
					holder.ll_chat_receive_content_voice_container.setVisibility(View.GONE);
					holder.tv_chat_receive_content_text.setText(item.getContent());
				} else {
					EmojiconTextView tv_chat_sender_content_text = holder.tv_chat_send_content_text;
					holder.tv_chat_send_content_text.setVisibility(View.VISIBLE);
					holder.iv_chat_send_content_image.setVisibility(View.GONE);
					holder.iv_chat_send_content_gift.setVisibility(View.GONE);
					holder.ll_chat_send_content_voice_container.setVisibility(View.GONE);
					tv_chat_sender_content_text.setVisibility(View.VISIBLE);
					tv_chat_sender_content_text.setText(item.getContent());
				}
				break;
			}
			case 2://图片
                if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
                    holder.tv_chat_receive_content_text.setVisibility(View.GONE);
                    holder.iv_chat_receive_content_image.setVisibility(View.VISIBLE);
					holder.iv_chat_receive_content_gift.setVisibility(View.GONE);
					holder.ll_chat_receive_content_voice_container.setVisibility(View.GONE);
					// Image content is a server-relative path; it is joined to the site prefix and
					// passed through ServerAddress.resolve before xUtils loads it.
					x.image().bind(holder.iv_chat_receive_content_image, ServerAddress.resolve("https://www.chatapp.example"+item.getContent()));

                } else {
					holder.iv_chat_send_content_gift.setVisibility(View.GONE);
					holder.tv_chat_send_content_text.setVisibility(View.GONE);
                    holder.iv_chat_send_content_image.setVisibility(View.VISIBLE);
					holder.ll_chat_send_content_voice_container.setVisibility(View.GONE);
					x.image().bind(holder.iv_chat_send_content_image, ServerAddress.resolve("https://www.chatapp.example"+item.getContent()));
                }
                break;
			case 3://礼物
				if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
					holder.tv_chat_receive_content_text.setVisibility(View.GONE);
					holder.ll_chat_receive_content_voice_container.setVisibility(View.GONE);
					// Gift content is also a relative image path, loaded through Universal Image
					// Loader with the application's shared display options.
					ImageLoader.getInstance().displayImage("https://www.chatapp.example"+item.getContent(), holder.iv_chat_receive_content_gift, MyApplication.getInstance().options);
					holder.iv_chat_receive_content_image.setVisibility(View.GONE);
					holder.iv_chat_receive_content_gift.setVisibility(View.VISIBLE);
				} else {
					holder.tv_chat_send_content_text.setVisibility(View.GONE);
					holder.ll_chat_send_content_voice_container.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("https://www.chatapp.example"+item.getContent(), holder.iv_chat_send_content_gift, MyApplication.getInstance().options);
					holder.iv_chat_send_content_image.setVisibility(View.GONE);
					holder.iv_chat_send_content_gift.setVisibility(View.VISIBLE);
				}
				break;
			case 4://语音
			{
				// Voice content is a relative file path that can carry a query string; the clip
				// length is read from its time parameter.
				Logger.i("fuwu", "item.getContent()=" + item.getContent());
				if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
					holder.tv_chat_receive_content_text.setVisibility(View.GONE);
					holder.iv_chat_receive_content_gift.setVisibility(View.GONE);
					holder.iv_chat_receive_content_image.setVisibility(View.GONE);
					holder.ll_chat_receive_content_voice_container.setVisibility(View.VISIBLE);
					TextView tv = holder.tv_chat_receive_content_voice_length;
					String strContent = item.getContent();
					// Without a query string there is no length to show, so the label is blanked
					// so that it does not keep a recycled value.
					if (strContent.contains("?")) {
						Map<String, String> mapRequest = CRequest
								.URLRequest(strContent);
						String time = "";
						// Scans every parameter and keeps the value of the last key equal to time;
						// it stays empty if none is found.
						for (String strRequestKey : mapRequest.keySet()) {
							String strRequestValue = mapRequest.get(strRequestKey);
							if (strRequestKey.equals("time")) {
								time = strRequestValue;
								Logger.i("fuwu", "time=" + time);
							}
						}
						try {
							// Example: 75 seconds gives 1' followed by 15'', 120 gives 2', and 45
							// gives 45''. An empty or non-numeric time throws and the label is
							// cleared.
							int times = Integer.valueOf(time);
							if (times >= 60) {
								if (times % 60 == 0) {
									tv.setText( (times / 60) + "'");
								} else {
									tv.setText((times / 60)+ "'"
											+ times % 60 + "''");
								}
							} else {
								tv.setText( time + "''");

							}
						} catch (Exception e) {
							tv.setText("");
						}
					} else {
						tv.setText("");
					}
					// Both voice branches end with a break, so case 4 never falls through into
					// case 5.
					break;
				} else {
					holder.tv_chat_send_content_text.setVisibility(View.GONE);
					holder.iv_chat_send_content_gift.setVisibility(View.GONE);
					holder.iv_chat_send_content_image.setVisibility(View.GONE);
					holder.ll_chat_send_content_voice_container.setVisibility(View.VISIBLE);
					String strContent = item.getContent();
					// The send side shows the length in talkTvRecorderTime instead of a field
					// named like the receive-side one.
					TextView tv = holder.talkTvRecorderTime;
					if (strContent.contains("?")) {
						Map<String, String> mapRequest = CRequest
								.URLRequest(strContent);
						String time = "";
						for (String strRequestKey : mapRequest.keySet()) {
							String strRequestValue = mapRequest.get(strRequestKey);
							if (strRequestKey.equals("time")) {
								time = strRequestValue;
							}
						}
						try {
							int times = Integer.valueOf(time);
							if (times >= 60) {
								if (times % 60 == 0) {
									tv.setText((times / 60)+ "'");
								} else {
									tv.setText(
											(times / 60)+ "'" + times % 60 + "''");
								}
							} else {
								tv.setText(time + "''");

							}
						} catch (Exception e) {
							tv.setText("");
						}
					} else {
						tv.setText("");
					}
					break;
				}
			}
			case 5://表情
				if (userInfo.getUid().equals(String.valueOf(item.getFrom_uid()))) {
					holder.tv_chat_receive_content_text.setVisibility(View.GONE);
					holder.iv_chat_receive_content_gift.setVisibility(View.GONE);
					holder.iv_chat_receive_content_image.setVisibility(View.VISIBLE);
					holder.ll_chat_receive_content_voice_container.setVisibility(View.GONE);
					// Sticker content is a drawable resource name inside this app; getIdentifier
					// returns 0 when no such drawable exists, and that 0 is handed to Glide
					// unchanged.
					int resId = mContext.getResources().getIdentifier(item.getContent() + "", "drawable",mContext.getPackageName());
					Glide.with(mContext).load(resId).into(holder.iv_chat_receive_content_image);
				} else {
					holder.iv_chat_send_content_gift.setVisibility(View.GONE);
					holder.tv_chat_send_content_text.setVisibility(View.GONE);
					holder.iv_chat_send_content_image.setVisibility(View.VISIBLE);
					holder.ll_chat_send_content_voice_container.setVisibility(View.GONE);
					int resId = mContext.getResources().getIdentifier(item.getContent() + "", "drawable",mContext.getPackageName());
					Glide.with(mContext).load(resId).into(holder.iv_chat_send_content_image);
				}
				break;
		}
		// Listeners are set on both bubble containers on every bind, replacing those of the
		// recycled row so that they capture the current message.
		holder.ll_chat_receive_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnItemClick(v, item);
			}
		});
		holder.ll_chat_receive_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				handleImageDialog(item);
				// Returning true consumes the long press, so the click listener on the same
				// layout does not also run when the finger is released.
				return true;
			}
		});
		// The send bubble uses the same handlers; OnItemClick tells the two sides apart by the
		// clicked view's id.
		holder.ll_chat_send_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnItemClick(v, item);
			}
		});
		holder.ll_chat_send_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handleImageDialog(item);
				return true;
			}
		});
	}





	@Override
	public int getItemCount() {
		// One extra row for the header, so an empty message list still yields a count of 1.
		return messageInfos.size()+mHeaderCount;
	}

	/**
	 * Holds the single header row; tv_tip is looked up but never written by this adapter.
	 */
	class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_tip;

		public HeaderViewHolder(final View itemView) {
			super(itemView);
			tv_tip = (TextView) itemView.findViewById(R.id.tv_tip);
		}
	}

	/**
	 * Caches every view of both bubble layouts so that binding can toggle them without repeated
	 * lookups.
	 */
	class ContentViewHolder extends RecyclerView.ViewHolder {
		// 聊天记录每条
		public TextView tv_msg_chat_date,talkTvRecorderTime,tv_chat_receive_content_voice_length;
		public LinearLayout chat_send_content_layout;
		public XCRoundRectImageView iv_chat_send_avatar;
		public EmojiconTextView tv_chat_send_content_text;
		public ImageView iv_chat_send_content_image,iv_chat_receive_content_gift,
			iv_chat_send_content_gift;
		public LinearLayout ll_chat_send_content_voice_container;
		public RelativeLayout chat_receive_content_layout;
		public XCRoundRectImageView iv_chat_receive_avatar;
		public EmojiconTextView tv_chat_receive_content_text;
		public ImageView iv_chat_receive_content_image;
		public LinearLayout ll_chat_receive_content_voice_container,ll_chat_receive_content,ll_chat_send_content;
		public View tv_chat_receive_content_voice_anim,tv_chat_send_content_voice_anim;
		/**
		 * All views of both sides are looked up once per holder; a missing id in
		 * item_chat_board_v1 would only show up as a null pointer during bind.
		 */
		public ContentViewHolder(View itemView) {
			super(itemView);
			// 聊天记录每条
			tv_msg_chat_date = (TextView) itemView.findViewById(R.id.tv_msg_chat_date);
			// 发送信息
			talkTvRecorderTime = (TextView) itemView.findViewById(R.id.talkTvRecorderTime);
			// Receive-side voice length label, filled from the clip's time parameter when the user
			// sent the clip.
			tv_chat_receive_content_voice_length = (TextView) itemView.findViewById(R.id.tv_chat_receive_content_voice_length);
			chat_send_content_layout = (LinearLayout) itemView.findViewById(R.id.chat_send_content_layout);
			iv_chat_send_avatar = (XCRoundRectImageView) itemView.findViewById(R.id.iv_chat_send_avatar);
			tv_chat_send_content_text = (EmojiconTextView) itemView.findViewById(R.id.tv_chat_send_content_text);
			iv_chat_send_content_image = (ImageView) itemView.findViewById(R.id.iv_chat_send_content_image);
			iv_chat_receive_content_gift = (ImageView) itemView.findViewById(R.id.iv_chat_receive_content_gift);
			iv_chat_send_content_gift = (ImageView) itemView.findViewById(R.id.iv_chat_send_content_gift);
			ll_chat_send_content_voice_container = (LinearLayout) itemView.findViewById(R.id.ll_chat_send_content_voice_container);
			//接收信息
			chat_receive_content_layout = (RelativeLayout) itemView.findViewById(R.id.chat_receive_content_layout);
			iv_chat_receive_avatar = (XCRoundRectImageView) itemView.findViewById(R.id.iv_chat_receive_avatar);
			tv_chat_receive_content_text = (EmojiconTextView) itemView.findViewById(R.id.tv_chat_receive_content_text);
			iv_chat_receive_content_image = (ImageView) itemView.findViewById(R.id.iv_chat_receive_content_image);
			ll_chat_receive_content_voice_container = (LinearLayout) itemView.findViewById(R.id.ll_chat_receive_content_voice_container);
			//内容点击事件
			ll_chat_receive_content = (LinearLayout) itemView.findViewById(R.id.ll_chat_receive_content);
			ll_chat_send_content = (LinearLayout) itemView.findViewById(R.id.ll_chat_send_content);
			//语音播放
			tv_chat_receive_content_voice_anim  = itemView.findViewById(R.id.tv_chat_receive_content_voice_anim);
			tv_chat_send_content_voice_anim  = itemView.findViewById(R.id.tv_chat_send_content_voice_anim);
		}
	}




	/**
	 * Only the last dialog built is kept; the click listener dismisses whichever dialog this field
	 * holds at the time.
	 */
	private Dialog handledialog;
	/**
	 * Builds and shows a fresh action dialog for one message on every long press, with copy
	 * offered only for text messages and delete always offered.
	 */
	public void handleImageDialog( final ChatMessage chatMessage) {
		handledialog = new Dialog(mContext, R.style.CustomDialog);
		Window layout = handledialog.getWindow();
		layout.setContentView(R.layout.dialog_selete);
		TextView item2 = (TextView) layout.findViewById(R.id.item2);
		// item2 is hidden here, so its label and listener set further down are not visible to the
		// user.
		item2.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = handledialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Dialog width is four fifths of the screen width, using integer division: a 1080 pixel
		// screen gives 1080 / 5 = 216, then 216 * 4 = 864.
		int width = wm.getDefaultDisplay().getWidth();
		width = width / 5 * 4;
		lp.width = width;
		handledialog.getWindow().setAttributes(lp);
		View.OnClickListener dialogviewClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal happens before the switch, so every option, including item4 that has
				// no action, closes the dialog.
				handledialog.dismiss();
				switch (v.getId()) {
					case R.id.item1:
						// Copies the raw content string, so the copy option is only wired up for
						// type 1, where content is the text itself.
						SystemUtil.copy(chatMessage.getContent(), mContext);
						Common.tip(mContext, "复制成功");
						break;
					case R.id.item3:
						// The message DAO is created lazily on the first delete and then reused.
						if (chatMessageDao == null) {
							chatMessageDao = new ChatMessageImpl(mContext);
						}
						// Deletes the stored row by cid, then removes the same object from the
						// in-memory list; a full notifyDataSetChanged avoids having to map the
						// list index back to an adapter position past the header.
						chatMessageDao.delete(chatMessage.getCid());
						messageInfos.remove(chatMessage);
						notifyDataSetChanged();
						break;
					case R.id.item4:
						break;
				}
			}
		};
		TextView item1 = (TextView) layout.findViewById(R.id.item1);
		// Types outside 1 to 5 leave item1 as the layout declares it and without a listener.
		switch(chatMessage.getType()){
			case 1:
				item1.setOnClickListener(dialogviewClickListener);
				item1.setText("复制");
				item1.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				item1.setVisibility(View.GONE);
				break;
		}
		TextView item2s = (TextView) layout.findViewById(R.id.item2);

		item2s.setOnClickListener(dialogviewClickListener);
		item2s.setText("转发");
		TextView item3s = (TextView) layout.findViewById(R.id.item3);
		item3s.setOnClickListener(dialogviewClickListener);
		item3s.setText("删除");
		View item4 = layout.findViewById(R.id.item4);
		item4.setOnClickListener(dialogviewClickListener);
		handledialog.setCancelable(true);
		handledialog.setCanceledOnTouchOutside(true);
		handledialog.show();
	}

	private ChatMessageImpl chatMessageDao;
	/**
	 * Dispatches a bubble tap by message type: text runs its jump action, type 2 opens a map or an
	 * image viewer, type 3 opens a game detail screen, type 4 plays the clip, and type 5 does
	 * nothing.
	 */
	private void OnItemClick(View view, final ChatMessage chatMessage) {
		String jump1 = chatMessage.getJump();
		switch(chatMessage.getType()){
			case 1://文本
				// Only text messages with jump 1, 2 or 3 react to a tap; plain text does nothing.
				if(jump1 != null){
					switch (jump1) {
						case "1"://编辑资料
							JumpToUserDetialActivity.jumptobianji(mContext, userInfo.getUid());
							break;
						case "2"://开通服务
							mContext.startActivity(new Intent(mContext,OpenServiceActivity.class).putExtra("type", "6"));
							break;
						case "3"://消息盒子
							// Only an svip value of "1" clears unread counts before the message
							// box opens; any other value, or null, opens it directly.
							String vip = userInfo.getResources().getIs_svip();
							if(vip != null){
								if(vip.equals("1")){
									// Selects the user's own contact records, newest first, and
									// zeroes each unread count one row at a time.
									List<ChatToUserRecorder> chatboxs  = chatToUserRecorderImplDao.rawQuery("SELECT * FROM t_chatToUserRecorder WHERE belong_uid = ? and is_contacts = ? ORDER BY addtime desc", new String[] { userInfo.getUid(),"1" });
									if(chatboxs != null && chatboxs.size() >0){
										for(int i=0;i<chatboxs.size();i++){
											chatboxs.get(i).setNum(0);
											chatToUserRecorderImplDao.update(chatboxs.get(i));
										}
										// The tagged event is posted only when at least one record
										// was reset, so listeners that refresh the unread badge
										// are not woken for nothing.
										EventBus.getDefault().post("", "TAG_XIANSHINUMBER");
									}
								}
							}

							Intent intentc = new Intent(mContext, MessageBoxActivity.class);
							mContext.startActivity(intentc);
							break;

					}
				}
				break;
			case 2://图片或位置
				String strContent = chatMessage.getContent();
				// A query string marks a location message whose lat and lng parameters are read;
				// without one, the content is an image path opened full screen at index 0.
				if (strContent.contains("?")) {
					Map<String, String> mapRequest = CRequest
							.URLRequest(strContent);
					double latitude = 0;
					double longitude = 0;
					for (String strRequestKey : mapRequest.keySet()) {
						String strRequestValue = mapRequest.get(strRequestKey);
						if (strRequestKey.equals("lat")) {
							// A lat or lng value that is not a number throws NumberFormatException
							// here, which this case does not catch.
							latitude = Double.valueOf(strRequestValue);
						}
						if (strRequestKey.equals("lng")) {
							longitude = Double.valueOf(strRequestValue);
						}
					}
					// A latitude of exactly 0, including when the parameter is absent, opens
					// nothing, even if a longitude was found.
					if (latitude != 0) {
						Intent intent = new Intent(mContext,
								ChatLocationMapActivity.class);
						intent.putExtra("lat", latitude);
						intent.putExtra("lng", longitude);
						mContext.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					ArrayList<String> strings = new ArrayList<String>();
					strings.add("https://www.chatapp.example"+chatMessage.getContent());
					intent.putExtra("image_urls", strings);
					intent.putExtra("image_index", 0);
					mContext.startActivity(intent);
				}
				break;
			case 3:
				try{
					// Gift content with a query string describes a game; its parameters are copied
					// onto a new Games object before the detail screen opens.
					if (chatMessage.getContent().contains("?")) {
						Map<String, String> mapRequest = CRequest
								.URLRequest(chatMessage.getContent());
						Games games = new Games();
						for (String strRequestKey : mapRequest.keySet()) {
							String strRequestValue = mapRequest.get(strRequestKey);
							if (strRequestKey.equals("type")) {
								games.setType(strRequestValue);
							}
							if (strRequestKey.equals("gamecontent")) {
								games.setGameid(strRequestValue);
							}
							if (strRequestKey.equals("url")) {
								games.setContent(strRequestValue);
							}
							if (strRequestKey.equals("time")) {
								games.setVoice_time(strRequestValue);
							}
							if (strRequestKey.equals("id")) {
								games.setId(strRequestValue);
							}
						}
						Intent intent = new Intent(mContext,
								SheQu_GameDetialsActivity.class);
						// The game is attributed to the other party: the recipient when the user
						// sent it, otherwise the sender.
						if(userInfo.getUid().equals(String.valueOf(chatMessage.getFrom_uid()))){
							games.setUid(chatMessage.getTo_uid());
							games.setNack_name(chatMessage.getTouid_name());
							games.setHead_img(chatMessage.getTouid_logo());
						}else{
							games.setUid(chatMessage.getFrom_uid());
							games.setNack_name(chatMessage.getUid_name());
							games.setHead_img(chatMessage.getUid_logo());
						}
						intent.putExtra("games", games);
						mContext.startActivity(intent);
					}else{
						// Gift content without a query string opens the account screen instead.
						mContext.startActivity(new Intent(mContext,Account_Main_Activity.class));
					}
				}catch (Exception e){
					// Any exception in this case, including a null content, is swallowed, so the
					// tap just does nothing.
					e.getStackTrace();
				}

				break;
			case 4://语音
				// The side is taken from the tapped container's id, which decides which animation
				// drawable and which stored animation are used.
				switch (view.getId()) {
					case R.id.ll_chat_send_content:
						Logger.i("yuyin", "ll_chat_send_content");
						// Stopping the previous animation on this side first keeps only one
						// playing animation per side; clips on the other side are left alone.
						if (preViewAnimleft != null) {
							preViewAnimleft.stop();
						}
						final View voiceviews = view.findViewById(
								R.id.tv_chat_send_content_voice_anim);
						// The background is replaced on every play so that getBackground returns a
						// fresh AnimationDrawable to start.
						voiceviews.setBackgroundResource(R.drawable.voice_play_animation_left);
						final AnimationDrawable anims = (AnimationDrawable) voiceviews
								.getBackground();
						anims.start();
						preViewAnimleft = anims;
						// The first argument is 1 for the send side and 2 for the receive side;
						// the completion listener resets the player and restores the static icon
						// for that side.
						MediaManager.playSound(1, preViewAnimleft, voiceviews,
								"https://www.chatapp.example"+chatMessage.getContent(),
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mps) {
										anims.stop();
										voiceviews
												.setBackgroundResource(R.drawable.voice_left_icon_3);
										mps.reset();
									}
								});

						break;
					case R.id.ll_chat_receive_content:
						if (preViewAnimright != null) {
							preViewAnimright.stop();
						}
						final View voiceviewr = view.findViewById(
								R.id.tv_chat_receive_content_voice_anim);
						voiceviewr.setBackgroundResource(R.drawable.voice_play_animation_right);
						final AnimationDrawable anim = (AnimationDrawable) voiceviewr
								.getBackground();
						anim.start();
						preViewAnimright = anim;
						// Same flow as the send side, with the right-facing animation and icon.
						MediaManager.playSound(2, preViewAnimright, voiceviewr,
								"https://www.chatapp.example"+chatMessage.getContent(),
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mps) {
										anim.stop();
										voiceviewr
												.setBackgroundResource(R.drawable.voice_right_icon_3);
										mps.reset();
									}
								});
						break;
				}

				break;
			case 5://表情

				break;
		}

	}

	/**
	 * Returns the uid held in CommParam; when that is null it falls back to the AES-stored
	 * current_code preference and writes that value back into CommParam, so later calls skip the
	 * preference read.
	 */
	public String getCode() {
		String code = CommParam.getInstance().getUid();
		if (code == null) {
			SharedPreferences preferences = mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE);
			String detail = SharedUtil.getAESInfo(preferences, "current_code");
			// An empty stored value leaves code null, so callers can still get null back.
			if (!detail.equals("")) {
				code = detail;
				CommParam.getInstance().setUid(code);
			}
		}
		return code;
	}
}
