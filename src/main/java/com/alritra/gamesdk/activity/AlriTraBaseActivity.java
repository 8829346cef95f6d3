/*
 * Gives each SDK screen its place in ActivityStack from onCreate to onDestroy. Screen data is
 * saved and restored through one Bundle that goes both to the saved state and to SDKWrapper.
 * Name-based resource lookups go through ResourceUtil, with helpers for the title bar, underlined
 * text and a loading dialog.
 */
package com.alritra.gamesdk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * The base of the SDK's screens. onCreate runs setupComponent, sets the layout of
 * getContentLayoutId, runs init and then onRestoreTopData with the saved (or restarted) data;
 * onDestroy runs freeComponent. The data a screen saves (onTopDataSaved) is also handed to
 * SDKWrapper.setTopAct, so that SDKAPI can bring the screen back when the game restarts.
 * Views are looked up by name; the title bar is the views "sdk_title" and "sdk_title_back".
 */
public abstract class AlriTraBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Built on the first showLoading call and kept for the screen's life; closeLoading only hides
     * it.
     */
    private Dialog loading;

    protected void setupComponent() {
    }

    protected abstract void freeComponent();

    public abstract int getContentLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected void onTopDataSaved(Bundle outState) {
    }

    protected void onRestoreTopData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed first, so ActivityStack.finishAll can reach the screen from the start.
        ActivityStack.getInstance().push(this);
        setupComponent();
        setContentView(getContentLayoutId());
        // init runs before onRestoreTopData, so the views it sets up exist when restored data is
        // applied.
        init(savedInstanceState);
        // After a restart the saved state is used; otherwise the intent extras, so data put in the
        // starting intent reaches onRestoreTopData the same way.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (data != null) {
            onRestoreTopData(data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A separate Bundle gathers only the screen's own data, so SDKWrapper gets exactly that
        // and not the framework's view state in outState.
        Bundle data = new Bundle();
        onTopDataSaved(data);
        // Also copied into outState, so a restart by the system hands it back to onCreate.
        outState.putAll(data);
        SDKWrapper.getInstance().setTopAct(getClass().getName(), data);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the screen goes, so it does not outlive its window.
        closeLoading();
        freeComponent();
        ActivityStack.getInstance().remove(this);
        // Cleared only when the screen is finishing and is the one recorded; a screen destroyed
        // without finishing, as on a configuration change, keeps its record.
        if (isFinishing() && getClass().getName().equals(SDKWrapper.getInstance().getTopAct())) {
            SDKWrapper.getInstance().setTopAct(null, null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button reacts here; clicks on any other bound view are
        // ignored.
        if (v.getId() != 0 && v.getId() == getId("sdk_title_back")) {
            onBackPressed();
        }
    }

    /** Lets the back key do what it does by default (close the screen). */
    public void holdBackPressedEvent() {
        // Calls FragmentActivity's default directly, so a subclass's onBackPressed override is
        // skipped.
        super.onBackPressed();
    }

    public int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(this, name);
    }

    public int getId(String name) {
        return ResourceUtil.getId(this, name);
    }

    public View findViewById(String name) {
        return findViewById(getId(name));
    }

    public String getString(String name) {
        return ResourceUtil.getString(this, name);
    }

    public void initTitle() {
        initTitle(true);
    }

    /** Shows the title bar's back button (bound to onBackPressed) or hides it. */
    public void initTitle(boolean showBack) {
        View back = findViewById("sdk_title_back");
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // Bound whether shown or hidden; onClick sends its clicks to onBackPressed.
            bindViewClick(back);
        }
    }

    public void setTitleText(String text) {
        View title = findViewById("sdk_title");
        // instanceof is also false for null, so a layout without sdk_title is left alone.
        if (title instanceof TextView) {
            ((TextView) title).setText(text);
        }
    }

    public void bindViewClick(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    public void drawUnderLine(TextView view, String text) {
        if (view != null && text != null) {
            SpannableString s = new SpannableString(text);
            // The span covers the whole text, from 0 to its length.
            s.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            view.setText(s);
        }
    }

    public void showLoading() {
        // The first call only builds the dialog and does not call show(); later calls show it
        // again if it is hidden.
        if (loading == null) {
            loading = DialogFactory.loading(this);
        } else if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void closeLoading() {
        // Does nothing before the first showLoading or when already hidden; the dialog is kept for
        // reuse.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
