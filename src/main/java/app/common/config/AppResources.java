/*
 * Holds resource ids in nested classes grouped by resource type, so code that styles a toolbar, an
 * image placeholder or a page indicator uses these names instead of R. Every field is static final
 * and takes its value from R when its nested class is first initialized.
 */
package app.common.config;

/**
 * Named resource ids for the app's shared helpers (RequestOptionsHelper, ToolbarBuilder). Each
 * entry is the id aapt gives the resource of the same name.
 */
public final class AppResources {

    /**
     * The private constructor means there are no instances; the class only groups the nested
     * holders.
     */
    private AppResources() {
    }

    public static final class drawable {
        public static final int image_placeholder = R.drawable.image_placeholder;
        public static final int image_error = R.drawable.image_error;
    }

    public static final class Id {
        public static final int toolbar = R.id.toolbar;
        public static final int toolbar_left = R.id.toolbar_left;
        public static final int toolbar_title = R.id.toolbar_title;
        public static final int toolbar_right_tv = R.id.toolbar_right_tv;
        public static final int toolbar_right_iv = R.id.toolbar_right_iv;
    }

    // DrawablePageIndicator (com.obdario.common.weiget): its style attribute, defaults and
    // attributes.
    public static final class Styles {
        /**
         * An attribute id from R.attr, not a style id; a theme points this attribute at the
         * indicator's default style.
         */
        public static final int DEFAULT_STYLE = R.attr.drawablePageIndicatorStyle;
    }

    public static final class Integers {
        /**
         * Like the RADIUS, CENTERED and SNAP entries, this holds the id of a default, not the
         * value itself; reading the value needs Resources.
         */
        public static final int ORIENTATION = R.integer.default_drawable_indicator_orientation;
    }

    public static final class Dimens {
        public static final int RADIUS = R.dimen.default_drawable_indicator_radius;
    }

    public static final class Bools {
        public static final int CENTERED = R.bool.default_drawable_indicator_centered;
        public static final int SNAP = R.bool.default_drawable_indicator_snap;
    }

    public static final class Styleable {
        /**
         * The attribute array passed to obtainStyledAttributes; each DrawablePageIndicator_ int
         * below is an index into the TypedArray that call returns, not a resource id.
         */
        public static final int[] DrawablePageIndicator = R.styleable.DrawablePageIndicator;
        public static final int DrawablePageIndicator_centered = R.styleable.DrawablePageIndicator_centered;
        public static final int DrawablePageIndicator_orientation = R.styleable.DrawablePageIndicator_orientation;
        public static final int DrawablePageIndicator_radius = R.styleable.DrawablePageIndicator_radius;
        public static final int DrawablePageIndicator_snap = R.styleable.DrawablePageIndicator_snap;
        public static final int DrawablePageIndicator_background = R.styleable.DrawablePageIndicator_background;
    }
}
