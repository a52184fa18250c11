/*
 * Base fragment that requires its host activity to implement FragmentCallback and exposes that
 * activity through getCallbacks. Before attach and after detach, the callbacks point to a shared
 * do-nothing implementation, so getCallbacks never returns null. Lifecycle steps are logged, the
 * host activity is cached in mActivity, and ViewInjector runs once the activity is created.
 */
package com.android.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.util.Logger;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity mActivity;

    /**
     * 空的回调方法
     */
    private static FragmentCallback sDummyCallbacks = new FragmentCallback() {
        @Override
        public void onActivityOprate(String action, BaseFragment fragment, Map params) {

        }
    };

    public abstract void refreshView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(getClass().getName() + ": " + "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Placed here because the fragment's view already exists by the time onActivityCreated is
        // called.
        ViewInjector.initInjectedView(this);
        mActivity = getActivity();
    }

    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(getClass().getName() + ": " + "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(getClass().getName() + ": " + "onCreateView");
        // The base Fragment returns null here, so subclasses that show UI override this to supply
        // their view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.d(getClass().getName() + ": " + "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.d(getClass().getName() + ": " + "onResume");
        super.onResume();
    }


    @Override
    public void onAttach(Activity activity) {
        Logger.d(getClass().getName() + ": " + "onAttach");
        super.onAttach(activity);
        mActivity = getActivity();
        // Attaching to an activity that lacks FragmentCallback fails at once with
        // IllegalStateException.
        if (!(activity instanceof FragmentCallback)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (FragmentCallback) activity;
    }

    @Override
    public void onDetach() {
        Logger.d(getClass().getName() + ": " + "onDetach");
        super.onDetach();
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onDestroy() {
        Logger.d(getClass().getName() + ": " + "onDestroy");
        super.onDestroy();
    }

    /**
     * 回调接口
     */
    private FragmentCallback mCallbacks = sDummyCallbacks;

    public FragmentCallback getCallbacks() {
        return mCallbacks;
    }

    /**
     * The default title is null. Subclasses override this to provide one.
     */
    public String getTitle() {
        return null;
    }

}
