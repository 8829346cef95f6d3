/*
 * Compound view that inflates sdk_card_pay_level and binds one TextView to each amount in
 * CardInfo.CARD_AMOUNT, looking each up by the id "level_" plus the amount. A click selects that
 * item and deselects the others. setLimit disables the amounts below the limit and preselects the
 * first allowed one. getCurrentLevel returns the amount at the chosen index.
 */
package com.alritra.gamesdk.dialog.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

/**
 * 这个类完成用户对话框当中的卡类型的选择
 */
public class CardLevel extends LinearLayout implements View.OnClickListener {
	private static final String ITEM_ID_PERFIX = "level_";
	private static final int[] LEVELS = CardInfo.CARD_AMOUNT;
	private String limit;
	/**
	 * Kept at the same indexes as LEVELS and items, so a clicked view's id can be mapped back to
	 * its amount.
	 */
	private int[] ids = new int[LEVELS.length];
	private ArrayList<TextView> items = null;
	private int currentIndex = 0;

	@TargetApi(11)
	public CardLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void findView() {
		items = new ArrayList<TextView>();
		int size = LEVELS.length;
		for (int i = 0; i < size; i++) {
			// For an amount of 50 this looks up the resource id named level_50. A missing view
			// would make the following setOnClickListener call fail.
			int id = getId(ITEM_ID_PERFIX + LEVELS[i]);
			ids[i] = id;
			TextView item = (TextView) findViewById(id);
			item.setOnClickListener(this);
			items.add(item);
		}
	}

	private View findViewById(String id) {
		return findViewById(getId(id));
	}

	private int getId(String id) {
		return ResourceUtil.getId(getContext(), id);
	}

	private void init() {
		inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_card_pay_level"), this);
		findView();
		// At construction limit is still null, so refreshView returns without changing anything.
		refreshView();
	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		if (TextUtils.isEmpty(limit)) {
			return;
		}
		// Throws NumberFormatException for a limit that isn't numeric. For example, with a limit
		// of "30" and levels 10, 30 and 50, level 10 is disabled and 30 is enabled and selected.
		Float f = Float.parseFloat(limit);
		int size = items.size();
		boolean hasChecked = false;
		for (int i = 0; i < size; i++) {
			if (LEVELS[i] < f) {
				// 低于限额的档位不可用
				items.get(i).setEnabled(false);
			} else {
				items.get(i).setEnabled(true);
				if (!hasChecked) {
					setDefaultLevel(i);
					hasChecked = true;
				}
			}
		}
	}

	/**
	 * 设置默认指定的档位
	 * 
	 * @param index
	 */
	private void setDefaultLevel(int index) {
		items.get(index).setSelected(true);
		currentIndex = index;
	}

	/**
	 * 获取当前用户的选择
	 */
	public int getCurrentLevel() {
		// currentIndex starts at 0, so LEVELS[0] is returned when nothing has been clicked or
		// preselected.
		if (currentIndex >= 0 && currentIndex < LEVELS.length) {
			return LEVELS[currentIndex];
		}
		return LEVELS[0];
	}

	public String getLimit() {
		return limit;
	}

	@Override
	public void onClick(View v) {
		synchronized (v) {
			int size = ids.length;
			for (int i = 0; i < size; i++) {
				// Matches by id against ids[], so only the clicked item stays selected.
				if (v.getId() == ids[i]) {
					SDKLog.i("Card level click : [" + LEVELS[i] + "]");
					currentIndex = i;
					items.get(i).setSelected(true);
				} else {
					items.get(i).setSelected(false);
				}
			}
		}
	}

	/**
	 * 设置金额限制，用于自动选择一个挡位
	 * 
	 * @param fee
	 */
	public void setLimit(String fee) {
		// An empty fee is ignored, and the earlier limit and selection stay in place.
		if (TextUtils.isEmpty(fee)) {
			return;
		}
		limit = fee;
		refreshView();
	}

	public CardLevel(Context context, AttributeSet attrs) {
		// 三参数构造函数中已完成初始化
		this(context, attrs, 0);
	}

	public CardLevel(Context context) {
		super(context);
		init();
	}

}
