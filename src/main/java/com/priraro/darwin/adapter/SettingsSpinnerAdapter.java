/*
 * An ArrayAdapter that recolours the closed spinner's view, which shows the selected item, with
 * font_color. The dropdown rows keep their layout's own colour.
 */
package com.priraro.darwin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priraro.darwin.R;

import java.util.List;

/**
 * A settings spinner: the chosen value shows in the settings text colour.
 */
public class SettingsSpinnerAdapter<T> extends ArrayAdapter<T> {

    public SettingsSpinnerAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public SettingsSpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout resource must have a TextView root, which ArrayAdapter itself needs when no
        // text view ID is given.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The colour is set on every call, because convertView may be a recycled view.
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color));
        return view;
    }
}
