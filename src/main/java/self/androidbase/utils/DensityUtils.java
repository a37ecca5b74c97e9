package self.androidbase.utils;

import android.content.Context;

/**
 * Screen sizes and dp to pixel conversion.
 */
public class DensityUtils {

    /**
     * The screen width in pixels.
     */
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts dp to pixels for the screen's density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
