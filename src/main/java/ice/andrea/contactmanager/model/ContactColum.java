/*
 * Column names and the content Uri used to read and write SIM contacts; newTag and newNumber carry
 * replacement values in an update.
 */
package ice.andrea.contactmanager.model;

import android.net.Uri;

public class ContactColum {
    // Colonna id
    public static final String ID = "_id";
    // Colonna tag
    public static final String TAG = "tag";
    // Colonna Name
    public static final String NAME = "name";
    // Colonna number
    public static final String NUMBER ="number";

    public static final String NEW_TAG ="newTag";
    public static final String NEW_NUMBER ="newNumber";

    public static final Uri SIM_CONTACT_URI = Uri.parse("content://icc/adn");
}
