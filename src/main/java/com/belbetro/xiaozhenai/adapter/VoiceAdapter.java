/*
 * Lists voice options by name and puts a check icon on each voice whose getLeixing equals the
 * selectedType given at construction. Every voice with a matching type gets a check, so several
 * can show at once. The list can be replaced through setVoices, which triggers a redraw.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.Voice;

import java.util.ArrayList;

public class VoiceAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Voice> voices = new ArrayList<>();

    /**
     * Keeps the caller's list by reference. The selected type stays the same across replacements.
     */
    public void setVoices(ArrayList<Voice> voices) {
        this.voices = voices;
        notifyDataSetChanged();
    }

    /**
     * Compared with each voice's getLeixing. Among the methods here, only the constructor assigns
     * it.
     */
    int selectedType;

    public VoiceAdapter(Activity activity, ArrayList<Voice> voices, int selectedType) {

        this.activity = activity;
        this.voices = voices;
        this.selectedType = selectedType;
    }

    @Override
    public int getCount() {
        return voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        VoiceHolder holder = null;
        if (convertView == null) {
            holder = new VoiceHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_blind_voice, null);
            holder.nameText = convertView.findViewById(R.id.tv_qipao);
            holder.checkIcon = convertView.findViewById(R.id.iv_xuanzhong);
            convertView.setTag(holder);
        } else {
            holder = (VoiceHolder) convertView.getTag();
        }
        Voice voice = voices.get(position);
        holder.nameText.setText(voice.getName());

        // Both branches set the visibility so a recycled row never keeps a check left over from an
        // earlier voice.
        if (selectedType == voice.getLeixing()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class VoiceHolder {
        TextView nameText;
        ImageView checkIcon;
    }
}
