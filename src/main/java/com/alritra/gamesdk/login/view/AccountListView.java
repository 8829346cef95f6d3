/*
 * Shows locally saved accounts in a horizontal strip, with left and right arrow containers that
 * page through the list and appear only when there is more to scroll to. setDataType loads the
 * list from LocalDataManager, and notifyDataSetChanged passes it to the inner AccountAdapter,
 * refreshes the rows and re-checks the arrows. Each row shows the id and nickname, plus coins and
 * juan when they have values, along with one button whose tag holds the row position. Tapping that
 * button sends the row's data and position to the AccountListener. When isLogin is set, the row
 * whose id matches the SDK's current uid is highlighted and its button text changes.
 */
package com.alritra.gamesdk.login.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class AccountListView extends LinearLayout implements View.OnClickListener {

    private LinearLayout left;
    private LinearLayout right;
    private HorizontalListView listView;
    private AccountAdapter adapter;
    /**
     * Pixel width of one item, used as the scroll step by the arrows. Because the field is static,
     * every instance shares it once it has been loaded.
     */
    private static int SCROLL_WIDTH = 0;
    /**
     * The same reference is handed to the adapter in notifyDataSetChanged; getItemCount reads it
     * here, and the adapter reads its own stored reference.
     */
    private ArrayList<LocalLoginDataWrapper> data;
    /**
     * Set by setDataType. When true, getView checks each row against the current uid instead of
     * always showing a login button.
     */
    private boolean isLogin = false;
    private AccountListener listener;

    public AccountListView(Context context) {
        this(context, null);
    }

    public AccountListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public AccountListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Static so that AccountHolder, a static nested class, can look up view ids by name.
     */
    private static int getId(Context context, String name) {
        return ResourceUtil.getId(context, name);
    }

    /**
     * A value of 0 or less counts as not loaded, so a dimension that resolves to 0 is looked up
     * again on every call.
     */
    private int getScrollWidth() {
        if (SCROLL_WIDTH <= 0)
            SCROLL_WIDTH = ResourceUtil.getDimens(getContext(), "sdk_local_account_item_width");
        return SCROLL_WIDTH;
    }

    private void hideLeft(boolean hide) {
        if (left != null) {
            left.setVisibility(hide ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Fewer than four items hides both arrows. Otherwise, once the list has child views, the left
     * arrow follows the first visible position and the right arrow follows the last one. For
     * example, with 6 items and positions 2 to 4 visible, both arrows show; with 3 to 5 visible,
     * the right arrow hides. A position outside the checked ranges leaves that arrow as it was.
     */
    private void hideOrShowBtns() {
        SDKLog.d("hideOrShowBtns");
        int count = getItemCount();
        if (count < 4) {
            hideLeft(true);
            hideRight(true);
        } else if (listView != null && listView.getChildCount() > 0) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            SDKLog.i("hideOrShowBtns", "first:[" + first + "]\tlast:[" + last + "]");
            if (first == 0) {
                hideLeft(true);
            } else if (first > 0 && first < count) {
                hideLeft(false);
            }
            if (last == count - 1) {
                hideRight(true);
            } else if (last > 0 && last < count - 1) {
                hideRight(false);
            }
        }
    }

    private void hideRight(boolean hide) {
        if (right != null) {
            right.setVisibility(hide ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Skipped in the layout editor. refreshLayout needs listView to be found first, and the
     * adapter must exist before notifyDataSetChanged does anything.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "sdk_accounts_list"), null);
        addView(content);
        listView = (HorizontalListView) content.findViewById(ResourceUtil.getId(getContext(), "account_list"));
        left = (LinearLayout) content.findViewById(ResourceUtil.getId(getContext(), "left"));
        right = (LinearLayout) content.findViewById(ResourceUtil.getId(getContext(), "right"));
        getScrollWidth();
        refreshLayout();

        left.setOnClickListener(this);
        right.setOnClickListener(this);

        adapter = new AccountAdapter();
        listView.setAdapter(adapter);
        // data is still null at this point, so the adapter gets an empty list and both arrows are
        // hidden.
        notifyDataSetChanged();

    }

    /**
     * Width 0 with weight 1 makes the list take all the width left beside the arrows. The height
     * is a fixed item height read from resources.
     */
    private void refreshLayout() {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int height = ResourceUtil.getDimens(getContext(), "sdk_local_account_item_height");
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(0, height);
        }
        layoutParams.height = height;
        layoutParams.width = 0;
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        listView.setLayoutParams(layoutParams);
    }

    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Does nothing until init has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            hideOrShowBtns();
        }

    }

    /**
     * Each arrow scrolls by whole item widths from the current edge. With an item width of 100 and
     * first visible position 3, left scrolls to 200. With last visible position 4 out of 8 items,
     * right scrolls to 500.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "left")) {
            if (listView != null) {
                int first = listView.getFirstVisiblePosition();
                if (first > 0 && first < getItemCount()) {
                    listView.scrollTo(getScrollWidth() * (first - 1));
                    hideOrShowBtns();
                }
            }


        } else if (v.getId() == ResourceUtil.getId(getContext(), "right")) {
            if (listView != null) {
                int last = listView.getLastVisiblePosition();
                if (last > 0 && last < getItemCount() - 1) {
                    listView.scrollTo(getScrollWidth() * (last + 1));
                    hideOrShowBtns();
                }
            }
        }
    }

    /**
     * The list always comes from LocalDataManager.getLocalList; the flag only changes how rows are
     * styled.
     */
    public void setDataType(boolean isLogin) {
        this.isLogin = isLogin;
        data = LocalDataManager.getIns().getLocalList();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AccountListener listener) {
        this.listener = listener;
    }


    /**
     * Called when a row's button is tapped; taps elsewhere on the row do not reach it.
     */
    public interface AccountListener {
        /**
         * @param data     数据
         * @param position 位置从0开始
         */
        public void onItemClick(LocalLoginDataWrapper data, int position);
    }


    /**
     * Keeps its own reference to the list, set through setData, so rows change only after the
     * outer view calls notifyDataSetChanged.
     */
    private class AccountAdapter extends BaseAdapter implements View.OnClickListener {

        private ArrayList<LocalLoginDataWrapper> data;

        public AccountAdapter() {

        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public LocalLoginDataWrapper getItem(int position) {
            // Returns null for a null or empty list or a negative position; a position at or past
            // the size still reaches get.
            return data != null && data.size() > 0 && position >= 0 ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new convertView is inflated once with its AccountHolder stored
            // as the tag, and later calls reuse that holder.
            final AccountHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "sdk_accounts_item"), null, false);
                holder = new AccountHolder(getContext(), convertView);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder) convertView.getTag();
            }
            final LocalLoginDataWrapper data = getItem(position);
            holder.id.setText("账号:" + data.getId());
            if (!TextUtils.isEmpty(data.getName())) {
                holder.name.setText("昵称:" + data.getName());
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(data.getCoins())) {
                holder.coins.setText("金币:" + data.getCoins());
                holder.coins.setVisibility(View.VISIBLE);

            } else {
                // The text is cleared as well as hidden, so a recycled row does not keep an
                // earlier balance.
                holder.coins.setText("");
                holder.coins.setVisibility(View.INVISIBLE);
            }
            // Juan shows only when it has a value and the holder's login config has lotteries on.
            // That config was read when the holder was created, not on each bind.
            if (TextUtils.isEmpty(data.getJuan()) || !holder.loginConfig.lotteries) {
                holder.juan.setVisibility(View.INVISIBLE);
            } else {
                holder.juan.setText("奖劵:" + data.getJuan());
                holder.juan.setVisibility(View.VISIBLE);
            }
            AsyncImageLoader.getInstance().load(holder.header, data.getPicUrl());

            // Stores the position on the button so the one shared click listener can find the
            // row's data.
            holder.btn.setTag(position);
            holder.btn.setOnClickListener(this);

            // When isLogin is set, the row matching the current uid is selected. Its button offers
            // a password change when a phone is stored and a bind action otherwise; every other
            // row offers login.
            if (isLogin && data.getId().equals(SDKWrapper.getInstance().getUid())) {
                holder.item.setSelected(true);
                holder.currentAccount.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(data.getPhone())) {
                    holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_change_password"));
                } else {
                    holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_bind_acc"));
                }
            } else {
                holder.item.setSelected(false);
                holder.currentAccount.setVisibility(GONE);
                holder.btn.setText(ResourceUtil.getStringId(getContext(), "sdk_login"));
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The item is looked up at click time, so it reflects the list from the most recent
            // setData.
            final int position = (Integer) v.getTag();
            LocalLoginDataWrapper data = getItem(position);
            if (listener != null)
                listener.onItemClick(data, position);
        }

        public void setData(ArrayList<LocalLoginDataWrapper> data) {
            this.data = data;
        }
    }

    /**
     * Holds a row's views, found once by resource name, together with the login config read when
     * the row was first inflated.
     */
    static class AccountHolder {
        public LinearLayout item;
        public ImageView header;
        public TextView currentAccount;
        public TextView id;
        public TextView name;
        public TextView coins;
        public TextView juan;
        public Button btn;
        public LoginConfig loginConfig;

        public AccountHolder(Context context, View v) {
            this.loginConfig = SDKWrapper.getInstance().getLoginConfig();
            this.item = (LinearLayout) v.findViewById(getId(context, "item"));

            this.header = (ImageView) v.findViewById(getId(context, "header"));
            this.currentAccount = (TextView) v.findViewById(getId(context, "current_account"));
            this.id = (TextView) v.findViewById(getId(context, "id"));
            this.name = (TextView) v.findViewById(getId(context, "name"));
            this.coins = (TextView) v.findViewById(getId(context, "coins"));
            this.juan = (TextView) v.findViewById(getId(context, "juan"));
            this.btn = (Button) v.findViewById(getId(context, "btn"));

        }
    }

}
