package com.mz.businesstreasure.tz.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the names of a search's shops or goods, one row of the given layout each; the row layout
 * is a TextView.
 */
public class ShopGoodsAdapter extends ArrayAdapter<ShopGoodsItemModel> {
    private int resource;

    public ShopGoodsAdapter(Context context, int resource, List<ShopGoodsItemModel> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
