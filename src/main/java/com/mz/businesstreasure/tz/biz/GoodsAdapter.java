/*
 * Binds each GoodsItemModel in the adapter's list to a row inflated from goods_list_item, showing
 * its image, full name and price. getView reuses recycled rows through a holder kept in the row's
 * tag, so the child views are looked up only when a row is first inflated. All rows of one adapter
 * fetch images through the single downloader made in the constructor.
 */
package com.mz.businesstreasure.tz.biz;

import android.content.Context;
import android.util.Log;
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
 * Shows GoodsItemModel rows using goods_list_item.
 */
public class GoodsAdapter extends ArrayAdapter<GoodsItemModel> {

    /**
     * Created once per adapter and used by every getView call for image loading.
     */
    AbImageDownloader imageLoader;

    public GoodsAdapter(Context context, int textViewResourceId, List<GoodsItemModel> objects) {
        super(context, textViewResourceId, objects);
        imageLoader = new AbImageDownloader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        // A null convertView means a brand-new row, so it is inflated and its holder built;
        // otherwise the holder saved in the tag is reused.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.goods_list_item, parent, false);
            viewHolder = new GoodsViewHolder();
            viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img_id);
            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            viewHolder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }
        GoodsItemModel goods = getItem(position);
        // A null item leaves the row showing whatever it last held.
        if(goods != null) {
            if(goods.getGoodsImg() != null && !"".equals(goods.getGoodsImg())) {
                String url = goods.getGoodsImg();
                Log.d("tag", url);
                viewHolder.goodsImg.setTag(url);
                imageLoader.display2(viewHolder.goodsImg, url);
            } else {
                // Clearing the tag and drawable stops a recycled row from keeping the previous
                // item's image.
                viewHolder.goodsImg.setTag(null);
                viewHolder.goodsImg.setImageDrawable(null);
            }
            viewHolder.goodsName.setText(goods.getGoodsFullName());
            // A non-null price gets a yuan sign prefixed, e.g. "17.8" shows as "¥17.8"; null shows
            // a fixed placeholder.
            if(goods.getShopPrice() != null) {
                viewHolder.goodsPrice.setText("¥" + goods.getShopPrice());
            } else {
                viewHolder.goodsPrice.setText(" 无 ");
            }
        }

        return convertView;
    }

    class GoodsViewHolder {
        ImageView goodsImg;
        TextView goodsName;
        TextView goodsPrice;
    }
}
