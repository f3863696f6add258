/*
 * A reusable Android dialog with a title, a message and up to two buttons, built from the default
 * layout or from one passed to the constructor. The constructor sets the content view and then
 * sizes the window. Most setters fill their views at once, but button texts and click wiring are
 * only stored, and show applies them. Button clicks go through onClick to the stored
 * DialogInterface listeners, which receive the dialog itself and the clicked view id.
 */
package net.bravitec.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.bravitec.activity.R;

public class CommonDialog extends Dialog implements View.OnClickListener
{

	/**
	 * Used by the one-argument constructor; it must hold the view ids that the setters look up.
	 */
	private final static int default_layout_id = R.layout.pubblico_common_dialog ;

	private  DialogInterface.OnClickListener negativeListener ;

	private  DialogInterface.OnClickListener positiveListener ;

	private CharSequence	showMsg ;

	/**
	 * Zero keeps the layout's text size. Only setMessage reads this value, so set it before
	 * setMessage for it to take effect.
	 */
	private float mMessageTextSize = 0; // 内容文字大小

	/**
	 * Empty keeps the layout's own button text. The text setters ignore null and empty input, so
	 * once a text is set it cannot be cleared.
	 */
	private String positiveBtnTxt = "" ;

	private String negativeBtnTxt = "" ;

	/**
	 * Kept only so initView can read the screen metrics.
	 */
	private Context con;


	public CommonDialog(Context context) {
		super(context , R.style.MyDialog);
		// The content view must exist before initView runs and before any findViewById call in the
		// setters.
		setContentView(default_layout_id);
		this.con = context;
		initView() ;
	}


	public CommonDialog(Context context, int layout_id) {
		// create a Dialog component
		super(context, R.style.MyDialog);
		// A custom layout may leave out the buttons or the message view, since show and setMessage
		// skip missing views. The views used by setTitle and by the hide methods must be present.
		setContentView(layout_id);

		this.con  = context;
		initView() ;
	}

	private void initView() {

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Making the decor and window backgrounds transparent leaves only the layout's own
		// background visible.
		dialogWindow.getDecorView().setBackgroundResource(android.R.color.transparent) ;

		DisplayMetrics d = con.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度根据内容自适应
		// For example, a screen 1080 pixels wide gives a dialog 864 pixels wide; the cast drops
		// any fraction.
		lp.width = (int)(d.widthPixels * 0.8); // 宽度设置为屏幕80%
		// The changed attributes take effect only once they are written back to the window.
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

		dialogWindow.setWindowAnimations(R.style.Dialog); // 添加动画

		this.setCanceledOnTouchOutside(true); // 设置点击空白处退出
	}
	public void setMessageTextSize(float size) {
		mMessageTextSize = size;
	}
	@Override
	public void setTitle(CharSequence title) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
	}
	public void setTitle(CharSequence title, Drawable drawabledLeft) {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setCompoundDrawablePadding(5);
		txt_title.setText(title);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first.
		drawabledLeft.setBounds(0, 0, drawabledLeft.getMinimumWidth(), drawabledLeft.getMinimumHeight());
		txt_title.setCompoundDrawables(drawabledLeft, null, null, null);
		txt_title.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v) {
		// The listener gets this dialog and the clicked view id as its which argument.
		switch(v.getId()){
			case R.id.negativeButton:

				if (negativeListener != null) {
					negativeListener.onClick(this, R.id.negativeButton);
				}else {
					dismiss() ;
				}

				break;
			case R.id.positiveButton:

				// A positive click with no listener does nothing and leaves the dialog open.
				if (positiveListener != null) {
					positiveListener.onClick(this, R.id.positiveButton);
				}

				break;

		}
	}

	@Override
	public void show() {

		// 弹出前，自定义实现内容
		Button titleButton = (Button) findViewById(R.id.positiveButton);
		// Texts and listeners are attached only here, so text changes made after show appear on
		// the next show. Buttons missing from the layout are skipped.
		if(titleButton != null ){
			if (!positiveBtnTxt.equals("") ) {
				titleButton.setText(positiveBtnTxt);
			}
			titleButton.setOnClickListener(this);
		}
		Button contentButton = (Button) findViewById(R.id.negativeButton);
		if(contentButton != null) {
			if (!negativeBtnTxt.equals("") ) {
				contentButton.setText(negativeBtnTxt);
			}
			contentButton.setOnClickListener(this);
		}
		super.show();
	}

	/**
	 * Takes color values, not resource ids, and applies them at once rather than waiting for show.
	 */
	public void setBtnTxtColor( int positiveBtn ,int negativeBtnColor) {
		Button titleButton = (Button) findViewById(R.id.positiveButton);
		if(titleButton != null ){
			titleButton.setTextColor(positiveBtn);
		}
		Button contentButton = (Button) findViewById(R.id.negativeButton);
		if(contentButton != null) {
			contentButton.setTextColor(negativeBtnColor);
		}
	}

	public void setMessage(CharSequence message) {
		// Null or empty input is ignored, which leaves both the shown text and showMsg unchanged.
		if(	message == null || "".equals(message) ){
			return ;
		}
		this.showMsg = message;
		TextView txt_message = (TextView) findViewById(R.id.txt_message);
		if (txt_message != null) {
			if (mMessageTextSize != 0) {
				txt_message.setTextSize(mMessageTextSize);
			}
			txt_message.setText(message);
		}
	}

	public void setNegativeBtnListener(DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
	}

	public void setPositiveBtnListener(
			DialogInterface.OnClickListener listener) {

		this.positiveListener = listener;
	}



	public void setPositiveBtnTxt( String txt  ){
		if(	txt == null || "".equals(txt) ){
			return ;
		}
		this.positiveBtnTxt = txt ;
	}

	public void setNegativeBtnTxt( String txt  ){
		if(	txt == null || "".equals(txt) ){
			return ;
		}
		this.negativeBtnTxt = txt ;
	}

	/**
	 * Hides the negative button and the divider, then gives the positive button the single-button
	 * background; all three views must be in the layout.
	 */
	public void hideNegativeBtn(){
		((Button) findViewById(R.id.negativeButton)).setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.GONE);
		findViewById(R.id.positiveButton).setBackgroundResource(R.drawable.btn_dialog_single_selector);
	}
	public void hidePositiveBtn(){
		((Button) findViewById(R.id.positiveButton)).setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.GONE);
		findViewById(R.id.negativeButton).setBackgroundResource(R.drawable.btn_dialog_single_selector);
	}

	/**
	 * Returns the last non-empty text passed to setMessage; showMsg stays null until then.
	 */
	public String getMessage() {
		return showMsg.toString() ;
	}


}
