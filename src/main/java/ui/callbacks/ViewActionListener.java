package ui.callbacks;

import android.view.View;

/**
 * view action callback
 */
public interface ViewActionListener {

    /**
     * action callback
     */
    void onViewAction(View view, String action, int args);

    /**
     * Dismissal carries no action string or args.
     */
    void onDismiss();
}
