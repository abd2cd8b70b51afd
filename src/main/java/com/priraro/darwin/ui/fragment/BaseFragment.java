/*
 * Inflates a layout without attaching it, binds the ButterKnife fields to that view and releases
 * the binding in onDestroyView; subclasses must inflate through inflateView for this to happen.
 */
package com.priraro.darwin.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A fragment whose views its _ViewBinding binds when inflated and unbinds with the view.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected View inflateView(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so the next view binds afresh and the same binding is never unbound twice.
            unbinder = null;
        }
    }
}
