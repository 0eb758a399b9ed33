/*
 * Receives reserve-state updates: four display flags together in one call, and the current reserve
 * ids in another.
 */
package app.reserve;

public interface ReserveStateListener {
    void onReserveFlagsChanged(boolean showReserveItem,
                               boolean hasScheduledReserve,
                               boolean enableScheduledToggle,
                               boolean enableScheduledEditing);

    void onReserveIdsChanged(int[] reserveIds);
}
