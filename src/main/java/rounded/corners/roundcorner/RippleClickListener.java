/*
 * Passes a finished ripple on a list row to the row's checkbox as a click, so a tap anywhere on
 * the row toggles it and triggers ItemCheckedListener.
 */
package rounded.corners.roundcorner;

import rounded.corners.roundcorner.Views.OnRippleCompleteListener;

final class RippleClickListener implements OnRippleCompleteListener {
    final SelectionListAdapter adapter;
    final ItemViewHolder holder;

    RippleClickListener(SelectionListAdapter selectionListAdapter, ItemViewHolder itemViewHolder) {
        adapter = selectionListAdapter;
        holder = itemViewHolder;
    }

    @Override
    public final void onComplete() {
        holder.checkBox.performClick();
    }
}
