/*
 * Frame for the payment dialogs. It inflates a shared pay layout holding the goods name, price and
 * service info, and puts a subclass layout inside its sub container. getContentView creates the
 * sub view, then bindView finds the header views before handing the sub view to onSubViewCreated.
 * Subclasses can therefore look up their own views in onSubViewCreated.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付窗口的基类
 */
public abstract class AlriTraPayDialog extends AlriTraDialog {

	/**
	 * Appended after the price text, so a price of "6" is shown as "6元".
	 */
	private static final String PRICE_ENDFIX = "元";

	private View root = null;
	private RelativeLayout sub = null;
	private View subView = null;
	private TextView goodsName = null;
	private TextView goodsPrice = null;
	private TextView servicesInfo = null;
	
	public AlriTraPayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public AlriTraPayDialog(Context context) {
		super(context);
	}
	
	public AlriTraPayDialog(Context context, int theme){
		super(context, theme);
	}

	@Override
	protected View getContentView() {
		LayoutInflater inflater = getLayoutInflater();
		root = inflater.inflate(getLayoutId("sdk_dialog_pay"), null);
		sub = (RelativeLayout)root.findViewById(getId("sdk_sub_container"));
		// Runs before the base class calls setContentView. Subclasses receive the inflater and
		// container and attach their layout to the container.
		subView = onCreateSubView(inflater, sub);
		return root;
	}
	
	@Override
	protected void bindView(){
		
		// Header views are searched in root directly, because the findViewById(String) override
		// only searches the sub view.
		goodsName = (TextView)root.findViewById(getId("sdk_text_goods_name"));//商品名
		goodsPrice = (TextView)root.findViewById(getId("sdk_text_goods_price"));//售价
		servicesInfo = (TextView)root.findViewById(getId("sdk_text_services"));//客服电话
		
		onSubViewCreated(subView);
	}
	
	public void setGoodsName(String name) {
		if (goodsName != null) {
			goodsName.setText(name);
		}
	}

	public void setGoodsPrice(String price) {
		if (goodsPrice != null) {
			// The price is joined as a string, so "30" becomes "30元".
			goodsPrice.setText(price + PRICE_ENDFIX);
		}
	}
	
	public void setServicesInfo(String info) {
		if (servicesInfo != null) {
			servicesInfo.setText(info);
		}
	}
	
	@Override
	public View findViewById(String idName){
		// Searches only the sub view, so ids in the shared header are not found here. Before
		// onCreateSubView has run, the result is null.
		if (subView != null) {
			return subView.findViewById(getId(idName));
		}
		return null;
	}
	
	protected abstract View onCreateSubView(LayoutInflater layoutInflater, RelativeLayout container);
	protected abstract void onSubViewCreated(View v);

}
