/*
 * Support-library fragment base that logs each lifecycle callback with the runtime class name and
 * then defers to Fragment. It stores the host activity in mContext in both onCreate and
 * onActivityCreated, and creates uiHandler in onCreate, so both stay null until onCreate runs.
 * Subclasses must handle back presses and refresh requests; getTitle defaults to null.
 */
package com.android.gztelecom.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.base.util.Logger;

public abstract class BaseFragment extends Fragment{

    /**
     * Holds the concrete subclass's name, because getClass runs on the constructed instance.
     */
    protected String TAG = getClass().getName();

    protected View rootView;

    protected Handler uiHandler;

    protected Activity mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(this.getClass().getName() + ": onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d(this.getClass().getName() + ": onCreate");
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A Handler built with no arguments binds to the Looper of the thread running onCreate,
        // normally the main thread, so messages posted through it run there.
        uiHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(this.getClass().getName() + ": onCreateView");
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        Logger.d(this.getClass().getName() + ": onAttach");
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        Logger.d(this.getClass().getName() + ": onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.d(this.getClass().getName() + ": onResume");
        super.onResume();
    }

    /**
     * True when the fragment has no activity or its activity is finishing, so callers can skip
     * work for a closing screen.
     */
    protected boolean isFinished() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.d(this.getClass().getName() + ": onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Logger.d(this.getClass().getName() + ": onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDetach() {
        Logger.d(this.getClass().getName() + ": onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        Logger.d(this.getClass().getName() + ": onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.d(this.getClass().getName() + ": onDestroy");
        super.onDestroy();
    }

    public String getTitle() {
        return null;
    }

    public abstract boolean onBackPressed();

    public abstract void refreshView();
}
