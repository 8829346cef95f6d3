/*
 * Shows payment types in a ListView, starting with at most the first three visible types. It adds
 * a "show all" footer while other types remain. Tapping the footer appends the remaining types,
 * removes the footer and notifies OnFooterInvisibleListener. Item taps pass the PayType at that
 * position to PayTypeItemClickListener. setData stores the list, logs any payment codes whose icon
 * is missing, and refreshes the view. The adapter keeps its own list, which only grows by
 * appending items it doesn't already hold.
 */
package com.alritra.gamesdk.dialog.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

/**
 * 这个类封装了 充值对话框当中的 ListView以及其点击事件。
 */
public class PayTypeGroup extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ArrayList<PayType> data = null;
	private ListView payTypes = null;
	private TextView show_all = null;
	private LinearLayout footer = null;
	private View footerView = null;
	private PayTypeAdapter adapter = null;
	private PayTypeItemClickListener listener = null;
	private OnFooterInvisibleListener footerInvisibleListener = null;

	/**
	 * 根据名称获取资源 id
	 * 
	 * @param idName
	 * @return
	 */
	private int getId(String idName) {
		return ResourceUtil.getId(getContext(), idName);
	}

	/**
	 * 获取所有不可见的支付类型
	 * 
	 * @param list
	 * @return
	 */
	private ArrayList<PayType> getInVisibleTypes(ArrayList<PayType> list) {
		// Anything not among the first three visible items counts as hidden. For example, from
		// A(visible), B(hidden), C, D and E(all visible), this returns B and E.
		ArrayList<PayType> inVisibleData = new ArrayList<PayType>();
		int count = 0;
		if (list == null || list.size() <= 0) {
			return inVisibleData;
		}
		for (PayType item : list) {
			if (item.isVisible() && count < 3) {
				// 前三个可见项已显示，跳过
				count++;
			} else {
				inVisibleData.add(item);
			}
		}
		return inVisibleData;
	}

	private ArrayList<PayType> getVisibleTypes(ArrayList<PayType> list) {
		// Keeps list order and stops adding after the third visible item; hidden items are never
		// included.
		ArrayList<PayType> visibleData = new ArrayList<PayType>();
		int count = 0;
		if (list == null || list.size() <= 0) {
			return visibleData;
		}
		for (PayType item : list) {
			if (item.isVisible() && count < 3) {
				// 是可见状态,加入
				visibleData.add(item);
				count++;
			}
		}
		return visibleData;
	}

	/**
	 * 隐藏底部的查看更多按钮
	 */
	private void hideFooter() {
		// Removes the footer and notifies the listener together, so callers see both happen at
		// once.
		if (footerView != null && payTypes != null) {
			payTypes.removeFooterView(footerView);
		}
		if (footerInvisibleListener != null) {
			footerInvisibleListener.onInvisible();
		}
	}

	private void init() {
		if (isInEditMode()) {
			return;
		}
		inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group"), this);
		payTypes = (ListView) findViewById(getId("pay_types"));
		// Inflated without a parent, and added to the list separately as a footer.
		footerView = inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_group_footer"),
				null);
		footer = (LinearLayout) footerView.findViewById(getId("footer"));
		footer.setOnClickListener(this);
		show_all = (TextView) footerView.findViewById(getId("show_all"));
		// 设置一个 adapter
		adapter = new PayTypeAdapter(getVisibleTypes(this.data));
		// The footer is added before setAdapter, as older Android versions require, and it is not
		// selectable, so click positions map straight to adapter items.
		payTypes.addFooterView(footerView, null, false);
		payTypes.setAdapter(adapter);
		payTypes.setOnItemClickListener(this);
		refreshViewState();
	}

	/**
	 * 刷新View的显示状态
	 */
	private void refreshViewState() {
		// With null or empty data nothing changes and the footer stays.
		if (data == null || data.size() <= 0) {
			return;
		}
		// 根据数据状态，显示ListView
		if (adapter != null) {
			// addItems skips items already held, so calling setData again with the same types adds
			// no duplicates.
			adapter.addItems(getVisibleTypes(data));
		}
		// Hides the footer when no types remain beyond the first three visible ones.
		if (getInVisibleTypes(data).size() <= 0) {
			hideFooter();
		}

	}

	@Override
	public void onClick(View v) {
		// Compares against the resolved resource id, because footer is the view that carries the
		// click listener.
		if (v.getId() == getId("footer") && adapter != null) {
			adapter.addItems(getInVisibleTypes(data));
			hideFooter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Throws NullPointerException when no listener is set, when the adapter has no list, or
		// when the position is past the end of the list.
		if (listener == null || adapter.getData() == null || adapter.getData().size() <= position) {
			throw new NullPointerException("Please set PayTypeItemClickListener for this PayTypeGroup");
		}
		listener.onItemClick(adapter.getData().get(position));
	}

	public void setData(ArrayList<PayType> data) {
		this.data = data;
		if (data != null) {
			for (PayType item : data) {
				String iconPrifix = PayTypeButton.SDK_PAY_ICON_PERFIX
						+ item.paytype.toLowerCase().replace(".", "_");
				// Only logs an error for a missing icon; PayTypeButton falls back to its default
				// image.
				if (ResourceUtil.getDrawableId(getContext(), iconPrifix) <= 0) {
					SDKLog.e("缺少图片资源:[" + iconPrifix + ".png]");
				}
			}
		}
		refreshViewState();
	}

	public void setOnFooterInvisibleListener(OnFooterInvisibleListener footerInvisibleListener) {
		this.footerInvisibleListener = footerInvisibleListener;
	}

	public void setPayTypeItemClickListener(PayTypeItemClickListener listener) {
		this.listener = listener;
	}

	public PayTypeGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PayTypeGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 支付类型被点击时的回调函数
	 */
	public interface PayTypeItemClickListener {
		/**
		 * 支付类型被点击时的回调函数
		 * 
		 * @param type
		 */
		void onItemClick(PayType type);
	}

	/**
	 * 查看全部支持按钮消失时的监听接口
	 */
	public interface OnFooterInvisibleListener {
		/**
		 * 查看全部支持按钮消失时的回调
		 */
		void onInvisible();
	}

	private static class ViewHolder {
		public PayTypeButton item = null;
	}

	/**
	 * ListView的界面适配器
	 */
	private class PayTypeAdapter extends BaseAdapter {
		/**
		 * The list this adapter draws from. It starts as the list the constructor receives and
		 * grows through addItems.
		 */
		private ArrayList<PayType> data = null;

		public PayTypeAdapter(ArrayList<PayType> data) {
			this.data = data;
		}

		private void addItem(PayType type) {
			// Duplicates are detected with PayType's equals method, through contains.
			if (!data.contains(type)) {
				data.add(type);
			}
		}

		public void addItems(ArrayList<PayType> dd) {
			for (PayType item : dd) {
				addItem(item);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		public ArrayList<PayType> getData() {
			return data;
		}

		@Override
		public PayType getItem(int position) {
			return data != null && data.size() > position ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; positions, not ids, identify the clicked item.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in their tag, which avoids another inflate
			// and lookup.
			if (convertView == null) {
				convertView = inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "sdk_pay_type_list_item"),
						null);
				holder = new ViewHolder();
				holder.item = (PayTypeButton) convertView.findViewById(getId("item"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItem returns null past the end of the list, and setPayTypeData ignores null, so
			// such a row keeps its old content.
			PayType data = getItem(position);
			holder.item.setPayTypeData(data);
			return convertView;
		}

		public void setData(ArrayList<PayType> data) {
			this.data = data;
		}

	}

}
