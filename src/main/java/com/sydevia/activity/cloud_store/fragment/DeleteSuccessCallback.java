/*
 * Runs after the server confirms a delete. It drops the selected records from the fragment's list,
 * clears the selection, hides the edit panel and redraws, and reloads from page 0 when no records
 * are left.
 */
package com.sydevia.activity.cloud_store.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeleteSuccessCallback extends Lambda implements Function0 {

    private final UploadedFragment fragment;

    public final void performDelete() {
        // Removes what the shared set holds when this runs. The set is the same live object whose
        // file codes were sent in the delete request.
        fragment.getRecords().removeAll(fragment.getSelected());
        fragment.getSelected().clear();
        UploadedFragment.showPanelStatic(fragment, false);
        fragment.getAdapter().notifyDataSetChanged();
        if (fragment.getRecords().size() == 0) { // 当前列表已经无文件了,重新加载
            fragment.resetAndReload();
        }
    }

    @Override
    public Object invoke() {
        performDelete();
        return Unit.INSTANCE;
    }

    public DeleteSuccessCallback(UploadedFragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
