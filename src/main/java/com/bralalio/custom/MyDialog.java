/*
 * Builds a themed dialog from one layout, where a nested Builder collects a title, a message or
 * custom view, and up to two button labels with their listeners. create() inflates the layout and
 * hides each section whose value was never set. Two labels give a two-button row, one label gives
 * a single bottom button, and none hides the whole bottom bar. A message takes priority over a
 * custom view. The buttons only forward clicks to their listeners and never close the dialog, so a
 * listener must dismiss it when needed.
 */
package com.bralalio.custom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalio.R;

/**
 * title: 自定义dialog
 */

@SuppressLint("InflateParams")
public class MyDialog extends Dialog {

	/**
	 * Used by create with R.style.Dialog.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String title;
		private CharSequence message;

		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * OnClickListener here is DialogInterface.OnClickListener, reached because Dialog
		 * implements DialogInterface.
		 */
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * getText returns a CharSequence, and the String cast requires the resource to be plain
		 * text without styling spans.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		public MyDialog create() {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Each call builds a new dialog from the Builder's current fields, so one Builder can
			// create several dialogs.
			final MyDialog dialog = new MyDialog(context, R.style.Dialog);
			// Inflated with no parent, so the layout's root params are replaced by the
			// MATCH_PARENT width and WRAP_CONTENT height given below.
			View layout = inflater.inflate(R.layout.dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// getWindow() is called right after construction, before the dialog is shown.
			dialog.getWindow().setWindowAnimations(R.style.PopupAnim);
			TextView tvtitle = (TextView) layout
					.findViewById(R.id.tv_dialog_title);
			ImageView ivTitle = (ImageView) layout
					.findViewById(R.id.iv_dialog_title_cut_off_line);

			LinearLayout llContent = (LinearLayout) layout
					.findViewById(R.id.ll_dialog_content);
			TextView tvMessage = (TextView) layout
					.findViewById(R.id.tv_dialog_message);

			RelativeLayout rlBottom = (RelativeLayout) layout
					.findViewById(R.id.rl_dialog_bottom);
			LinearLayout llbottonTwo = (LinearLayout) layout
					.findViewById(R.id.ll_dialog_bottom_two);
			ImageView ivbottom = (ImageView) layout
					.findViewById(R.id.iv_dialog_cut_off_line);
			// The positive text and listener go on the view with id btn_dialog_nagetive, and the
			// negative ones go on btn_dialog_positive.
			Button btnPositive = (Button) layout
					.findViewById(R.id.btn_dialog_nagetive);
			Button btnNegative = (Button) layout
					.findViewById(R.id.btn_dialog_positive);
			Button btnbottonOne = (Button) layout
					.findViewById(R.id.btn_dialog_bottom_one);

			// With no title, the divider under the title is hidden as well.
			if (title != null) {
				tvtitle.setText(title);
			} else {
				tvtitle.setVisibility(View.GONE);
				ivTitle.setVisibility(View.GONE);
			}

			// Exactly one of these four cases matches, chosen by which labels are non-null. For
			// example, positive set and negative null hides the two-button row and puts the
			// positive label on the single button.
			if (positiveButtonText != null && negativeButtonText != null) {
				btnbottonOne.setVisibility(View.GONE);
				btnPositive.setText(positiveButtonText);
				// With no listener, the button shows its text but has no click handler, so a tap
				// does nothing.
				if (positiveButtonClickListener != null) {
					btnPositive.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
				btnNegative.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					btnNegative.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else if (positiveButtonText == null && negativeButtonText != null) {
				// Only the negative label is set, so the single button reports BUTTON_NEGATIVE.
				llbottonTwo.setVisibility(View.GONE);
				btnbottonOne.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					btnbottonOne
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else if (positiveButtonText != null && negativeButtonText == null) {
				llbottonTwo.setVisibility(View.GONE);
				btnbottonOne.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					btnbottonOne
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else if (positiveButtonText == null && negativeButtonText == null) {
				// With no buttons, the bottom container and its divider are both hidden.
				rlBottom.setVisibility(View.GONE);
				ivbottom.setVisibility(View.GONE);
			}

			// When both a message and a content view are set, the content view is never added.
			if (message != null) {
				tvMessage.setText(message);
			} else if (contentView != null) {
				tvMessage.setVisibility(View.GONE);
				llContent.addView(contentView);
			} else {
				llContent.setVisibility(View.GONE);
			}
			// The returned dialog is not shown yet; the caller must call show().
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
