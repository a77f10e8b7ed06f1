/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib.Cocos2dxGLSurfaceView). It draws
 * nothing; events queued for the GL thread run later on the main looper instead.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
	private static Cocos2dxGLSurfaceView instance;

	private final Handler glThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		setFocusableInTouchMode(true);
		instance = this;
	}

	/** The last view made. */
	public static Cocos2dxGLSurfaceView getInstance()
	{
		return instance;
	}

	public void queueEvent(Runnable r)
	{
		glThread.post(r);
	}
}
