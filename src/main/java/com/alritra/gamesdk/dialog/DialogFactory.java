/*
 * Builds each SDK dialog view, attaches the caller's listener, shows it at once and returns it so
 * the caller can dismiss it later. The shorter overloads delegate to the full one, passing null
 * for the title, button labels or tips they omit. Overloads without a Context use the activity
 * from SDKWrapper.getAct(). Every dialog shares one style id, which is resolved in the static
 * initializer, so SDKWrapper must already hold an activity when this class is first used.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.view.AlriTraCardPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraLoadingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraLoginConfirmDialog;
import com.alritra.gamesdk.dialog.view.AlriTraOneBtnDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayExchangeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayFailedDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPaySuccessDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayWaitingDialog;
import com.alritra.gamesdk.dialog.view.AlriTraProtocolDialog;
import com.alritra.gamesdk.dialog.view.AlriTraSMSPayDialog;
import com.alritra.gamesdk.dialog.view.AlriTraTwoBtnDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 对话框的静态工厂
 * 
 * <pre>
 * 支持的对话框有：
 * <b>One:</b>带一个确定按钮 ，包含多个createOneButtonDialog函数重载<br>
 * <b>Two:</b>带两个按钮，默认使用按钮本身表示确定，取消 ，包含多个createTwoButtonsDialog函数重载<br>
 * <b>More:</b>更多，比如 充值页面当中，一个Dialog拥有 支付，支付宝，话费卡等。
 * </pre>
 * 
 */
public class DialogFactory {

	/**
	 * Resolved once, when the class is loaded, from whatever activity SDKWrapper holds then. It is
	 * not looked up again for later activities.
	 */
	private static int styleId = ResourceUtil.getStyleId(SDKWrapper.getInstance().getAct(), "sdk_dialog_style");


    /**
     * 创建卡号充值对话框
     */
    public static Dialog createCardPayDialog(PayEventData.PayData payData, SDKDialog.Card listener) {
        // Always uses the wrapper's current activity; no Context parameter is taken.
        AlriTraCardPayDialog dialog = new AlriTraCardPayDialog(SDKWrapper.getInstance().getAct(), payData, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }



	/**
	 * 创建登录提示的对话框
	 */
	public static Dialog createLoginConfirmDialog(Context act, String msg, String leftBtn, String rightBtn,
			SDKDialog.Two listener) {
		// This constructor takes styleId before the texts, unlike most other dialogs here, where
		// it comes last.
		AlriTraLoginConfirmDialog dialog = new AlriTraLoginConfirmDialog(act, styleId, msg, leftBtn, rightBtn);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}
	public static Dialog createLoginConfirmDialog(Context act, String msg,SDKDialog.Two listener){
		// Passes null for both button labels, so their text is left to the dialog class.
		return createLoginConfirmDialog(act,msg,null,null,listener);
	}


    /**
     * 创建信息对话框
     *
     * @param act      当前activity
     * @param title    标题栏，如果为空，会自动隐藏对话框的标题栏
     * @param msg      消息内容
     * @param listener 监听
     * @return 新对话框实例的引用
     */
    public static Dialog createOneButtonDialog(Context act, String title, String msg, String leftBtn,SDKDialog.One listener) {
        // Shows the dialog before returning, so callers must not call show() again.
        AlriTraOneBtnDialog dialog = new AlriTraOneBtnDialog(act, title, msg, leftBtn, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }
    /**
     * 创建信息对话框
     *
     * @param act      当前activity
     * @param title    标题栏，如果为空，会自动隐藏对话框的标题栏
     * @param msg      消息内容
     * @param listener 监听动作
     * @return 新对话框实例的引用
     */
	public static Dialog createOneButtonDialog(Context act, String title, String msg, SDKDialog.One listener) {
		// Passes null for the button label and leaves its text to the dialog.
		return createOneButtonDialog(act, title, msg, null, listener);
	}



    public static Dialog createOneButtonDialog(Context act, String msg, SDKDialog.One listener) {
        // Drops both the title and the button label by passing null for each.
        return createOneButtonDialog(act, null, msg, null, listener);
    }


    /**
     * 创建单按钮的对话框
     *
     * @param msg 消息
     * @param listener 监听
     */
    public static Dialog createOneButtonDialog(String msg, SDKDialog.One listener) {
        // Resolves the activity from SDKWrapper, then goes through the three-argument overload to
        // the full version.
        return createOneButtonDialog(SDKWrapper.getInstance().getAct(), msg, listener);
    }

	/**
	 * 创建 元兑换成游戏币的对话框
	 */
	public static Dialog createPayExchangeDialog(String title, String msg, SDKDialog.Base listener) {
		// Uses the wrapper's activity; the texts are passed through unchanged.
		AlriTraPayExchangeDialog dialog = new AlriTraPayExchangeDialog(SDKWrapper.getInstance().getAct(), title, msg,
				styleId);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * 创建支付失败时的Dialog
	 */
	public static Dialog createPayFailDialog(PayEventData.PayData data, String msg, SDKDialog.Fail listener) {
		// Chains through the four-argument overload with a null title and isSolid set to true.
		return createPayFailDialog(data, null, msg, listener);
	}

	public static Dialog createPayFailDialog(PayEventData.PayData data, String title, String msg,
			SDKDialog.Fail listener) {
		// Fixes isSolid to true for callers that don't choose it.
		return createPayFailDialog(data, title, msg, true, listener);
	}

	public static Dialog createPayFailDialog(PayEventData.PayData data, String title, String msg,
			final boolean isSolid, SDKDialog.Fail listener) {
		// Takes the activity from SDKWrapper rather than from the caller.
		AlriTraPayFailedDialog dialog = new AlriTraPayFailedDialog(SDKWrapper.getInstance().getAct(), data, title,
				msg, isSolid, styleId);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}

	/**
	 * 创建支付成功的Dialog
	 */
	public static Dialog createPaySucessDialog(SDKDialog.One listener) {
		AlriTraPaySuccessDialog dialog = new AlriTraPaySuccessDialog(SDKWrapper.getInstance().getAct(), styleId);
		dialog.setListener(listener);
		// The type is set before show(), so the dialog is already configured when it appears.
		dialog.setType(1);
		dialog.show();
		return dialog;
	}

	/**
	 * 创建支付方式选择的Dialog
	 */
	public static AlriTraPayTypeDialog createPayTypesDialog(PayEventData.PayData data, SDKDialog.More listener) {
		// The concrete type is returned so callers can reach AlriTraPayTypeDialog's own methods.
		AlriTraPayTypeDialog dialog = new AlriTraPayTypeDialog(SDKWrapper.getInstance().getAct(), data, styleId);
		// The listener is attached before show(), so no early click goes unhandled.
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}

	public static Dialog createPayWaitingDialog(ProductInfo product, SDKDialog.Base listener) {
		// Passes null for both tips and info.
		return createPayWaitingDialog(product, null, null, listener);
	}


    public static Dialog createPayWaitingDialog(ProductInfo product, String msg, SDKDialog.Base listener) {
        // The message goes into the info slot, the fourth argument, not tips. For example, ("p",
        // "wait", l) becomes (p, null, "wait", l).
        return createPayWaitingDialog(product, null, msg, listener);
    }

	/**
	 * 创建等待支付的对话框
	 */
	public static Dialog createPayWaitingDialog(ProductInfo product, String tips, String info,
			SDKDialog.Base listener) {
		// Takes the activity from SDKWrapper, not from a parameter.
		AlriTraPayWaitingDialog dialog = new AlriTraPayWaitingDialog(SDKWrapper.getInstance().getAct(), product,
				tips, info, styleId);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}

	public static Dialog createProtocolDialog(Context act, String msg, SDKDialog.Base listener) {
		// Unlike the payment dialogs, this one uses the Context the caller passes in.
		AlriTraProtocolDialog dialog = new AlriTraProtocolDialog(act, msg, styleId);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}


    /**
     * 创建短信计费对话框
     */
    public static Dialog createSMSPayDialog(PayEventData.PayData data, SDKDialog.SMS listener) {
        // Takes the activity from SDKWrapper.
        AlriTraSMSPayDialog dialog = new AlriTraSMSPayDialog(SDKWrapper.getInstance().getAct(), data, styleId);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

	public static Dialog loading() {
		// Every short loading overload passes no icon and makes the dialog cancelable.
		return loading(SDKWrapper.getInstance().getAct(), null, null, true);
	}


	public static Dialog loading(Context act) {
		return loading(act, null, null, true);
	}


    public static Dialog loading(Context act, String msg) {
        return loading(act, msg, null, true);
    }

	/**
	 * 创建加载对话框
	 * 
	 * @param act
	 *            环境
	 * @param msg
	 *            消息内容
	 * @param icon
	 *            图标
	 * @param isCancelable
	 *            是否可以点取消
	 */
	public static Dialog loading(Context act, String msg, Drawable icon, boolean isCancelable) {
		// No listener is attached; the caller controls the dialog only through the returned
		// reference.
		AlriTraLoadingDialog dialog = new AlriTraLoadingDialog(act, msg, icon, isCancelable, styleId);
		dialog.show();
		return dialog;
	}

    public static Dialog loading(String msg) {
        // The message is kept; the icon is null and cancelable is true.
        return loading(SDKWrapper.getInstance().getAct(), msg, null, true);
    }


	/**
	 * 创建两个按钮的对话框
	 */
	public static Dialog createTwoButtonsDialog(Context act, String title, String msg, String leftBtn,
			String rightBtn, SDKDialog.Two listener) {
		// The full form; every shorter overload below ends here.
		AlriTraTwoBtnDialog dialog = new AlriTraTwoBtnDialog(act, title, msg, leftBtn, rightBtn, styleId);
		dialog.setListener(listener);
		dialog.show();
		return dialog;
	}

	public static Dialog createTwoButtonsDialog(Context act, String title, String msg, SDKDialog.Two listener) {
		// Leaves both button labels to the dialog by passing null.
		return createTwoButtonsDialog(act, title, msg, null, null, listener);
	}


    public static Dialog createTwoButtonsDialog(Context act, String msg, SDKDialog.Two listener) {
        // Omits the title as well as both button labels.
        return createTwoButtonsDialog(act, null, msg, null, null, listener);
    }

    public static Dialog createTwoButtonsDialog(String msg, SDKDialog.Two listener) {
        // Resolves the activity from SDKWrapper before delegating.
        return createTwoButtonsDialog(SDKWrapper.getInstance().getAct(), msg, listener);
    }

}
