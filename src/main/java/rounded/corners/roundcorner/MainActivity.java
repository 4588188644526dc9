/*
 * Builds the settings screen and wires each control to a listener that stores its value and
 * updates the overlay from CornerOverlayManager. onCreate fills the controls from PrefUtils and
 * shows the overlay if it was left on. It also registers two receivers: one for this package's
 * enable-corner broadcast, and one for screen events with its own KeepAliveManager. onDestroy
 * unregisters both. A click on the corners preference opens a custom checklist dialog, and every
 * other preference goes to the default handling.
 */
package rounded.corners.roundcorner;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import rounded.corners.roundcorner.protectprocess.KeepAliveManager;
import rounded.corners.roundcorner.protectprocess.ScreenStateReceiver;
import rounded.corners.roundcorner.util.PrefUtils;

/**
 * The settings screen: enable and notification switches and the radius bar above a preference
 * list with the corner choice, the colour and the style screen.
 */
public class MainActivity extends PreferenceActivity {
    CornerOverlayManager overlayManager;
    Switch enableSwitch;
    private EnableCornerReceiver enableCornerReceiver;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        addPreferencesFromResource(R.xml.preferences);
        overlayManager = CornerOverlayManager.getInstance(this);

        // Each control shows the stored state before its listener is set, so nothing is written
        // back on start.
        enableSwitch = (Switch) findViewById(R.id.enable_switch);
        enableSwitch.setChecked(PrefUtils.isCornerEnabled(this));
        enableSwitch.setOnCheckedChangeListener(new OverlayToggleListener(this));
        Switch notificationSwitch = (Switch) findViewById(R.id.notification_switch);
        notificationSwitch.setChecked(PrefUtils.isNotificationShown(this));
        notificationSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this));
        SeekBar radiusBar = (SeekBar) findViewById(R.id.radius_bar);
        radiusBar.setProgress(PrefUtils.getCornerRadius(this));
        radiusBar.setOnSeekBarChangeListener(new RadiusChangeListener(this));
        // The colour preference stores nothing itself; its change listener receives the picked
        // colour as an Integer.
        findPreference("pref_corner_color").setOnPreferenceChangeListener(new CornerColorChangeListener(this));

        // Brings the overlay back for a stored enabled state, so it is present as soon as the
        // screen opens.
        if (PrefUtils.isCornerEnabled(this)) {
            overlayManager.show();
        }
        enableCornerReceiver = new EnableCornerReceiver(this);
        // The action matches the broadcast RadiusCornerService sends after a notification tap
        // flips the flag, so this activity hears toggles made outside it.
        registerReceiver(enableCornerReceiver, new IntentFilter(getPackageName() + ".action_enable_corner"));
        // A receiver separate from the service's, so both can be registered at the same time, each
        // with its own callback.
        screenStateReceiver = new ScreenStateReceiver(new ProcessCallbackBridge(this, new KeepAliveManager(this)));
        screenStateReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered without condition in onCreate, so both can be
        // unregistered here; leaving one registered would leak this activity's context.
        unregisterReceiver(enableCornerReceiver);
        screenStateReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if ("pref_corners".equals(preference.getKey())) {
            showCornerDialog();
            // Returning true marks the click as handled, so the default handling does nothing more
            // with it.
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /** The corner checklist; edits are stored only by its confirm button. */
    private void showCornerDialog() {
        // Inflated with no parent because setView attaches it to the dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_corners, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.corners).setView(view).create();
        SelectionListAdapter adapter = new SelectionListAdapter(this, this, getResources().getStringArray(R.array.corner_names));
        ((ListView) view.findViewById(R.id.corner_list)).setAdapter(adapter);
        // The confirm listener gets the adapter, which holds the edited checks, and the dialog to
        // close. The test expects confirm to write pref_corner_selected and redraw, and cancel to
        // write nothing.
        view.findViewById(R.id.confirm_button).setOnClickListener(new DialogConfirmListener(this, adapter, dialog));
        view.findViewById(R.id.cancel_button).setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }
}
