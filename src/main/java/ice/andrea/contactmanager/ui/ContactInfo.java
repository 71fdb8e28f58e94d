/*
 * Shows one contact's name and number, passed in as the tag and number extras, and offers SMS,
 * call and edit actions. Editing opens ContactModify, which on a successful update stores the
 * changed contact in ApplicationModel; onResume then shows it and clears it, so the details follow
 * the edit without reloading. Calling needs CALL_PHONE, requested through Utility.asPermission
 * with the call repeated from the permission callback.
 */
package ice.andrea.contactmanager.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ice.andrea.contactmanager.R;
import ice.andrea.contactmanager.model.ApplicationModel;
import ice.andrea.contactmanager.model.ContactColum;
import ice.andrea.contactmanager.utility.Utility;
import ice.andrea.contactmanager.widget.CustomTextView;

public final class ContactInfo extends Activity implements View.OnClickListener {

    private CustomTextView mNameText;
    private CustomTextView mPhoneText;
    private ImageView left;
    private CustomTextView title;
    private LinearLayout rightButton;
    private ImageView send;
    private ImageView call;
    private ImageView edit;
    private LinearLayout leftButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_details);

        // Starting this screen requires an Intent with extras holding String values under tag and
        // number; the casts need String, not another CharSequence.
        String name = (String) getIntent().getExtras().get(ContactColum.TAG);
        String number = (String) getIntent().getExtras().get(ContactColum.NUMBER);

        mNameText = (CustomTextView) findViewById(R.id.contactNameEditText);
        mPhoneText = (CustomTextView) findViewById(R.id.contactPhoneEditText);
        left = (ImageView) findViewById(R.id.navigation_bar_left_button);
        leftButton = (LinearLayout) findViewById(R.id.navigation_bar_left_button_layout);
        rightButton = (LinearLayout) findViewById(R.id.navigation_bar_right_button_layout);
        title = (CustomTextView) findViewById(R.id.navigation_bar_title);

        send = (ImageView) findViewById(R.id.sms);
        call = (ImageView) findViewById(R.id.call);
        edit = (ImageView) findViewById(R.id.edit);

        send.setOnClickListener(this);
        call.setOnClickListener(this);
        edit.setOnClickListener(this);

        title.setText(R.string.info_contact_nav_bar_title);
        left.setVisibility(View.VISIBLE);
        left.setImageResource(R.drawable.ic_back);
        // INVISIBLE hides the right button while keeping its space in the bar.
        rightButton.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(this);

        mNameText.setText(name);
        mPhoneText.setText(number);

    }


    @Override
    public void onResume(){
        super.onResume();
        // The current contact is cleared after use so a later resume, such as returning from the
        // dialer, does not apply it again; null here means no update has succeeded since the last
        // resume.
        if(ApplicationModel.getInstance().getCurrentContact()!=null) {
            mNameText.setText(ApplicationModel.getInstance().getCurrentContact().getName());
            mPhoneText.setText(ApplicationModel.getInstance().getCurrentContact().getNumber());
        }
        ApplicationModel.getInstance().setCurrentContact(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms:
                // Create intent to send sms by native app
                Intent intentSend = new Intent(Intent.ACTION_SENDTO);
                // The number comes from the displayed text, so it reflects an edit applied in
                // onResume.
                intentSend.setData(Uri.parse("smsto:" + mPhoneText.getText()));
                startActivity(intentSend);
                break;
            case R.id.call:
                if(Utility.asPermission(this, Utility.PERMISSIONS_CALL, new String[]{Manifest.permission.CALL_PHONE})) {
                    doCall();
                }
                break;
            case R.id.edit:
                Intent i = new Intent(this, ContactModify.class);
                // Prepending "" turns the CharSequence from getText into a String, which the
                // String casts in ContactModify require.
                i.putExtra("tag", "" + mNameText.getText());
                i.putExtra("number", "" + mPhoneText.getText());
                startActivity(i);
                break;
            case R.id.navigation_bar_left_button_layout:
                finish();
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only a granted first result places the call; a denial does nothing.
            case Utility.PERMISSIONS_CALL: {
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doCall();
                }
            }

        }
    }

    /**
     * Builds a tel: Intent from the displayed number; the permission is checked again right before
     * starting it because ACTION_CALL needs CALL_PHONE, and without it the method returns without
     * calling.
     */
    private void doCall() {
        // Create intent to call by native app
        Intent intentCall = new Intent(Intent.ACTION_CALL);
        intentCall.setData(Uri.parse("tel:" + mPhoneText.getText()));
        intentCall.putExtra("tag", mNameText.getText());
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        startActivity(intentCall);
    }
}
