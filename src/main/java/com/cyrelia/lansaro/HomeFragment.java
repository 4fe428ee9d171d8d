/*
 * A fragment whose view is a single centered TextView, built in code, that shows
 * R.string.home_welcome at text size 22.
 */
package com.cyrelia.lansaro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrelia.dpandstatus.R;

/**
 * The home screen's page: a welcome line above the tiles.
 */
public class HomeFragment extends Fragment {

    /**
     * The page name goes into the arguments under "page", which survive when the fragment is
     * re-created; onCreateView does not read it.
     */
    public static HomeFragment newInstance(String page) {
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("page", page);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView welcome = new TextView(getContext());
        welcome.setGravity(Gravity.CENTER);
        welcome.setTextSize(22);
        welcome.setText(R.string.home_welcome);
        return welcome;
    }
}
