/*
 * Adapts the HomeCategory list for a grid: ArrayAdapter holds the items, and getView reuses or
 * inflates a cell, then redraws its icon and label for that position.
 */
package com.mz.businesstreasure.tz;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 首页分类格子: each cell is the given layout, a TextView, with the category's name under a round
 * icon of its colour.
 */
public class HomeGategoryAdapter extends ArrayAdapter<HomeCategory> {
    private int resource;

    public HomeGategoryAdapter(Context context, int resource, List<HomeCategory> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout's root to be a TextView; a recycled cell is reused as it is.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        HomeCategory hc = getItem(position);
        // 40dp in pixels: on a density-2.0 screen the icon is 80px wide and high, with 16px
        // between icon and text.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(hc.getColor());
        icon.setSize(size, size);
        cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        cell.setCompoundDrawablePadding(size / 5);
        cell.setText(hc.getName());
        return cell;
    }
}
