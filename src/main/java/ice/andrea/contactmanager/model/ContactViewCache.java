/*
 * Finds a row's name and number TextViews once, in the constructor, and returns those same
 * references afterwards without searching the row again.
 */
package ice.andrea.contactmanager.model;

import android.view.View;
import android.widget.TextView;

import ice.andrea.contactmanager.R;

/**
 * Tiene le viste di una riga contact_row, cercate una volta sola.
 */
public class ContactViewCache {

    private final TextView textViewName;
    private final TextView textViewNumber;

    public ContactViewCache(View row) {
        // A row lacking either id leaves that field null.
        textViewName = (TextView) row.findViewById(R.id.contact_name);
        textViewNumber = (TextView) row.findViewById(R.id.contact_number);
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewNumber() {
        return textViewNumber;
    }
}
