package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;

public class DragHelperAdapter extends BaseDraggableModule {

    /**
     * Builds a LockedItemDragCallback over the adapter's getData() list and hands it to a new
     * ItemTouchHelper.
     */
    public DragHelperAdapter(@NonNull BaseQuickAdapter<?, ?> addAdapter) {
        super(addAdapter);
        LockedItemDragCallback c = new LockedItemDragCallback(this, addAdapter.getData());
        this.itemTouchHelperCallback = c;
        this.itemTouchHelper = new ItemTouchHelper(c);
    }
}
