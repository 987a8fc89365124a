// Stand-in for the game's renderer: the engine is not rebuilt, so this only clears the screen.
package com.zaldelix.ctr;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CtrRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "CtrRenderer";

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.1f, 0.1f, 0.2f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Called by the video banners when a full-screen ad has ended; logs a fixed message. */
    public static void videoBannerFinished() {
        L.i(TAG, "videoBannerFinished");
    }
}
