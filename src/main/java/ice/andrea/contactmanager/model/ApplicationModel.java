/*
 * Holds state shared between the activities in one lazily created instance: the contact list, a
 * position, the contact just edited and the refresh flag set by ContactManager.
 */
package ice.andrea.contactmanager.model;

import java.util.ArrayList;
import java.util.List;

public class ApplicationModel {

    private static ApplicationModel INSTANCE;

    private List<Contact> contatti;
    private int position;
    private Contact currentContact;

    /**
     * Starts true, so it reads as set until getContact first clears it.
     */
    private boolean refresh =true;

    public static synchronized ApplicationModel getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ApplicationModel();
        }
        return INSTANCE;
    }

    private ApplicationModel() {

    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setContatti(List<Contact> contatti) {
        this.contatti = contatti;
    }

    /**
     * Never returns null: a missing or null-set list is replaced by a new empty one.
     */
    public List<Contact> getContatti() {
        if(contatti==null){
            contatti = new ArrayList<>();
        }
        return contatti;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public Contact getCurrentContact() {
        return currentContact;
    }

    public void setCurrentContact(Contact currentContact) {
        this.currentContact = currentContact;
    }
}
