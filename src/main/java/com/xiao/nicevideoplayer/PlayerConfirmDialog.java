/*
 * Confirm/cancel dialog whose views are bound in onCreate, so the setters below need the dialog to
 * have been created, for example by show(), or they hit null fields. Either button reports to the
 * ConfirmDialogListener and then cancels the dialog. The window width is fixed at seven ninths of
 * the screen width.
 */
package com.xiao.nicevideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PlayerConfirmDialog extends Dialog implements View.OnClickListener {

	Button mCancel;
	Button mConfirm;
	TextView mContent;
	View mDivider;
	private ConfirmDialogListener mListener;

	public PlayerConfirmDialog(Context context, ConfirmDialogListener listener) {
		super(context,R.style.VideoPlayerDialogStyle);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_dialog_confirm_new);

		mConfirm = (Button)findViewById(R.id.confirm);
		mContent = (TextView)findViewById(R.id.content);
		mCancel = (Button)findViewById(R.id.cancel);
		mDivider = findViewById(R.id.divider);

		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		resetWidth();
	}

	public PlayerConfirmDialog setContent(String content) {
		// The content string is parsed as HTML, so tags in it are rendered rather than shown.
		mContent.setText(Html.fromHtml(content));
		return this;
	}

	public void setContentAndPadding(String content) {
		// Padding is in raw pixels, 50 above and below, and this text is set as plain text with no
		// HTML parsing.
		mContent.setPadding(0, 50, 0, 50);
		mContent.setText(content);
	}
	public PlayerConfirmDialog setConfirm(String confirm) {
		// An empty or null label keeps the label from the layout.
		if (TextUtils.isEmpty(confirm)){
			return this;
		}
		mConfirm.setText(confirm);
		return this;
	}

	public PlayerConfirmDialog setCancel(String cancel) {
		mCancel.setText(cancel);
		return this;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm) {
			mListener.onConfirmClick(v);
		} else if (id == R.id.cancel) {
			mListener.onCancelClick(v);
		}
		// The dialog is cancelled after every button click, once the listener has run.
		cancel();
	}

	public interface ConfirmDialogListener {
		void onConfirmClick(View v);

		void onCancelClick(View v);
	}

	/**
	 * 设置确认取消按钮
	 */
	public void setCancleAndConfirmBtnStyle(String cancelText, String confirmText, int cancelColor, int confirmColor) {
		mCancel.setText(cancelText);
		mConfirm.setText(confirmText);
	}

	/**
	 * 单按钮样式
	 */
	public void setSingleButtonStyle(String btnName) {
		// Hiding the divider together with the cancel button leaves the confirm button alone with
		// no separator.
		mCancel.setVisibility(View.GONE);
		mDivider.setVisibility(View.GONE);
		mConfirm.setText(btnName);
	}

	public void resetWidth() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		// Example: a 1080-pixel-wide screen gives 1080 * 7 / 9 = 840 pixels. Integer division
		// truncates any remainder.
		layoutParams.width = width * 7 / 9;
		getWindow().setAttributes(layoutParams);
	}
	
}
