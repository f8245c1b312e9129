/*
 * Collects a six-character entry from an EditText and shows one marker view per character entered.
 * Each text change moves the typed characters into builder and clears the EditText; releasing the
 * delete key removes the last character and hides its marker. builder alone holds the entry, and
 * the listener gets it once it reaches six characters.
 */
package com.bralalio.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralalio.R;

/**
 * 支付密码输入框
 *
 */
public class GridPasswordView extends LinearLayout {

	private View contentView;
	private EditText mEt;
	/**
	 * Marker i is visible while the entry has more than i characters.
	 */
	private View[] digitViews;
	private StringBuilder builder;

	public interface SecurityEditCompleListener{
		void onNumCompleted(String securityNumber);
	}
	public SecurityEditCompleListener mListener;

	public GridPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}

	public GridPasswordView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		// With attach true, inflate returns this layout, so the lookups below search the inflated
		// children.
		contentView = LayoutInflater.from( context).inflate( R.layout.view_gird_password,  this,  true);
		mEt = (EditText) contentView.findViewById(R.id.et_grid_password);
		digitViews = new View[6];
		digitViews[0]=contentView.findViewById(R.id.v_grid_pd_1);
		digitViews[1]=contentView.findViewById(R.id.v_grid_pd_2);
		digitViews[2]=contentView.findViewById(R.id.v_grid_pd_3);
		digitViews[3]=contentView.findViewById(R.id.v_grid_pd_4);
		digitViews[4]=contentView.findViewById(R.id.v_grid_pd_5);
		digitViews[5]=contentView.findViewById(R.id.v_grid_pd_6);
		builder = new StringBuilder();
		mEt.addTextChangedListener(mTextWatcher);
		mEt.setOnKeyListener(keyListener);
	}
	

	/**
	 * 监听用户输入的密码，个数，和对应view的显示和隐藏
	 */
	protected void setTextValue() {
		String input = builder.toString();
		// Called right after an append, so len is at least 1, and at most 6 as the append stops
		// there. A multi-character paste fills several slots at once, so every slot up to len is
		// shown.
		int len = input.length();
		for (int i = 0; i < len; i++) {
			digitViews[i].setVisibility(View.VISIBLE);
		}
		// Appends stop at six, so this fires once per full entry until a character is deleted.
		if (len == 6) {
			if (mListener != null) {
				mListener.onNumCompleted(input);
			}
		}
	}

	/**
	 * 设置安全键盘完成时的监听
	 * @param l
	 */
	public void setSecurityEditCompleListener(SecurityEditCompleListener l) {
		mListener = l;
	}
	/**
	 * 删除事件，密码输入框删除字符和对应View的隐藏
	 */
	private void delTextValue() {
		// Deleting from "1234" leaves "123" and hides marker 3.
		String input = builder.toString();
		int len = input.length();
		if (len == 0) {
			return;
		} else {
			if (len > 0 && len <= 6) {
				builder.delete(len - 1, len);
			}
			digitViews[len - 1].setVisibility(View.INVISIBLE);
		}	
	}
	/**
	 * 清空密码输入框的密码
	 */
	public void clearSecurityEdit(){
		if (builder != null ) {
			// A full or partial entry is emptied, as every slot is hidden below.
			if (builder.length() > 0) {
				builder.delete(0, builder.length());
			}
		}
		// All six markers are hidden even when builder was already empty.
		for (int i=0; i < digitViews.length; i++) {
			digitViews[i].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 得到密码框的输入
	 * @return
	 */
	public String getPassword(){
		// Returns a new String snapshot, not the live builder.
		return builder.toString();
	}
	
	TextWatcher mTextWatcher =new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting from s re-enters this watcher with empty text, which this check skips.
			if(s.toString().length() != 0){
				if(builder.length() < 6){
					// A paste longer than the free slots is cut at six characters.
					builder.append(s, 0, Math.min(s.length(), 6 - builder.length()));
					setTextValue();
				}
				// Emptying the field keeps builder the only copy and drops characters typed past
				// six.
				s.delete(0, s.length());
			}
		}
	};
	
	OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			// Acting only on release deletes one character per press rather than one on down and
			// one on up; true consumes the key.
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
				delTextValue();
				ret = true;
			}
			return ret;
		}
	};


}
