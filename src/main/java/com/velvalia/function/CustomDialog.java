/*
 * The Builder stores the title, the message and each button's text and listener. create() builds a
 * fresh dialog with a vertical layout made in code: the optional title, the optional message, and
 * then a row holding the buttons. The positive button always comes before the negative one. The
 * same builder can be reused, and each create() returns a new dialog that the caller shows.
 */
package com.velvalia.function;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalia.util.DensityUtil;

/**
 * Simple dialog: title, message and up to two buttons, made by its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must come before setContentView, since window features cannot be requested once
			// content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// One padding value from DensityUtil.dip2px(context, 16) is used on all four sides of
			// the layout and above and below the message.
			int pad = DensityUtil.dip2px(context, 16);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad);

			// Only null skips a view; an empty string still adds an empty text line.
			if (title != null) {
				TextView title_txt = new TextView(context);
				title_txt.setText(title);
				title_txt.setTextSize(18);
				title_txt.setGravity(Gravity.CENTER);
				layout.addView(title_txt);
			}
			if (message != null) {
				TextView message_txt = new TextView(context);
				message_txt.setText(message);
				message_txt.setTextSize(16);
				message_txt.setPadding(0, pad, 0, pad);
				layout.addView(message_txt);
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// A button whose text is null is left out; with both null, the empty row is still
			// added.
			addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			layout.addView(buttons);

			dialog.setContentView(layout);
			return dialog;
		}

		/** A button that hands the click to listener as which, or closes the dialog without one; none without text. */
		private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@java.lang.Override
				public void onClick(View v) {
					// A listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and
					// must dismiss the dialog itself if needed; with no listener the click only
					// dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1 splits the row equally, so a single button fills it.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
