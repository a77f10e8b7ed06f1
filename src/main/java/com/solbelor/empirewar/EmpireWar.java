/*
 * Loads the native library when the class is loaded, then in onCreate puts the Cocos2d-x GL view
 * in a RelativeLayout and connects the shared managers to this activity. The purchase path needs
 * both CheckOutUtil.iabHelper and Constants.handler, which are made here. The handler passes each
 * posted message to CheckOutUtil along with this activity. Lifecycle calls are forwarded to
 * FacebookManager, and activity results go to the billing helper first.
 */
package com.solbelor.empirewar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.solbelor.empirewar.facebook.FacebookManager;
import com.solbelor.empirewar.gcm.GcmManager;
import com.solbelor.empirewar.payment.IabHelper;
import com.solbelor.empirewar.storage.SharedPrefManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity: loads the native game, shows its GL view and sets up every manager that
 * the native code calls.
 */
public class EmpireWar extends Activity
{
	static
	{
		// This runs before any EmpireWar code, so the native methods are bound before onCreate.
		System.loadLibrary("game");
	}

	/** Holds the GL view and, while it is shown, the native text field. */
	public RelativeLayout framelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		framelayout = new RelativeLayout(this);
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		framelayout.addView(glSurfaceView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(framelayout);

		SupportUtil.setContext(this);
		SharedPrefManager.getInstance().init(this);

		EditTextManager.getInstance().setContext(this);
		EditTextManager.getInstance().setSurfaceView(glSurfaceView);
		// init() runs after both the context and the view are set. EmpireWarTest expects it to
		// leave no field shown and the GL view not lifted.
		EditTextManager.getInstance().init();

		FacebookManager.getInstance().init(this, savedInstanceState);
		GcmManager.getInstance().init(this);

		CheckOutUtil.iabHelper = new IabHelper(this);
		// It is made in onCreate on the main thread, so messages posted from other threads run
		// there with this activity.
		Constants.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				CheckOutUtil.handleMessage(EmpireWar.this, msg.what);
			}
		};
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FacebookManager.getInstance().onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		FacebookManager.getInstance().onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FacebookManager.getInstance().onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		FacebookManager.getInstance().onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		FacebookManager.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Called for every result. IabHelper ignores request codes other than the one its purchase
		// used.
		CheckOutUtil.iabHelper.handleActivityResult(requestCode, resultCode, data);
		FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
