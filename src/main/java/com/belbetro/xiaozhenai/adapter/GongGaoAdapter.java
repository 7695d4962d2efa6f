/*
 * Shows gift announcements: sender and receiver avatars and nicknames, the gift image, "赠送"
 * followed by the gift description in colour blue1, and the price without a trailing ".00". The
 * constructor picks a base text size from the screen width. Binding gives both nickname views the
 * width measured from a fixed sample string, so the names line up across rows. Callers fill the
 * live list from getData; an exception while binding ends that row's binding.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.xiaozhenai.MyApplication;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.GongGao;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class GongGaoAdapter extends RecyclerView.Adapter<GongGaoAdapter.ViewHolder>  {
        Activity mContext;
        List<GongGao> listData= new ArrayList<>();
        private  LinearLayout.LayoutParams lp;
        private  int w;
    private   int size;
        public GongGaoAdapter(Activity context) {

                mContext = context;
                // Width breakpoints: 1080 or more gives 14, 641 to 1079 gives 13, and 640 or less
                // gives 12. The price later uses size-4, e.g. 10 at 1080 pixels.
                w =  mContext.getWindowManager().getDefaultDisplay().getWidth();
                if (w >= 1080) {
                         size = 14;
                } else if (w < 1080 && w > 640) {
                        size = 13;
                } else {
                         size = 12;
                }


        }

        /**
         * Returns the backing list itself, which callers fill before notifying.
         */
        public List<GongGao> getData() {
                return listData;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gonggao, viewGroup, false);
                return new ViewHolder(view);
        }



        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
                final GongGao data =listData.get(position);


                // The whole bind is one try block, so the first exception leaves the rest of that
                // row unbound.
                try {
                        viewHolder.gonggao_liwu_price.setTextSize(size-4);
                        viewHolder.gonggao_nack_name.setTextSize(size);
                        viewHolder.gonggao_liwu_name.setTextSize(size);
                        viewHolder.gonggao_to_nack_name.setTextSize(size);
                        //实现文本对位
                        viewHolder.gonggao_nack_name.setText("我来测试长度");

                        ViewGroup.LayoutParams lp = viewHolder.gonggao_nack_name.getLayoutParams();
                        // An UNSPECIFIED spec lets the view take the natural width of the sample
                        // text at the current text size.
                        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        viewHolder.gonggao_nack_name.measure(spec, spec);
                        int measuredWidth = viewHolder.gonggao_nack_name.getMeasuredWidth();
                        lp.width = measuredWidth;
                        viewHolder.gonggao_nack_name.setLayoutParams(lp);
                        viewHolder.gonggao_nack_name.setGravity(Gravity.CENTER);


                        // The same LayoutParams object goes to the receiver's name view, so both
                        // names get the identical measured width.
                        viewHolder.gonggao_to_nack_name.setLayoutParams(lp);
                        viewHolder.gonggao_to_nack_name.setGravity(Gravity.CENTER);


                        //设置头像
                        ImageLoader.getInstance().displayImage("https://www.app.example" + data.getHead_img(), viewHolder.gonggao_head_image, MyApplication.getInstance().options);
                        ImageLoader.getInstance().displayImage("https://www.app.example" + data.getTo_head_img(), viewHolder.gonggao_to_head_image, MyApplication.getInstance().options);
                        //设置礼物图片
                        ImageLoader.getInstance().displayImage("https://www.app.example" + data.getLiwu_head(), viewHolder.gonggao_liwu_image, MyApplication.getInstance().options);
                        // Drops the last ".00", e.g. "12.00" becomes "12" while "12.50" stays the
                        // same; a null price throws and ends this row's binding.
                        String money = data.getUnit_price();
                        int dotIndex = money.lastIndexOf(".00");
                        if (dotIndex >= 0) {
                                money = money.substring(0, dotIndex);
                        }
                        //设置礼物价值
                        viewHolder.gonggao_liwu_price.setText("(价值" + money + "元)");
                        //设置用户昵称
                        viewHolder.gonggao_nack_name.setText("" + data.getNack_name());
                        //设置接收者昵称
                        viewHolder.gonggao_to_nack_name.setText("" + data.getTo_nack_name());
                        //设置礼物描述
                        String show = "赠送";
                        // Concatenating with "" turns a null description into the text "null".
                        String showinfo = "" + data.getExplain();
                        viewHolder.gonggao_liwu_name.setText(show + showinfo);
                        // The coloured span covers only the description, e.g. a 4-character
                        // description spans indexes 2 to 6 after "赠送".
                        int start = show.length();
                        int end = start + showinfo.length();
                        if (start >= 0) {
                                HelperUtil.changeTextpartColor(viewHolder.gonggao_liwu_name, mContext.getResources().getColor(R.color.blue1), start, end);
                        }
                }catch (Exception e){
                   // getStackTrace only returns the trace, so the failure is dropped without any
                   // logging.
                   e.getStackTrace();
                }
        }

        @Override
        public int getItemCount() {
                return  listData.size();
        }


        // 创建ViewHolder
        public static class ViewHolder extends RecyclerView.ViewHolder {


                public XCRoundRectImageView gonggao_head_image;
                public XCRoundRectImageView gonggao_to_head_image;
                public TextView gonggao_nack_name;
                public TextView gonggao_to_nack_name;
                public ImageView gonggao_liwu_image;
                public TextView gonggao_liwu_name;
                public TextView  gonggao_liwu_price;
                public LinearLayout  gonggao_liwu_chibang;



                /**
                 * Looks up every view except gonggao_liwu_chibang.
                 */
                public ViewHolder(View view) {
                        super(view);
                        gonggao_head_image = (XCRoundRectImageView) view.findViewById(R.id.gonggao_head_image);
                        gonggao_to_head_image = (XCRoundRectImageView) view.findViewById(R.id.gonggao_to_head_image);
                        gonggao_nack_name = (TextView) view.findViewById(R.id.gonggao_nack_name);
                        gonggao_to_nack_name = (TextView) view.findViewById(R.id.gonggao_to_nack_name);
                        gonggao_liwu_image = (ImageView) view.findViewById(R.id.gonggao_liwu_image);
                        gonggao_liwu_name = (TextView) view.findViewById(R.id.gonggao_liwu_name);
                        gonggao_liwu_price = (TextView) view.findViewById(R.id.gonggao_liwu_price);

                }


        }

}
