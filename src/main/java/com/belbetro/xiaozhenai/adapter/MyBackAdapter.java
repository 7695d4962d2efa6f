/*
 * Lists the users the current user has blacklisted, with avatar, nickname, blacklist time and
 * region, and a control that lifts the block. Rows come from the list returned by getData. Each
 * bind makes an avatar tap load that user's profile through JumpToMeiPoActivity, and makes a huifu
 * tap send an unblock request with the uid given to the constructor. When the reply's rid is not
 * "0", the entry is dropped and the adapter refreshes.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.entity.LaHei;
import com.belbetro.xiaozhenai.util.JumpToMeiPoActivity;
import com.belbetro.xiaozhenai.util.Logger;
import com.belbetro.xiaozhenai.util.TextUtils;
import com.belbetro.xiaozhenai.util.TimeUtils;
import com.belbetro.xiaozhenai.utils.ServerAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyBackAdapter extends RecyclerView.Adapter<MyBackAdapter.ViewHolder> {
    List<LaHei> listData = new ArrayList<LaHei>();
    Activity mContext;
    private ImageOptions options;
    private int type = 1;
    /**
     * Sent as ucode with every unblock request; set once in the constructor.
     */
    String uid;


    public MyBackAdapter(Activity mContext, String id) {
        this.mContext = mContext;
        this.uid = id;
        options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.imgloading)
                .setFailureDrawableId(R.mipmap.imgloading)
                .build();
    }

    public List<LaHei> getData() {
        return listData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.black_user_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final LaHei data = listData.get(position);
        Logger.i("search", "listData =" + listData.size());
        // Unlike the other adapters, the image URL goes through ServerAddress.resolve before
        // xUtils loads it with the placeholder options.
        x.image().bind(viewHolder.iv_head, ServerAddress.resolve("https://www.datingapp.example" + data.getHead_img()), options);
        viewHolder.tv_name.setText(data.getNack_name());

        // In this layout tv_integral holds the formatted blacklist time, not a rating.
        viewHolder.tv_integral.setText(TimeUtils.convertTime1(data.getBlack_time()));
        viewHolder.tv_address.setText(TextUtils.setStringArgument(data.getAddress()));

        viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while loading the profile is logged, so a failed tap does not
                // crash the list.
                try {
                    JumpToMeiPoActivity.getUserInfoData(mContext, data.getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        viewHolder.huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ucode is this adapter's uid, and to_uid is the uid of the row at the position
                // captured at bind time.
                RequestParams params = new RequestParams();
                params.put("ucode", uid);
                params.put("to_uid", listData.get(position).getUid());
                MHandler.DataCallBack callBack = new MHandler.DataCallBack() {
                    @Override
                    public void returnMessage(Message msg) {
                        // Only msg.what 0 is handled, reading the reply text from the data key;
                        // any other value leaves the list untouched.
                        switch (msg.what) {
                            case 0: {
                                String datastring = msg.getData().getString("data");
                                try {
                                    final JSONObject jObj = new JSONObject(datastring);
                                    // A rid of "0" leaves the row in place and any other rid
                                    // removes it; a reply that is not JSON or has no rid throws
                                    // JSONException, which is logged with the list unchanged.
                                    if (!jObj.getString("rid").equals("0")) {
                                        try {
                                            // The row is removed by its entry, since position was
                                            // captured at bind time. The full refresh rebinds every
                                            // row, so each listener is given its current position again.
                                            listData.remove(data);
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        notifyDataSetChanged();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;
                            }

                        }

                    }
                };
                // MHandler is given the unblock endpoint, the parameters and the callback; its
                // reply reaches returnMessage above.
                new MHandler(mContext, "https://www.datingapp.example/api.php/userblack/no_black", params, false, null, null, true, false, callBack);

            }
        });
    }


    @Override
    public int getItemCount() {

        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item;
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_integral;
        public TextView tv_address;
        public TextView huifu;


        public LinearLayout ll_location_tip;
        public TextView tv_distance;


        public ViewHolder(View view) {
            super(view);

            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            huifu = (TextView) view.findViewById(R.id.huifu);

            ll_location_tip = (LinearLayout) view.findViewById(R.id.ll_location_tip);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
