/*
 * A Builder collects the message text, its alignment and up to two labelled buttons with their
 * listeners. show() then builds a vertical layout in code: the message first, then the positive
 * button, then the negative button. It sets that layout as the dialog content and displays it.
 * Each button passes the dialog and the matching DialogInterface button constant to its listener,
 * then dismisses the dialog.
 */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：一段消息和至多两个按钮
 */
public class IpayCommonDialog extends Dialog {

	/**
	 * Private, so dialogs are created only through Builder.show.
	 */
	private IpayCommonDialog(Activity activity) {
		super(activity);
	}

	public static class Builder {
		private final Activity activity;
		/**
		 * False by default, which aligns the message to the start edge.
		 */
		private boolean messageCenter;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setMessageCenter(boolean center) {
			this.messageCenter = center;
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

		/**
		 * A button whose text is null is not added, so an unset button never appears. A button
		 * with text but a null listener still appears and only dismisses the dialog.
		 */
		private void addButton(LinearLayout layout, final IpayCommonDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null)
				return;
			Button button = new Button(activity);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it is called while the dialog is still
					// showing.
					if (listener != null)
						listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
			layout.addView(button);
		}

		/**
		 * Each call creates and shows a new dialog, so one builder can be shown again with the
		 * same settings.
		 */
		public IpayCommonDialog show() {
			IpayCommonDialog dialog = new IpayCommonDialog(activity);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(activity);
			text.setText(message);
			text.setGravity(messageCenter ? Gravity.CENTER : Gravity.START);
			layout.addView(text);
			addButton(layout, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(layout, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			dialog.show();
			return dialog;
		}
	}
}
