/*
 * Inflates the same layout as MineFragment but injects and fills no views. It keeps a
 * LayoutInflater from the host activity and returns false from onBackPressed, so back handling is
 * left to the host.
 */
package com.android.gztelecom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class SpecialFragment extends BaseFragment implements View.OnClickListener {

    private LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());

    }

    @Override
    public void refreshView() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
	public void onClick(View v) {

		if (R.id.layout_loading_empty == v.getId()) {

		}

	}
}
