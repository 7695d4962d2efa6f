/*
 * Binds a list of MyLove entries into RecyclerView rows grouped under date headers, with a head
 * image, name, age badge, markers and a contact line. The lxtq flag, set through setData, decides
 * two things. When it is 1, contact details, calling and the profile are reachable; otherwise
 * those taps open OpenServiceActivity with type 9. A long press asks for confirmation and then
 * calls lahei, which posts to the server through MHandler with getCode as ucode and removes the
 * entry on success. Callers add items through the list that getData returns.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.OpenServiceActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.MyLove;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/*
* 喜欢我的adapter
*/
public class LoveMyAdapter extends RecyclerView.Adapter<LoveMyAdapter.ViewHolder> {
	/**
	 * Starts empty, and the adapter has no method that adds entries, so callers fill it through
	 * getData and then notify.
	 */
	List<MyLove> listData = new ArrayList<MyLove>();
	Activity mContext;
	/**
	 * Only the value 1 unlocks contact details; null or anything else keeps them behind
	 * OpenServiceActivity.
	 */
	String lxtq;

	public LoveMyAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	public List<MyLove> getData() {
		return listData;
	}

	/**
	 * Sets only lxtq and does not notify, so rows already bound keep their state until they are
	 * rebound.
	 */
	public void setData(String lxtq) {
		this.lxtq = lxtq;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// create a new view
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_my_love2, viewGroup, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	/**
	 * Every visibility is set in both branches, so a recycled row never keeps another entry's
	 * state.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
		final MyLove data = listData.get(position);
		ImageLoader.getInstance().displayImage("https://www.dating.example" + data.getDefault_img(), viewHolder.iv_love_header,
				MyApplication.getInstance().options);
		// tv_love_huoyue shows only when huoyue equals 1.
		if (data.getHuoyue() != null && data.getHuoyue().equals("1")) {
			viewHolder.tv_love_huoyue.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_love_huoyue.setVisibility(View.GONE);
		}
		viewHolder.tv_love_name.setText(data.getNack_name());
		viewHolder.tv_love_ages.setText(data.getAge() + "岁");
		viewHolder.tv_love_ages.setPadding(6, 1, 6, 1);
		String zhiding = data.getSuper_zhiding();
		if (zhiding != null && zhiding.equals("1")) {
			viewHolder.iv_zhiding.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_zhiding.setVisibility(View.GONE);
		}
		viewHolder.tv_love_time.setText(DateFormatUtils.getCommFormatDate(data.getShouchangtime()));
		String sex = data.getSex();
		// The blue border is set first as the default, so a null sex, or one matching neither
		// case, still resets a recycled badge.
		viewHolder.tv_love_ages.setBackgroundResource(R.drawable.shape_biankuang_lan);
		if (sex != null) {
			switch (sex) {
				case "男":
					viewHolder.tv_love_ages.setBackgroundResource(R.drawable.shape_biankuang_lan);
					break;
				case "女":
					viewHolder.tv_love_ages.setBackgroundResource(R.drawable.shape_biankuang_nv);
					break;
			}
		}
		// A date header shows on the first row and wherever the formatted shouchangtime differs
		// from the previous row's. For dates A, A, B the headers appear at rows 0 and 2. Only
		// adjacent rows are grouped, so equal dates that are not next to each other each get a
		// header.
		if (position == 0) {
			viewHolder.ll_love_header.setVisibility(View.VISIBLE);
		} else {
			String date1 = DateFormatUtils.getCommFormatDate(listData.get(position).getShouchangtime());
			String date2 = DateFormatUtils.getCommFormatDate(listData.get(position - 1).getShouchangtime());
			if (date1.equals(date2)) {
				viewHolder.ll_love_header.setVisibility(View.GONE);
			} else {
				viewHolder.ll_love_header.setVisibility(View.VISIBLE);
			}
		}

		boolean is = false;
		if (lxtq != null && lxtq.equals("1")) {
			is = true;
		} else {
			is = false;
		}
		String lixian = data.getLixian();
		// Unlocked: the call icon uses dianhua, the contact text shows lixian or a none label, and
		// ll_lixianfangshi is hidden.
		if (is) {
			viewHolder.tv_love_call.setImageResource(R.mipmap.dianhua);
			viewHolder.tv_love_lxfs.setVisibility(View.VISIBLE);
			viewHolder.ll_lixianfangshi.setVisibility(View.GONE);
			if (lixian != null && !lixian.equals("")) {
				viewHolder.tv_love_lxfs.setText("联系方式:" + lixian);
			} else {
				viewHolder.tv_love_lxfs.setText("联系方式:无");
			}
		} else {
			// Locked: a non-empty lixian is replaced by ll_lixianfangshi, whose tap opens
			// OpenServiceActivity, while an empty one just shows the none label.
			viewHolder.tv_love_call.setImageResource(R.mipmap.dianhua2);
			if (lixian != null && !lixian.equals("")) {
				viewHolder.ll_lixianfangshi.setVisibility(View.VISIBLE);
				viewHolder.tv_love_lxfs.setVisibility(View.GONE);
				viewHolder.ll_lixianfangshi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(new Intent(mContext, OpenServiceActivity.class).putExtra("type", "9"));
					}
				});
			} else {
				viewHolder.ll_lixianfangshi.setVisibility(View.GONE);
				viewHolder.tv_love_lxfs.setVisibility(View.VISIBLE);
				viewHolder.tv_love_lxfs.setText("联系方式:无");
			}
		}
		// The call icon's visibility depends only on the phone field; lxtq decides only what a tap
		// on it does.
		if (data.getPhone() != null && !data.getPhone().equals("")) {
			viewHolder.tv_love_call.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_love_call.setVisibility(View.GONE);
		}
		// Copied to a final local because is is assigned more than once, and the anonymous
		// listeners can read only final or effectively final locals.
		final boolean finalIs = is;
		viewHolder.tv_love_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalIs) {
					// Posts the phone number on the default EventBus under the TAG_CALL_PHONE tag,
					// for whichever subscriber listens on that tag.
					EventBus.getDefault().post(data.getPhone(), "TAG_CALL_PHONE");
				} else {
					mContext.startActivity(new Intent(mContext, OpenServiceActivity.class).putExtra("type", "9"));
				}
			}
		});
		viewHolder.iv_love_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalIs) {
					JumpToUserDetialActivity.jumptouserdetials(mContext, data.getUid());
				} else {
					mContext.startActivity(new Intent(mContext, OpenServiceActivity.class).putExtra("type", "9"));
				}

			}
		});
		// The long press opens a two-button confirmation dialog, and only the callback value 2
		// triggers lahei. Returning false leaves the long press unconsumed.
		viewHolder.love_my.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				DialogUtil dialogUtil = new DialogUtil(mContext);
				dialogUtil.commonDialog3(2, "", "否", "是", null, "是否将对方拉黑移除列表?", new DialogUtil.DialogCallBack() {
					@Override
					public void resulthandlerI(int which) {
						switch (which) {
							case 2:
								lahei(data,position);
								break;
						}
					}
				});
				return false;
			}
		});
	}
	/**
	 * A reply of "0" or "2" counts as failure. Any other non-null reply removes that entry from the
	 * list and refreshes the whole list. A null reply or an
	 * exception does nothing.
	 */
	private void lahei(final MyLove data, final int position) {
		// Sends the current ucode and the entry's uid as to_uid.
		RequestParams params = new RequestParams();
		params.put("ucode", getCode());
		params.put("to_uid", data.getUid());
		new MHandler(mContext, "https://www.dating.example/api.php/userblack/Pull_the_black", params, false, null, null, true, false, new MHandler.DataCallBack() {
			@Override
			public void returnMessage(Message msg) {
				// Only msg.what 0 is handled; other values are ignored.
				switch (msg.what) {
					case 0:
						try {
							String meg = msg.getData().getString("data");
							if(meg!=null){
								if(meg.equals("0")||meg.equals("2")){
									Toast.makeText(mContext,"拉黑失败",Toast.LENGTH_SHORT).show();
								}else{
									// Removes by object rather than by the captured position, so
									// the right entry goes even if rows have shifted. The whole
									// list is redrawn because each row's date header depends on
									// its neighbour.
									listData.remove(data);
									notifyDataSetChanged();
									Toast.makeText(mContext,"拉黑成功",Toast.LENGTH_SHORT).show();
								}
							}
						}catch (Exception e){

						}
						break;
				}
			}
		});
	}

	/**
	 * Returns the CommParam uid, or else the non-empty current_code preference, which it caches
	 * back into CommParam; null when neither is found.
	 */
	public String getCode() {
		String share_code = CommParam.getInstance().getUid();
		if (share_code == null) {
			SharedPreferences share = mContext.getSharedPreferences("user_share", Activity.MODE_PRIVATE);
			String code = SharedUtil.getAESInfo(share, "current_code");
			if (!code.equals("")) {
				share_code = code;
				CommParam.getInstance().setUid(share_code);
			}
		}
		return share_code;
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return listData.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout love_my;
		public LinearLayout ll_love_header;
		public LinearLayout ll_lixianfangshi;
		public ImageView iv_love_header;
		public ImageView tv_love_call;
		public TextView iv_zhiding;
		public TextView tv_love_time;
		public TextView tv_love_name;
		public TextView tv_love_ages;
		public TextView tv_love_lxfs;
		public TextView tv_love_huoyue;

		/**
		 * Looks up each child view once; tv_love_ages maps to the tv_love_age id, and tv_love_call
		 * is an ImageView.
		 */
		public ViewHolder(View view) {
			super(view);
			love_my = (LinearLayout) view.findViewById(R.id.love_my);
			ll_love_header = (LinearLayout) view.findViewById(R.id.ll_love_header);
			ll_lixianfangshi = (LinearLayout) view.findViewById(R.id.ll_lixianfangshi);
			iv_love_header = (ImageView) view.findViewById(R.id.iv_love_header);
			tv_love_call = (ImageView) view.findViewById(R.id.tv_love_call);
			iv_zhiding = (TextView) view.findViewById(R.id.iv_zhiding);
			tv_love_time = (TextView) view.findViewById(R.id.tv_love_time);
			tv_love_name = (TextView) view.findViewById(R.id.tv_love_name);
			tv_love_ages = (TextView) view.findViewById(R.id.tv_love_age);
			tv_love_lxfs = (TextView) view.findViewById(R.id.tv_love_lxfs);
			tv_love_huoyue = (TextView) view.findViewById(R.id.tv_love_huoyue);
		}
	}

}
