/*
 * Shows a gift-card payment form inside the shared pay dialog frame. The card number and password
 * fields fill a CardInfo as the user types, the product's name and price fill the header, and the
 * price sets the CardLevel limit. AlriTraPayDialog drives the order: onCreateSubView inflates the
 * form, then onSubViewCreated sizes the window, wires the close button, finds the views and fills
 * them. Submit reports button 1 to the listener only when both fields are non-empty, and the
 * other-method link reports -1. The caller reads the entered card through getCardInfo, with the
 * chosen level as its amount.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

/**
 * 礼品卡支付页面
 */
public class AlriTraCardPayDialog extends AlriTraPayDialog {

	/**
	 * Set once in init from the display size: true when width is at least height, so a square
	 * screen counts as landscape.
	 */
	private boolean isLandscape;
	private ProductInfo productInfo = null;
	private PayEventData.PayData payData = null;
	private CardInfo cardInfo = null;
	private SDKDialog.Card listener = null;
	private CardLevel cardLevel = null;
	private EditText number = null;
	private EditText password = null;
	private TextView anotherWay = null;
	private TextView submit = null;
	private int width = 0;
	private int height = 0;
	
	private AlriTraCardPayDialog(Context context,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	private AlriTraCardPayDialog(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The only public constructor, and the only one that creates cardInfo. payData must not be
	 * null, because productInfo is read from it at once.
	 */
	public AlriTraCardPayDialog(Context context, PayEventData.PayData payData, int theme){
		super(context, theme);
		this.payData = payData;
		this.productInfo = payData.productInfo;
		cardInfo = new CardInfo();
		init(context);
	}
	
	private void init(Context context){
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		if (dm.widthPixels < dm.heightPixels) {
			isLandscape = false;
		} else {
			isLandscape = true;
		}
	}
		
	/**
	 * Views are looked up inside the sub view through AlriTraPayDialog.findViewById, so this must
	 * run after onCreateSubView.
	 */
	private void findView(){
		cardLevel = (CardLevel)findViewById("card_level");
		number = (EditText)findViewById("card_number");
		password = (EditText)findViewById("card_password");

		number.clearFocus();
		password.clearFocus();

		number.addTextChangedListener(new TextWatcher() {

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
				// Stored trimmed on every edit, so a field holding only spaces becomes empty and
				// fails validateInput.
				cardInfo.account = s.toString().trim();
			}
		});
		
		password.addTextChangedListener(new TextWatcher() {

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
				cardInfo.password = s.toString().trim();
			}
		});
		
		anotherWay = (TextView)findViewById("another_way");
		submit = (TextView)findViewById("submit");
		
		//监听器赋值
		setClickListener(anotherWay);
		setClickListener(submit);
		
	}

	private void refreshView() {
		if (productInfo != null) {
			setGoodsName(productInfo.prodName);
			setGoodsPrice(productInfo.prodPrice);
			setLevel(productInfo.prodPrice);
			if (productInfo.types != null) {
				// With exactly one payment type the switch-method link is hidden, and with more it
				// is shown. A null or empty list leaves the layout's default visibility.
				if (productInfo.types.size() == 1) {
					anotherWay.setVisibility(View.GONE);
				} else if (productInfo.types.size() > 1) {
					anotherWay.setVisibility(View.VISIBLE);
				}
			}			
		}
	}
	
	private void setLevel(String price){
		if (cardLevel != null) {
			cardLevel.setLimit(price);
		}
	}
	
	/**
	 * Shows the input-error toast and returns false if either trimmed field is null or empty; it
	 * does not check format or length.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(cardInfo.account)
				|| TextUtils.isEmpty(cardInfo.password)) {
			SDKToast.Toast(ResourceUtil.getString(getContext(), "sdk_card_input_error"));
			return false;
		}
		return true;
	}

	@Override
	protected View onCreateSubView(LayoutInflater layoutInflater, RelativeLayout container) {
		return layoutInflater.inflate(getLayoutId("sdk_card_pay_dialog"), container);
	}

	@Override
	protected void onSubViewCreated(View v) {
		SDKLog.i("AlriTraPayTypeDialog");

		// Portrait and landscape use different width resources, while the height resource is the
		// same for both.
		if (!isLandscape) {
			width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_normal");
		} else {
			width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
		}
		height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_card");
		setSize(width, height);

		//关闭按钮
		bindCloseBtn(this, "sdk_image_close", listener);

		// findView must run before refreshView, which uses anotherWay and cardLevel.
		findView();
		refreshView();

	}

	@Override
	public void onClick(View v) {
		// super.onClick handles the close button first; its id matches neither branch below.
		super.onClick(v);
		if (v.getId() == getId("another_way")) {
			if (listener != null) {
				listener.onButtonClick(this, -1);				
			}
		}else if(v.getId() == getId("submit")) {
			// Submit reaches the listener only when validateInput passes; otherwise the toast is
			// the only feedback and the dialog stays open.
			if (validateInput()) {
				if (listener != null) {
					listener.onButtonClick(this, 1);				
				}
			}
		}
	}

	/**
	 * Set this before the dialog is shown if the close button should report onClose, because
	 * bindCloseBtn copies the field during onSubViewCreated.
	 */
	public void setListener(SDKDialog.Card listener) {
		this.listener = listener;
	}

	public CardInfo getCardInfo() {
		// The amount is refreshed from the current level on each call. Without a CardLevel view it
		// keeps whatever value it already had.
		if (cardLevel != null) {
			cardInfo.amount = String.valueOf(cardLevel.getCurrentLevel());
		}
		return cardInfo;
	}

	public SDKDialog.Card getListener() {
		return listener;
	}
	
}
