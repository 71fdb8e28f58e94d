/*
 * Checks ContactManager's delete and update against the SIM provider, each test starting from a
 * SIM holding only Anna, 021, and reading the card back to show what a call changed.
 */
package ice.andrea.contactmanager.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.andrea.contactmanager.SimCardTest;
import ice.andrea.contactmanager.model.Contact;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

public class ContactManagerTest extends SimCardTest {

    @Before
    public void putAnna() {
        // JUnit runs the base class's setup first, so the SIM provider is registered before this
        // insert.
        ContactManager.createContactEntry("Anna", "021", app);
    }

    @Test
    public void deleteRefusesAContactWithoutNameOrNumber() {
        assertFalse(ContactManager.deleteContact(null, app));
        assertFalse(ContactManager.deleteContact(new Contact(null, "021"), app));
        assertFalse(ContactManager.deleteContact(new Contact("Anna", null), app));
        assertEquals(Collections.singletonList("Anna;021"), sim());
    }

    @Test
    public void deleteAndUpdateFailWhenTheSimHoldsNoSuchEntry() {
        assertFalse(ContactManager.deleteContact(new Contact("Anna", "022"), app));
        assertFalse(ContactManager.updateContactEntry(new Contact("Bea", "021"), "Carla", "023", app));
        assertEquals(Collections.singletonList("Anna;021"), sim());
    }

    @Test
    public void deleteRetriesWithTheNameAndNumberTrimmed() {
        // Neither " Anna" nor "021 " matches the stored entry as given, so success means the
        // trimmed pair was tried.
        assertTrue(ContactManager.deleteContact(new Contact(" Anna", "021 "), app));
        assertEquals(Collections.emptyList(), sim());
    }
}
