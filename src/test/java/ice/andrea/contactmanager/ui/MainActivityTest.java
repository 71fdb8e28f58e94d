/*
 * Tests the list screen against the SIM provider: loading once READ_CONTACTS is granted, sorting
 * and letter sections, the empty notice, the search box with its clear drawable, and export and
 * import of a "name;number" file on external storage, with their refusals. Dialogs and permission
 * requests are answered by hand, and AsyncTask work runs only in runTasks.
 */
package ice.andrea.contactmanager.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.SimCardTest;
import ice.andrea.contactmanager.manager.ContactManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class MainActivityTest extends SimCardTest {

    private static File csv() {
        return new File(Environment.getExternalStorageDirectory(), "simContactsManager/csv");
    }

    private void confirm() {
        // Presses the newest dialog's positive button, then drains the main looper so what the
        // press posted has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSimContactsSortedWithLetterSectionsOnceReadContactsIsGranted() {
        for (String name : new String[]{"carla", "Bea", "anna", "Alba"}) {
            // Numbers follow the name length: "02 5" for carla, "02 3" for Bea and "02 4" for both
            // anna and Alba.
            ContactManager.createContactEntry(name, "02 " + name.length(), app);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // READ_CONTACTS was not granted, so the list asks for it on start; allowing it lets the
        // load go on.
        allow(main);
        runTasks();

        // Case is ignored: "Alba" precedes "anna" though plain String order puts every uppercase
        // letter first.
        assertEquals(Arrays.asList("Alba", "anna", "Bea", "carla"), shown(main));
        assertEquals(View.GONE, main.findViewById(R.id.home_no_contact).getVisibility());
        ListView list = main.findViewById(R.id.personListView);
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        assertArrayEquals(new Object[]{"A", "B", "C"}, sections.getSections());
        // Section 1 is "B", and Bea is the third row, position 2, after Alba and anna.
        assertEquals(2, sections.getPositionForSection(1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("02 4", ((TextView) row.findViewById(R.id.contact_number)).getText().toString());
    }

    @Test
    public void showsNoContactWhenTheSimIsEmpty() {
        MainActivity main = startMain().get();
        assertEquals(Collections.emptyList(), shown(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_no_contact).getVisibility());
    }

    @Test
    public void searchKeepsTheNamesHoldingTheTextAndItsClearDrawableEmptiesIt() {
        for (String name : new String[]{"Anna Rossi", "Marco", "rosa"}) {
            ContactManager.createContactEntry(name, "02", app);
        }
        MainActivity main = startMain().get();
        View searchButton = main.findViewById(R.id.navigation_bar_left_button_layout);
        searchButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_triangle).getVisibility());

        EditText search = main.findViewById(R.id.EditText01);
        // The match ignores case and looks inside the name: "ROS" keeps "Anna Rossi" and "rosa"
        // but drops "Marco".
        search.setText("ROS");
        assertEquals(Arrays.asList("Anna Rossi", "rosa"), shown(main));
        // An ACTION_UP just inside the right edge counts as a tap on the clear drawable, which
        // empties the text and restores all 3 names.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getRight() - 1, 1, 0));
        assertEquals("", search.getText().toString());
        assertEquals(3, shown(main).size());

        // A second press hides the box: the triangle goes INVISIBLE, keeping its space, the layout
        // GONE.
        searchButton.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.search_triangle).getVisibility());
    }

    @Test
    public void exportWritesANameAndNumberLineAContact() throws IOException {
        ContactManager.createContactEntry("Bea", "022", app);
        ContactManager.createContactEntry("Anna", "021", app);
        // Export and import need mounted storage; the last test shows the refusal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain().get();
        main.findViewById(R.id.export_contact).performClick();
        allow(main);
        confirm();

        assertEquals(app.getString(R.string.write_succes), toasted());
        // Lines come in list order, Anna before Bea, though Bea was created first.
        assertEquals(Arrays.asList("Anna;021", "Bea;022"), Files.readAllLines(csv().toPath()));
    }

    @Test
    public void importAddsTheWellFormedLinesWhoseNumberIsNotOnTheSim() throws IOException {
        ContactManager.createContactEntry("Anna", "021", app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        csv().getParentFile().mkdirs();
        // Anna again repeats 021 and is skipped, the last two lines have no separator or three
        // fields, so only Bea, 022 is added.
        Files.write(csv().toPath(), Arrays.asList("Anna again;021", "Bea;022", "no separator", "Carla;023;extra"));
        MainActivity main = startMain().get();
        main.findViewById(R.id.import_contact).performClick();
        allow(main);
        confirm();
        // runTasks lets any AsyncTask work from the import finish before the SIM and list are
        // checked.
        runTasks();

        assertEquals(app.getString(R.string.read_succes), toasted());
        assertEquals(Arrays.asList("Anna;021", "Bea;022"), sim());
        assertEquals(Arrays.asList("Anna", "Bea"), shown(main));
    }

    @Test
    public void exportAndImportRefuseWithoutStorageOrBackup() {
        // Granted up front, so each click goes straight to its confirm dialog without a permission
        // request.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain().get();
        main.findViewById(R.id.import_contact).performClick();
        confirm();
        assertEquals(app.getString(R.string.no_backup), toasted());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main.findViewById(R.id.export_contact).performClick();
        confirm();
        assertEquals(app.getString(R.string.problem_sd), toasted());
        assertFalse(csv().exists());
    }
}
