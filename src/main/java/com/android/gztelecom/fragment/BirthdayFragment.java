/*
 * Shows a birthday page. Through @EFragment, AndroidAnnotations generates a subclass that fills
 * the @ViewById fields by matching field names to view ids. onCreateView inflates
 * fragment_birthday_layout. onActivityCreated then builds a BirthdayListAdapter around the
 * greetings TextView and adds the list view it returns to birthday_list_layout, filling both width
 * and height. The refresh and click handlers have empty bodies.
 */
package com.android.gztelecom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.R;
import com.android.gztelecom.adapter.BirthdayListAdapter;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class BirthdayFragment extends BaseFragment implements View.OnClickListener {

    BirthdayListAdapter birthdayListAdapter;

    /**
     * Field names must equal the view ids. The fields are filled after the view is created, so
     * they are still null inside onCreateView.
     */
    @ViewById
    TextView birthday_greetings;
    @ViewById
    LinearLayout birthday_list_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_birthday_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the greetings TextView directly, so this must run after the view fields
        // are injected.
        birthdayListAdapter = new BirthdayListAdapter(getActivity(), birthday_greetings);

        // loadXListView is called with null and returns the view that is then added to the layout
        // below.
        View viewGroup = birthdayListAdapter.loadXListView(null);
        // MATCH_PARENT in both directions lets the list fill birthday_list_layout.
        birthday_list_layout.addView(viewGroup, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

    }

    public void refreshView() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Prints the given view to standard error and does nothing else.
     */
    public void viewClick(View v) {
        System.err.println("viewClick: " +v);
    }
}
