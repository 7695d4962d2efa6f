/*
 * Stand-in for the androidx variant of the Emojicon library (io.github.rockerhieu.emojicon), which no
 * registry serves (the served com.rockerhieu.emojicon fragments are support-library based). One page
 * of the emoji keyboard: a grid that lists emojis and reports the tapped one to the activity (or the
 * parent fragment) that implements OnEmojiconClickedListener.
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_EMOJICONS = "emojicons";
    private static final String ARG_USE_SYSTEM_DEFAULT = "useSystemDefault";

    private Emojicon[] data;
    private boolean useSystemDefault;
    private OnEmojiconClickedListener listener;

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    protected static EmojiconGridFragment newInstance(Emojicon[] emojicons, boolean useSystemDefault) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMOJICONS, emojicons);
        args.putBoolean(ARG_USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // If neither the activity nor the parent fragment implements the interface, the listener
        // stays null and taps are dropped, whereas the library throws IllegalArgumentException
        // here.
        super.onAttach(context);
        // 先找宿主 Activity，再找外层 Fragment
        if (context instanceof OnEmojiconClickedListener) {
            listener = (OnEmojiconClickedListener) context;
        } else if (getParentFragment() instanceof OnEmojiconClickedListener) {
            listener = (OnEmojiconClickedListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Object emojicons = args.getSerializable(ARG_EMOJICONS);
            data = emojicons instanceof Emojicon[] ? (Emojicon[]) emojicons : new Emojicon[0];
            useSystemDefault = args.getBoolean(ARG_USE_SYSTEM_DEFAULT);
        } else {
            data = new Emojicon[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        GridView grid = new GridView(context);
        grid.setColumnWidth(dp(context, 40));
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new EmojiAdapter(context, data, useSystemDefault));
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps only go to the listener; no recently used emoji list is kept, unlike the library's
        // grid.
        if (listener != null) {
            listener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** 每格一个表情，用表情图片画出 */
    static class EmojiAdapter extends ArrayAdapter<Emojicon> {
        private final boolean useSystemDefault;

        EmojiAdapter(Context context, Emojicon[] data, boolean useSystemDefault) {
            super(context, 0, data);
            this.useSystemDefault = useSystemDefault;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiconTextView icon = (EmojiconTextView) convertView;
            if (icon == null) {
                Context context = getContext();
                icon = new EmojiconTextView(context);
                icon.setLayoutParams(new AbsListView.LayoutParams(dp(context, 36), dp(context, 36)));
                icon.setGravity(Gravity.CENTER);
                icon.setEmojiconSize(dp(context, 30));
                icon.setUseSystemDefault(useSystemDefault);
            }
            icon.setText(getItem(position).getEmoji());
            return icon;
        }
    }
}
