/*
 * Static entry points for native code, each forwarding to the EditTextManager singleton, plus the
 * native callbacks that Java invokes.
 */
package com.solbelor.empirewar;

public class EditTextManagerUtil
{
	public static void showEditText(final int x, final int y, final int w,
			final int h, final String _str, final boolean multiLine,
			final int alignment, final int maxLength, final int type,
			final int size, final int color, final int option,
			final int _editTextOffset, final int _maxHeight)
	{
		EditTextManager.getInstance().showEditText(x, y, w, h, _str,
				multiLine, alignment, maxLength, type, size, color, option,
				_editTextOffset, _maxHeight);
	}

	/**
	 * Calls hideEditText directly, so no native callback follows.
	 */
	public static void forceHideEditTextFromCpp()
	{
		EditTextManager.getInstance().hideEditText();
	}

	public static void setAndroidEditTextSreingValue(final String _str)
	{
		EditTextManager.getInstance().setEditTextStringValue(_str);
	}

	//C++函数
	public static native void nativeForceHideEditTextFromJava();

	/**
	 * Receives the full text and field height in pixels after each change, on the GL thread.
	 */
	public static native void nativeReturnString(final String text,
			final int height);

}
