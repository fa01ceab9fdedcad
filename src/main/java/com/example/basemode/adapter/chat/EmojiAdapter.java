/*
 * Grid of emoji cells: each EmojiEntity's emoji string becomes the text of its item_emoji cell,
 * and the adapter keeps no state of its own.
 */
package com.example.basemode.adapter.chat;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.basemode.R;
import com.example.basemode.entity.EmojiEntity;

import java.util.List;

/**
 * One emoji per cell of the emoji panel.
 */
public class EmojiAdapter extends BaseQuickAdapter<EmojiEntity, BaseViewHolder> {

    public EmojiAdapter(List<EmojiEntity> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EmojiEntity item) {
        holder.setText(R.id.tv_emoji, item.getEmojiStr());
    }
}
