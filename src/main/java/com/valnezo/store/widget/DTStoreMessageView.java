/*
 * RelativeLayout that renders one sticker or text message through a MessageTextView and decorates
 * it with an avatar, two overlay images, a tag label and a two-line bottom text. showSticker and
 * showText wrap their input in a one-element DTStoreMessage. showMessage then renders it, resets
 * the decorations and records stickerCode, and when remote config allows it, it calls
 * fetchStickerInfo. The loader callback posts to the main thread, keeps the result only if
 * stickerCode still matches, stores it in currentMessage and calls bindMessage, which shows
 * whichever decorations the AdMessage supplies. Clicks go through one internal listener that
 * routes to the ad interaction or the text's click target, then to any listener the caller set.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.config.remote.model.AdInteraction;
import com.valnezo.core.config.remote.model.RemoteConfig;
import com.valnezo.core.message.data.AdInfo;
import com.valnezo.core.message.data.AdMessage;
import com.valnezo.core.message.data.TagInfo;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.ConfigHolder;
import com.valnezo.sdk.StickerInfoLoader;
import com.valnezo.sdk.action.AdClickHandler;
import com.valnezo.sdk.compat.BackgroundCompat;
import com.valnezo.sdk.graphics.DisplayUtils;
import com.valnezo.sdk.graphics.RemoteDrawable;
import com.valnezo.sdk.widget.AvatarView;
import com.valnezo.sdk.widget.OverlayImageView;
import com.valnezo.store.code.StickerCodeParser;
import com.valnezo.store.visible.messaging.DTStoreMessage;
import com.valnezo.store.visible.messaging.DTStoreMessageElement;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.resourceutil.ResourceFinder;
import com.melink.bqmmsdk.resourceutil.ViewIdGenerator;
import com.melink.bqmmsdk.router.ClickRouter;
import com.melink.bqmmsdk.widget.BottomTextView;
import com.melink.bqmmsdk.widget.MessageTextView;

import java.lang.ref.WeakReference;

/**
 * The type Dt store message view.
 */
public class DTStoreMessageView extends RelativeLayout {

    /**
     * The constant EMOJITYPE.
     */
    public static final String EMOJITYPE = "emojitype";
    /**
     * The constant FACETYPE.
     */
    public static final String FACETYPE = "facetype";

    /**
     * The constant WEBTYPE.
     */
    public static final String WEBTYPE = "webtype";

    /**
     * Pinned to the top-right corner of messageText and hidden until bindMessage receives an
     * avatar URL.
     */
    private final AvatarView avatarView;

    private MessageTextView messageText;

    /**
     * Code of the sticker on screen, or null after text or an empty sticker message; pending info
     * callbacks compare against it to drop stale results.
     */
    private String stickerCode;

    /**
     * Both overlay views are stretched to messageText's bounds and are shown only when the tag
     * supplies an image for their slot.
     */
    private OverlayImageView firstImageView;

    private OverlayImageView secondImageView;

    /**
     * Sits below messageText at the parent's left edge and carries the two text lines from
     * AdInfo.texts.
     */
    private final BottomTextView bottomTextView;

    /**
     * Lives in a FrameLayout that spans messageText's width along its bottom edge, so the label is
     * centred under the content.
     */
    private TextView tagView;

    /**
     * Not assigned in this class; it is passed unchanged to AdClickHandler when an ad interaction
     * is clicked.
     */
    String sourceId;

    /**
     * 当前加载的消息
     */
    AdMessage currentMessage;

    /**
     * This is the listener actually installed on the view; the overridden setOnClickListener only
     * stores the caller's listener inside it as a delegate.
     */
    private BQMMMessageTextClickedListener messageClickListener;

    /**
     * Only messageText is built from this themed context; the other children use the plain
     * context.
     */
    private ContextThemeWrapper themeContext;

    /**
     * Instantiates a new Dt store message view.
     *
     * @param context the context
     */
    public DTStoreMessageView(Context context) {
        // Chains through the constructors down to the private four-argument one with defStyleRes
        // 0, which triggers the style lookup by name.
        this(context, null);
    }

    public DTStoreMessageView(Context context, int themeResId) {
        // A non-zero themeResId skips the lookup of the style named DTStoreMessageView.
        this(context, null, 0, themeResId);
    }

    /**
     * Instantiates a new Dt store message view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public DTStoreMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Instantiates a new Dt store message view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 显示表情
     *
     * @param code 表情code
     */
    public void showSticker(String code) {
        // 拼装消息对象
        DTStoreMessage message = new DTStoreMessage(1);
        // showMessage reads element 0 of this one-element message as the sticker code.
        message.add(new DTStoreMessageElement(DTStoreMessageElement.Type.STICKER, code));
        // 显示
        showMessage(message, FACETYPE);
    }

    /**
     * 显示表情
     *
     * @param sticker the sticker
     */
    public void showSticker(DTStoreSticker sticker) {
        // Only the code field of the sticker is used.
        showSticker(sticker.code);
    }

    /**
     * 显示文字
     *
     * @param text 要显示的文字
     */
    public void showText(String text) {
        // 拼装消息对象
        DTStoreMessage message = new DTStoreMessage(1);
        // Text is shown with EMOJITYPE, so updateViewsForType hides the avatar and bottom text as
        // GONE, freeing their space.
        message.add(new DTStoreMessageElement(DTStoreMessageElement.Type.TEXT, text));
        // 显示
        showMessage(message, EMOJITYPE);
    }

    @Deprecated
    public void setBigEmojiShowSize(int i) {
        // Kept as an alias of setStickerSize.
        setStickerSize(i);
    }

    public void setConflictSpanClasses(Class[] classes) {
        messageText.setConflictSpanClasses(classes);
    }

    public void setDisableNextListenerUntilSuccess() {
        // From then on, the caller's listener runs only once messageText reports a successful
        // load; nothing in this class switches the flag back off.
        messageClickListener.requiresEnabled = true;
    }

    public void setEmojiSize(int i) {
        messageText.setEmojiSize(i);
    }

    public void setMaxWidth(int i) {
        messageText.setMaxWidth(i);
    }

    public void setMaxWidthDip(float dp) {
        // Converts dp to pixels before applying the maximum width to messageText.
        setMaxWidth(DensityUtils.dip2px(dp));
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        messageText.setMovementMethod(movementMethod);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overridden so the internal routing listener stays installed; l runs after routing, and
        // passing null stops forwarding.
        messageClickListener.setDelegate(l);
    }

    public void setScrolling(boolean isScrolling) {
        messageText.setScrolling(isScrolling);
    }

    @Deprecated
    public void setSmallEmojiShowSize(int i) {
        // Kept as an alias of setEmojiSize.
        setEmojiSize(i);
    }

    public void setStickerSize(int i) {
        messageText.setStickerSize(i);
    }

    public void setText(CharSequence text) {
        messageText.setText(text);
    }

    public void setTextColor(int color) {
        messageText.setTextColor(color);
    }

    /**
     * Sets text size.
     *
     * @param unit the unit
     * @param size the size
     */
    public void setTextSize(int unit, float size) {
        messageText.setTextSize(unit, size);
    }

    public void setUnicodeEmojiSpanSizeRatio(float r) {
        messageText.setUnicodeEmojiSpanSizeRatio(r);
    }

    public String getStickerCode() {
        return stickerCode;
    }

    /**
     * 展示消息
     */
    public void showMessage(DTStoreMessage message, String type) {
        // A null message changes nothing, so the previous content, stickerCode and decorations
        // remain.
        if (message != null) {
            messageText.showMessage(message.toString(), type, message.toJSONArray());
            // Resetting clears currentMessage, so a click before new info arrives cannot act on
            // the previous message's ad.
            updateViewsForType(type);
            // Cleared for every non-null message, so a callback still pending for an older code
            // fails the equality check in fetchStickerInfo.
            stickerCode = null;
            // type must be non-null, because equals is called on it directly.
            if (type.equals(FACETYPE)) {
                if (message.size() > 0) {
                    // Only the first element's value is parsed into a code, even if the message
                    // holds more elements.
                    stickerCode = StickerCodeParser.parse(message.get(0).value).code;
                    RemoteConfig config = ConfigHolder.getConfig();
                    // The fetch runs only when a config is loaded and its stickerInfoEnabled flag
                    // is set; otherwise the sticker shows without decorations.
                    if (config != null && config.stickerInfoEnabled) {
                        fetchStickerInfo(stickerCode);
                    }
                }
            }
        }
    }

    /**
     * EMOJITYPE hides the avatar and bottom text as GONE, while any other type uses INVISIBLE,
     * which keeps their space reserved for decorations that may arrive later; all three overlays
     * and the tag are always hidden.
     */
    final void updateViewsForType(String keyboardType) {
        this.currentMessage = null;
        this.avatarView.setVisibility(TextUtils.equals(keyboardType, EMOJITYPE) ? View.GONE : View.INVISIBLE);
        this.bottomTextView.setVisibility(TextUtils.equals(keyboardType, EMOJITYPE) ? View.GONE : View.INVISIBLE);
        this.firstImageView.setVisibility(View.GONE);
        this.secondImageView.setVisibility(View.GONE);
        this.tagView.setVisibility(View.GONE);
    }

    private void fetchStickerInfo(final String code) {
        if (code != null) {
            // Keeps the bottom line's space reserved but empty while the info loads.
            this.bottomTextView.setVisibility(View.INVISIBLE);
            StickerInfoLoader.load(code, new StickerInfoLoader.Callback() {

                @Override
                public void onLoaded(AdMessage message) {
                    // Stored and bound on the main thread, so the views are touched only there,
                    // and only while this view still shows the same code.
                    MainThread.handler.post(() -> {
                        // If the view has since moved to another sticker or to text, the codes
                        // differ and the result is discarded.
                        if (TextUtils.equals(code, stickerCode)) {
                            currentMessage = message;
                            bindMessage();
                        }
                    });
                }
            });
        }
    }

    final void refresh() {
        // Lets any thread ask for a rebind, because the binding itself is posted to the main
        // thread.
        MainThread.handler.post(() -> bindMessage());
    }

    private void bindMessage() {

        AdMessage message = currentMessage;
        // Only type 1 messages are bound; other types leave the decorations as updateViewsForType
        // set them.
        if (message != null && message.type == 1) {
            AdInfo info = message.info;
            if (info != null) {
                String url = info.avatarUrl;
                if (url != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    // The avatar is requested as a 25 dp square.
                    int size = DensityUtils.dip2px(25);
                    avatarView.loadImage(url, size, size, null);
                }
                String[] strings = message.info.texts;
                // Missing entries become empty strings: with one text, top is texts[0] and bottom
                // is "".
                String top = strings.length > 0 ? strings[0] : "";
                String bottom = strings.length > 1 ? strings[1] : "";
                // textColors is read at indices 0 and 1, so it is expected to hold at least two
                // colours.
                this.bottomTextView.setFirstText(top, info.textColors[0]);
                this.bottomTextView.setSecondText(bottom, info.textColors[1]);
                // Shown only if at least one line has text; otherwise it keeps its earlier
                // INVISIBLE or GONE state.
                if (!TextUtils.isEmpty(top) || !TextUtils.isEmpty(bottom)) {
                    this.bottomTextView.setVisibility(View.VISIBLE);
                }

                TagInfo tag = info.tag;
                if (tag != null) {
                    // The label appears when the tag has text or a background colour; a text
                    // colour alone does not show it.
                    if (tag.text != null || tag.backgroundColor != null) {
                        this.tagView.setVisibility(View.VISIBLE);
                        String title = tag.text;
                        if (title != null) {
                            this.tagView.setText(title);
                        }
                        Integer bgColor = tag.backgroundColor;
                        if (bgColor != null) {
                            this.tagView.setBackgroundColor(bgColor);
                        } else {
                            // Without a background colour, any earlier background is cleared
                            // rather than kept from the previous message.
                            BackgroundCompat.setBackground(this.tagView, null);
                        }
                        Integer txtColor = tag.textColor;
                        if (txtColor != null) {
                            this.tagView.setTextColor(txtColor);
                        }

                    } else {
                        this.tagView.setVisibility(View.GONE);
                    }

                    // overlayImages is read at indices 0 and 1; each non-null entry becomes a
                    // RemoteDrawable background on the overlay for that slot.
                    if (tag.overlayImages[0] != null) {
                        this.firstImageView.setVisibility(View.VISIBLE);
                        BackgroundCompat.setBackground(this.firstImageView,
                                new RemoteDrawable(tag.overlayImages[0], null, getResources(), false, null));
                    } else {
                        this.firstImageView.setVisibility(View.GONE);
                    }

                    if (tag.overlayImages[1] != null) {
                        this.secondImageView.setVisibility(View.VISIBLE);
                        BackgroundCompat.setBackground(this.secondImageView,
                                new RemoteDrawable(tag.overlayImages[1], null, getResources(), false, null));
                    } else {
                        this.secondImageView.setVisibility(View.GONE);
                    }

                } else {
                    // A message with no tag hides the label and both overlays.
                    this.tagView.setVisibility(View.GONE);
                    this.firstImageView.setVisibility(View.GONE);
                    this.secondImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    private DTStoreMessageView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // With no explicit style, the resource id is looked up by name; if ResourceFinder throws
        // ClassNotFoundException, defStyleRes stays 0.
        if (defStyleRes == 0) {
            try {
                defStyleRes = ResourceFinder.getIdentifier(context, "style", "DTStoreMessageView");
            } catch (ClassNotFoundException e) {
                // keep the default theme
            }
        }
        themeContext = new ContextThemeWrapper(context, defStyleRes);

        this.messageText = new MessageTextView(themeContext);
        messageText.setId(ViewIdGenerator.generateId());
        messageText.setId(ViewIdGenerator.generateId());
        // This id anchors the layout rules of every other child, so it must be set before any
        // addRule call below.
        int mainTextViewId = this.messageText.getId();
        // Every text passes through modifyTextBeforeDisplay before display, so subclasses can
        // change it.
        this.messageText.setTextModifier(new MessageTextView.TextModifier() {
            @Override
            public CharSequence modify(CharSequence text) {
                return modifyTextBeforeDisplay(text);
            }
        });
        addView(messageText);

        this.firstImageView = new OverlayImageView(context);
        LayoutParams firstImageViewLayoutParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        // Aligning all four edges makes the overlay cover exactly messageText's box.
        firstImageViewLayoutParams.addRule(ALIGN_LEFT, mainTextViewId);
        firstImageViewLayoutParams.addRule(ALIGN_TOP, mainTextViewId);
        firstImageViewLayoutParams.addRule(ALIGN_RIGHT, mainTextViewId);
        firstImageViewLayoutParams.addRule(ALIGN_BOTTOM, mainTextViewId);
        this.firstImageView.setLayoutParams(firstImageViewLayoutParams);
        this.firstImageView.setVisibility(View.GONE);
        addView(firstImageView);

        this.secondImageView = new OverlayImageView(context);
        LayoutParams secondImageViewLayoutParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        secondImageViewLayoutParams.addRule(ALIGN_LEFT, mainTextViewId);
        secondImageViewLayoutParams.addRule(ALIGN_TOP, mainTextViewId);
        secondImageViewLayoutParams.addRule(ALIGN_RIGHT, mainTextViewId);
        secondImageViewLayoutParams.addRule(ALIGN_BOTTOM, mainTextViewId);
        this.secondImageView.setLayoutParams(secondImageViewLayoutParams);
        this.secondImageView.setVisibility(View.GONE);
        addView(secondImageView);

        this.avatarView = new AvatarView(getContext());
        LayoutParams avatarLayoutParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);

        // Left and bottom edges are not constrained, so the avatar sits at messageText's top-right
        // corner.
        avatarLayoutParams.addRule(ALIGN_RIGHT, messageText.getId());
        avatarLayoutParams.addRule(ALIGN_TOP, messageText.getId());

        this.avatarView.setVisibility(View.GONE);
        addView(avatarView, avatarLayoutParams);

		/*tagView start*/
        FrameLayout tagContainer = new FrameLayout(context);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(ALIGN_BOTTOM, mainTextViewId);
        containerLayoutParams.addRule(ALIGN_LEFT, mainTextViewId);
        containerLayoutParams.addRule(ALIGN_RIGHT, mainTextViewId);
        // The same 4 dp value is both the container's bottom margin and the tag's padding on every
        // side.
        int containerBottomMergin = DisplayUtils.dpToPx(context, 4.0F);
        containerLayoutParams.bottomMargin = containerBottomMergin;
        tagContainer.setLayoutParams(containerLayoutParams);

        this.tagView = new TextView(context);
        // The tag matches the container's height and is centred horizontally within the width of
        // messageText.
        FrameLayout.LayoutParams tagLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        tagLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.tagView.setLayoutParams(tagLayoutParams);
        tagView.setPadding(containerBottomMergin, containerBottomMergin, containerBottomMergin, containerBottomMergin);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setVisibility(View.GONE);
        tagContainer.addView(tagView);
        addView(tagContainer);
		/*tagView end*/
        this.bottomTextView = new BottomTextView(context);
        LayoutParams bottomTextViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        // Placed under messageText with a 6 dp gap at the parent's left edge.
        bottomTextViewLayoutParams.addRule(BELOW, messageText.getId());
        bottomTextViewLayoutParams.addRule(ALIGN_PARENT_LEFT);
        bottomTextViewLayoutParams.topMargin = DensityUtils.dip2px(6);
        this.bottomTextView.setLayoutParams(bottomTextViewLayoutParams);
        this.bottomTextView.setVisibility(View.GONE);
        addView(bottomTextView);
        this.messageClickListener = new BQMMMessageTextClickedListener(this);
        // super is called here because this class's own override would only store a delegate.
        super.setOnClickListener(messageClickListener);
    }

    /**
     * 显示前修改文本，子类可重载；默认原样返回
     *
     * @param text 要显示的文本
     * @return 修改后的文本
     */
    public CharSequence modifyTextBeforeDisplay(CharSequence text) {
        // Identity by default; subclasses override it to change the text before display.
        return text;
    }

    /**
     * Static and holding only a weak reference, so the listener does not keep the view alive; a
     * cleared reference makes clicks do nothing.
     */
    private static class BQMMMessageTextClickedListener implements View.OnClickListener {
        private WeakReference<DTStoreMessageView> viewRef;
        /**
         * When true, the delegate runs only after messageText reports a successful load.
         */
        private boolean requiresEnabled = false;
        private OnClickListener delegate;

        BQMMMessageTextClickedListener(DTStoreMessageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onClick(View v) {
            DTStoreMessageView _this = viewRef.get();
            if (_this != null) {
                // Wrapped contexts are unwrapped to find the Activity; without one, routing is skipped.
                Activity activity = findActivity(_this.getContext());
                if (activity != null) {
                    AdMessage message = _this.currentMessage;
                    AdInfo info;
                    AdInteraction interObject;
                    // An ad interaction takes precedence; the text's own click target is opened
                    // only when the current message has none.
                    if (message != null && (info = message.info) != null
                            && (interObject = info.interaction) != null) {
                        AdClickHandler.handle(activity, interObject, info.adId, "imagetail_adclick", null, _this.sourceId);
                    } else if (_this.messageText.getClickTarget() != null) {
                        ClickRouter.getInstance().open(activity, _this.messageText.getClickTarget());
                    }
                }
                // The delegate still runs when no Activity was found; it is gated only by
                // requiresEnabled, for example false always forwards, and true forwards only after
                // a successful load.
                if (delegate != null && (!requiresEnabled || _this.messageText.isLoadSucceeded())) {
                    delegate.onClick(v);
                }
            }
        }

        void setDelegate(OnClickListener onClickListener) {
            this.delegate = onClickListener;
        }

        /**
         * Walks down the chain of wrapped contexts and returns the first Activity it finds, or
         * null once it reaches a base context that is not a ContextWrapper.
         */
        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
