/*
 * Stores one checkbox's new state in the adapter's checkedStates at the row index fixed at bind
 * time. Nothing is saved until saveSelections runs.
 */
package rounded.corners.roundcorner;

import android.widget.CompoundButton;

final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SelectionListAdapter adapter;
    final int position;

    ItemCheckedListener(SelectionListAdapter selectionListAdapter, int i) {
        adapter = selectionListAdapter;
        position = i;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        adapter.checkedStates[position] = checked;
    }
}
