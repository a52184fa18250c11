/*
 * Shows the view inflated from fragment_mine_layout. The refresh and click handlers have empty
 * bodies, and onBackPressed always returns false.
 */
package com.android.gztelecom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.R;

public class BBSFragment extends BaseFragment
		implements View.OnClickListener
{
	private LayoutInflater layoutInflater;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passing false means inflate does not attach the view; the fragment framework adds the
		// returned view to the container itself.
		View view = inflater.inflate(R.layout.fragment_mine_layout, container, false);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The inflater is taken from the activity once the activity exists, which is why it is
		// created here and not in a field initializer.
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
		// The only case listed, the layout_loading_empty id, breaks without any action, so a click
		// on any view has no effect.
		switch (v.getId()) {
			case R.id.layout_loading_empty:

				break;
		}
	}
}
