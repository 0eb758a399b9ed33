/*
 * Lets the user pick one of three directions and reports the chosen index to a listener when the
 * sure text is tapped. onCreateView inflates the layout only once, then initViews wires the sure
 * and cancel texts and the three items, and applyDefaultSelection marks the stored or default
 * choice. selectedDirection is shared by setDirection, item clicks and the confirm callback.
 * setDirection can be called before the views exist, because refreshSelection then only stores the
 * index, and that index is shown once the views are built. onStart stretches the dialog window to
 * the full display width.
 */
package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseDialogFragment;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ListSelectItem;

public class DirectionSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    public View contentView;
    public TextView tvCancel, tvSure;

    public ListSelectItem[] directionItems;
    /**
     * -1 means nothing chosen yet; applyDefaultSelection turns it into 0 when the view is first
     * built.
     */
    public int selectedDirection = -1;
    public OnDirectionSelectListener listener;

    public interface OnDirectionSelectListener {
        void onDirectionSelected(int direction);
    }

    public final void initViews() {
        tvSure = contentView.findViewById(R.id.tv_sure);
        tvCancel = contentView.findViewById(R.id.tv_cancel);

        tvSure.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // The array index is the value later reported to the listener, so the order of these
        // lookups fixes the mapping: backward 0, forward 1, two-way 2.
        directionItems = new ListSelectItem[3];
        directionItems[0] = contentView.findViewById(R.id.lsi_direction_backward);
        directionItems[1] = contentView.findViewById(R.id.lsi_direction_forward);
        directionItems[2] = contentView.findViewById(R.id.lsi_direction_two_way);

        for (ListSelectItem item : directionItems) {
            item.setOnClickListener(this);
        }
    }

    public void setDirection(int direction) {
        refreshSelection(direction);
    }

    public void setOnDirectionSelectListener(OnDirectionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the index even while directionItems is null, then sets right image 1 on the matching
     * item and 0 on the rest; an index outside 0..2 leaves every item at 0 but is still stored and
     * reported on confirm.
     */
    public final void refreshSelection(int direction) {
        selectedDirection = direction;
        if (directionItems == null) return;
        for (int i = 0; i < directionItems.length; i++) {
            if (i == direction) {
                directionItems[i].setRightImage(1);
            } else {
                directionItems[i].setRightImage(0);
            }
        }
    }

    public final void applyDefaultSelection() {
        // For example, setDirection(2) before showing keeps 2, while an untouched -1 becomes 0.
        if (selectedDirection == -1) {
            selectedDirection = 0;
        }
        refreshSelection(selectedDirection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lsi_direction_backward:
                refreshSelection(0);
                break;
            case R.id.lsi_direction_forward:
                refreshSelection(1);
                break;
            case R.id.lsi_direction_two_way:
                refreshSelection(2);
                break;
            // Reports whatever index is stored, which may come from setDirection rather than a
            // click; cancel below dismisses without calling the listener.
            case R.id.tv_sure:
                if (listener != null) {
                    listener.onDirectionSelected(selectedDirection);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives each onCreateView call, so inflation, text translation and wiring
        // happen once and the earlier selection is kept.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.dialog_direction_pick, container, false);
            DeviceBaseActivity.translateTexts((ViewGroup) contentView);
            initViews();
            applyDefaultSelection();
        } else {
            // Reuse the inflated view; detach it from its previous parent first
            ViewGroup parent = ((ViewGroup) contentView.getParent());
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        // rootView is set to the new or reused view before the base class's onCreateView result is
        // returned.
        rootView = contentView;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width becomes the display's pixel width while the height keeps the window's current
        // attribute value; this runs in onStart, once the dialog window exists.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getDialog().getWindow().setLayout(displayMetrics.widthPixels,
                getDialog().getWindow().getAttributes().height);
    }
}
