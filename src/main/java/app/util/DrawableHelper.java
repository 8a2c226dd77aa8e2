/*
 * Builds tinted drawables and state-list drawables and applies them to view backgrounds,
 * ImageViews and compound drawables, choosing framework calls by Build.VERSION.SDK_INT. Most
 * setters load a resource and tint it with a ColorStateList through tintDrawableWithList. On API
 * 21 and above they register the tintDrawableWithList result under the focused, pressed, selected
 * and default states of a StateListDrawable. Below 21 they set a single tinted drawable.
 * getDrawableOrNull treats -1 as "no drawable", and the helpers return early or return null when
 * the context is null. loadStateDrawableAsync loads images through Glide on a shared background
 * executor and hands the finished StateListDrawable to the main thread.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.util.Executors;

public class DrawableHelper {
    /**
     * Returns null for a null drawable; a null color list leaves the drawable untinted.
     * StateListDrawable uses the first entry whose state set matches, so the empty default set is
     * added last. If it were added first, it would match every state and hide the focused, pressed
     * and selected entries.
     */
    public static StateListDrawable createStateListDrawable(Drawable drawable, ColorStateList color) {
        if (drawable == null) {
            return null;
        }
        StateListDrawable bgDrawable = new StateListDrawable();

        // tintDrawableWithList is called once per state. Each call wraps and mutates the drawable
        // it is given, then applies the same color list.
        Drawable newDrawable = tintDrawableWithList(drawable, color);
        bgDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);

        newDrawable = tintDrawableWithList(drawable, color);
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);

        newDrawable = tintDrawableWithList(drawable, color);
        bgDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);

        newDrawable = tintDrawableWithList(drawable, color);
        bgDrawable.addState(new int[0], newDrawable);// 正常状态

        return bgDrawable;
    }

    /**
     * A resId of 0 clears the background; any other id is loaded through getDrawableCompat, which
     * uses the theme on API 22 and above. View.setBackground exists only from API 16, so older
     * devices use setBackgroundDrawable.
     */
    public static void setBackgroundResource(Context context, View view, int resId) {
        if (view == null || context == null) {
            return;
        }
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 16) {
            if (resId == 0) {     // resId为0时清除背景
                view.setBackground(null);
            } else {
                view.setBackground(DrawableHelper.getDrawableCompat(context, resId));
            }
        } else {
            if (resId == 0) {
                view.setBackgroundDrawable(null);
            } else {
                view.setBackgroundDrawable(DrawableHelper.getDrawableCompat(context, resId));
            }
        }
    }

    /**
     * A null drawable clears the background, as in setBackgroundResource with resId 0.
     */
    public static void setViewBackground(Context context, View view, Drawable drawable) {
        if (view == null || context == null) {
            return;
        }
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Both ids must name real resources, because getDrawable and getColorStateList throw
     * Resources.NotFoundException otherwise; unlike setBackgroundResource, 0 is not treated
     * specially. The color id is read as a ColorStateList, so a selector resource tints per state.
     */
    public static void setImageFromResources(Context context, ImageView view, int resId, int colorId) {
        if (view == null || context == null) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        ColorStateList list = context.getResources().getColorStateList(colorId);

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[0], newDrawable);

            view.setImageDrawable(stateDrawable);
        } else {
            Drawable newDrawable = tintDrawableWithList(drawable, list);
            view.setImageDrawable(newDrawable);
        }
    }

    /**
     * Same flow as setImageFromResources, but the caller supplies the ColorStateList. A null list
     * leaves the image in its own colors.
     */
    public static void setImageFromResourceWithList(Context context, ImageView view, int resId, ColorStateList colorList) {
        if (view == null || context == null) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(resId);

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[0], newDrawable);

            view.setImageDrawable(stateDrawable);
        } else {
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            view.setImageDrawable(newDrawable);
        }
    }

    /**
     * Same flow as setImageFromResourceWithList, but with a drawable the caller already holds; no
     * resource lookup happens here.
     */
    public static void setImageWithTint(Context context, ImageView view, Drawable drawable, ColorStateList colorList) {
        if (view == null || context == null) {
            return;
        }

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[0], newDrawable);

            view.setImageDrawable(stateDrawable);
        } else {
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            view.setImageDrawable(newDrawable);
        }
    }

    /**
     * Background counterpart of setImageFromResources. On API 21 and above the state list goes to
     * setBackground; older devices get one tinted drawable through setBackgroundDrawable.
     */
    public static void setBackgroundFromResources(Context context, View view, int resId, int colorId) {
        if (view == null || context == null) {
            return;
        }

        Drawable drawable = context.getResources().getDrawable(resId);
        ColorStateList list = context.getResources().getColorStateList(colorId);

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, list);
            stateDrawable.addState(new int[0], newDrawable); // 正常状态

            view.setBackground(stateDrawable);
        } else {
            Drawable newDrawable = tintDrawableWithList(drawable, list);
            view.setBackgroundDrawable(newDrawable);
        }
    }

    /**
     * Background counterpart of setImageFromResourceWithList; a null colorList keeps the
     * drawable's own colors.
     */
    public static void setBackgroundFromResourceWithList(Context context, View view, int resId, ColorStateList colorList) {
        if (view == null || context == null) {
            return;
        }
        Drawable drawable = context.getResources().getDrawable(resId);

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[0], newDrawable); // 正常状态

            view.setBackground(stateDrawable);
        } else {
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            view.setBackgroundDrawable(newDrawable);
        }
    }

    /**
     * Background counterpart of setImageWithTint, taking a ready drawable and a caller-supplied
     * ColorStateList.
     */
    public static void setBackgroundWithTint(Context context, View view, Drawable drawable, ColorStateList colorList) {
        if (view == null || context == null) {
            return;
        }

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = new StateListDrawable();
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, newDrawable);
            newDrawable = tintDrawableWithList(drawable, colorList);
            stateDrawable.addState(new int[0], newDrawable); // 正常状态

            view.setBackground(stateDrawable);
        } else {
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            view.setBackgroundDrawable(newDrawable);
        }
    }

    /**
     * Aliases of the framework state attributes for callers that build state arrays. The checked
     * state is the one that createColorStateList and setCompoundButtonDrawables key on.
     */
    public static final int STATE_PRESSED = android.R.attr.state_pressed;
    public static final int STATE_FOCUSED = android.R.attr.state_focused;
    public static final int STATE_SELECTED = android.R.attr.state_selected;
    public static final int STATE_CHECKED = android.R.attr.state_checked;

    /**
     * On API 21 and above, normalId and pressedId select two separate images, each tinted with one
     * color, shown in the default and checked states; resId is ignored there. Below 21 only resId
     * is used, tinted by a checked/default color list. In both paths the result goes in the top
     * slot. Any id of -1 yields no drawable for that image.
     */
    public static void setCompoundButtonDrawables(Context context, CompoundButton button, int resId, int normalId, int pressedId, int normalColorId, int pressColorId) {
        if (context == null || button == null) {
            return;
        }

        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= 21) {
            Drawable normalDrawable = getDrawableOrNull(context, normalId);
            Drawable pressedDrawable = getDrawableOrNull(context, pressedId);

            // getColor needs color resource ids here, whereas the pre-21 path goes through
            // resolveColor, which also accepts theme attributes.
            int colorSelected = context.getResources().getColor(pressColorId);
            int colorNormal = context.getResources().getColor(normalColorId);

            StateListDrawable drawable = new StateListDrawable();

            // The checked entry is added before the empty default set because StateListDrawable
            // picks the first match.
            Drawable newDrawable = tintDrawable(pressedDrawable, colorSelected);
            drawable.addState(new int[]{android.R.attr.state_checked}, newDrawable);

            newDrawable = tintDrawable(normalDrawable, colorNormal);
            drawable.addState(new int[0], newDrawable);

            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            ColorStateList colorList = createColorStateList(context, normalColorId, pressColorId);
            Drawable drawable = getDrawableOrNull(context, resId);
            Drawable newDrawable = tintDrawableWithList(drawable, colorList);
            button.setCompoundDrawablesWithIntrinsicBounds(null, newDrawable, null, null);
        }
    }

    /**
     * Pass -1 for any side to leave it empty: getDrawableOrNull returns null, and both
     * createStateListDrawable and tintDrawableWithList pass null through. colorId must name a
     * ColorStateList or color resource. The same list tints all four sides.
     */
    public static void setTextViewDrawables(Context context, TextView textView, int leftId, int topId, int rightId, int bottomId, int colorId) {
        if (context == null || textView == null) {
            return;
        }

        ColorStateList colorlist = context.getResources().getColorStateList(colorId);
        int sdk = android.os.Build.VERSION.SDK_INT;
        Drawable leftDrawable;
        Drawable rightDrawable;
        Drawable topDrawable;
        Drawable bottomDrawable;
        if (sdk >= 21) {
            StateListDrawable stateDrawable = createStateListDrawable(getDrawableOrNull(context, leftId), colorlist);
            leftDrawable = stateDrawable;
            stateDrawable = createStateListDrawable(getDrawableOrNull(context, rightId), colorlist);
            rightDrawable = stateDrawable;
            stateDrawable = createStateListDrawable(getDrawableOrNull(context, topId), colorlist);
            topDrawable = stateDrawable;
            stateDrawable = createStateListDrawable(getDrawableOrNull(context, bottomId), colorlist);
            bottomDrawable = stateDrawable;
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        } else {
            leftDrawable = tintDrawableWithList(getDrawableOrNull(context, leftId), colorlist);
            rightDrawable = tintDrawableWithList(getDrawableOrNull(context, rightId), colorlist);
            topDrawable = tintDrawableWithList(getDrawableOrNull(context, topId), colorlist);
            bottomDrawable = tintDrawableWithList(getDrawableOrNull(context, bottomId), colorlist);
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        }
    }

    /**
     * Produces two entries: a checked state mapped to pressColor, and the empty default set mapped
     * to normalColor. The checked entry comes first so the catch-all default does not shadow it.
     * Either id may be a color resource or a theme attribute.
     */
    public static ColorStateList createColorStateList(Context ctx, int normalColorId, int pressColorId) {
        int normalColor = resolveColor(ctx, normalColorId);
        int pressColor = resolveColor(ctx, pressColorId);

        final int[] colors = new int[]{pressColor, normalColor};
        final int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        states[1] = new int[0];
        return new ColorStateList(states, colors);
    }

    /**
     * 将属性或者color资源转换成真实的颜色值。
     */
    public static int resolveColor(Context ctx, int id) {
        // A null context returns 0, which is fully transparent. An attr id is resolved through the
        // theme with references followed, and a color id goes through getColor. Any other resource
        // type, for example a drawable id, leaves the result at 0. An id that names no resource
        // makes getResourceTypeName throw Resources.NotFoundException.
        if (ctx == null) {
            return 0;
        }
        String resourceType = ctx.getResources().getResourceTypeName(id);
        int result = 0;
        switch (resourceType) {
            case "attr":
                TypedValue typeValue = new TypedValue();
                ctx.getTheme().resolveAttribute(id, typeValue, true);
                result = typeValue.data;
                break;
            case "color":
                int color = ctx.getResources().getColor(id);
                result = color;
                break;
        }
        return result;
    }

    /**
     * Null or empty input returns null. Color.parseColor throws IllegalArgumentException on an
     * unrecognised string, which is caught and also returns null. Example: "#FF0000" with 8f gives
     * a solid red shape with 8-pixel corners.
     */
    public static Drawable createRoundedColorDrawable(String colorStr, float roundPixels) {
        if (TextUtils.isEmpty(colorStr)) {
            return null;
        }
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(roundPixels);
            drawable.setColor(Color.parseColor(colorStr));
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Unlike setViewBackground, there is no null check, so a null imageView throws
     * NullPointerException.
     */
    @SuppressLint("NewApi")
    public static void setImageViewBackground(ImageView imageView, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            imageView.setBackground(drawable);
        } else {
            imageView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * colorId goes straight to setTint as an ARGB color int; it is not looked up as a resource.
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, int colorId) {
        Drawable drawable = getDrawableOrNull(context, drawableId);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), colorId);
        return drawable;
    }

    /**
     * colorId is an ARGB color int, not a resource id. Because the check compares the raw value,
     * -1, which is the int 0xFFFFFFFF (opaque white), returns the drawable untinted.
     */
    public static Drawable tintDrawable(Drawable drawable, int colorId) {
        if (drawable == null) {
            return null;
        }
        if (colorId == -1) {
            return drawable;    // colorId == -1, no color will be applied
        }
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable.mutate(), colorId);
        return drawable;
    }

    /**
     * mutate() is called before setting the tint, so the tint stays on this drawable. Without it,
     * the tint would spread to other drawables loaded from the same resource, which share constant
     * state.
     */
    public static Drawable tintDrawableWithList(Drawable drawable, ColorStateList list) {
        if (drawable == null) {
            return null;
        }
        if (list == null) {
            return drawable;
        }
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable.mutate(), list);
        return drawable;
    }

    /**
     * Only -1 counts as "no drawable". An id of 0 reaches getDrawable and throws
     * Resources.NotFoundException.
     */
    public static Drawable getDrawableOrNull(Context context, int drawableId) {
        if (drawableId == -1 || context == null) {
            return null;
        }
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * On API 22 and above the theme is passed, so theme attributes referenced inside the drawable
     * XML resolve against it.
     */
    public static Drawable getDrawableCompat(Context context, int drawableId) {
        if (context == null) {
            return null;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 22) {
            return context.getResources().getDrawable(drawableId, context.getTheme());
        } else {
            return context.getResources().getDrawable(drawableId);
        }
    }

    /**
     * Color resources that reference theme attributes resolve against the context theme only on
     * API 23 and above.
     */
    @SuppressLint("NewApi")
    public static int getColorCompat(@NonNull Context context, int colorId) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 23) {
            return context.getResources().getColor(colorId, context.getTheme());
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    /**
     * As with getColorStateListCompat's sibling getColorCompat, the context must not be null, and
     * the theme is applied only on API 23 and above.
     */
    public static ColorStateList getColorStateListCompat(Context context, int colorStateListId) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 23) {
            return context.getResources().getColorStateList(colorStateListId, context.getTheme());
        } else {
            return context.getResources().getColorStateList(colorStateListId);
        }
    }

    /**
     * Created once when the class loads and shared by every loadStateDrawableAsync call.
     */
    private static final GlideExecutor SOURCE_EXECUTOR = GlideExecutor.newSourceExecutor();

    /**
     * Each map key is a state attribute, and each value is passed to load(...). Key 0 becomes the
     * empty state set, which matches any state.
     */
    public static void loadStateDrawableAsync(final Context context, final Map<Integer, String> stateMap, final ImageView imageView) {
        // Entries are added in the map's iteration order, and StateListDrawable uses the first
        // matching entry. An entry for key 0 therefore hides every entry added after it, so only a
        // map whose iteration order puts 0 last lets each state show.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final StateListDrawable shapeDrawable = new StateListDrawable();
                for (Map.Entry<Integer, String> item : stateMap.entrySet()) {
                    int key = item.getKey();
                    String value = item.getValue();
                    try {
                        // get() blocks this background thread until each image finishes, so the
                        // images load one after another. A failed load is printed, and that state
                        // is skipped while the other entries are still added.
                        Drawable drawable = Glide.with(context.getApplicationContext())
                            .asDrawable()
                            .load(value)
                            .submit()
                            .get();
                        int[] state = new int[0];
                        if (key != 0) {
                            state = new int[]{key};
                        }
                        shapeDrawable.addState(state, drawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The ImageView is touched only inside the runnable given to Executors.mainThreadExecutor(), never in the
                // loop above.
                Executors.mainThreadExecutor()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs even when every load failed, which sets an empty
                            // StateListDrawable on the view.
                            imageView.setImageDrawable(shapeDrawable);
                        }
                    });
            }
        };
        // Returns at once; the ImageView is updated later, after all loads have finished.
        SOURCE_EXECUTOR
            .execute(runnable);
    }
}
