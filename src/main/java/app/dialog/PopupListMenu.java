/*
 * Shows a drop-down PopupWindow that lists PopItem entries in a RecyclerView. showPopup copies the
 * list into items, which is also the adapter's data. It then inflates the layout, creates a
 * wrap-content window anchored under the given view, registers this object as the dismiss
 * listener, and finally calls initRecyclerView to attach the layout manager, the adapter and the
 * click listener. onDismiss writes alpha and dim values back to the host activity's window. One
 * instance can be reused: each showPopup call replaces the items, the binding and the window.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.PopListViewBinding;
import app.playback.gap.MineMenuItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.sydevia.data.PopItem;
import com.sydevia.utils.ViewUtilsKt;

import java.util.ArrayList;
import java.util.List;

public final class PopupListMenu implements PopupWindow.OnDismissListener{
    public PopupWindow popupWindow;

    public PopListViewBinding binding;
    public Activity activity;

    /**
     * This list is the adapter's backing data. showPopup clears and refills it in place instead of
     * replacing it, so the adapter built with it at construction sees the new rows.
     */
    public final ArrayList<PopItem> items = new ArrayList<>();

    public final ArrayList<PopItem> getItems() {
        return this.items;
    }

    /**
     * Each row shows the item's title and an icon looked up from its key; -1 means no icon and
     * hides the image. The bottom divider is hidden on the last row: with 3 items, rows 0 and 1
     * get a divider and row 2 does not.
     */
    public final BaseQuickAdapter<PopItem, BaseViewHolder> adapter = new BaseQuickAdapter<PopItem, BaseViewHolder>(R.layout.item_pop_list, this.getItems()) {
        @Override
        public void convert(BaseViewHolder helper, PopItem item) {
            helper.setText(R.id.tvTitle, item.getPopItemStr());


            ImageView ivImage = helper.getView(R.id.ivImage);
            int imageResId = MineMenuItem.Companion.getImageResByKey(item.getPopKeyStr());
            if (imageResId!=-1) {
                ivImage.setImageResource(imageResId);
                ViewUtilsKt.setVisibleOrGone(ivImage, true);
            } else {
                ViewUtilsKt.setVisibleOrGone(ivImage, false);
            }


            helper.setVisible(R.id.viewBottom, helper.getAbsoluteAdapterPosition() != PopupListMenu.this.getItems().size() - 1);
        }
    };




    /**
     * Requires binding to be set, which showPopup does first. If binding is null, only the click
     * listener is installed.
     */
    public final void initRecyclerView(OnItemClickListener listener) {
        LinearLayoutManager manager = new LinearLayoutManager(this.activity);
        RecyclerView layoutTarget;
        if (binding != null) {
            layoutTarget = this.binding.recyclerViewPop;
        } else {
            layoutTarget = null;
        }

        if (layoutTarget != null) {
            layoutTarget.setLayoutManager(manager);
        }

        PopListViewBinding currentBinding = this.binding;
        RecyclerView adapterTarget = null;
        if (currentBinding != null) {
            adapterTarget = currentBinding.recyclerViewPop;
        }

        if (adapterTarget != null) {
            adapterTarget.setAdapter(this.adapter);
        }

        // Replaces any listener from an earlier showPopup call.
        this.adapter.setOnItemClickListener(listener);
    }

    public final PopupWindow showPopup(Activity act, View view, List<? extends PopItem> list, OnItemClickListener listener) {
        if (act == null) {
            // A null activity returns null before any state is touched, so earlier items and the
            // earlier window stay as they were.
            return null;
        } else {
            // The list must not be null, because addAll would throw.
            this.items.clear();
            this.items.addAll(list);
            this.activity = act;
            this.binding = PopListViewBinding.inflate(LayoutInflater.from(act));
            PopupWindow createdWindow = new PopupWindow(this.binding != null ? this.binding.getRoot() : null);
            this.popupWindow = createdWindow;
            createdWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            PopupWindow popup = this.popupWindow;

            if (popup != null) {
                popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            }

            popup = this.popupWindow;

            if (popup != null) {
                popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }

            popup = this.popupWindow;

            if (popup != null) {
                // A focusable popup receives input focus, including the Back key.
                popup.setFocusable(true);
            }

            popup = this.popupWindow;

            if (popup != null) {
                // The window is already visible before the adapter is attached; the rows fill in
                // when initRecyclerView runs right after.
                popup.showAsDropDown(view, 0, 0);
            }

            popup = this.popupWindow;

            if (popup != null) {
                popup.setOnDismissListener(this);
            }

            this.initRecyclerView(listener);
            return this.popupWindow;
        }
    }

    @Override
    public void onDismiss() {
        Activity currentActivity = this.activity;

        Window window = null;
        Window activityWindow;
        WindowManager.LayoutParams attributes;
        if (currentActivity != null && (activityWindow = currentActivity.getWindow()) != null) {
            attributes = activityWindow.getAttributes();
        } else {
            attributes = null;
        }

        if (attributes != null) {
            attributes.alpha = 1.0F;
        }

        if (attributes != null) {
            attributes.dimAmount = 1.0F;
        }

        currentActivity = this.activity;
        if (currentActivity != null) {
            window = currentActivity.getWindow();
        }

        if (window != null) {
            window.setAttributes(attributes);
        }

    }


}
