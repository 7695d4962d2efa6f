/*
 * Shows interactive game posts. The list starts empty, and callers fill it through the live list
 * returned by getData. Each row shows text and an icon chosen by post type, the poster's avatar, a
 * relative time, name, city, praise icon and praise count. Tapping the body opens
 * SheQu_GameDetialsActivity with the Games object as an extra; tapping the avatar opens the user's
 * detail page. getCode resolves the current uid from CommParam, or else from encrypted shared
 * preferences.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.SheQu_GameDetialsActivity;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.entity.Games;
import com.belbetro.xiaozhenai.util.DateFormatUtils;
import com.belbetro.xiaozhenai.util.JumpToUserDetialActivity;
import com.belbetro.xiaozhenai.util.SharedUtil;
import com.belbetro.xiaozhenai.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ViewHolder> {
    Activity mContext;

    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty; rows appear only after callers add to getData() and notify.
     */
    ArrayList<Games> list = new ArrayList<Games>();
    public GameListAdapter(Activity context) {

         mLayoutInflater = LayoutInflater.from(context);
        mContext= context;


    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<Games> getData() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view =mLayoutInflater.inflate(R.layout.activity_game_item,viewGroup,false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public long getItemId(int i) {

        // The id is the position.
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        header(viewHolder, i);

    }


    private void header(ViewHolder holder, final int pos) {
        final Games item = list.get(pos);
        String type =item.getType();
        // Types "1" to "5" each pick a text and icon; a null or other type leaves the text empty
        // and does not reset the icon, so a recycled holder keeps its earlier image.
        String centont = "";
        if (type != null) {
            if (type.equals("1")) {
                centont = "我发起了一条绕口令互动";

                holder.game_content_img.setImageResource(R.mipmap.game_item_rao);

            }
            if (type.equals("2")) {
                centont = "我发起了一条脑筋急转弯互动";
                holder.game_content_img.setImageResource(R.mipmap.game_item_zhuan);
            }

            if (type.equals("3")) {
                centont = "我发起了一条台词表演互动";
                holder.game_content_img.setImageResource(R.mipmap.game_item_yan);
            }

            if (type.equals("4")) {
                centont = "我发起了一条K歌互动";
                holder.game_content_img.setImageResource(R.mipmap.game_item_chang);
            }

            if (type.equals("5")) {
                centont = "我发起了一条看图讲故事互动";
                holder.game_content_img.setImageResource(R.mipmap.game_item_jiang);
            }
        }

        // The avatar path is appended to a fixed host prefix.
        ImageLoader.getInstance().displayImage("https://www.app.example" + item.getHead_img(), holder.game_img, MyApplication.getInstance().options);

        holder.game_content_text.setText(TextUtils.setStringArgument(centont));

        // A null time clears the view; if formatting throws, the exception is ignored and the view
        // keeps its previous text.
        String time = TextUtils.setStringArgument(item.getCreate_time());
        if (time != null) {
            try {
                //时间差计算
                String t = DateFormatUtils.showtimeForSameDay(time);
                holder.game_public_time.setText(t);
            } catch (Exception e) {

            }


        } else {
            holder.game_public_time.setText("");
        }

        holder.game_user_name.setText(TextUtils.setStringArgument(item.getNack_name()));
        holder.game_user_city.setText(TextUtils.setStringArgument(item.getCity()));
        // "1" shows the praised icon and any other value the unpraised one; getPraised must not
        // return null.
        if(item.getPraised().equals("1")){
            holder.game_content_praise.setImageResource(R.mipmap.yizan);
        }else{
            holder.game_content_praise.setImageResource(R.mipmap.weizan);
        }
        // For example, a number of 3 shows "点赞3次".
        holder.game_content_num.setText(TextUtils.setStringArgument("点赞"+item.getNumber()+"次"));


        // `item` is final so both listeners capture this row's Games.
        holder.tiaozhuanxiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jumptopingLun(item);
            }
        });
        holder.game_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpToUserDetialActivity.jumptouserdetials(mContext, item.getUid());
            }
        });

    }


    /**
     * Passing 0, 0 to overridePendingTransition turns off the enter and exit animations for the
     * detail screen.
     */
    private void jumptopingLun(Games games) {
        Intent intent = new Intent(mContext, SheQu_GameDetialsActivity.class);
        intent.putExtra("games", games);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(0, 0);

    }

    // 创建ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView game_img,game_content_praise,game_content_img;
        TextView game_user_city,game_content_text , game_public_time, game_user_name, game_content_num;
        LinearLayout tiaozhuanxiangqing;

        public ViewHolder(View view) {


            super(view);


            game_img = (ImageView) view.findViewById(R.id.game_img);
            game_content_praise = (ImageView) view.findViewById(R.id.game_content_praise);
            game_content_img = (ImageView) view.findViewById(R.id.game_content_img);

            game_content_text = (TextView) view.findViewById(R.id.game_content_text);
            game_public_time = (TextView) view.findViewById(R.id.game_public_time);
            game_user_name = (TextView) view.findViewById(R.id.game_user_name);
            game_content_num = (TextView) view.findViewById(R.id.game_content_num);

            tiaozhuanxiangqing = (LinearLayout) view.findViewById(R.id.tiaozhuanxiangqing);
            game_user_city = (TextView) view.findViewById(R.id.game_user_city);

        }


    }

    /**
     * Returns the cached uid. If none is cached, it reads "current_code" from the "user_share"
     * preferences through SharedUtil.getAESInfo and caches any non-empty value in CommParam. It
     * returns null when both sources are empty.
     */
    public String getCode() {
        String code = CommParam.getInstance().getUid();
        if (code == null) {
            String detail = SharedUtil.getAESInfo(mContext.getSharedPreferences("user_share", Activity.MODE_PRIVATE), "current_code");
            if (!detail.equals("")) {
                code = detail;
                CommParam.getInstance().setUid(code);
            }
        }
        return code;
    }

}
