/*
 * Binds MessageEntity rows to layouts chosen by type: 1 and 2 use the left text layout, 11 and 12
 * the right text layout, 4 the red packet layout and 5 the task layout. A full bind sets the
 * nickname and content and shows type 2 content at 1.5x scale. Types 4 and 5 also get their status
 * label and dimming from bindRead. A payload bind runs bindRead alone, leaving text untouched.
 */
package com.example.basemode.adapter.chat;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.basemode.R;
import com.example.basemode.entity.MessageEntity;

import java.util.List;

/**
 * The chat rows: text and emoji on the left, or on the right for the user's own; red packets and
 * tasks, which look read once opened. A payload rebinds only the read state of a row.
 */
public class ChatMessageContentAdapter extends BaseMultiItemQuickAdapter<MessageEntity, BaseViewHolder> {

    public ChatMessageContentAdapter(List<MessageEntity> data) {
        super(data);
        addItemType(1, R.layout.item_chat_left_text);
        addItemType(2, R.layout.item_chat_left_text);
        addItemType(4, R.layout.item_chat_left_red);
        addItemType(5, R.layout.item_chat_left_task);
        addItemType(11, R.layout.item_chat_right_text);
        addItemType(12, R.layout.item_chat_right_text);
        // Taps on the red packet and task containers reach the adapter's child click listener
        // rather than the row click.
        addChildClickViewIds(R.id.lly_left_message_red_div, R.id.rel_left_message_task_div);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageEntity item) {
        holder.setText(R.id.tv_nick_name, item.getNickName());
        switch (item.getType()) {
            case 4:
            case 5:
                holder.setText(R.id.tv_message_content, item.getContent());
                bindRead(holder, item);
                break;
            default:
                holder.setText(R.id.tv_message_content, item.getContent());
                holder.getView(R.id.tv_message_content).setScaleX(item.getType() == 2 ? 1.5f : 1f);
                holder.getView(R.id.tv_message_content).setScaleY(item.getType() == 2 ? 1.5f : 1f);
                break;
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MessageEntity item, @NonNull List<?> payloads) {
        // The library calls this overload only when payloads are present; whatever they hold, only
        // the read state is rebound.
        bindRead(holder, item);
    }

    private void bindRead(BaseViewHolder holder, MessageEntity item) {
        if (item.getType() == 4) {
            // Both branches set the label and alpha on every bind, so a reused holder for an
            // unread row loses an earlier row's dimming; opened rows show at half opacity.
            holder.setText(R.id.tv_message_status, item.isRead() ? "已领取" : "领取红包");
            holder.getView(R.id.lly_left_message_red_div).setAlpha(item.isRead() ? 0.5f : 1f);
        } else if (item.getType() == 5) {
            holder.setText(R.id.tv_message_status, item.isRead() ? "已答题" : "去答题");
            holder.getView(R.id.rel_left_message_task_div).setAlpha(item.isRead() ? 0.5f : 1f);
        }
    }
}
