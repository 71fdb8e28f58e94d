/*
 * Tests the details screen opened by tapping Anna, 021, the SIM's only entry, on the list: it
 * shows her data, its sms and call buttons start SENDTO and CALL intents for her number, and its
 * edit button opens ContactModify, whose save rewrites the entry and whose delete removes it. Each
 * next screen is built by hand from the intent the previous one started.
 */
package ice.andrea.contactmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.SimCardTest;
import ice.andrea.contactmanager.manager.ContactManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class ContactInfoTest extends SimCardTest {

    private ActivityController<ContactInfo> info;

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps Anna's row on the list. */
    @Before
    public void openAnna() {
        ContactManager.createContactEntry("Anna", "021", app);
        MainActivity main = startMain().get();
        shadowOf((ListView) main.findViewById(R.id.personListView)).performItemClick(0);
        // Built from the intent the tap started, so ContactInfo gets whatever the list put in it.
        info = Robolectric.buildActivity(ContactInfo.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void showsTheTappedContact() {
        assertEquals("Anna", text(info.get(), R.id.contactNameEditText));
        assertEquals("021", text(info.get(), R.id.contactPhoneEditText));
    }

    @Test
    public void smsTextsTheNumber() {
        info.get().findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:021", sms.getDataString());
    }

    @Test
    public void callCallsTheNumberOnceCallPhoneIsGranted() {
        info.get().findViewById(R.id.call).performClick();
        // The call button asks for CALL_PHONE first; the CALL intent is looked for only after the
        // grant reaches onRequestPermissionsResult.
        allow(info.get());
        Intent call = shadowOf(info.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021", call.getDataString());
    }

    private ContactModify edit() {
        info.get().findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(info.get()).getNextStartedActivity();
        // Paused as the system would once ContactModify covers it, so the resume below is a real
        // pause and resume.
        info.pause();
        return Robolectric.buildActivity(ContactModify.class, edit).setup().get();
    }

    @Test
    public void editRewritesTheEntryAndTheDetailsShowItOnResume() {
        ContactModify modify = edit();
        assertEquals("Anna", text(modify, R.id.contactNameEditText));
        ((EditText) modify.findViewById(R.id.contactNameEditText)).setText("Anna Rossi");
        ((EditText) modify.findViewById(R.id.contactPhoneEditText)).setText("029");
        modify.findViewById(R.id.navigation_bar_right_button_layout).performClick();
        // Saving asks for a permission that no step has granted yet; allowing it completes the
        // save.
        allow(modify);

        assertEquals(modify.getString(R.string.modify_ok), toasted());
        assertEquals(Collections.singletonList("Anna Rossi;029"), sim());
        // Resuming, not rebuilding, the details screen must bring up the edited name and number.
        info.resume();
        assertEquals(Arrays.asList("Anna Rossi", "029"),
                Arrays.asList(text(info.get(), R.id.contactNameEditText), text(info.get(), R.id.contactPhoneEditText)));
    }

    @Test
    public void deleteRemovesTheEntryAndReopensTheListOnAClearedTask() {
        // Granted up front because this test calls no allow, so the delete needs the permission
        // already held.
        grant(Manifest.permission.WRITE_CONTACTS);
        ContactModify modify = edit();
        modify.findViewById(R.id.delete).performClick();

        assertEquals(modify.getString(R.string.delete_ok), toasted());
        Intent list = shadowOf(modify).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        // Exactly these two flags: the list opens as a new task with the old stack cleared, so
        // back does not lead to the deleted contact.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        runTasks();
        assertEquals(Collections.emptyList(), shown(main));
    }
}
