/*
 * Shows a full-screen DemoGLSurfaceView with its background drawable cleared to test how the
 * device's GPU handles it.
 */
package com.jallatix.yiwukan;

import android.app.Activity;
import android.os.Bundle;

import com.jallatix.utils.DemoGLSurfaceView;

/**
 * 测试GPU支持状况
 * 
 */
@Deprecated
public class GPUType extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoGLSurfaceView demoGLSurfaceView = new DemoGLSurfaceView(this);
		demoGLSurfaceView.setBackgroundDrawable(null);
		setContentView(demoGLSurfaceView);
	}
}
