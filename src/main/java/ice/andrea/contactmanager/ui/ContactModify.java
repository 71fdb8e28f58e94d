/*
 * Edit screen reusing the add-contact layout, prefilled from the tag and number extras, with save
 * updating the entry and the delete button removing it through ContactManager. The starting name
 * and number are kept in mOld because the provider matches the entry by those old values in both
 * the update and the delete. Both actions need WRITE_CONTACTS via Utility.asPermission, and the
 * deleting flag remembers which one was pressed so the permission callback repeats it.
 */
package ice.andrea.contactmanager.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.manager.ContactManager;
import ice.andrea.contactmanager.model.ApplicationModel;
import ice.andrea.contactmanager.model.Contact;
import ice.andrea.contactmanager.model.ContactColum;
import ice.andrea.contactmanager.utility.CustomToast;
import ice.andrea.contactmanager.utility.Utility;
import ice.andrea.contactmanager.widget.CustomButton;
import ice.andrea.contactmanager.widget.CustomEditText;
import ice.andrea.contactmanager.widget.CustomTextView;

public final class ContactModify extends Activity {

    private CustomEditText mNameEditText;
    private CustomEditText mPhoneEditText;
    private ImageView left;
    private ImageView right;
    private CustomButton delete;
    private CustomTextView title;
    private LinearLayout rightButton;
    private LinearLayout leftButton;
    /**
     * Values the contact had when the screen opened; the text fields may change but these stay as
     * the match keys.
     */
    private Contact mOld;
    private boolean deleting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add-contact layout is reused; its delete button is made visible below.
        setContentView(R.layout.contact_adder);

        String name =  (String) getIntent().getExtras().get(ContactColum.TAG);
        String number = (String) getIntent().getExtras().get(ContactColum.NUMBER);

        mNameEditText = (CustomEditText) findViewById(R.id.contactNameEditText);
        mPhoneEditText = (CustomEditText) findViewById(R.id.contactPhoneEditText);
        left = (ImageView) findViewById(R.id.navigation_bar_left_button);
        right = (ImageView) findViewById(R.id.navigation_bar_right_button);

        leftButton = (LinearLayout) findViewById(R.id.navigation_bar_left_button_layout);
        rightButton = (LinearLayout) findViewById(R.id.navigation_bar_right_button_layout);
        title = (CustomTextView) findViewById(R.id.navigation_bar_title);
        delete = (CustomButton) findViewById(R.id.delete);
        title.setText(R.string.edit_contact_nav_bar_title);
        left.setImageResource(R.drawable.ic_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftKeyboard(ContactModify.this);
                finish();
            }
        });
        right.setImageResource(R.drawable.ic_save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked(false);
            }
        });
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked(true);
            }
        });
        mOld = new Contact();
        mOld.setName(name);
        mOld.setNumber(number);
        mNameEditText.setText(name);
        mPhoneEditText.setText(number);
    }

    /**
     * Runs the delete when delete is true and the update otherwise, then closes; when asPermission
     * returns false nothing runs and the screen stays open until the grant callback calls this
     * again.
     */
    private void onSaveButtonClicked(boolean delete) {
        deleting = delete;
        if(Utility.asPermission(this, Utility.PERMISSIONS_WRITE_CONTACTS, new String[]{Manifest.permission.WRITE_CONTACTS})) {
            Utility.hideSoftKeyboard(this);
            boolean result;
            if (delete) {
                result = ContactManager.deleteContact(mOld, this);
                if (result) {
                    CustomToast.showToast(this, getString(R.string.delete_ok), Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showToast(this, getString(R.string.delete_ko), Toast.LENGTH_SHORT);
                }
                // After a delete, MainActivity starts in a fresh task with the old one cleared, so
                // no screen showing the removed contact, such as ContactInfo, stays behind.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else{
                createContactEntry();
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utility.PERMISSIONS_WRITE_CONTACTS: {
                // Retries with the action recorded in deleting, since the callback has no other
                // way to know which button was pressed.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSaveButtonClicked(deleting);
                }
            }

        }
    }

    /**
     * Updates the entry matched by mOld to the current field values. On success the new values go
     * into ApplicationModel as the current contact, which ContactInfo shows on its next resume; on
     * failure nothing is stored.
     */
    private void createContactEntry(){
        final String name = mNameEditText.getText().toString();
        final String phone = mPhoneEditText.getText().toString();
        boolean result = ContactManager.updateContactEntry(mOld,name, phone, this);
        if(result){
            Contact c = new Contact();
            c.setName(name);
            c.setNumber(phone);
            c.setId(mOld.getId());
            ApplicationModel.getInstance().setCurrentContact(c);
            CustomToast.showToast(this, getString(R.string.modify_ok), Toast.LENGTH_SHORT);
        }else{
            CustomToast.showToast(this, getString(R.string.modify_ko), Toast.LENGTH_SHORT);
        }
    }
}
