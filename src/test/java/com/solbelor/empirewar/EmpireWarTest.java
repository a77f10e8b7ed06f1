/*
 * Checks the state onCreate leaves: only the GL view in the layout, the context, handler and
 * billing helper set, and no text field shown.
 */
package com.solbelor.empirewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class EmpireWarTest extends GameTest
{
	@Test
	public void startShowsTheGlViewAndSetsUpEveryManager()
	{
		RelativeLayout layout = activity.framelayout;
		assertEquals(1, layout.getChildCount());
		assertSame(Cocos2dxGLSurfaceView.getInstance(), layout.getChildAt(0));
		assertSame(activity, SupportUtil._ctx);
		assertNotNull(Constants.handler);
		assertNotNull(CheckOutUtil.iabHelper);
		// the text field is built and hidden again
		assertNull(EditTextManager.getInstance().editText);
		// A bottom margin of 0 means the GL view is not lifted for a text field.
		assertEquals(0, ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).bottomMargin);
	}
}
