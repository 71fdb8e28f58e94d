/*
 * Drives ContactAdder by filling its two fields and pressing the right navigation button, then
 * checks the toast, whether the screen finishes and what the SIM holds; one test also returns to
 * the list to see the new row.
 */
package ice.andrea.contactmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.SimCardTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

public class ContactAdderTest extends SimCardTest {

    private static void fillAndSave(ContactAdder adder, String name, String number) {
        ((EditText) adder.findViewById(R.id.contactNameEditText)).setText(name);
        ((EditText) adder.findViewById(R.id.contactPhoneEditText)).setText(number);
        adder.findViewById(R.id.navigation_bar_right_button_layout).performClick();
    }

    @Test
    public void savesTheContactOnTheSimAndTheListShowsItOnReturn() {
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.navigation_bar_right_button_layout).performClick();
        // The list only starts the adder, so the test builds it from that intent itself, pausing
        // the list first as the system would.
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ContactAdder adder = Robolectric.buildActivity(ContactAdder.class, add).setup().get();
        fillAndSave(adder, "Anna", "021");
        // Saving asks for a permission; granting it here lets the save finish before the
        // assertions.
        allow(adder);

        assertEquals(adder.getString(R.string.add_ok), toasted());
        assertTrue(adder.isFinishing());
        assertEquals(Collections.singletonList("Anna;021"), sim());
        main.resume();
        // The list's reload runs in an AsyncTask held by the paused executor until runTasks.
        runTasks();
        assertEquals(Collections.singletonList("Anna"), shown(main.get()));
    }

    @Test
    public void anEmptyFieldIsRefusedAndBackCloses() {
        grant(Manifest.permission.WRITE_CONTACTS);
        ContactAdder adder = Robolectric.buildActivity(ContactAdder.class).setup().get();
        // An empty number is enough for the refusal; nothing reaches the SIM.
        fillAndSave(adder, "Anna", "");

        assertEquals(adder.getString(R.string.all_data_required), toasted());
        assertFalse(adder.isFinishing());
        assertEquals(Collections.emptyList(), sim());
        adder.findViewById(R.id.navigation_bar_left_button_layout).performClick();
        assertTrue(adder.isFinishing());
    }
}
