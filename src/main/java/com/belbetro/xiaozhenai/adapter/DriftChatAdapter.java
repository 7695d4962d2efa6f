/*
 * Shows a two-sided message thread built from Bottle_Report entries in a RecyclerView. Each row
 * picks its side from getLeft: "1" puts the text on the left with the avatar from Bottle_My, and
 * anything else puts it on the right with the avatar from the other UserInfo. On the left side,
 * the first message shows its text, and so does every message when isVip is set. The other left
 * messages show a lock that opens the VIP page. A date line appears only where a row's create_time
 * differs from the row above.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Bottle_My;
import com.belbetro.xiaozhenai.entity.Bottle_Report;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.ImageLoader2;
import com.belbetro.xiaozhenai.utils.UserUtil;

import java.util.ArrayList;

public class DriftChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Copied out of Bottle_My and UserInfo once in the constructor; later changes to those objects
     * do not reach this adapter.
     */
    String myAvatar,otherAvatar,myUid;
    /**
     * Starts from the other user's getIs_vip and can be changed by setVip.
     */
    boolean isVip;
    private ArrayList<Bottle_Report> reports =new ArrayList<>();
    private  Activity activity;

    public DriftChatAdapter(Activity activity,ArrayList<Bottle_Report> reports, Bottle_My my, UserInfo otherInfo) {
        this.activity = activity;
        this.reports = reports;
        this.myAvatar =my.getHead_img();
        this.myUid = my.getUid();
        this.otherAvatar =otherInfo.getHead_img();
        this.isVip = otherInfo.getIs_vip();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DriftChatViewHolder(LayoutInflater.from(activity).inflate(R.layout.piaoliuping_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindChatItem((DriftChatViewHolder) holder, position);
    }

    public void bindChatItem(final DriftChatViewHolder holder, final int position) {
        final Bottle_Report report = reports.get(position);
        // Example: times A, A, B show the date at positions 0 and 2 and hide it at 1. Each
        // create_time compared here must be non-null.
        if (position >0){
            Bottle_Report preReport = reports.get(position - 1);
            String token1 = report.getCreate_time();
            String token2 = preReport.getCreate_time();
            if (token1.equals(token2)){
                holder.dateText.setVisibility(View.GONE);
            }else {
                holder.dateText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dateText.setVisibility(View.VISIBLE);
        }
        // Text is set even when hidden, so the line is correct if a recycled view shows it later.
        holder.dateText.setText(report.getCreate_time());

        // Both containers are reset because holders are recycled and may still show the side of a
        // previous message.
        holder.leftContainer.setVisibility(View.GONE);//先隐藏
        holder.rightContainer.setVisibility(View.GONE);//先隐藏
        String direction = report.getLeft();
        String message = report.getText();
        // A null or any value other than "1" falls to the right side.
        if (direction!=null && direction.equals("1")){
            ImageLoader2.getInstance().loadCircleUrl(activity,myAvatar,holder.leftAvatar);
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.rightContainer.setVisibility(View.GONE);
            // Example: for a non-VIP flag, position 0 shows its text while position 4 shows the
            // lock instead.
            if (isVip||position==0){//会员，第一条消息，显示文字
                holder.leftLockButton.setVisibility(View.GONE);
                holder.leftText.setVisibility(View.VISIBLE);
                holder.leftText.setText(message);
            } else {//非会员，非第一条，不显示文字
                holder.leftLockButton.setVisibility(View.VISIBLE);
                holder.leftText.setVisibility(View.GONE);
            }
        } else {
            ImageLoader2.getInstance().loadCircleUrl(activity,otherAvatar,holder.rightAvatar);
            holder.leftContainer.setVisibility(View.GONE);
            holder.rightContainer.setVisibility(View.VISIBLE);
            // Right-side messages always show their text, whatever isVip is.
            holder.rightText.setText(message);
        }
        // Set on every bind, replacing the listener from any earlier binding of this holder.
        holder.leftLockButton.setOnClickListener(view -> openReport(view));
    }


    private void openReport(View view){
        UserUtil.openVipPage(activity);
    }


    /**
     * Only rows bound after this call use the new value; rows on screen change once the adapter is
     * notified.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }
    /**
     * Holds both left and right views of one row; bindChatItem shows one side and hides the other.
     */
    public static class DriftChatViewHolder extends RecyclerView.ViewHolder{
        LinearLayout leftContainer, rightContainer;//左或右的聊天气泡整体
        ImageView leftAvatar, rightAvatar;//头像
        LinearLayout leftLockButton;//左边的锁
        TextView  leftText,rightText;//显示不同文字
        TextView dateText;

        public DriftChatViewHolder(View view){
            super(view);
            dateText = (TextView)view.findViewById(R.id.tv_date);
            leftContainer = (LinearLayout) view.findViewById(R.id.ll_left);
            leftLockButton = (LinearLayout) view.findViewById(R.id.ll_suozhu);
            leftAvatar = (ImageView) view.findViewById(R.id.iv_leftheader);
            leftText = (TextView) view.findViewById(R.id.tv_leftwenzi);
            rightContainer = (LinearLayout) view.findViewById(R.id.ll_right);
            rightAvatar = (ImageView) view.findViewById(R.id.iv_rightheader);
            rightText = (TextView) view.findViewById(R.id.tv_rightwenzi);
        }
    }
}
