/*
 * Supplies the package name and the sizes, as decimal strings, that are sent with each banner
 * request. Built from a Context, it reports the default display's size for both the control and
 * the screen values. Built from an ImageView, it reports that view's own size for the control
 * values.
 */
package com.zenvolio.simple.ad;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class StatisticsInfo {
    private Context context;
    private Display display;
    private ImageView control;

    public StatisticsInfo(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public StatisticsInfo(ImageView control) {
        this.context = control.getContext();
        this.control = control;
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public String getWidthControl() {
        // The view width is read at call time, so it is 0 before the view has been laid out.
        return control == null ? Integer.toString(display.getWidth()) : Integer.toString(control.getWidth());
    }

    public String getHeightControl() {
        return control == null ? Integer.toString(display.getHeight()) : Integer.toString(control.getHeight());
    }

    public String getWidthScreen() {
        return Integer.toString(display.getWidth());
    }

    public String getHeightScreen() {
        return Integer.toString(display.getHeight());
    }

    public String getPackageName() {
        return context.getPackageName();
    }

}
