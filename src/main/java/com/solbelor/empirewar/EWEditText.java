package com.solbelor.empirewar;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The native text field. It tells its listener when the soft keyboard is closed with Back while
 * the field has it.
 */
public class EWEditText extends EditText
{
	public interface OnSoftKeyboardHideListener
	{
		void onHidden();
	}

	private OnSoftKeyboardHideListener softKeyboardHideListener = null;

	public EWEditText(Context context)
	{
		super(context);
	}

	public void setSoftKeyboardHideListener(OnSoftKeyboardHideListener listener)
	{
		softKeyboardHideListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Back reaches the field here before the keyboard closes itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& softKeyboardHideListener != null)
		{
			softKeyboardHideListener.onHidden();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
