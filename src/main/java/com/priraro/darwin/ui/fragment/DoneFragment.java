package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priraro.darwin.R;
import com.priraro.darwin.model.card.Done;

/**
 * The last card: the closing quote and its author.
 */
public class DoneFragment extends CardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_done, container, false);
        final Done done = (Done) card;
        ((TextView) view.findViewById(R.id.done_zinger)).setText(done.getZinger());
        ((TextView) view.findViewById(R.id.done_author)).setText(done.getAuthor());
        return view;
    }
}
