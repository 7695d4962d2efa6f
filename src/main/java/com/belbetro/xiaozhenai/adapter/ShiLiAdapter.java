/*
 * Lists user profiles under one fixed header row. The header links to Publish_ShiLi_Activity, and
 * each later row binds one UserDetailsBean. Adapter positions are shifted by mHeaderCount, so row
 * n shows listData entry n - 1. A content row shows an avatar squared after layout, city, age, a
 * VIP badge, a degree label looked up in options loaded once in the constructor, a gender icon,
 * and house, car and honour certification rows. It also has a like button that posts to the server
 * and opens DetailsUserActivity when tapped. getCode supplies the user code for the like request,
 * reading it from CommParam or, failing that, from shared preferences.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.DetailsUserActivity;
import com.belbetro.xiaozhenai.activity.Publish_ShiLi_Activity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.UserDetailsBean;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.view.CustomImageView;

import java.util.ArrayList;

public class ShiLiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private LayoutInflater mLayoutInflater;
    /**
     * Only position 0 is the header. Every later position is a content row.
     */
    private int mHeaderCount = 1;//头部View个数
    public static final int ITEM_TYPE_HEADER = 0;//头部类型
    public static final int ITEM_TYPE_CONTENT = 1;//内容类型
    boolean ismy;
    private ArrayList<Option> degreeOptions;

    public ShiLiAdapter(Activity context, ArrayList<UserDetailsBean> listData) {
        this.context = context;
        this.listData = listData;
        mLayoutInflater = LayoutInflater.from(context);

        ResourceDaoImpl dao = new ResourceDaoImpl(context);
        // The degree options are loaded once per adapter, through ResourceDaoImpl with the key
        // "degree", and every content bind reuses them.
        degreeOptions = HelperUtil.getDataFromDB(dao, "degree");
    }

    ArrayList<UserDetailsBean> listData = new ArrayList<UserDetailsBean>();

    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount = 1, position 0 returns ITEM_TYPE_HEADER and position 3 returns
        // ITEM_TYPE_CONTENT.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE_HEADER;
        } else {
            //内容View
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The content branch compares viewType with mHeaderCount and matches only because that
        // equals ITEM_TYPE_CONTENT (both are 1). Changing the header count changes which view type
        // this branch accepts.
        if (viewType == ITEM_TYPE_HEADER) {
            //返回头部View
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_shuili_header, parent, false));
        } else if (viewType == mHeaderCount) {
            //返回内容ViewHolder
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_shili_content, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            headerlayout((HeaderViewHolder) holder);
        } else if (holder instanceof ContentViewHolder) {
            // Subtracting the header count turns the adapter position into a list index, so
            // position 1 binds listData.get(0).
            contentlayout((ContentViewHolder) holder, position - mHeaderCount);
        }
    }

    private void headerlayout(final HeaderViewHolder holder) {
        holder.ll_shilirenzheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Publish_ShiLi_Activity.class));
            }
        });
    }

    private void contentlayout(final ContentViewHolder holder, int position) {
        final UserDetailsBean resources = listData.get(position);
        ImageLoader.getInstance().displayImage("https://www.server.example" + resources.getDefault_img(), holder.iv_head, MyApplication.getInstance().options);
        // The avatar's width is known only after layout. Once it is, the view gets a square size
        // equal to that width; a width of 300 gives 300 x 300. The listener removes itself first
        // so that it runs once per bind. The RelativeLayout params used here must match the
        // avatar's parent layout.
        holder.iv_head.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                holder.iv_head.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int w = holder.iv_head.getWidth();
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(w, w);//这里定义你要显示的组件的宽高象素
                holder.iv_head.setLayoutParams(frameParams);
            }
        });

        holder.tv_city.setText(resources.getCity() + "");
        holder.tv_city.setText(TextUtils.setStringArgument(resources.getCity()));
        // The age value is shown with the age suffix appended.
        holder.tv_gender.setText(TextUtils.setStringArgument(resources.getAge()) + "岁");
        // The badge is hidden only when viptou is non-empty and contains "0.". Otherwise it is
        // shown and loaded from the server prefix plus that value.
        if (resources.getViptou() != null && !resources.getViptou().equals("") && resources.getViptou().contains("0.")) {
            holder.iv_vip_dengji_img.setVisibility(View.GONE);
        } else {
            holder.iv_vip_dengji_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("https://www.server.example" + resources.getViptou(), holder.iv_vip_dengji_img, MyApplication.getInstance().options);
        }
        String degree = resources.getDegree();
        // A missing degree or "0" shows the fixed fallback label. Any other code is looked up
        // among the preloaded degree options.
        if (Common.empty(degree) || degree.equals("0")) {
            holder.tv_degree.setText("其他");
        } else {
            holder.tv_degree.setText(HelperUtil.MapValue(degreeOptions, degree));
        }

        // getSex must not be null. Exactly "男" picks the man icon, and any other value picks the
        // girl icon.
        if (resources.getSex().equals("男")) {
            holder.iv_gender_tip.setImageResource(R.mipmap.man);
        } else {
            holder.iv_gender_tip.setImageResource(R.mipmap.girl);
        }

        // Each of the three certification rows sets visibility in both branches. Holders are
        // reused, so a row hidden for one user must be shown again for the next.
        final String house = resources.getHouse_certification();
        if (house == null || house.equals("") ) {
            holder.ll_fang.setVisibility(View.GONE);
        } else {
            holder.ll_fang.setVisibility(View.VISIBLE);
            holder.tv_fang.setText(house);
        }

        final String automobile = resources.getAutomobile_certification();
        if (automobile == null || automobile.equals("")) {
            holder.ll_che.setVisibility(View.GONE);
        } else {
            holder.ll_che.setVisibility(View.VISIBLE);
            holder.tv_che.setText(automobile);
        }

        final String honour = resources.getHonour_certification();
        if (honour == null || honour.equals("")) {
            holder.ll_rong.setVisibility(View.GONE);
        } else {
            holder.ll_rong.setVisibility(View.VISIBLE);
            holder.tv_rong.setText(honour);
        }



        // A value of "1" picks the liked background and anything else picks the unliked one. The
        // click handler below checks the bean again rather than this captured value.
        final String collection = TextUtils.setStringArgument(resources.getCollection());//是否已加入喜欢列表
        if (collection.equals("1")) {
            holder.iv_love.setBackgroundResource(R.mipmap.res_collect_cl);
        } else {
            holder.iv_love.setBackgroundResource(R.mipmap.res_collect_c2);
        }



        holder.ll_love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This reads the bean's current value, so setCollection("1") below applies to the
                // next tap.
                if (!TextUtils.setStringArgument(resources.getCollection()).equals("1")) {

                    //加入喜欢列表
                    RequestParams params = new RequestParams();
                    // The request sends the resource id and the current user's code from getCode.
                    // getCode can return null when no code is cached or stored.
                    params.add("rid", resources.getRid());
                    params.add("ucode", getCode(context));
                    new MHandler(context, "https://www.server.example/api.php/Resources/collection_add", params, false, null, null, true, false, new MHandler.DataCallBack() {

                        @Override
                        public void returnMessage(Message message) {
                            switch (message.what) {
                                // Only result 0 is handled. Any other result leaves the bean
                                // unliked, so a later tap sends the request again.
                                case 0: //成功
                                    Common.tip(context, "好感已发出，期待ta回复吧");
                                    // Marking the bean as liked sends later taps, and later binds
                                    // of this bean, to the already-liked branch. The icon change
                                    // here uses setImageResource on the same view whose background
                                    // was set during bind.
                                    resources.setCollection("1");
                                    holder.iv_love.setImageResource(R.mipmap.shangjin_guanzhu1);
                                    break;
                            }
                        }
                    });
                } else {
                    Common.tip(context, "已加入喜欢列表");

                }



            }
        });

        holder.ll_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole bean is passed as the "data" extra, which needs UserDetailsBean to be
                // Serializable or Parcelable for putExtra to accept it.
                context.startActivity(new Intent(context, DetailsUserActivity.class).putExtra("data", resources));
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields 1, so the header always shows. Five users give 6 rows.
        return listData == null || listData.size() == 0 ? mHeaderCount : listData.size() + mHeaderCount;
    }

    /**
     * Returns the cached uid when set. Otherwise it reads "current_code" from the "user_share"
     * preferences through SharedUtil.getAESInfo and caches any non-empty value back into
     * CommParam, so later calls skip the preferences read. If neither source has a code, the
     * result is null.
     */
    public static String getCode(Context mContext) {
        String code = CommParam.getInstance().getUid();
        if (code == null) {
            SharedPreferences preferences = mContext.getSharedPreferences("user_share", Context.MODE_PRIVATE);
            String detail = SharedUtil.getAESInfo(preferences, "current_code");
            if (!detail.equals("")) {
                code = detail;
                CommParam.getInstance().setUid(code);
            }
        }
        return code;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_shilirenzheng;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            ll_shilirenzheng = (LinearLayout) itemView.findViewById(R.id.ll_shilirenzheng);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views show the house, car and honour certification texts. Each one sits inside the
         * matching ll_fang, ll_che or ll_rong row, which is hidden when its text is empty.
         */
        TextView tv_fang, tv_che, tv_rong;// 房车荣
        TextView tv_city, tv_degree, tv_gender;// 城市，学历，年龄
        ImageView iv_love, iv_gender_tip, iv_vip_dengji_img;// 收藏取消收藏, 性别提示图标，vip标志
        CustomImageView iv_head;// 用户头像
        RelativeLayout ll_content;
        LinearLayout ll_fang, ll_che, ll_rong, ll_love;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_fang = (TextView) itemView.findViewById(R.id.tv_fang);
            tv_che = (TextView) itemView.findViewById(R.id.tv_che);
            tv_rong = (TextView) itemView.findViewById(R.id.tv_rong);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            tv_degree = (TextView) itemView.findViewById(R.id.tv_degree);
            tv_gender = (TextView) itemView.findViewById(R.id.tv_gender);
            iv_love = (ImageView) itemView.findViewById(R.id.iv_love);
            iv_gender_tip = (ImageView) itemView.findViewById(R.id.iv_gender_tip);
            iv_vip_dengji_img = (ImageView) itemView.findViewById(R.id.iv_vip_dengji_img);
            iv_head = (CustomImageView) itemView.findViewById(R.id.iv_head);
            ll_content = (RelativeLayout) itemView.findViewById(R.id.ll_content);
            ll_fang = (LinearLayout) itemView.findViewById(R.id.ll_fang);
            ll_che = (LinearLayout) itemView.findViewById(R.id.ll_che);
            ll_rong = (LinearLayout) itemView.findViewById(R.id.ll_rong);
            ll_love = (LinearLayout) itemView.findViewById(R.id.ll_love);
        }
    }

}
