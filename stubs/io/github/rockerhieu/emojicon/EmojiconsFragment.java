/*
 * Stand-in for the androidx variant of the Emojicon library (io.github.rockerhieu.emojicon), which no
 * registry serves (the served com.rockerhieu.emojicon fragments are support-library based). The emoji
 * keyboard: a tab row (optional GIF page, the five emoji groups of the served library, backspace) over
 * a pager of emoji grids. Emoji taps go to the activity's OnEmojiconClickedListener, backspace to its
 * OnEmojiconBackspaceClickedListener; a GIF tap reports the GIF's path to the callback given to
 * newInstance. The GIF page lists AppCache.emojiList (the app's /SystemGifList answer), each item's
 * "url" field being its path under the file host.
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbetro.xiaozhenai.utils.AppCache;
import com.belbetro.xiaozhenai.utils.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.rockerhieu.emojicon.R;
import com.rockerhieu.emojicon.emoji.Nature;
import com.rockerhieu.emojicon.emoji.Objects;
import com.rockerhieu.emojicon.emoji.People;
import com.rockerhieu.emojicon.emoji.Places;
import com.rockerhieu.emojicon.emoji.Symbols;

import java.util.ArrayList;
import java.util.List;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import pl.droidsonroids.gif.GifImageView;

public class EmojiconsFragment extends Fragment {
    private static final String ARG_USE_SYSTEM_DEFAULT = "useSystemDefault";
    /** GIF 路径所在的文件主机，与聊天列表显示 GIF 消息用的一致 */
    static final String FILE_HOST = "https://files.example/";

    /**
     * Only these five groups become emoji pages; the library also puts a page of recently used
     * emojis ahead of them.
     */
    private static final com.rockerhieu.emojicon.emoji.Emojicon[][] GROUPS = {
            People.DATA, Nature.DATA, Objects.DATA, Places.DATA, Symbols.DATA};
    private static final int[] GROUP_ICONS = {
            R.drawable.ic_emoji_people_light, R.drawable.ic_emoji_nature_light, R.drawable.ic_emoji_objects_light,
            R.drawable.ic_emoji_places_light, R.drawable.ic_emoji_symbols_light};

    private boolean useSystemDefault;
    private ResultCallback<String> gifCallback;
    private OnEmojiconBackspaceClickedListener backspaceListener;
    private final List<View> tabs = new ArrayList<>();

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * @param useSystemDefault 用系统字体画表情，false 时用库里的表情图片
     * @param gifCallback      点 GIF 时收到它的路径；为 null 时没有 GIF 页
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault, ResultCallback<String> gifCallback) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        fragment.setUseSystemDefault(useSystemDefault);
        fragment.gifCallback = gifCallback;
        return fragment;
    }

    /** 没有 GIF 页的表情键盘 */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return newInstance(useSystemDefault, null);
    }

    void setUseSystemDefault(boolean useSystemDefault) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_USE_SYSTEM_DEFAULT, useSystemDefault);
        setArguments(args);
    }

    /** 在光标处插入表情，有选中文字时替换掉 */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /** 删除光标前一个字符（一个表情算一个），和按键盘退格一样 */
    public static void backspace(EditText editText) {
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If neither the activity nor the parent fragment implements the interface, the backspace
        // button does nothing, whereas the library throws IllegalArgumentException here.
        if (context instanceof OnEmojiconBackspaceClickedListener) {
            backspaceListener = (OnEmojiconBackspaceClickedListener) context;
        } else if (getParentFragment() instanceof OnEmojiconBackspaceClickedListener) {
            backspaceListener = (OnEmojiconBackspaceClickedListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        backspaceListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        useSystemDefault = args != null && args.getBoolean(ARG_USE_SYSTEM_DEFAULT);
    }

    private boolean hasGifPage() {
        return gifCallback != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.keyboard_background_holo);

        // 顶部分类按钮，最后是退格
        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EmojiconGridFragment.dp(context, 44)));
        tabs.clear();
        if (hasGifPage()) {
            TextView gifTab = new TextView(context);
            gifTab.setText("GIF");
            gifTab.setGravity(Gravity.CENTER);
            addTab(tabRow, gifTab);
        }
        for (int icon : GROUP_ICONS) {
            ImageButton tab = new ImageButton(context);
            tab.setBackground(null);
            tab.setImageResource(icon);
            addTab(tabRow, tab);
        }
        ImageButton backspace = new ImageButton(context);
        backspace.setBackground(null);
        backspace.setImageResource(R.drawable.sym_keyboard_delete_holo_dark);
        tabRow.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // A plain click deletes once, whereas the library keeps deleting while the button is held
        // down.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });

        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.horizontal_divider));
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        final ViewPager pager = new ViewPager(context);
        pager.setId(R.id.emojis_pager);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (hasGifPage()) {
                    if (position == 0) {
                        return new GifGridFragment();
                    }
                    position--;
                }
                return EmojiconGridFragment.newInstance(Emojicon.from(GROUPS[position]), useSystemDefault);
            }

            @Override
            public int getCount() {
                return GROUPS.length + (hasGifPage() ? 1 : 0);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.size(); i++) {
            final int page = i;
            tabs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        selectTab(0);
        return root;
    }

    private void addTab(LinearLayout tabRow, View tab) {
        tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }

    /** 点 GIF 时交给 newInstance 给的回调 */
    void onGifClicked(String path) {
        if (gifCallback != null) {
            gifCallback.onResult(path);
        }
    }

    /** AppCache.emojiList 里每项的 "url"（文件主机下的路径） */
    static List<String> gifPaths() {
        List<String> paths = new ArrayList<>();
        if (AppCache.emojiList == null) {
            return paths;
        }
        Gson gson = new Gson();
        for (Object item : AppCache.emojiList) {
            JsonElement tree = gson.toJsonTree(item);
            if (tree != null && tree.isJsonObject()) {
                JsonElement url = tree.getAsJsonObject().get("url");
                if (url != null && url.isJsonPrimitive()) {
                    paths.add(url.getAsString());
                }
            }
        }
        return paths;
    }

    /** GIF 页：列出服务端给的 GIF，点一个就把它的路径交给外层 EmojiconsFragment */
    public static class GifGridFragment extends Fragment implements AdapterView.OnItemClickListener {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Context context = inflater.getContext();
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0, new ArrayList<String>()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    GifImageView image = (GifImageView) convertView;
                    if (image == null) {
                        image = new GifImageView(context);
                        int size = EmojiconGridFragment.dp(context, 72);
                        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    GifLoader.load(FILE_HOST + getItem(position), image);
                    return image;
                }
            };
            // 列表可能在键盘建好之后才从服务端取到，每次显示时重新读一遍
            GridView grid = new GridView(context) {
                @Override
                protected void onVisibilityChanged(View changedView, int visibility) {
                    super.onVisibilityChanged(changedView, visibility);
                    if (visibility == View.VISIBLE) {
                        reload(adapter);
                    }
                }
            };
            grid.setNumColumns(4);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(this);
            reload(adapter);
            return grid;
        }

        private static void reload(ArrayAdapter<String> adapter) {
            List<String> paths = gifPaths();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                shown.add(adapter.getItem(i));
            }
            if (!paths.equals(shown)) {
                adapter.clear();
                adapter.addAll(paths);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (getParentFragment() instanceof EmojiconsFragment) {
                ((EmojiconsFragment) getParentFragment()).onGifClicked((String) parent.getItemAtPosition(position));
            }
        }
    }
}
