/*
 * Fills the rows of the dynamic detail list by item type: 9 is the footer, 1 a comment, 0 the post
 * itself, and any other type is left unbound. Comment rows read their PingLun from the item, but
 * the post row reads every field from the activity's dongTai, so it shows whatever the last page-1
 * load parsed. Each bind installs fresh click listeners that carry this binder and reach the
 * activity through it. Vote posts keep their options as JSON in the text field and are parsed here
 * into a list adapter; other posts show their text, voice, images and video directly.
 */
package com.belbetro.xiaozhenai.activity.dynamic;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.VoteOptionAdapter;
import com.belbetro.xiaozhenai.adapter.base.BaseViewHolder;
import com.belbetro.xiaozhenai.adapter.base.FootBean;
import com.belbetro.xiaozhenai.adapter.base.ItemBinder;
import com.belbetro.xiaozhenai.adapter.base.ListItem;
import com.belbetro.xiaozhenai.entity.PingLun;
import com.belbetro.xiaozhenai.entity.TouPiao_List;
import com.belbetro.xiaozhenai.utils.DateUtils;
import com.belbetro.xiaozhenai.utils.ImageLoader;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.utils.MusicPlayer;
import com.belbetro.xiaozhenai.utils.LogUtils;
import com.belbetro.xiaozhenai.utils.StringUtils;
import com.belbetro.xiaozhenai.utils.UrlUtils;
import com.belbetro.xiaozhenai.view.MyListView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class DetailItemBinder implements ItemBinder {

	/**
	 * Owning activity; the listeners created below reach dongTai, the adapter, dp and
	 * setTextOrHide through it.
	 */
	final Detial_Dynamic_Activity activity;

	DetailItemBinder(Detial_Dynamic_Activity activity) {
		this.activity = activity;
	}

	/**
	 * 按条目类型绑定动态、评论和底部视图
	 */
	@Override
	public void bind(BaseViewHolder holder, ListItem item, int position) {

		LogUtils.log("dongtaidongtai", "gettype)=" + item.gettype());
		switch (item.gettype()) {
			case 9:
				FootBean footBean = (FootBean) item.getdata();
				IntentUtils.bindFooter(footBean, holder);
				break;

			case 1:
				//显示评论内容
				ImageView header = (ImageView) holder.getView(R.id.iv_header);
				EmojiconTextView nicknameTextView = (EmojiconTextView) holder.getView(R.id.tv_name);
				ImageView genderImageView = (ImageView) holder.getView(R.id.iv_sex);
				TextView ageTextView = (TextView) holder.getView(R.id.tv_age);
				TextView create_timeTextView = (TextView) holder.getView(R.id.tv_time);
				EmojiconTextView commentTextView = (EmojiconTextView) holder.getView(R.id.tv_content);
				// Comment rows take their data from the list item itself, unlike the post row,
				// which ignores the item.
				PingLun pinglun = (PingLun)item.getdata();

				//头像
				ImageLoader.getInstance().display(activity, "https://app.example/" + pinglun.getHead_img(), header);

				//用户昵称
				activity.setTextOrHide(nicknameTextView, pinglun.getNack_name());
				// Age arrives as text; null or empty hides the age view through setTextOrHide.
				activity.setTextOrHide(ageTextView, pinglun.getAge());
				//内容文本
				activity.setTextOrHide(commentTextView, pinglun.getText());

				// Only the two known sex values pick an icon; any other value clears the drawable
				// but leaves the view in place.
				switch (pinglun.getSex()) {
					case "女": {
						genderImageView.setImageResource(R.mipmap.icon_nv);
						break;
					}
					case "男": {
						genderImageView.setImageResource(R.mipmap.icon_nan);
						break;
					}
					default: {
						genderImageView.setImageDrawable(null);
					}
				}
				//头像点击事件
				header.setOnClickListener(new CommentUserClickListener(this, pinglun));

				break;
			case 0:

				//动态
				ImageView headerImage = (ImageView) holder.getView(R.id.iv_header);
				TextView nameText = (TextView) holder.getView(R.id.tv_name);
				TextView xiangguanTxt = (TextView) holder.getView(R.id.sj_cs_jl);
				View zandianLayout = holder.getView(R.id.cl_prise);
				TextView MtageText = (TextView) holder.getView(R.id.tv_age);
				ImageView MsexImage = (ImageView) holder.getView(R.id.iv_sex);
				TextView dongtai_huatiText = (TextView) holder.getView(R.id.dongtai_huati);
				// 点赞控件
				final ImageView iv_prise = (ImageView) holder.getView(R.id.iv_prise);
				final TextView tv_prise = (TextView) holder.getView(R.id.tv_prise);
				//评论
				TextView tv_comment = (TextView) holder.getView(R.id.pinglun_num);

				// Null or empty count leaves the label blank; otherwise the count is shown with
				// two leading spaces.
				String commentCount = activity.dongTai.getDy_comment_count();
				if (commentCount != null && !commentCount.equals("")) {
					tv_comment.setText("  " + commentCount);
				} else {
					tv_comment.setText("");
				}

				// The count is made a string by concatenation; a count of 0 shows the praise label
				// text instead of a number.
				String dianzan = activity.dongTai.getGood() + "";
				if (dianzan != null && !dianzan.equals("") && !dianzan.equals("0")) {
					tv_prise.setText("" + dianzan);
				} else {
					tv_prise.setText("点赞");
				}

				int is_good = activity.dongTai.getIs_good();
				// Re-enabled on every bind because PraiseClickListener disables this area while
				// its request runs.
				zandianLayout.setEnabled(true);
				// Only 1 (praised) and 0 set an icon; any other value leaves whatever icon the
				// view already holds.
				switch (is_good) {
					case 1: {
						iv_prise.setImageResource(R.drawable.find_icon_zan_preesd);
						break;
					}

					case 0: {
						iv_prise.setImageResource(R.drawable.find_icon_zanforgif);
						break;
					}

				}

				// The listener holds both praise views so the request callback can swap the icon
				// and rewrite the count directly.
				zandianLayout.setOnClickListener(new PraiseClickListener(this, iv_prise, tv_prise));

				activity.setTextOrHide(nameText, activity.dongTai.getNack_name());

				// The time text is built by stripping brackets and commas from the list's
				// toString; with the one formatted time t this turns [t] into t, and commas inside
				// t also become spaces.
				List<String> times = new ArrayList<String>();
				String create_time = activity.dongTai.getCreate_time();
				if (create_time != null && !create_time.equals("")) {
					times.add(DateUtils.formatTime(create_time));
				}

				if (times.size() > 0) {
					xiangguanTxt.setVisibility(View.VISIBLE);
					String timess = times.toString().replace("[", "").replace("]", "").replace(",", " ");
					activity.setTextOrHide(xiangguanTxt, timess);
				} else {
					xiangguanTxt.setVisibility(View.GONE);
				}
				//年龄显示
				String age = activity.dongTai.getAge();
				if (age != null && !age.equals("")) {
					MtageText.setVisibility(View.VISIBLE);
					activity.setTextOrHide(MtageText, age);
				} else {
					MtageText.setVisibility(View.GONE);
				}
				//话题
				String title = activity.dongTai.getTitle();
				if (title != null && !title.equals("")) {
					holder.getView(R.id.ll_huati).setVisibility(View.VISIBLE);
					activity.setTextOrHide(dongtai_huatiText, title+"");
				} else {
					holder.getView(R.id.ll_huati).setVisibility(View.GONE);
				}
				//设置性别
				String sex = activity.dongTai.getSex();
				// An unknown sex hides the whole sex/age row, not just the icon.
				switch (sex) {
					case "女": {
						MsexImage.setImageResource(R.mipmap.icon_nv);
						break;
					}
					case "男": {
						MsexImage.setImageResource(R.mipmap.icon_nan);
						break;
					}
					default: {
						holder.getView(R.id.ll_sexage).setVisibility(View.GONE);
						MsexImage.setVisibility(View.GONE);
					}
				}

				//头像
				Glide.with(activity).load("https://app.example/" +  activity.dongTai.getHead_img()).into(headerImage);

				// The avatar listener reads the uid from dongTai at click time, not at bind time.
				headerImage.setOnClickListener(new DynamicUserClickListener(this));

				// The title is captured now, so the topic screen opens with the value shown at
				// this bind.
				holder.getView(R.id.ll_huati).setOnClickListener(new TopicClickListener(this, title));

				//文本信息
				TextView textTextView = (TextView) holder.getView(R.id.tv_content);
				//投票信息
				ListView toupiaolist = (MyListView) holder.getView(R.id.ll_toupiao);
				String type = activity.dongTai.getType();
				LogUtils.log("Detial_Dynamic_Activity","dongtai.getGood()="+activity.dongTai.toString());
				// Type 2 marks a vote post: the topic row is hidden even when a title exists, and
				// the text field is parsed as a vote JSON object.
				if (type != null && type.equals("2")) {
					holder.getView(R.id.ll_huati).setVisibility(View.GONE);
					toupiaolist.setVisibility(View.VISIBLE);
					// Gson needs the TouPiao_List type captured by VoteListTypeToken to build the
					// object from the post text.
					TouPiao_List voteList = new Gson().fromJson(activity.dongTai.getText(), new VoteListTypeToken(this).getType());
					String voteText = voteList.getText();
					if (voteText != null && !voteText.equals("")) {
						textTextView.setVisibility(View.VISIBLE);
						String taggedText = "#我的爱情观#" + voteText;
						SpannableString ss1 = new SpannableString(taggedText);
						// Span 0..7 covers exactly the seven characters of the #...# tag prefix,
						// colouring the tag and leaving the vote text in the default colour.
						ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6a5a")), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						textTextView.setText(ss1);
					} else {
						textTextView.setVisibility(View.GONE);
					}
					// The adapter gets the options from getSelect plus the whole vote object; its
					// string callback does nothing.
					toupiaolist.setAdapter(new VoteOptionAdapter(activity, voteList.getSelect(), voteList, new EmptyStringCallback(this)));
				} else {
					toupiaolist.setVisibility(View.GONE);
					String textString = activity.dongTai.getText();
					if (textString != null && !textString.equals("")) {
						textTextView.setVisibility(View.VISIBLE);
						activity.setTextOrHide(textTextView, textString);
					} else {
						textTextView.setVisibility(View.GONE);
					}
				}


				//语音时长控件
				final TextView mTime = (TextView) holder.getView(R.id.tv_mtime);
				ImageView voiceImageView = (ImageView) holder.getView(R.id.iv_donghua);


				//语音信息
				String voicePath = activity.dongTai.getVoice();

				View mVoiceLayout = holder.getView(R.id.ll_huzhu_voice);
				// The voice block shows only for a non-empty path; the duration text is voice_time
				// converted to seconds and then formatted.
				if (voicePath != null && !voicePath.equals("")){
					mVoiceLayout.setVisibility(View.VISIBLE);
					//显示语音时长
					String timers = activity.dongTai.getVoice_time();
					String voiceTime = DateUtils.formatDuration(StringUtils.toSeconds(timers));
					activity.setTextOrHide(mTime, voiceTime);
					mVoiceLayout.setVisibility(View.VISIBLE);
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("https://app.example/").append(voicePath);
					// The full address is the fixed server prefix plus the relative path; the same
					// string goes to the player and is compared with MusicPlayer.currentPath.
					final String Lastpath = stringBuilder.toString();

					mVoiceLayout.setOnClickListener(new VoiceClickListener(this, Lastpath, voiceImageView));

					// 正在播放的语音显示播放图标
					if (Lastpath.equals(MusicPlayer.currentPath)) {
						// A match means this clip is the one currently playing, so a rebind keeps
						// the play icon instead of resetting it to idle.
						Glide.with(activity).load(R.drawable.find_icon_yuyin_play).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(voiceImageView);
					} else {
						Glide.with(activity).load(R.drawable.find_icon_yuyin).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(voiceImageView);
					}

				} else {
					mVoiceLayout.setVisibility(View.GONE);
				}


				//旧版图片区域
				final LinearLayout pictureLayout = (LinearLayout) holder.getView(R.id.ll_tupian);
				// The older single-picture area is always hidden; pictures appear only in the
				// multi-image container.
				pictureLayout.setVisibility(View.GONE);
				//多图发布
				LinearLayout mGridView = (LinearLayout) holder.getView(R.id.ll_new_tupian);
				String imgArr[] = activity.dongTai.getImgs();
				// Images show only when the array is non-null and its first entry is non-empty.
				if (imgArr != null && imgArr.length > 0 && imgArr[0] != null && !imgArr[0].equals("")) {
					mGridView.setVisibility(View.VISIBLE);
					// Cleared first because the container is reused across binds and children are
					// added, not replaced.
					mGridView.removeAllViews();
					List<String> dataList = Arrays.asList(imgArr);
					// Copied into a java.util.ArrayList because ImageClickListener takes one,
					// which Arrays.asList does not return.
					final ArrayList<String> mDatas = new ArrayList<String>();
					mDatas.addAll(dataList);

					int viewWidth = 0;

					int screenWidth1 = activity.screenWidth;
					int margin = activity.dp(30.0F);
					// Images span the screen width minus 30dp; for example a 1080px screen with
					// dp(30) returning 90 gives 990px.
					viewWidth = screenWidth1-margin;
					for (int i = 0; i < mDatas.size(); i++) {
						View inflate = LayoutInflater.from(activity).inflate(R.layout.mygridview, null);
						ImageView image = (ImageView) inflate.findViewById(R.id.gridview_item);
						final String url = mDatas.get(i);
						LogUtils.log("getView", "url="+url);
						// 按地址中的宽高参数等比缩放
						if (url.contains("?")) {
							// A url with a query is expected to carry numeric width and height
							// parameters; the height is scaled to viewWidth with integer division,
							// e.g. width=600, height=400 and viewWidth 990 give 400*990/600 =
							// 660px.
							Map<String, String> map = UrlUtils.parseQueryParams(url);
							int width = Integer.valueOf(map.get("width"));
							int height = Integer.valueOf(map.get("height"));
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, height * viewWidth / width);
							// Each image gets a 10dp top margin to separate it from the one above.
							layoutParams.setMargins(0, activity.dp(10.0F), 0, 0);
							image.setLayoutParams(layoutParams);
						}
						String imageUrl = url;
						String str = "600_";
						// Small images get the 600_ prefix on the segment after the last slash
						// unless it is already present, so a/pic.jpg?small=1 becomes
						// a/600_pic.jpg?small=1, query included.
						if (!url.contains(str) && url.contains("small=1")) {
							int index = url.lastIndexOf("/");
							String picName = url.substring(index + 1);
							imageUrl = url.replace(picName, str+picName);
						}
						// The listener gets the unrewritten urls and this image's index i, not the
						// 600_ address.
						image.setOnClickListener(new ImageClickListener(this, mDatas, i));
						// Loaded from the server prefix plus the possibly rewritten url, with a
						// corner radius of 10.
						ImageLoader.getInstance().displayRounded(activity, "https://app.example/" + imageUrl, image, 10);
						mGridView.addView(inflate);
					}
				} else {
					mGridView.setVisibility(View.GONE);
				}

				//视频
				final View shipinlayout = holder.getView(R.id.ll_shipin);
				ImageView iv_shipin = (ImageView) holder.getView(R.id.iv_img4);
				String shipinUrl = activity.dongTai.getVideo();
				// The video block needs a non-empty video url; its thumbnail comes from
				// getVideo_img, center-cropped and then rounded by RoundedBitmapTarget.
				if (shipinUrl!=null&&!shipinUrl.equals("")){
					shipinlayout.setVisibility(View.VISIBLE);
					RequestOptions requestOptions=new RequestOptions();
					requestOptions = requestOptions.transform(new CenterCrop());
					Glide.with(activity).asBitmap().load(activity.dongTai.getVideo_img())
							.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
							.apply(requestOptions)
							.into(new RoundedBitmapTarget(this, iv_shipin, iv_shipin));
					shipinlayout.setOnClickListener(new VideoClickListener(this, shipinUrl));
				}else{
					shipinlayout.setVisibility(View.GONE);
				}
				//VIP图标
				View mIs_vip = holder.getView(R.id.is_vip);
				//视频认证图标
				View mIs_shipin = holder.getView(R.id.is_shipin);
				//审核图标
				View mIs_Examine = holder.getView(R.id.is_exame);
				String mVip = activity.dongTai.getIs_vip();
				// The VIP badge shows for any non-null value other than 0; the examine badge only
				// for 2; the video badge only for 1.
				if (mVip != null && !mVip.equals("0")) {
					mIs_vip.setVisibility(View.VISIBLE);
				} else {
					mIs_vip.setVisibility(View.GONE);
				}
				String mExamin = activity.dongTai.getExamine();
				if (mExamin != null && mExamin.equals("2")) {
					mIs_Examine.setVisibility(View.VISIBLE);
				} else {
					mIs_Examine.setVisibility(View.GONE);
				}
				String is_shipinVip = activity.dongTai.getIsVideoRZ();
				if (is_shipinVip != null && is_shipinVip.equals("1")) {
					mIs_shipin.setVisibility(View.VISIBLE);
				} else {
					mIs_shipin.setVisibility(View.GONE);
				}
				break;
				
		}
	}


}
