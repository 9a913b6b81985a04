/*
 * Binds each ShopItemModel to a row from shop_list_item, filling logo, name, main business,
 * discount and location, with a placeholder for any missing text value. Rows are recycled through
 * a holder stored in the view's tag, and one downloader made in the constructor loads every logo.
 */
package com.mz.businesstreasure.tz.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.mz.businesstreasure.R;

import java.util.List;

/**
 * Shows ShopItemModel rows using shop_list_item.
 */
public class ShopAdapter extends ArrayAdapter<ShopItemModel> {
    private AbImageDownloader imageLoader;

    public ShopAdapter(Context context, int textViewResourceId, List<ShopItemModel> objects) {
        super(context, textViewResourceId, objects);
        imageLoader = new AbImageDownloader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder viewHolder;
        // Only new rows are inflated and have their five child views looked up; recycled rows take
        // the holder back from the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.shop_list_item, parent, false);
            viewHolder = new ShopViewHolder();
            viewHolder.shopLogo = (ImageView) convertView.findViewById(R.id.shop_logo_id);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.descTV = (TextView) convertView.findViewById(R.id.shop_desc);
            viewHolder.priceTV = (TextView) convertView.findViewById(R.id.shop_price);
            viewHolder.cityTV = (TextView) convertView.findViewById(R.id.shop_city2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShopViewHolder) convertView.getTag();
        }
        ShopItemModel shop = getItem(position);
        if(shop.getShopLogo() != null && !"".equals(shop.getShopLogo())) {
            viewHolder.shopLogo.setTag(shop.getShopLogo());
            imageLoader.display2(viewHolder.shopLogo, shop.getShopLogo());
        } else {
            // A recycled row would otherwise keep the previous shop's logo.
            viewHolder.shopLogo.setTag(null);
            viewHolder.shopLogo.setImageDrawable(null);
        }
        viewHolder.nameTV.setText(shop.getShopName());
        if(shop.getMainBiz() != null && !"".equals(shop.getMainBiz())) {
            viewHolder.descTV.setText(shop.getMainBiz());
        } else {
            viewHolder.descTV.setText("无");
        }
        // The discount is shown through toString, so its format is whatever that type produces.
        if(shop.getDiscount() == null) {
            viewHolder.priceTV.setText("无");
        } else {
            viewHolder.priceTV.setText(shop.getDiscount().toString());
        }
        // Location is built from province and city, e.g. "A" and "B" give "A B"; only a city "B"
        // gives " B" with a leading space; neither leaves it empty.
        String c = "";
        if(shop.getProvince() != null && !"".equals(shop.getProvince())) {
            c += shop.getProvince();
        }
        if(shop.getCity() != null && !"".equals(shop.getCity())) {
            c += " " + shop.getCity();
        }

        // c starts as "" and only grows, so it is never null; it is empty only when both province
        // and city are missing or empty.
        if(c == null || "".equals(c)) {
            viewHolder.cityTV.setText("无");
        } else {
            viewHolder.cityTV.setText(c);
        }

        return convertView;
    }

    class ShopViewHolder {
        ImageView shopLogo;
        TextView nameTV;
        TextView descTV;
        TextView priceTV;
        TextView cityTV;
    }
}
