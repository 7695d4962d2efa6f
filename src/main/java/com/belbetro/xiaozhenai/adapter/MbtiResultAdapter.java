package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.CeShi_JG;
import com.belbetro.xiaozhenai.entity.Mbti;
import com.belbetro.xiaozhenai.entity.Mbti2;
import com.belbetro.xiaozhenai.entity.Mbti3;

import java.util.ArrayList;

public class MbtiResultAdapter extends BaseAdapter {
    Activity activity;
    CeShi_JG test;
    ArrayList<Mbti3> rows = new ArrayList<>();


    /**
     * Each of getM, getB, getT and getI must hold at least two Mbti2 entries. Fewer entries throw
     * IndexOutOfBoundsException, and other element types throw ClassCastException. The order of
     * the adds fixes positions 0 to 3 and so each row's drawables.
     */
    public MbtiResultAdapter(Activity activity, CeShi_JG test) {
        this.test = test;
        this.activity = activity;
        Mbti mbti = test.getMbti();
        rows.clear();
        rows.add(new Mbti3((Mbti2) mbti.getM().get(0), (Mbti2) mbti.getM().get(1)));
        rows.add(new Mbti3((Mbti2) mbti.getB().get(0), (Mbti2) mbti.getB().get(1)));
        rows.add(new Mbti3((Mbti2) mbti.getT().get(0), (Mbti2) mbti.getT().get(1)));
        rows.add(new Mbti3((Mbti2) mbti.getI().get(0), (Mbti2) mbti.getI().get(1)));
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MbtiHolder holder = null;
        if (convertView == null) {
            holder = new MbtiHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cheshi_item, null);
            holder.leftText = convertView.findViewById(R.id.tv_text1);
            holder.leftBar = convertView.findViewById(R.id.view1);
            holder.rightText = convertView.findViewById(R.id.tv_text2);
            holder.rightBar = convertView.findViewById(R.id.view2);
            convertView.setTag(holder);
        } else {
            holder = (MbtiHolder) convertView.getTag();
        }

        Mbti3 item = rows.get(position);

        Mbti2 item1 = item.getMbtil();
        Mbti2 item2 = item.getMbtir();
        float p1 = item1.getNum();
        float p2 = item2.getNum();
        holder.leftText.setText(item1.getText());
        holder.rightText.setText(item2.getText());
        // A tie counts as a left win, so equal scores show the left bar.
        boolean leftWin = p1 >= p2;

        // A width of 0 plus a weight makes the bar's width come from its weighted share of the
        // parent's space. A score of 0 becomes 0.5 so the bar still gets a small share. Example:
        // scores 70 and 30 give weights 70 and 30, and scores 0 and 100 give 0.5 and 100.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, p1 == 0 ? 0.5f : p1);
        holder.leftBar.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, p2 == 0 ? 0.5f : p2);
        holder.rightBar.setLayoutParams(params2);

        // The losing bar is INVISIBLE rather than GONE, so it keeps its weighted space and the
        // winning bar keeps its proportional width.
        if (leftWin) {
            holder.leftBar.setVisibility(View.VISIBLE);
            holder.rightBar.setVisibility(View.INVISIBLE);
        } else {
            holder.leftBar.setVisibility(View.INVISIBLE);
            holder.rightBar.setVisibility(View.VISIBLE);
        }
        // Only positions 0 to 3 have drawables. The constructor always builds exactly four rows,
        // so every position matches a case.
        switch (position) {
            case 0:
                holder.leftBar.setBackgroundResource(R.drawable.my_progressbar1l);
                holder.rightBar.setBackgroundResource(R.drawable.my_progressbar1r);
                break;
            case 1:
                holder.leftBar.setBackgroundResource(R.drawable.my_progressbar2l);
                holder.rightBar.setBackgroundResource(R.drawable.my_progressbar2r);
                break;
            case 2:
                holder.leftBar.setBackgroundResource(R.drawable.my_progressbar3l);
                holder.rightBar.setBackgroundResource(R.drawable.my_progressbar3r);
                break;
            case 3:
                holder.leftBar.setBackgroundResource(R.drawable.my_progressbar4l);
                holder.rightBar.setBackgroundResource(R.drawable.my_progressbar4r);
                break;
        }

        return convertView;
    }


    class MbtiHolder {
        TextView leftText;
        TextView rightText;
        View leftBar;
        View rightBar;
    }
}
