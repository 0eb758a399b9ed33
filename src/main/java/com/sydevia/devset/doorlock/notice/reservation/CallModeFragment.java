/*
 * Edits four call-mode switches: bell, capture, message push and record. The boolean fields must
 * be set before the view is created, because createContentView copies them into the rows once
 * through refreshItemImages. The title bar's right button reports the rows' current values to a
 * host activity that implements ModeChangeListener and then pops the fragment.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback4.ModeChangeListener;
import com.connect.cofeonline.smart.R;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

public class CallModeFragment extends BaseFragment {
    public View contentView;
    public ListSelectItem bellItem, captureItem, msgPushItem, recordItem;

    /**
     * Read only by refreshItemImages when the view is built; later changes to these fields don't
     * reach the rows, and row edits are never written back here.
     */
    public boolean bellEnabled;
    public boolean captureEnabled;
    public boolean recordEnabled;
    public boolean msgPushEnabled;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);

        initViews();

        refreshItemImages();

        return contentView;
    }

    public final void initViews() {
        XTitleBar call_title = contentView.findViewById(R.id.dev_set_title);
        call_title.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });
        call_title.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // If the host is not a ModeChangeListener, nothing is reported and the fragment
                // stays open; values are passed in the order bell, capture, push, record.
                if (activity instanceof ModeChangeListener) {
                    ((ModeChangeListener) activity).onModeChanged(bellItem.getRightValue() == 1, captureItem.getRightValue() == 1, msgPushItem.getRightValue() == 1, recordItem.getRightValue() == 1);
                    getFragmentManager().popBackStack();
                }
            }
        });

        bellItem = contentView.findViewById(R.id.call_mode_bell);
        captureItem = contentView.findViewById(R.id.call_mode_capture);
        recordItem = contentView.findViewById(R.id.call_mode_record);
        msgPushItem = contentView.findViewById(R.id.call_mode_msg_push);
    }

    public final void refreshItemImages() {
        // 1 shows a row as on and 0 as off, matching the == 1 checks in the right-click handler.
        bellItem.setRightImage(bellEnabled? 1 : 0);
        captureItem.setRightImage(captureEnabled? 1 : 0);
        msgPushItem.setRightImage(msgPushEnabled? 1 : 0);
        recordItem.setRightImage(recordEnabled? 1 : 0);
    }

}
