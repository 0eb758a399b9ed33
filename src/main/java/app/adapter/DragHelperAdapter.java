package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

import q4.b_2;
import v4.a_2;

public class DragHelperAdapter extends a_2 {

    /**
     * Builds a LockedItemDragCallback over the adapter's E() list and hands it to a new
     * ItemTouchHelper.
     */
    public DragHelperAdapter(@NonNull b_2<?, ?> addAdapter) {
        super(addAdapter);
        LockedItemDragCallback c = new LockedItemDragCallback(this, addAdapter.E());
        this.e = c;
        this.d = new ItemTouchHelper(c);
    }
}
