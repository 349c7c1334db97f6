/*
 * Creates a GL surface with an RGBA 8888 config and no depth or stencil buffer. Its renderer
 * stores the GPU's renderer string in the shared IndexPage.GPUType once the surface exists, and
 * then only clears each frame.
 */
package com.jallatix.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.jallatix.yiwukan.IndexPage;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL surface that reads the GPU's renderer name into IndexPage.GPUType.
 */
public class DemoGLSurfaceView extends GLSurfaceView {

    public DemoGLSurfaceView(Context context) {
        super(context);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // This runs on the GL thread, so the value is there only after the surface has
                // been created.
                IndexPage.GPUType = gl.glGetString(GL10.GL_RENDERER);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
    }
}
