/*
 * List adapter for the corner-selection dialog: one checkbox row per label, with checkedStates
 * holding the working state. The constructor seeds it from the saved comma-separated string and
 * ItemCheckedListener updates it on each tap. saveSelections writes it back only when called, so a
 * cancelled dialog leaves preferences unchanged.
 */
package rounded.corners.roundcorner;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import rounded.corners.roundcorner.Views.RippleView;
import rounded.corners.roundcorner.util.PrefUtils;

final class SelectionListAdapter extends BaseAdapter {
    final MainActivity activity;
    private Context context;
    private String[] items;
    /**
     * Boxed, so each entry prints as "true" or "false" in saveSelections; entries not covered by
     * the saved string stay null.
     */
    Boolean[] checkedStates;
    String[] savedSelections;

    public SelectionListAdapter(MainActivity mainActivity, Context context, String[] items) {
        activity = mainActivity;
        this.context = context;
        this.items = items;
        checkedStates = new Boolean[items.length];
        savedSelections = PrefUtils.getSelectedCorners(context).split(",");
        // Entry i of the saved string maps to row i; any value other than "true", ignoring case,
        // unchecks the row.
        for (int i = 0; i < savedSelections.length; i++) {
            if (savedSelections[i].equalsIgnoreCase("true")) {
                checkedStates[i] = true;
            } else {
                checkedStates[i] = false;
            }
        }
    }

    /**
     * Writes "true" or "false" plus a comma for each row, e.g. "true,false,true,true,". The
     * trailing comma does no harm, because String.split drops trailing empty strings on read.
     */
    public final void saveSelections() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Boolean bool : checkedStates) {
            stringBuffer.append(bool).append(",");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_corner_selected", stringBuffer.toString()).commit();
    }

    public final int getCount() {
        return items.length;
    }

    /**
     * Rows carry no item object and are addressed by position only.
     */
    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_corner_select, viewGroup, false);
            RippleView rippleView = (RippleView) view.findViewById(R.id.ripple_view);
            itemViewHolder = new ItemViewHolder(this);
            itemViewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            itemViewHolder.label = (TextView) view.findViewById(R.id.title);
            rippleView.setOnRippleCompleteListener(new RippleClickListener(this, itemViewHolder));
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        // The listener is detached before setChecked, so a recycled row's old listener cannot
        // write this row's state into its former position.
        itemViewHolder.checkBox.setOnCheckedChangeListener(null);
        itemViewHolder.checkBox.setChecked(checkedStates[i]);
        itemViewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, i));
        itemViewHolder.label.setText(items[i]);
        return view;
    }
}
