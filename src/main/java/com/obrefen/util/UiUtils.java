/*
 * Each image loader goes through the private load. It sets up the view's hierarchy (placeholder,
 * fade, rounding) and then installs a new Fresco controller built from an ImageRequest. The public
 * overloads differ only in the arguments they fix and in how they build the RoundingParams. The
 * highlight helpers build a SpannableStringBuilder, colour the names through appendColored, and
 * pass the result through withEmoticons before setting it. The remaining members forward to
 * AppUtils or ListViewUtils, or set window flags.
 */
package com.obrefen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.obrefen.emoticon.watcher.EmoticonTextWatcher;

import java.util.List;

import sj.keyboard.data.EmoticonEntity;

/**
 * Pictures into SimpleDraweeViews (Fresco), with a placeholder, a fade-in, a circle or rounded
 * corners, a border, a size to decode to; and text helpers: emoticons, highlighted names.
 * In the load methods, fade asks for the fade-in and circle for a round picture.
 */
public class UiUtils {
    /**
     * Fade length in milliseconds when fade is true. False sets the duration to 0, which turns the
     * fade off.
     */
    private static final int FADE_MS = 300;
    /**
     * Parsed once when the class loads and shared by every highlighted name.
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#4a7bb5");

    /**
     * Settings are applied to the view's existing hierarchy, so they stay for later loads into the
     * same view. A placeholder of 0 or a null rounding leaves whatever an earlier call set, while
     * the fade duration is overwritten on every call.
     */
    private static void load(SimpleDraweeView view, String url, int placeholder, boolean fade, RoundingParams rounding,
                             int width, int height, Postprocessor postprocessor, ControllerListener listener) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (placeholder != 0) {
            hierarchy.setPlaceholderImage(placeholder);
        }
        hierarchy.setFadeDuration(fade ? FADE_MS : 0);
        if (rounding != null) {
            hierarchy.setRoundingParams(rounding);
        }
        // A null url becomes an empty string, so Uri.parse never gets null and the view's
        // controller is still replaced.
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url));
        // Resizing needs both sides positive. A 0 for either side, as loadImage and the bordered
        // and listener loaders pass, sets no ResizeOptions.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        if (postprocessor != null) {
            request.setPostprocessor(postprocessor);
        }
        // setOldController lets Fresco reuse the view's current controller. Auto-play starts
        // animated pictures once they load, and a null listener simply means no callbacks.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setControllerListener(listener)
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * Without circle, a corner radius of 0 still gives RoundingParams, so a border or overlay can
     * be drawn on a square picture.
     */
    private static RoundingParams rounding(boolean circle, String borderColor, String overlayColor, float borderWidthDp) {
        RoundingParams params = circle ? RoundingParams.asCircle() : RoundingParams.fromCornersRadius(0);
        // The border needs both a colour and a positive width; for example 1.5 dp becomes
        // DisplayUtils.dpToPx(1.5f) pixels. Color.parseColor throws IllegalArgumentException for a
        // colour string it cannot read.
        if (borderColor != null && borderWidthDp > 0) {
            params.setBorder(Color.parseColor(borderColor), DisplayUtils.dpToPx(borderWidthDp));
        }
        if (overlayColor != null) {
            params.setOverlayColor(Color.parseColor(overlayColor));
        }
        return params;
    }

    public static void loadImage(SimpleDraweeView view, String url, boolean fade) {
        load(view, url, 0, fade, null, 0, 0, null, null);
    }

    public static void loadImage(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle) {
        // Behaves exactly like loadImageWithPlaceholder.
        loadImageWithPlaceholder(context, view, url, placeholder, fade, circle);
    }

    public static void loadImageWithPlaceholder(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle) {
        load(view, url, placeholder, fade, circle ? RoundingParams.asCircle() : null, 0, 0, null, null);
    }

    public static void loadFadeImage(SimpleDraweeView view, String url, int placeholder, int width, int height) {
        // Fades in and decodes to width by height. The placeholder overload of loadResizedImage is
        // the same without the fade.
        load(view, url, placeholder, true, null, width, height, null, null);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, int placeholder, int width, int height) {
        load(view, url, placeholder, false, null, width, height, null, null);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, boolean circle, int width, int height) {
        // This overload sets no placeholder, so any placeholder set earlier on the view stays.
        load(view, url, 0, false, circle ? RoundingParams.asCircle() : null, width, height, null, null);
    }

    public static void loadCircleImageResized(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle, int width, int height) {
        load(view, url, placeholder, fade, circle ? RoundingParams.asCircle() : null, width, height, null, null);
    }

    /** borderColor and overlayColor (the colour around a round picture) as "#rrggbb"; the border width in dp. */
    public static void loadBorderedImage(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle,
                                         String borderColor, String overlayColor, float borderWidth) {
        load(view, url, placeholder, fade, rounding(circle, borderColor, overlayColor, borderWidth), 0, 0, null, null);
    }

    public static void loadBorderedResizedImage(Context context, SimpleDraweeView view, String url, int placeholder, boolean fade, boolean circle,
                                                String borderColor, String overlayColor, float borderWidth, int width, int height) {
        load(view, url, placeholder, fade, rounding(circle, borderColor, overlayColor, borderWidth), width, height, null, null);
    }

    /** Corners rounded by radius (dp), or a circle. */
    public static void loadRoundedImage(Context context, SimpleDraweeView view, String url, int placeholder, boolean circle, float radius, int width, int height) {
        // radius is in dp, so 8 becomes DisplayUtils.dpToPx(8) pixels. When circle is true, radius
        // is ignored.
        RoundingParams params = circle ? RoundingParams.asCircle() : RoundingParams.fromCornersRadius(DisplayUtils.dpToPx(radius));
        load(view, url, placeholder, false, params, width, height, null, null);
    }

    public static void loadImageWithListener(SimpleDraweeView view, String url, ControllerListener listener) {
        // The ControllerListener is told when the final image is set or the load fails.
        load(view, url, 0, false, null, 0, 0, null, listener);
    }

    public static void loadPostprocessedImage(SimpleDraweeView view, String url, int placeholder, Postprocessor postprocessor) {
        // Fresco runs the postprocessor on the decoded bitmap before it is shown.
        load(view, url, placeholder, false, null, 0, 0, postprocessor, null);
    }

    /** Sets the text with its emoticon names ("[微笑]") drawn as their pictures. */
    public static void setSpannableText(TextView textView, String text) {
        // A null text becomes empty, so the emoticon pass always gets a string.
        textView.setText(withEmoticons(textView, text == null ? "" : text));
    }

    private static Spannable withEmoticons(TextView textView, CharSequence text) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        // Emoticon pictures are sized to the full line height of the view's font. With top -20 and
        // bottom 5, size is ceil(25) = 25 px.
        int size = (int) Math.ceil(fm.bottom - fm.top);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // The builder copies text together with its spans, so highlight colours made earlier
        // survive the emoticon pass.
        return EmoticonTextWatcher.addEmoticons(textView.getContext(), spannable, text, size, null);
    }

    private static void appendColored(SpannableStringBuilder builder, String text) {
        // start is read before appending, so the span covers exactly the appended text.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of the colour.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** "name" + middle + "@target" + content, the two names highlighted, emoticons drawn. */
    public static void setHighlightedText(TextView textView, String name, String middle, String target, String content) {
        // Example: name "Ann", middle " reply ", target "Bo" and content ": hi" colour characters
        // 0 to 3 and 10 to 12.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, name);
        builder.append(middle);
        appendColored(builder, target);
        builder.append(content);
        textView.setText(withEmoticons(textView, builder));
    }

    /** prefix + "@target" + content, the target highlighted, emoticons drawn. */
    public static void setLinkHighlightedText(TextView textView, String prefix, String target, String content) {
        // prefix stays in the default colour, and only target gets the span.
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        appendColored(builder, target);
        builder.append(content);
        textView.setText(withEmoticons(textView, builder));
    }

    /** Puts the emoticon's text at the cursor of the editor. */
    public static void insertEmoticon(EmoticonEntity emoticon, EditText editText) {
        // getSelectionStart is -1 when the editor has no cursor, so clamping puts the emoticon at
        // the start. A selected range is not replaced; the text goes in before it.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, emoticon.getContent());
    }

    /** A toast with the coin icon and "+coins", for the coins a request has earned. */
    public static void showCoinToast(Context context, String coins, int iconRes) {
        // For example, coins "5" shows "+5" beside the icon.
        showIconToast(context, iconRes, "+" + coins);
    }

    /** A toast in the middle of the screen with an icon before the text. */
    public static void showIconToast(Context context, int iconRes, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#cc000000"));
        // The 10 dp padding frames the whole toast, and the same value as the text's left padding
        // separates it from the icon.
        int padding = DisplayUtils.dpToPx(10);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        layout.addView(text);
        // The Toast is made on the application context, while its views use the given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // CENTER with zero offsets puts the toast mid-screen instead of in its default low
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The message is shown as a toast and is also passed to AppUtils.openLogin.
     */
    public static void openLogin(Activity activity, String message) {
        AppUtils.showToast(activity, message);
        AppUtils.openLogin(activity, message);
    }

    /**
     * isDoubleClick, setStatusBarTranslucent, getString and showToast forward to AppUtils
     * unchanged.
     */
    public static boolean isDoubleClick() {
        return AppUtils.isDoubleClick();
    }

    public static void setStatusBarTranslucent(Activity activity) {
        AppUtils.applyTranslucentStatusBar(activity);
    }

    public static String getString(Context context, int resId) {
        return AppUtils.getStringRes(context, resId);
    }

    public static void showToast(Context context, String text) {
        AppUtils.showToast(context, text);
    }

    public static void setFullScreen(Activity activity) {
        // Passing the flag as its own mask changes only FLAG_FULLSCREEN and leaves the window's
        // other flags as they are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Sets the list's height to the height of all its rows, for a list inside a scroll view. */
    public static void fitListViewHeight(ListView listView) {
        // Without an adapter the height is left as it is, rather than collapsed to the 0 that
        // ListViewUtils would return.
        if (listView.getAdapter() == null) {
            return;
        }
        // Writes into the list's existing LayoutParams, so the list must already have them.
        // requestLayout makes the new height take effect.
        listView.getLayoutParams().height = ListViewUtils.getListViewHeight(listView);
        listView.requestLayout();
    }

    public static boolean isAppInForeground(Context context) {
        // Looks for this app's process by name among the running processes. It returns false when
        // the service, the list or a matching process is missing.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts as true; any other importance, such as
                    // IMPORTANCE_VISIBLE, gives false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
