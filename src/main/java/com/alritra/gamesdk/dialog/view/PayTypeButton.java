/*
 * Row view for one payment method. It inflates sdk_pay_type_item and fills its icon, name, tip and
 * special note from a PayType through setPayTypeData. The icon is found by a resource name built
 * from the payment code, with a default image when none exists. When the type has a positive
 * bonus, the tip shows the bonus text in green; otherwise it shows the type's own tips in gray.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;

public class PayTypeButton extends RelativeLayout {
	static final String SDK_PAY_ICON_PERFIX = "sdk_pay_type_icon_";
	static final String SDK_PAY_ICON_DEFAULT = "sdk_pay_type_item_default";
	/**
	 * The colors are static, so they are shared by every instance and overwritten by each
	 * instance's init.
	 */
	private static int GREEN = 0;
	private static int GRAY = 0;
	private Context context = null;
	private PayType payType = null;

	/** 特殊支付提示内容项 **/
	private TextView specialText = null;
	/** 支付方式名称 **/
	private TextView paytypeName = null;
	/** 支付方式提示 **/
	private TextView paytypeTips = null;
	/** 支付方式图标 **/
	private ImageView payTypeIcon = null;

	private int getId(String key) {
		return ResourceUtil.getId(context, key);
	}

	public PayTypeButton(Context context) {
		super(context);
		init(context);
	}

	public PayTypeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A bonus of 0 or less returns null, so the caller falls back to the plain tips. Otherwise the
	 * template's format specifier receives the bonus as text; 10 becomes "10".
	 */
	private String getExtraTip(int bonus) {
		if (bonus <= 0) {
			return null;
		}
		String template = SDKWrapper.getInstance().getStringData("sdk_pay_type_extra_tip");
		return String.format(template, String.valueOf(bonus));
	}

	private void init(Context context) {
		// In the layout editor no resources are looked up and every view field stays null.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		GREEN = getResources().getColor(ResourceUtil.getColorId(getContext(), "sdk_button_green"));
		GRAY = getResources().getColor(ResourceUtil.getColorId(getContext(), "sdk_text_grey"));
		View root = View.inflate(context, ResourceUtil.getLayoutId(context, "sdk_pay_type_item"), this);
		// Looking this up on the view itself gives the same result as on root, because
		// View.inflate with a parent returns that parent.
		specialText = (TextView) findViewById(getId("pay_type_special"));
		paytypeName = (TextView) root.findViewById(getId("pay_type_name"));
		paytypeTips = (TextView) root.findViewById(getId("pay_type_tips"));
		payTypeIcon = (ImageView) root.findViewById(getId("pay_type_icon"));
		specialText.setVisibility(View.GONE);
	}

	private void setPayTypeIcon(String paytypeCode) {
		if (TextUtils.isEmpty(paytypeCode) || payTypeIcon == null) {
			return;
		}
		// For example, a code "XY.WAP" becomes xy_wap, and the lookup name becomes
		// sdk_pay_type_icon_xy_wap.
		String source = paytypeCode.toLowerCase().replace(".", "_");
		int resId = ResourceUtil.getDrawableId(context, SDK_PAY_ICON_PERFIX + source);
		// Only a positive id is treated as found; anything else falls back to the default icon.
		if (resId > 0) {
			payTypeIcon.setImageDrawable(getResources().getDrawable(resId));
		} else {
			int defIcon = ResourceUtil.getDrawableId(context, SDK_PAY_ICON_DEFAULT);
			payTypeIcon.setImageDrawable(getResources().getDrawable(defIcon));
		}
	}

	private void setPayTypeName(String name) {
		if (TextUtils.isEmpty(name) || paytypeName == null) {
			paytypeName.setText("");
		} else {
			paytypeName.setText(name);
		}
	}

	private void setPayTypeTips(String tip, boolean isGreen) {
		if (TextUtils.isEmpty(tip) || paytypeTips == null) {
			paytypeTips.setText("");
		} else {
			// The color is set only on this branch, so an empty tip keeps whatever color the view
			// had before.
			paytypeTips.setTextColor(isGreen ? GREEN : GRAY);
			paytypeTips.setText(tip);
		}
	}

	private void setSpecialText(String text) {
		if (TextUtils.isEmpty(text) || paytypeName == null) {
			specialText.setVisibility(View.GONE);
		} else {
			specialText.setText(text);
			specialText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置支付方式数据
	 * 
	 * @param paytype
	 */
	public void setPayTypeData(PayType paytype) {
		if (paytype == null) {
			return;
		}
		this.payType = paytype;
		setPayTypeIcon(paytype.paytype);
		// When the type has no display name, its code is shown with a marker appended, so an
		// unconfigured name is visible on screen.
		String name = !TextUtils.isEmpty(paytype.name) ? paytype.name : paytype.paytype + "[未配置支付名称]";
		setPayTypeName(name);
		// A bonus tip takes precedence; the type's own tips are used only when no bonus tip was
		// produced.
		String extraTip = getExtraTip(paytype.bonus);
		if (!TextUtils.isEmpty(extraTip)) {
			setPayTypeTips(extraTip, true);
		} else {
			setPayTypeTips(paytype.tips, false);
		}
		// An empty special note hides that row rather than showing blank text.
		setSpecialText(paytype.specialTips);
	}

}
