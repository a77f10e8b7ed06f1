/*
 * Checks the native text field through EditTextManagerUtil, the way the game calls it. It covers
 * placement in the activity's layout, text sent back to the game as it changes, character
 * filtering and the length limit, and each way the field closes. Tests read the field from
 * EditTextManager.getInstance().editText, which is null once the field is hidden.
 */
package com.solbelor.empirewar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class EditTextManagerTest extends GameTest
{
	private EWEditText show(String text, boolean multiLine, int maxLength, int type, int offset, int maxHeight)
	{
		// Places the box at x 10 and y 200, 300 wide and 60 high. idle() then runs the posted
		// work, so the field exists before it is read.
		EditTextManagerUtil.showEditText(10, 200, 300, 60, text, multiLine, Gravity.LEFT, maxLength, type, 40,
				0x336699, 0, offset, maxHeight);
		idle();
		return EditTextManager.getInstance().editText;
	}

	private static RelativeLayout.LayoutParams paramsOf(View view)
	{
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	@Test
	public void typedTextReachesTheGameAndEnterClosesTheField()
	{
		EWEditText field = show("Hi", false, 20, 0, 0, 0);
		View box = (View) field.getParent();
		// The two children are the GL view and the box holding the field.
		assertEquals(2, activity.framelayout.getChildCount());
		assertEquals(10, paramsOf(box).leftMargin);
		assertEquals(200, paramsOf(box).topMargin);
		assertEquals(300, paramsOf(box).width);
		assertEquals("Hi", field.getText().toString());

		field.append("!");
		// Each change reports the whole text, "Hi!", not only the added character.
		assertTrue(nativeCalls().contains("nativeReturnString(Hi!, "));

		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(nativeCalls().contains("nativeForceHideEditTextFromJava()"));
		assertNull(EditTextManager.getInstance().editText);
		assertEquals(1, activity.framelayout.getChildCount());
	}

	@Test
	public void digitsOnlyFieldDropsOtherCharactersAndKeepsMaxLength()
	{
		EWEditText field = show("", false, 4, 2, 0, 0);
		field.append("a");
		field.append("12");
		field.append("x3");
		field.append("345");
		// Expected: "a" and "x3" add nothing, "12" fits, and only "34" of "345" fits the
		// four-character limit.
		assertEquals("1234", field.getText().toString());
		field.setText("");
		field.append("2026");
		assertEquals("2026", field.getText().toString());
	}

	@Test
	public void hideFromCppDoesNotCallBackIntoTheGame()
	{
		show("abc", false, 20, 0, 0, 0);
		EditTextManagerUtil.setAndroidEditTextSreingValue("xyz");
		assertEquals("xyz", EditTextManager.getInstance().editText.getText().toString());
		EditTextManagerUtil.forceHideEditTextFromCpp();
		assertNull(EditTextManager.getInstance().editText);
		// Closing from the game's side must not echo a hide call back to the game.
		assertFalse(nativeCalls().contains("nativeForceHideEditTextFromJava"));
	}

	@Test
	public void multiLineFieldKeepsEnterAndClosesWhenTheKeyboardIsClosed()
	{
		EWEditText field = show("", true, 20, 0, 0, 0);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals(field, EditTextManager.getInstance().editText);
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(EditTextManager.getInstance().editText);
		assertTrue(nativeCalls().contains("nativeForceHideEditTextFromJava()"));
	}

	@Test
	public void multiLineFieldWithOffsetLiftsTheGlViewAndSettlesItsLayout()
	{
		EWEditText field = show("line", true, 200, 0, 300, 400);
		View box = (View) field.getParent();
		assertEquals(300, paramsOf(Cocos2dxGLSurfaceView.getInstance()).bottomMargin);
		idle();
		// The box grows upward with its text and its bottom stays at 200 + 60 = 260. So a field
		// 100 high gets topMargin 160.
		assertEquals(200 - field.getHeight() + 60, paramsOf(box).topMargin);
	}
}
