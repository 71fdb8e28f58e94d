/*
 * Reads, inserts, updates and deletes SIM contact entries through the ContentResolver of the
 * Context passed to each static method, turning cursor rows into Contact objects and write results
 * into booleans. Every method touches the shared ApplicationModel refresh flag: the three writes
 * set it true before trying, and getContact sets it false after reading, so a true flag means a
 * write has been attempted since the last read.
 */
package ice.andrea.contactmanager.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import ice.andrea.contactmanager.model.ApplicationModel;
import ice.andrea.contactmanager.model.Contact;
import ice.andrea.contactmanager.model.ContactColum;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {


    /**
     * Builds one Contact per row from the name, number and _id columns; a null Context, resolver
     * or cursor yields an empty list, never null.
     */
    public static List<Contact> getContact(Context ctx){
        Cursor cursor = null;
        if(ctx!=null){
            ContentResolver ct = ctx.getContentResolver();
            if(ct != null) {
                cursor = ct.query(ContactColum.SIM_CONTACT_URI, null, null, null, null);
            }

        }
        List<Contact> contatti = new ArrayList<>();
        if (cursor != null) {
            while(cursor.moveToNext()) {
                Contact c = new Contact();
                int nameColum = cursor.getColumnIndex(ContactColum.NAME);
                int phoneColum = cursor.getColumnIndex(ContactColum.NUMBER);
                int idColums = cursor.getColumnIndex(ContactColum.ID);
                String name = cursor.getString(nameColum);
                String phone = cursor.getString(phoneColum);
                String id = cursor.getString(idColums);
                c.setName(name);
                c.setNumber(phone);
                c.setId(id);
                contatti.add(c);
            }
            cursor.close();
        }
        ApplicationModel.getInstance().setRefresh(false);
        return contatti;
    }

    /**
     * Returns false at once when the contact, its name or its number is null, and true only when a
     * delete removes at least one row whose tag and number match.
     */
    public static Boolean deleteContact(Contact contatto, Context ctx){
        ApplicationModel.getInstance().setRefresh(true);
        int num=0;
        if(contatto==null){
            return false;
        }
        if(contatto.getName()==null){
            return false;
        }
        if(contatto.getNumber()==null){
            return false;
        }
        if(ctx!=null){
            ContentResolver ct = ctx.getContentResolver();
            if (ct != null) {
                num = ct.delete(ContactColum.SIM_CONTACT_URI, ContactColum.TAG + "='" + contatto.getName() + "' AND " + ContactColum.NUMBER + "='" + contatto.getNumber()+"'",null);
            }

        }
        if(num>0){
            return true;
        }else{
            // Second try with trimmed values: a contact held as "Anna " misses a stored "Anna" on
            // the first delete and matches here.
            if(ctx!=null){
                ContentResolver ct = ctx.getContentResolver();
                if (ct != null) {
                    num = ctx.getContentResolver().delete(ContactColum.SIM_CONTACT_URI, ContactColum.TAG + "='" + contatto.getName().trim() + "' AND " + ContactColum.NUMBER + "='" + contatto.getNumber().trim()+"'",null);
                }

            }
            if(num>0){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * ret begins at -2, so an exception thrown by the insert leaves it unequal to 1 and false is
     * returned, as for a null Uri.
     */
    public static boolean createContactEntry(final String name, final String phone,Context ctx) {
        ApplicationModel.getInstance().setRefresh(true);
        int ret=-2;
        try {
            ContentValues values = new ContentValues();
            values.put(ContactColum.TAG, name);
            values.put(ContactColum.NUMBER, phone);

            Uri insert = ctx.getContentResolver().insert(ContactColum.SIM_CONTACT_URI , values);
            if (insert != null) {
                ret = 1;
            } else {
                ret = 0;
            }
        } catch (final Exception e) {
        }
        if(ret==1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Old name and number fill the tag and number values and the new ones fill newTag and
     * newNumber, with no selection, so the provider must find the row from the values; true needs
     * at least one updated row.
     */
    public static boolean updateContactEntry(final Contact old,final String name, final String phone,Context ctx) {
        int ret=-3;
        ApplicationModel.getInstance().setRefresh(true);
        try {
            ContentValues values = new ContentValues();
            values.put(ContactColum.TAG, old.getName());
            values.put(ContactColum.NUMBER, old.getNumber());
            values.put(ContactColum.NEW_TAG, name);
            values.put(ContactColum.NEW_NUMBER, phone);
            int update = ctx.getContentResolver().update(ContactColum.SIM_CONTACT_URI , values,null,null);
            if (update > 0) {
                ret = 1;
            } else {
                ret = 0;
            }
        } catch (final Exception e) {
        }
        if(ret==1){
            return true;
        }else {
            return false;
        }
    }

}
