/*
 * Base fragment for SDK screens. It inflates a layout chosen by the subclass, looks up views and
 * strings by resource name at runtime, and passes loading-indicator requests to the host activity.
 * onCreateView stores the inflated view in root and hands it to initView, so the name-based
 * lookups work only after that and while the fragment is attached. Saved state moves two ways:
 * getDataNeedSave is merged into the outgoing state, and a nested bundle under the fragmentData
 * argument is replayed through onViewStateRestored once the view exists.
 */
package com.alritra.gamesdk.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.lang.reflect.Field;

public abstract class AlriTraFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_FRAGMENT_DATA = "fragmentData";
    /**
     * Assigned in onCreateView; findViewById dereferences it, so it cannot be used before the view
     * is created.
     */
    protected View root;

    private int getStringId(String name) {
        return ResourceUtil.getStringId(getActivity().getApplicationContext(), name);
    }

    /**
     * Does nothing when the host is not an AlriTraBaseActivity, and also when detached, because
     * instanceof is false for null.
     */
    public void closeLoading() {
        if (getActivity() instanceof AlriTraBaseActivity) {
            ((AlriTraBaseActivity) getActivity()).closeLoading();
        }
    }

    public View findViewById(String id) {
        return root.findViewById(getId(id));
    }

    public abstract int getContentLayoutId();

    /**
     * The default empty bundle is skipped by onSaveInstanceState; subclasses override this to
     * persist their own fields.
     */
    public Bundle getDataNeedSave() {
        return new Bundle();
    }

    public int getId(String name) {
        return ResourceUtil.getId(getActivity().getApplicationContext(), name);
    }

    public int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(getActivity().getApplicationContext(), name);
    }

    public String getString(String resName) {
        return getString(getStringId(resName));
    }

    protected abstract void initView(View view);

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getContentLayoutId(), container, false);
        initView(root);
        return root;
    }

    public void onDestroyView() {
        super.onDestroyView();
        SDKLog.d("onDestroyView");

        // 通过反射将mChildFragmentManager置空
        try {
            // This runs after super, so the framework finishes its own teardown first. A field
            // that is missing or inaccessible in the support library surfaces as an unchecked
            // RuntimeException from this lifecycle call.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SDKLog.d("onDetach");
        // 通过反射将mChildFragmentManager置空
        try {
            // Same reset as in onDestroyView, repeated so it also happens when the fragment
            // detaches.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle data = getDataNeedSave();
        // A null or empty result adds nothing; otherwise putAll copies its keys into outState and
        // overwrites any same-named keys that super wrote.
        if (data != null && data.size() > 0) {
            outState.putAll(data);
        }
    }

    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey(KEY_FRAGMENT_DATA)) {
                // getBundle yields null when the value is not a Bundle, and that null is still
                // passed to onViewStateRestored.
                final Bundle fragmentData = data.getBundle(KEY_FRAGMENT_DATA);
                onViewStateRestored(fragmentData);
            }
        }
    }

    public void setOnClickListener(View view) {
        view.setOnClickListener(this);
    }

    public void showLoading() {
        if (getActivity() instanceof AlriTraBaseActivity) {
            ((AlriTraBaseActivity) getActivity()).showLoading();
        }
    }
}
