/*
 * Shows a native Android text field over a Cocos2d-x GL surface at pixel coordinates given by the
 * caller, and reports edits back through native methods. A show request runs on the UI thread. It
 * stores the geometry and builds a ScrollView-wrapped EWEditText if none exists. It then sets
 * input type, filters, text size, keyboard and listeners, and lifts the GL view with a bottom
 * margin. Each text change is forwarded to native code on the GL thread, and a global layout
 * listener calls refresh to keep the container placed. Back, single-line Enter or newline,
 * Send/Done, and a keyboard-hide callback all end in forceHideEditTextFromJava, which tears down
 * the views and notifies native code; setContext and setSurfaceView must run before init.
 */
package com.solbelor.empirewar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class EditTextManager
{

	private static EditTextManager _instance = null;

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static EditTextManager getInstance()
	{
		if (_instance == null)
			_instance = new EditTextManager();
		return _instance;
	}

	//***********************************
	private Activity activity = null;
	/**
	 * Taken from the activity's framelayout; both containers are added to it, and their layout
	 * params are cast to RelativeLayout.LayoutParams.
	 */
	private RelativeLayout editTextLayout = null;
	/**
	 * scrollView wraps the field in multi-line mode and scrollViewH in single-line mode;
	 * initEditText creates only the one matching isMultiLine, and hideEditText nulls both.
	 */
	private ScrollView scrollView = null;
	private ScrollView scrollViewH = null;
	/**
	 * Null while hidden; showEditText rebuilds the container and field when it finds null.
	 */
	public EWEditText editText = null;

	/**
	 * Caller's type code: 1, 2 and 3 pick the accepted characters in inputTypeKeyListener, 4
	 * selects a password field, and 0 keeps the default key listener.
	 */
	private int inputType = 0;
	private int maxLength = 0;

	boolean isMultiLine = false;

	private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	private int mW = 0;
	private int mH = 0;
	/**
	 * mX, mY, mW and mH hold the last geometry passed to showEditText, in pixels; refresh reads
	 * mX, mY and mH.
	 */
	private int mX = 0;
	private int mY = 0;
	/**
	 * Bottom margin given to the GL view; when positive, refresh grows the multi-line box upward
	 * from a fixed bottom edge.
	 */
	private int offsetY = 0;

	/**
	 * Set by refresh to the field's height whenever it shows exactly ten lines; -1 until then.
	 */
	private int heightOfTen = -1;
	/**
	 * Height cap used by refresh for the multi-line box.
	 */
	private int maxHeight = -1;
	private Handler mHandler = new Handler();

	/**
	 * isMultiLine is still false here, so initEditText builds the single-line container, and
	 * hideEditText then posts its removal to the UI thread.
	 */
	void init()
	{
		editTextLayout = ((EmpireWar) activity).framelayout;

		initEditText();
		hideEditText();

		// The listener stays registered and calls refresh on every layout pass of the frame
		// layout.
		editTextLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{

					@Override
					public void onGlobalLayout()
					{
						refresh();
					}

				});
	}

	void setContext(Activity _ctx)
	{
		activity = _ctx;
	}

	void setSurfaceView(Cocos2dxGLSurfaceView _cocos2dxGLSurfaceView)
	{
		mCocos2dxGLSurfaceView = _cocos2dxGLSurfaceView;
	}

	/**
	 * Installed only for inputType 2 in single-line mode.
	 */
	InputFilter intfilter = new InputFilter()
	{

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend)
		{
			// Typed or pasted text passes only if all of it is digits. An empty source, as on
			// deletion, passes.
			if (!source.toString().matches("[0-9]*")) { return ""; }
			return source;
		}

	};

	/**
	 * Inserted text holding a newline is dropped and treated as a submit that closes the field.
	 */
	InputFilter singlelinefilter = new InputFilter()
	{

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend)
		{
			if (source.toString().indexOf("\n") != -1)
			{
				// Queued to the GL thread; forceHideEditTextFromJava posts the view teardown back
				// to the UI thread.
				mCocos2dxGLSurfaceView.queueEvent(new Runnable()
				{

					@Override
					public void run()
					{
						forceHideEditTextFromJava();
					}

				});
				return "";
			}
			return source;
		}

	};

	/**
	 * Builds a container only when the one for the current mode is null, and creates editText only
	 * together with a new container; showEditText later sets the real width and height.
	 */
	void initEditText()
	{
		if (isMultiLine)
		{
			if (scrollView == null)
			{
				scrollView = new ScrollView(activity);
				scrollView.setBackgroundColor(Color.TRANSPARENT);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.setScrollbarFadingEnabled(false);
				scrollView.setHorizontalFadingEdgeEnabled(false);

				editTextLayout.addView(scrollView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				if (editText == null)
				{
					editText = new EWEditText(activity);
					scrollView.addView(editText);
					editText.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
		else
		{
			if (scrollViewH == null)
			{
				scrollViewH = new ScrollView(activity);
				scrollViewH.setBackgroundColor(Color.TRANSPARENT);
				scrollViewH.setHorizontalScrollBarEnabled(false);
				editTextLayout.addView(scrollViewH, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				if (editText == null)
				{
					editText = new EWEditText(activity);
					scrollViewH.addView(editText,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
					editText.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * With offsetY > 0 in multi-line mode, the bottom edge stays at mY + mH and the height follows
	 * the field up to maxHeight. Example: mY=400, mH=60, field 150 px, maxHeight 200 gives height
	 * 150 and topMargin 310; a 250 px field gives height 200 and topMargin 260.
	 */
	void refresh()
	{
		if (scrollView != null)
		{
			if (offsetY > 0)
			{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView
						.getLayoutParams();

				layoutParams.leftMargin = mX;
				if (editText.getLineCount() == 10)
					heightOfTen = editText.getHeight();
				if (editText.getHeight() <= maxHeight)
				{
					// Leaves early when already placed, so setLayoutParams does not start another
					// layout pass that calls refresh again.
					if (layoutParams.topMargin == mY - editText.getHeight() + mH)
						return;
					layoutParams.height = editText.getHeight();
					layoutParams.topMargin = mY - editText.getHeight() + mH;
				}
				else
				{
					if (layoutParams.topMargin == mY - maxHeight + mH)
						return;
					layoutParams.height = maxHeight;
					layoutParams.topMargin = mY - maxHeight + mH;
				}

				scrollView.setLayoutParams(layoutParams);
			}
			else
			{
				// Without an offset, the box is only pinned at its top-left corner, mX and mY.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView
						.getLayoutParams();
				if (layoutParams.leftMargin == mX && layoutParams.topMargin == mY)
					return;
				layoutParams.leftMargin = mX;
				layoutParams.topMargin = mY;
				scrollView.setLayoutParams(layoutParams);
			}
		}

		if (scrollViewH != null)
		{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollViewH
					.getLayoutParams();
			// As above: setting equal params would start another layout pass, without end.
			if (layoutParams.leftMargin == mX && layoutParams.topMargin == mY)
				return;
			layoutParams.leftMargin = mX;
			layoutParams.topMargin = mY;
			scrollViewH.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Send or Done gives focus back to the GL view and closes the field; returning false leaves
	 * the event to default handling.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			switch (actionId)
			{
				case EditorInfo.IME_ACTION_SEND:
				case EditorInfo.IME_ACTION_DONE:
				{
					mCocos2dxGLSurfaceView.requestFocus();
					forceHideEditTextFromJava();
					break;
				}
				default:
				{
					break;
				}
			}
			return false;
		}

	};

	/**
	 * Every change sends the full text and the field's current height to native code, then
	 * refreshes the container placement.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			final String text = s.toString();
			// The height is read here, on the UI thread: a hide can clear editText before the queued
			// runnable runs, and the view is not to be touched from the GL thread.
			final int h = editText.getHeight();
			mCocos2dxGLSurfaceView.queueEvent(new Runnable()
			{

				@Override
				public void run()
				{
					EditTextManagerUtil.nativeReturnString(text,
							h);
				}

			});

			// runOnUiThread runs at once when called on the UI thread, so this refresh sees the
			// height before the edit's layout; the global layout listener refreshes again
			// afterwards.
			activity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					refresh();
				}

			});
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

	};

	/**
	 * Installed only when type is non-zero; the accepted characters are read from inputType on
	 * each key, and TYPE_CLASS_TEXT is reported as the input type.
	 */
	NumberKeyListener inputTypeKeyListener = new NumberKeyListener()
	{
		@Override
		public int getInputType()
		{
			return InputType.TYPE_CLASS_TEXT;
		}

		// 可输入的字符
		@Override
		protected char[] getAcceptedChars()
		{
			String str = null;
			// 1 allows digits and a dot, 2 digits only, and 3 ASCII letters and digits.
			switch (inputType)
			{
				case 1:
					str = "1234567890.";
					break;
				case 2:
					str = "1234567890";
					break;
				case 3:
					str = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
					break;
				default:
					break;
			}
			return str.toCharArray();
		}

	};

	// 这里定义一个键盘事件的监听器对象   
	View.OnKeyListener editTextListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean result = false;
			// Back returns focus to the GL view and closes the field, and the key is consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				activity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						mCocos2dxGLSurfaceView.requestFocus();
						forceHideEditTextFromJava();
					}

				});

				result = true;
			}
			// 按下的如果是回车键. 
			else if (keyCode == KeyEvent.KEYCODE_ENTER)
			{
				// In multi-line mode Enter is not consumed, so it inserts a newline; in
				// single-line mode it closes the field.
				if (!isMultiLine)
				{

					mCocos2dxGLSurfaceView.queueEvent(new Runnable()
					{

						@Override
						public void run()
						{
							forceHideEditTextFromJava();
						}

					});

					result = true;
				}
			}
			return result;
		}
	};

	/**
	 * All work is posted to the UI thread. color is RGB, size is a text size for a 1280 px-high
	 * screen, editTextOffset lifts the GL view, and _maxHeight caps the multi-line box.
	 */
	void showEditText(final int x, final int y, final int w, final int h,
			final String _str, final boolean multiLine, final int alignment,
			final int maxLen, final int type, final int size,
			final int color, final int option, final int editTextOffset, final int _maxHeight)
	{

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mW = w;
				mH = h;
				mX = x;
				mY = y;
				offsetY = editTextOffset;
				maxHeight = _maxHeight;

				isMultiLine = multiLine;

				// Builds only after a hide has cleared editText; if a field is already shown, a
				// changed multiLine keeps the existing container.
				if (editText == null)
					initEditText();

				if (scrollView != null)
				{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView
							.getLayoutParams();
					layoutParams.leftMargin = x;
					layoutParams.topMargin = y;
					layoutParams.width = w;
					layoutParams.height = h;
					scrollView.setLayoutParams(layoutParams);
				}

				if (scrollViewH != null)
				{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollViewH
							.getLayoutParams();
					layoutParams.leftMargin = x;
					layoutParams.topMargin = y;
					layoutParams.width = w;
					layoutParams.height = h;
					scrollViewH.setLayoutParams(layoutParams);
				}

				editText.setText(_str);
				// Starts multi-line; types 1, 2 and 4 switch back to single line further down.
				editText.setSingleLine(false);
				editText.setGravity(alignment);
				inputType = type;
				maxLength = maxLen;
				editText.setOnKeyListener(editTextListener);
				if (type != 0)
					editText.setKeyListener(inputTypeKeyListener);

				Display display = activity.getWindowManager()
						.getDefaultDisplay();
				int cWidth = display.getWidth();
				int cHeight = display.getHeight();

				editText.addTextChangedListener(textWatcher);

				// text size is scaled against a 1280px-high screen
				if (isMultiLine)
				{
					// Integer scaling example: size 40 on a 720 px-high display gives 40*720/1280
					// = 22 px, with the .5 dropped.
					editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size
							* cHeight / 1280);
					editText.setMaxLines(12);
					// Caps the box at 12 visible lines, with lines pulled 5 px closer together.
					editText.setLineSpacing(-5, 1.0f);
				}
				else
				{
					editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size
							* cHeight / 1280);
				}
				// ORing in 0xFF000000 forces full alpha, so 0x336699 becomes 0xFF336699.
				editText.setTextColor(0xFF000000 | color);
				// Send is handled by onEditorActionListener, which closes the field.
				editText.setImeOptions(EditorInfo.IME_ACTION_SEND);

				editText.requestFocus();
				openKeyboard();

				editText.setOnEditorActionListener(onEditorActionListener);

				// A keyboard the user dismisses also closes the field.
				editText.setSoftKeyboardHideListener(new EWEditText.OnSoftKeyboardHideListener()
				{

					@Override
					public void onHidden()
					{
						activity.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								mCocos2dxGLSurfaceView.requestFocus();
								forceHideEditTextFromJava();
							}

						});
					}

				});

				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mCocos2dxGLSurfaceView
						.getLayoutParams();
				// hideEditText resets this margin to 0.
				p.bottomMargin = offsetY;
				mCocos2dxGLSurfaceView.setLayoutParams(p);

				// Puts the caret after the initial text.
				editText.setSelection(editText.getText().length());

				// Types 4, 1 and 2 become single-line with all text selected, so the first
				// keystroke replaces the initial value.
				if (inputType == 4)
				{
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					editText.selectAll();
					editText.setSingleLine(true);
				}
				else if (inputType == 1)
				{
					editText.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					editText.selectAll();
					editText.setSingleLine(true);
				}
				else if (inputType == 2)
				{
					editText.setInputType(InputType.TYPE_CLASS_PHONE
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					editText.selectAll();
					editText.setSingleLine(true);
				}

				refresh();

				// Replaces any earlier filters. LengthFilter caps input at maxLength characters;
				// single-line mode adds newline-as-submit and, for type 2, digits only.
				if (!isMultiLine)
				{
					if (inputType != 2)
						editText.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(maxLength),
								singlelinefilter });
					else
						editText.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(maxLength),
								singlelinefilter, intfilter });
				}
				else
				{
					editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							maxLength) });
				}

			}
		});
	}

	/**
	 * A second call finds editText null and only resets the GL view's focus and margin.
	 */
	void hideEditText()
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				mCocos2dxGLSurfaceView.requestFocus();
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mCocos2dxGLSurfaceView
						.getLayoutParams();
				p.bottomMargin = 0;
				mCocos2dxGLSurfaceView.setLayoutParams(p);

				if (editText != null)
				{
					// Needs the field's window token, so it runs before the field is detached and
					// cleared.
					closeKeyboard();

					if (scrollView != null)
					{
						scrollView.removeView(editText);
						editTextLayout.removeView(scrollView);
						scrollView.destroyDrawingCache();
						scrollView = null;
					}

					if (scrollViewH != null)
					{
						scrollViewH.removeView(editText);
						editTextLayout.removeView(scrollViewH);
						scrollViewH.destroyDrawingCache();
						scrollViewH = null;
					}

					editText.destroyDrawingCache();
					editText = null;
				}
			}
		});
	}

	// 打开虚拟键盘
	private void openKeyboard()
	{
		if (editText != null)
		{
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	}

	// 关闭虚拟键盘
	private void closeKeyboard()
	{
		if (editText != null)
		{
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}
	}

	/**
	 * Used when the close starts on the Java side: it removes the views, then tells native code on
	 * the GL thread.
	 */
	public void forceHideEditTextFromJava()
	{
		hideEditText();
		mCocos2dxGLSurfaceView.queueEvent(new Runnable()
		{

			@Override
			public void run()
			{
				EditTextManagerUtil.nativeForceHideEditTextFromJava();
			}

		});
	}

	/**
	 * Only removes the views, since native code started the close and needs no callback.
	 */
	public void forceHideEditTextFromCpp()
	{
		hideEditText();
	}

	/**
	 * Does nothing when no field is shown; setText fires textWatcher, so the new value is sent
	 * back through nativeReturnString.
	 */
	public void setEditTextStringValue(final String _str)
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (editText != null)
				{
					editText.setText(_str);
				}
			}

		});

	}

}
