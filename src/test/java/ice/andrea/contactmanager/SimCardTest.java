package ice.andrea.contactmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import ice.andrea.contactmanager.model.Contact;
import ice.andrea.contactmanager.model.ContactColum;
import ice.andrea.contactmanager.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import sim.SimCardProvider;

/** Runs each test with a new, empty SIM card in the phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class SimCardTest {

    protected Application app;
    private PausedExecutorService background;

    @Before
    public void insertSimCard() {
        Robolectric.setupContentProvider(SimCardProvider.class, "icc");
        app = RuntimeEnvironment.getApplication();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Runs what the app handed to AsyncTasks, then what they posted back. */
    protected void runTasks() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user grants what the activity asked for last (each result PERMISSION_GRANTED, 0). */
    protected void allow(Activity activity) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        grant(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    /** Starts the launcher with READ_CONTACTS granted and lets it load the list. */
    protected ActivityController<MainActivity> startMain() {
        grant(Manifest.permission.READ_CONTACTS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runTasks();
        return main;
    }

    protected static String toasted() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The SIM card's entries, as "name;number", read past the app, whose state stays as it is. */
    protected List<String> sim() {
        List<String> entries = new ArrayList<>();
        try (Cursor entry = app.getContentResolver().query(ContactColum.SIM_CONTACT_URI, null, null, null, null)) {
            while (entry.moveToNext()) {
                entries.add(entry.getString(entry.getColumnIndex("name")) + ";" + entry.getString(entry.getColumnIndex("number")));
            }
        }
        return entries;
    }

    /** The names that the list shows, in its order. */
    protected static List<String> shown(MainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.personListView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Contact) adapter.getItem(i)).getName());
        }
        return names;
    }
}
