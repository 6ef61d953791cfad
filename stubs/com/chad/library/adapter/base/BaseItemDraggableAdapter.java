// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad), which only JitPack serves:
// a long press on a data row starts dragging it; ItemDragAndSwipeCallback reports the moves here.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

/**
 * Has no swipe support and no constructor taking a layout id, both of which the library's class
 * offers.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper itemTouchHelper;
    private OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(@Nullable List<T> data) {
        super(0, data);
    }

    /**
     * Drags always start by a long press on the whole row, since the library's overload with a
     * toggle view id is absent.
     */
    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        this.onItemDragListener = onItemDragListener;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        K holder = super.onCreateViewHolder(parent, viewType);
        if (!isFixedViewType(viewType)) {
            holder.itemView.setOnLongClickListener(v -> {
                if (itemTouchHelper == null) {
                    return false;
                }
                itemTouchHelper.startDrag(holder);
                return true;
            });
        }
        return holder;
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragStart(viewHolder, dataPosition(viewHolder));
        }
    }

    /** Moves the dragged item to the target's place in the data. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        List<T> data = getData();
        if (from >= 0 && from < data.size() && to >= 0 && to < data.size()) {
            data.add(to, data.remove(from));
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragEnd(viewHolder, dataPosition(viewHolder));
        }
    }
}
