/*
 * Backs the option list of one vote. Each row shows the option text, in bold when the current user
 * picked it. Once any option carries the user's "1" mark, every row shows its percentage and stops
 * taking taps. Before that, a tap sends the user code, vote id and option id to the server. A
 * successful reply refills the shared option list in place, copies count, user and small_head into
 * the shared vote object, redraws the list and reports the chosen option id to the callback.
 */
package com.belbetro.xiaozhenai.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.TouPiao_List;
import com.belbetro.xiaozhenai.entity.TouPiao_Select;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.UserUtil;
import com.belbetro.xiaozhenai.utils.ValueCallback;

import java.util.ArrayList;

/**
 * 一个投票的选项。还没投时点选项就投给它 (userVote), 投过后各选项显示所占的比例, 我选的加粗;
 * 投票成功后选项、人数换成服务器回的新数, 并把选中的选项 id 交给 callback
 */
public class VoteOptionAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<TouPiao_Select> options;
    private final TouPiao_List vote;
    private final ValueCallback<String> callback;

    public VoteOptionAdapter(Activity activity, ArrayList<TouPiao_Select> options, TouPiao_List vote, ValueCallback<String> callback) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and voted never meet null. A given list is
        // kept as the same object, so the refill in choose also changes the caller's list.
        this.options = options == null ? new ArrayList<>() : options;
        this.vote = vote;
        this.callback = callback;
    }

    /** 我投过这个投票: 有一个选项是我选的 */
    boolean voted() {
        for (TouPiao_Select option : options) {
            if ("1".equals(option.getUser())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.items_vote_option, parent, false);
        }
        final TouPiao_Select option = options.get(position);
        TextView choice = convertView.findViewById(R.id.tv_choice);
        TextView rate = convertView.findViewById(R.id.tv_rate);
        ProgressBar bar = convertView.findViewById(R.id.pb_rate);
        choice.setText(option.getChoice());
        boolean mine = "1".equals(option.getUser());
        choice.setTypeface(Typeface.defaultFromStyle(mine ? Typeface.BOLD : Typeface.NORMAL));
        // voted is evaluated for each row, so one marked option moves every row to the results
        // view on the next redraw.
        if (voted()) {
            rate.setVisibility(View.VISIBLE);
            rate.setText(option.getRate() + "%");
            bar.setProgress(option.getRate());
            // Rows are recycled, so the listener must be cleared here; otherwise a view first
            // bound while the vote was still open would keep its tap handler.
            convertView.setOnClickListener(null);
        } else {
            rate.setVisibility(View.GONE);
            // Zeroes a progress value that a recycled row may still hold from the results state.
            bar.setProgress(0);
            convertView.setOnClickListener(v -> choose(option));
        }
        return convertView;
    }

    private void choose(final TouPiao_Select option) {
        RequestParams params = new RequestParams();
        params.add("ucode", UserUtil.getUcode(activity));
        params.add("vid", vote.getVid());
        params.add("cid", option.getCid());
        new HttpRequest(activity, "https://api.example/userVote", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message message) {
                String data = message.getData().getString("data");
                // Only what == 0 with a non-empty data string counts as success. Any other reply
                // leaves the list, the vote and the callback untouched.
                if (message.what == 0 && !TextUtils.isEmpty(data)) {
                    TouPiao_List fresh = new Gson().fromJson(data, TouPiao_List.class);
                    // clear plus addAll keeps the same list object, which setSelect then shares
                    // between this adapter and the vote.
                    options.clear();
                    options.addAll(fresh.getSelect());
                    vote.setSelect(options);
                    vote.setCount(fresh.getCount());
                    vote.setUser(fresh.getUser());
                    vote.setSmall_head(fresh.getSmall_head());
                    notifyDataSetChanged();
                    // The cid reported is the one from the tapped row's old object, not from the
                    // new list.
                    callback.onCallback(option.getCid());
                }
            }
        });
    }
}
