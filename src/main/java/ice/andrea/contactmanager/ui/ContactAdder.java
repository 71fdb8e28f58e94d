/*
 * Screen for adding a contact: the back button closes it and the save button reads both text
 * fields and inserts them through ContactManager.createContactEntry. Saving first goes through
 * Utility.asPermission for WRITE_CONTACTS; when that returns false, onRequestPermissionsResult
 * repeats the save once the permission is granted.
 */
package ice.andrea.contactmanager.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.manager.ContactManager;
import ice.andrea.contactmanager.utility.CustomToast;
import ice.andrea.contactmanager.utility.Utility;
import ice.andrea.contactmanager.widget.CustomEditText;
import ice.andrea.contactmanager.widget.CustomTextView;

public final class ContactAdder extends Activity {

    private CustomEditText mNameEditText;
    private CustomEditText mPhoneEditText;
    private ImageView left;
    private ImageView right;
    private CustomTextView title;
    private LinearLayout rightButton;
    private LinearLayout leftButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with ContactModify, which shows its delete button; here that button
        // is left as the layout sets it.
        setContentView(R.layout.contact_adder);
        mNameEditText = (CustomEditText) findViewById(R.id.contactNameEditText);
        mPhoneEditText = (CustomEditText) findViewById(R.id.contactPhoneEditText);

        left = (ImageView) findViewById(R.id.navigation_bar_left_button);
        right = (ImageView) findViewById(R.id.navigation_bar_right_button);
        leftButton = (LinearLayout) findViewById(R.id.navigation_bar_left_button_layout);
        rightButton = (LinearLayout) findViewById(R.id.navigation_bar_right_button_layout);

        title = (CustomTextView) findViewById(R.id.navigation_bar_title);
        title.setText(R.string.add_contact_nav_bar_title);
        left.setImageResource(R.drawable.ic_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftKeyboard(ContactAdder.this);
                finish();
            }
        });
        right.setImageResource(R.drawable.ic_save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked();
            }
        });
    }

    private void onSaveButtonClicked() {
        Utility.hideSoftKeyboard(this);
        createContactEntry();
    }

    /**
     * Both fields must be non-empty; otherwise a toast asks for all data and the screen stays
     * open. With data present the screen closes after the toast whether the insert succeeded or
     * failed.
     */
    private void createContactEntry() {
        if(Utility.asPermission(this, Utility.PERMISSIONS_WRITE_CONTACTS, new String[]{Manifest.permission.WRITE_CONTACTS})) {
            final String name = mNameEditText.getText().toString();
            final String phone = mPhoneEditText.getText().toString();
            // isEmpty checks length only, so a name of a single space passes this check.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                boolean result = ContactManager.createContactEntry(name, phone, this);
                if (result) {
                    CustomToast.showToast(this, getString(R.string.add_ok), Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showToast(this, getString(R.string.add_ko), Toast.LENGTH_SHORT);
                }
                finish();
            } else {
                CustomToast.showToast(this, getString(R.string.all_data_required), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utility.PERMISSIONS_WRITE_CONTACTS: {
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createContactEntry();
                }
            }
        }
    }
}
