/*
 * Builds a dialog with one EditText and an OK button. The field gets the given text, a maximum
 * length, an input type from GEditText.inputType and an IME action chosen by returnType. Pressing
 * OK passes the callback name and the current text to GBox3Lib.putEditBoxText and dismisses the
 * dialog; closing it any other way passes nothing.
 */
package com.android.gbox3;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The engine's text entry dialog; confirming hands the text to the engine under its callback.
 */
public class GBoxEditBoxDialog extends Dialog {
	/** IME actions by return type: 1 done, 2 send, 3 search, 4 go. */
	private static final int[] ACTIONS = { EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE,
			EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	public GBoxEditBoxDialog(Context context, final String callback, String title, String content,
			int inputMode, int inputFlag, int returnType, int maxLength) {
		super(context);
		setTitle(title);
		final EditText edit = new EditText(context);
		// LengthFilter also cuts text set from code, so with maxLength 6 the text "heroic knight"
		// becomes "heroic".
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		edit.setInputType(GEditText.inputType(inputMode, inputFlag != 0));
		// Out-of-range return types such as 0, 5 or -1 fall back to IME_ACTION_UNSPECIFIED.
		edit.setImeOptions(ACTIONS[returnType > 0 && returnType < ACTIONS.length ? returnType : 0]);
		edit.setText(content);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GBox3Lib.putEditBoxText(callback, edit.getText().toString());
				dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(edit);
		layout.addView(ok);
		setContentView(layout);
	}
}
