package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.Goods;

import kale.adapter.item.AdapterItem;

/**
 * A cell of the energy shop's grid: the good's picture, name and price in energy. A tap opens
 * the good's page with its id.
 */
public class GoodsItem implements AdapterItem<Goods> {
    private View root;
    private SimpleDraweeView picView;
    private TextView nameView;
    private TextView scoreView;
    private Goods goods;

    @Override
    public int getLayoutResId() {
        return R.layout.goods_list_item_app;
    }

    @Override
    public void bindViews(@NonNull View root) {
        this.root = root;
        picView = root.findViewById(R.id.goods_item_pic);
        nameView = root.findViewById(R.id.goods_item_name);
        scoreView = root.findViewById(R.id.goods_item_score);
    }

    @Override
    public void setViews() {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods == null) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), GoodsDetailActivity.class);
                intent.putExtra("goodId", goods.productId);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void handleData(Goods goods, int position) {
        this.goods = goods;
        if (goods.pics != null && goods.pics.smallPic != null) {
            picView.setImageURI(goods.pics.smallPic);
        }
        nameView.setText(goods.productName);
        scoreView.setText(root.getContext().getString(R.string.goods_list_score_app, goods.score));
    }
}
