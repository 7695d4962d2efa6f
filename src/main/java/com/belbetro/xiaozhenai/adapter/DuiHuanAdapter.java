/*
 * Lists Song entries, each showing its message and a "兑换" button. Button clicks are not handled
 * here: the adapter forwards the clicked view to an InnerItemOnclickListener. The view's tag holds
 * the row index. The Activity is kept in a static field so that the static ViewHolder can read the
 * screen size when it sets its padding.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Song;
import com.belbetro.xiaozhenai.util.DensityUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;

public class DuiHuanAdapter extends RecyclerView.Adapter<DuiHuanAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Static, so each new adapter replaces it for every holder created afterwards.
     */
    static Activity context;
    ArrayList<Song> listInfo = new ArrayList<Song>();



    public DuiHuanAdapter(Activity context, ArrayList<Song> listInfo) {

        DuiHuanAdapter.context = context;
        this.listInfo = listInfo;

        // Logs the item count; a null listInfo would throw here.
        Logger.i("listInfo","listInfo="+listInfo.size());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_qiandao_message, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }




    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
       Song tequan= listInfo.get(i);

        viewHolder.tv_qiandao_message.setText(tequan.getMsg());



        viewHolder.tv_qiandao_btn.setOnClickListener(this);
        // The tag carries the row index so the listener can look up the Song through v.getTag().
        viewHolder.tv_qiandao_btn.setTag(i);



    }


    @Override
    public int getItemCount() {


        return listInfo.size();



    }

    /**
     * Must be set before any button is tapped, because onClick calls mListener without a check.
     */
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){
        this.mListener = listener;
    }
    private InnerItemOnclickListener mListener;
    public interface InnerItemOnclickListener{
        void itemClick(View v);

    }
    @Override
    public void onClick(View v) {
        // Forwards the tapped button view unchanged.
        mListener.itemClick(v);


    }



    // 创建ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout ll_item;
        public ImageView iv_qiandao_tubiao;
        public TextView tv_qiandao_message;
        public TextView tv_qiandao_btn;

        public ViewHolder(View view) {

            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_qiandao_tubiao = (ImageView) view.findViewById(R.id.iv_qiandao_tubiao);
            tv_qiandao_message = (TextView) view.findViewById(R.id.tv_qiandao_message);
            tv_qiandao_btn = (TextView) view.findViewById(R.id.tv_qiandao_btn);

            iv_qiandao_tubiao.setImageResource(R.mipmap.quan_qd);
            // setFlags replaces all paint flags with underline only, so anti-aliasing is turned
            // back on on the next line.
            tv_qiandao_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_qiandao_btn.getPaint().setAntiAlias(true);//抗锯齿
            tv_qiandao_btn.setText("兑换");


            // Top padding depends on screen height in pixels: strictly between 960 and 1920 gives
            // 5dp, anything else 10dp, e.g. 1280 gives 5dp and 1920 gives 10dp.
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);


            int screenHeight = dm.heightPixels;
            if(screenHeight < 1920 && screenHeight > 960) {

                ll_item.setPadding(0,DensityUtil.dip2px(context,5),0,0);

            } else {
                ll_item.setPadding(0,DensityUtil.dip2px(context,10),0,0);

            }



        }



    }


}
