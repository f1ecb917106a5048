/*
 * Opens the system contact picker for phone entries as soon as the activity is created, reads the
 * picked entry's display name and number, and finishes. When destroyed it broadcasts the result to
 * receivers inside the same package, with a boolean flag telling whether a name or number was
 * obtained. The name and number fields are the only state shared between the picker callback and
 * onDestroy, so the broadcast reflects whatever the callback stored before finish.
 */
package com.velreren.baselib.privacy.permission;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.privacy.R;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class PrivacyContactsActivity extends FragmentActivity {
    //通讯录姓名
    private String mContactName;
    //通讯录电话号码
    private String mPhoneNumber;

    /**
     * Called from onCreate, before the activity is started, as registerForActivityResult requires;
     * the launch follows right away on the returned launcher.
     */
    private void pickContact() {
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any non-OK result, e.g. the user backing out of the picker, skips the query and
                // leaves both fields null so onDestroy reports failure.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri contactData = data.getData();
                        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                        Cursor cursor = null;
                        try {
                            if (contactData != null) {
                                // Queries the picked row's URI for only the name and number
                                // columns; a null URI leaves cursor null and nothing is read.
                                cursor = getContentResolver().query(contactData, projection, null, null, null);
                            }
                            if (cursor != null) {
                                // Only the first row is used; an empty cursor leaves both fields
                                // unset.
                                if (cursor.moveToFirst()) {
                                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                    int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    mContactName = cursor.getString(nameIndex);
                                    mPhoneNumber = cursor.getString(numberIndex);
                                }
                                cursor.close();
                            }
                        } catch (Exception e) {
                            // Query or read failures are only logged, and the activity still
                            // finishes below.
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
                DebugLog.i("PrivacyContactsActivity", "name:", mContactName, " phoneNumber:", mPhoneNumber, " resultCode:", result.getResultCode());
                // Finishes on every outcome, which is what triggers the broadcast in onDestroy.
                finish();
            }
        }).launch(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_scene_permission);
        pickContact();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent("qiyi.receiver.contact.listener");
        // Limits delivery of the broadcast to this app's own package.
        intent.setPackage(getPackageName());
        // Failure only when both are empty; a name without a number, or the reverse, still counts
        // as success and the missing value is sent as null.
        if (TextUtils.isEmpty(mContactName) && TextUtils.isEmpty(mPhoneNumber)) {
            intent.putExtra("key_contact_name", "");
            intent.putExtra("key_contact_ph_number", "");
            intent.putExtra("key_contact_result", false);
        } else {
            intent.putExtra("key_contact_name", mContactName);
            intent.putExtra("key_contact_ph_number", mPhoneNumber);
            intent.putExtra("key_contact_result", true);
        }
        sendBroadcast(intent);
    }
}
