/*
 * Limits drag reordering in the quick adapter's drag support so that items of type 19 stay where
 * they are. It reads the same list the adapter shows, handed in by DragHelperAdapter, and looks up
 * each holder by its absolute adapter position. If a lookup throws, for example because the
 * position is -1, the exception is printed and the base class's behaviour applies.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LockedItemDragCallback extends com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback {

    public List<?> items;

    public LockedItemDragCallback(com.chad.library.adapter.base.module.BaseDraggableModule module, List<?> items)
    {
        super(module);
        this.items = items;
    }

    // 类型为19的项不可拖动
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        try {
            int absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
            if((items.get(absoluteAdapterPosition) instanceof MonitorBannerAdapter.MonitorItem) && ( (MonitorBannerAdapter.MonitorItem) items.get(absoluteAdapterPosition)).type == 19) {
                // Zero drag and swipe flags mean the touch helper never starts a drag or swipe on
                // this row.
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        try {
            int absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
            int absoluteAdapterPosition2 = target.getAbsoluteAdapterPosition();

            // Both the source and the target are checked, so no other item can be dropped onto a
            // type-19 slot either.
            if((items.get(absoluteAdapterPosition) instanceof MonitorBannerAdapter.MonitorItem)   && ((MonitorBannerAdapter.MonitorItem) items.get(absoluteAdapterPosition)).type == 19) {
                return false;
            }
            if((items.get(absoluteAdapterPosition2) instanceof MonitorBannerAdapter.MonitorItem) && ((MonitorBannerAdapter.MonitorItem) items.get(absoluteAdapterPosition2)).type == 19) {
                return false;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return super.onMove(recyclerView, viewHolder, target);
    }
}
