/*
 * Binds a list of Resources into grid cards for a RecyclerView, and tapping a card opens
 * DetailsUserActivity with that entry. Each card can show a head image, city, age, a VIP image, up
 * to three interest labels, two markers, a degree label and a login time. The constructor sizes
 * two static layout params from the screen width, and every ContentViewHolder applies them, so an
 * adapter must be built with a non-null Activity before the first holder is inflated.
 * onBindViewHolder goes through content, which calls loading_image for the fields. getCode and
 * getUserInfo read the current user from CommParam, fall back to encrypted shared preferences, and
 * cache what they find.
 */
package com.belbetro.xiaozhenai.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.entity.Resources;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Activity used to start DetailsUserActivity, open shared preferences and build
     * ResourceDaoImpl; when it is null the constructor leaves the static layout params untouched.
     */
    private Activity mContext;
    /**
     * The constructor and setData store the caller's list reference, so that list is the one
     * rendered.
     */
    private List<Resources> listInfo = new ArrayList<Resources>();
    /**
     * Screen width in pixels at construction time, read from the default display.
     */
    private int w;
    /**
     * Static so the static ContentViewHolder can read them; each adapter built with a non-null
     * Activity overwrites them for every holder inflated afterwards.
     */
    public static RelativeLayout.LayoutParams ll_item_params;
    public static RelativeLayout.LayoutParams ll_head_params;

    public HomeAdapter(Activity context, List<Resources> data) {
        this.mContext = context;
        this.listInfo = data;
        if (context != null) {
            w = context.getWindowManager().getDefaultDisplay().getWidth();
            // Cards are half the screen wide and two thirds of it tall: on a 1080-pixel screen
            // that is 540 by 720, with 12-pixel side margins and 16-pixel top and bottom margins.
            ll_item_params = new RelativeLayout.LayoutParams(w / 2, w * 2 / 3);
            ll_item_params.setMargins(12, 16, 12, 16);
            // The head area is a square half the screen wide, 540 by 540 on the same screen.
            ll_head_params = new RelativeLayout.LayoutParams(w / 2, w / 2);
        }
    }

    /**
     * Every row uses the item_home layout; viewType is not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home, parent, false));
    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        content(viewHolder, position);
    }

    /**
     * An empty payload list means a full rebind. Any payload, such as the one set_start sends,
     * leaves the row's views as they are, so that notification reloads no images.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }
    }

    public List<Resources> getData() {
        return listInfo;
    }

    /**
     * Replaces the list reference only; the caller must call a notify method before the change
     * shows.
     */
    public void setData(List<Resources> data) {
        this.listInfo = data;
    }

    /**
     * Marks the one row at index bofang changed with a payload, which the payload overload turns
     * into a bind that does nothing.
     */
    public void set_start(int bofang) {
        notifyItemRangeChanged(bofang, 1, "112");
    }


    /**
     * Fields are bound only when position is inside listInfo, but the click listener is attached
     * in every case.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void content(ContentViewHolder viewHolder, int position) {
        if (listInfo.size() > 0) {
            if (position < listInfo.size()) {
                Resources data = listInfo.get(position);
                loading_image(viewHolder, data);
                // The play icon shows only when card_car is exactly 1 and card_study is non-empty.
                // A null card_car, any other value or an empty card_study hides it, which also
                // resets a recycled card.
                String car = data.getCard_car();
                if (car != null) {
                    if (car.equals("1")) {
                        String study = data.getCard_study();
                        if (study != null && !study.equals("")) {
                            viewHolder.iv_play.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_play.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.iv_play.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.iv_play.setVisibility(View.GONE);
                }
            }
        }
        // The listener captures position and reads listInfo when tapped, so it opens whatever
        // entry sits at that index then. Resources must be Serializable or Parcelable for this
        // putExtra to accept it.
        viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources data = listInfo.get(position);
                Intent intent = new Intent(mContext, DetailsUserActivity.class);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Images load asynchronously through the shared ImageLoader with the application's display
     * options; each URL is a fixed host prefix followed by the path the entity holds.
     */
    private void loading_image(ContentViewHolder viewHolder, Resources data) {
        ImageLoader.getInstance().displayImage(
                "https://www.dating.example" + data.getDefault_img(), viewHolder.iv_head,
                MyApplication.getInstance().options);
        viewHolder.tv_city.setText(TextUtils.setStringArgument(data.getCity()));
        // Before Lollipop, long city names are capped at 7 ems and shortened in the middle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.tv_city.setMaxEms(7);
            viewHolder.tv_city.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
        }
        viewHolder.tv_gender.setText(TextUtils.setStringArgument(data.getAge()) + "岁");
        // A VIP path containing 0. hides the image; any other value, including null or empty,
        // shows it and loads prefix plus value.
        String tou = data.getViptou();
        if (tou != null && !tou.equals("") && tou.contains("0.")) {
            viewHolder.iv_vip_dengji_img.setVisibility(View.GONE);
        } else {
            viewHolder.iv_vip_dengji_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("https://www.dating.example" + data.getViptou(),viewHolder.iv_vip_dengji_img,MyApplication.getInstance().options);
        }
        String interest = data.getInterest();
        if (interest != null && !interest.equals("")) {
            // Labels take the first three parts, e.g. "a,b,c". A label with no part left is
            // cleared.
            String[] in = interest.split(",");
            viewHolder.xingqu1.setText(in.length > 0 ? in[0] : "");
            viewHolder.xingqu2.setText(in.length > 1 ? in[1] : "");
            viewHolder.xingqu3.setText(in.length > 2 ? in[2] : "");
            viewHolder.xingqu_layout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.xingqu_layout.setVisibility(View.GONE);
        }
        // The shimingrenzheng view shows only when examine equals 2; examine is dereferenced
        // directly, so this bind expects it non-null.
        if (data.getExamine().equals("2")) {
            viewHolder.shimingrenzheng.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shimingrenzheng.setVisibility(View.GONE);
        }
        // tv_zhiding shows only when is_zhiding equals 1; null or any other value hides it.
        if (data.getIs_zhiding() != null && data.getIs_zhiding().equals("1")) {
            viewHolder.tv_zhiding.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_zhiding.setVisibility(View.GONE);
        }
        // A degree code that Common.empty reports non-empty and that is not 0 is mapped to its
        // label through the degree options read via ResourceDaoImpl. That database read runs on
        // each bind of such a row. Otherwise the text is cleared, so a recycled card shows no
        // stale label.
        String degree = data.getDegree();
        if (!Common.empty(degree) && !degree.equals("0")) {
            ArrayList<com.belbetro.xiaozhenai.entity.Option> list = HelperUtil.getDataFromDB(new ResourceDaoImpl(mContext), "degree");
            String degreeLabel = HelperUtil.MapValue(list, degree);
            viewHolder.tv_degree.setText(degreeLabel);
        } else {
            viewHolder.tv_degree.setText("");
        }
        // The formatted login time is shown after a middle-dot separator.
        String info = DateFormatUtils.showtimeForSameDay(data.getLogin_time());
        viewHolder.tv_time_or_location.setText(" · " + info);
    }


    /**
     * Prefers the in-memory CommParam uid. When that is null, it reads current_code from the
     * user_share preferences through getAESInfo and caches a non-empty result back into CommParam.
     * It returns null when neither source yields a value.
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

    /**
     * 从共享资源里面获取user_info的数据
     */
    public UserInfo getUserInfo() {
        // Uses the same lookup order as getCode: the cached CommParam user first, then the
        // user_detail preference parsed from JSON with Gson.
        UserInfo userInfor = CommParam.getInstance().getUser();
        if (userInfor == null) {
            SharedPreferences share = mContext.getSharedPreferences("user_share", Activity.MODE_PRIVATE);
            String share_user_info = SharedUtil.getAESInfo(share, "user_detail");
            if (!share_user_info.equals("")) {
                // Malformed JSON is logged and leaves userInfor null, so nothing is cached and the
                // next call reads the preferences again.
                try {
                    userInfor = new Gson().fromJson(share_user_info, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (userInfor != null) {
                    CommParam.getInstance().setUser(userInfor);
                }
            }
        }
        return userInfor;
    }

    /**
     * Adds nothing to the default recycling behaviour.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Looks up each child view once per inflated item; note that tv_city is bound to the
     * tv_location id and tv_zhiding to the iv_zhiding id.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ll_item;
        public RelativeLayout ll_head;
        public ImageView iv_head, iv_gender_tip;
        public TextView tv_city;
        public TextView tv_gender;
        public TextView tv_zhiding;
        public TextView tv_degree;
        public TextView tv_time_or_location;
        public ImageView iv_play;
        public ImageView iv_vip_dengji_img;
        public TextView xingqu1,xingqu2,xingqu3;
        public RelativeLayout shimingrenzheng;
        public LinearLayout xingqu_layout;


        public ContentViewHolder(View itemView) {
            super(itemView);
            ll_item = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            ll_head = (RelativeLayout) itemView.findViewById(R.id.ll_head);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            iv_gender_tip = (ImageView) itemView.findViewById(R.id.iv_gender_tip);
            tv_city = (TextView) itemView.findViewById(R.id.tv_location);
            tv_degree = (TextView) itemView.findViewById(R.id.tv_degree);
            tv_gender = (TextView) itemView.findViewById(R.id.tv_gender);
            tv_time_or_location = (TextView) itemView.findViewById(R.id.tv_time_or_location);
            tv_zhiding = (TextView) itemView.findViewById(R.id.iv_zhiding);
            iv_vip_dengji_img = (ImageView) itemView.findViewById(R.id.iv_vip_dengji_img);
            shimingrenzheng = (RelativeLayout) itemView.findViewById(R.id.shimingrenzheng);
            xingqu_layout = (LinearLayout) itemView.findViewById(R.id.xingqu_layout);
            xingqu1 = (TextView) itemView.findViewById(R.id.xingqu_1);
            xingqu2 = (TextView) itemView.findViewById(R.id.xingqu_2);
            xingqu3 = (TextView) itemView.findViewById(R.id.xingqu_3);
            // Relies on the adapter constructor having already built both static params.
            ll_item.setLayoutParams(ll_item_params);
            ll_head.setLayoutParams(ll_head_params);
        }
    }
}
