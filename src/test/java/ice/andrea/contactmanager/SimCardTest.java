package ice.andrea.contactmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import ice.andrea.contactmanager.manager.ContactManager;
import ice.andrea.contactmanager.model.Contact;
import ice.andrea.contactmanager.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    protected MainActivity startMain() {
        grant(Manifest.permission.READ_CONTACTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runTasks();
        return main;
    }

    /** The SIM card's entries, as "name;number". */
    protected List<String> sim() {
        List<String> entries = new ArrayList<>();
        for (Contact c : ContactManager.getContact(app)) {
            entries.add(c.getName() + ";" + c.getNumber());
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
