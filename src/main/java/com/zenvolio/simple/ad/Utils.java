/*
 * Helpers that read the promotion key from the app's manifest metadata and convert dp to pixels.
 */
package com.zenvolio.simple.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

public class Utils {
    public static String getPromotionKey(Context context) {
        String resultat = null;
        if (context != null) {
            try {
                // Returns null when the context is null, when the package is not found, or when
                // the application has no metadata bundle, because the resulting
                // NullPointerException is caught.
                resultat = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(Constants.META_INFO_PROMOTION_KEY);
            } catch (final PackageManager.NameNotFoundException | NullPointerException e) {
            }
        }
        return resultat;
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by display density; for example, 13 dp at density 2.0 gives 26.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
