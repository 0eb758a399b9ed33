/*
 * Acts as the dismiss callback for a tooltip popup. It keeps the host, tooltip, resolver context,
 * anchor, Div2View and dialog view captured at creation, and when the popup closes it passes all
 * six unchanged to TooltipHost.show.
 */
package app.tooltip;

import android.view.View;
import android.widget.PopupWindow;

import com.yandex.div.core.view2.Div2View;

import binding.ResolverContext;
import com.yandex.div2.DivTooltip;

public final class TooltipDismissListener implements PopupWindow.OnDismissListener {
    public final TooltipHost host;
    public final DivTooltip tooltip;
    public final ResolverContext resolver;
    public final View anchorView;
    public final Div2View divView;
    public final View dialogView;

    public TooltipDismissListener(TooltipHost host, DivTooltip tooltip, ResolverContext resolver, View anchorView, Div2View divView, View dialogView) {
        this.host = host;
        this.tooltip = tooltip;
        this.resolver = resolver;
        this.anchorView = anchorView;
        this.divView = divView;
        this.dialogView = dialogView;
    }

    @Override
    public final void onDismiss() {
        // All fields are final, so every dismissal forwards the same values given to the
        // constructor.
        TooltipHost.show(host, tooltip,
                         resolver, anchorView, divView, dialogView);
    }
}
