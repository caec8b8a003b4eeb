/*
 * An EditText for which the engine shows and hides the soft keyboard, and which forwards each
 * newly inserted run of text to GBox3Lib.putIMEText. openIMEKeyboard sets the input type from the
 * engine's mode, takes focus and asks for the keyboard. closeIMEKeyboard hides the keyboard
 * through the view's window token, so the view must be attached.
 */
package com.android.gbox3;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The hidden edit view behind the engine's soft keyboard; typed text is handed to the engine.
 */
public class GEditText extends EditText {

	public GEditText(Context context) {
		super(context);
	}

	private static final int[] TYPES = { InputType.TYPE_CLASS_TEXT,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI };

	/**
	 * Mode 1 is an e-mail address, 2 a number, 3 a phone number, 4 a URL; any other is text.
	 */
	static int inputType(int mode, boolean password) {
		int type = TYPES[mode > 0 && mode < TYPES.length ? mode : 0];
		if (!password)
			return type;
		// Password mode keeps only the class: number and phone become a numeric password, while
		// e-mail, URL and text become a text password.
		return type == InputType.TYPE_CLASS_NUMBER || type == InputType.TYPE_CLASS_PHONE
				? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

	public void openIMEKeyboard(int mode, int pass) {
		setInputType(inputType(mode, pass != 0));
		requestFocus();
		imm().showSoftInput(this, 0);
	}

	public void closeIMEKeyboard() {
		imm().hideSoftInputFromWindow(getWindowToken(), 0);
	}

	private InputMethodManager imm() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Only the inserted part is sent. Typing "o" after "g" gives start 1 and lengthAfter 1, so
		// only "o" is sent; a pure deletion has lengthAfter 0 and sends nothing.
		if (lengthAfter > 0)
			GBox3Lib.putIMEText(text.subSequence(start, start + lengthAfter).toString());
	}
}
