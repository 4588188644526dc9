/*
 * Holds one list row's label and checkbox; it is stored as the row's tag so recycled rows skip the
 * view lookups.
 */
package rounded.corners.roundcorner;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {
    TextView label;
    CheckBox checkBox;
    final SelectionListAdapter adapter;

    ItemViewHolder(SelectionListAdapter selectionListAdapter) {
        adapter = selectionListAdapter;
    }
}
