package ice.andrea.contactmanager.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.SimCardTest;
import ice.andrea.contactmanager.manager.ContactManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class MainActivityTest extends SimCardTest {

    @Test
    public void listsTheSimContactsSortedOnceReadContactsIsGranted() {
        ContactManager.createContactEntry("bruno", "02 2", app);
        ContactManager.createContactEntry("Anna", "02 1", app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        runTasks();

        assertEquals(Arrays.asList("Anna", "bruno"), shown(main));
        assertEquals(View.GONE, main.findViewById(R.id.home_no_contact).getVisibility());
    }

    @Test
    public void showsNoContactWhenTheSimIsEmpty() {
        MainActivity main = startMain();
        assertEquals(Collections.emptyList(), shown(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_no_contact).getVisibility());
    }
}
