/*
 * Hosts a debug-style home screen that opens the store model screen, the library screen, or an
 * e-mail with the device ID. A fixed list of store model keys is built into the field first, then
 * bound to a ListView. A tap on a row or on the OK button sends a key to FangaStoreModelActivity
 * under the same extra name: the row's text in one case and whatever was typed into the EditText
 * in the other. Every screen change is followed by a fade animation.
 */
package com.ralvavan.fanga.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvavan.fanga.R;
import com.ralvavan.utils.DeviceUtils;
import com.ralvavan.utils.support.IntentSupport;

import java.util.ArrayList;
import java.util.List;

public class OldFangaHomeActivity extends AppCompatActivity {

    /**
     * Holds the keys shown in the list; it stays null until createStoreModelList runs in onCreate.
     */
    protected List<String> _storeModelKeyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanga_old);

        ListView storeModelListView = findViewById(R.id.fanga_home_storemodel_listview);
        final EditText storeModelTextview = findViewById(R.id.fanga_home_textview);
        Button okButton = findViewById(R.id.fanga_home_storemodelokbutton);
        Button libraryButton = findViewById(R.id.fanga_home_library);
        Button transitionButton = findViewById(R.id.fanga_home_transition);
        final Button sendDeviceIdButton = findViewById(R.id.fanga_home_device_id);

        // The action bar is absent when the theme has none, so the title is set only if it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.fanga_activity_home));
        }

        // Must run before the adapter is built, because the adapter is given this field's list
        // when it is constructed.
        createStoreModelList();
        ArrayAdapter<String> storeModelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, _storeModelKeyList);
        storeModelListView.setAdapter(storeModelAdapter);
        // The row's text is passed on as the key, so the keys added in createStoreModelList are
        // what the store model screen receives.
        storeModelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent storeModelIntent = new Intent(OldFangaHomeActivity.this, FangaStoreModelActivity.class);
                storeModelIntent.putExtra("EXTRA_STOREMODEL_KEY", (String) parent.getItemAtPosition(position));
                startActivity(storeModelIntent);
                // Must follow startActivity directly, because the platform applies the override to
                // the transition that was just started.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Sends the typed text as is, with no trimming or empty check. An empty field therefore
        // sends an empty string under the key extra.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeModelIntent = new Intent(OldFangaHomeActivity.this, FangaStoreModelActivity.class);
                storeModelIntent.putExtra("EXTRA_STOREMODEL_KEY", storeModelTextview.getText().toString());
                startActivity(storeModelIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OldFangaHomeActivity.this, FangaLibraryMainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        transitionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Builds an ACTION_SEND intent whose body is a header line, a blank line, then the
        // hardware device ID.
        sendDeviceIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String deviceID = DeviceUtils.getHardwareDeviceID(OldFangaHomeActivity.this);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Device ID");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Device ID subject\n" + "\n" + deviceID);

                // Guards startActivity, which throws ActivityNotFoundException when no activity
                // matches. If the check fails, the ID is shown in a short toast instead.
                if (IntentSupport.isIntentAvailable(OldFangaHomeActivity.this, emailIntent)) {
                    startActivity(emailIntent);
                } else {
                    Toast.makeText(OldFangaHomeActivity.this, "Error sending device id=" + deviceID, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces the field with a new list of five fixed keys, in the order they appear on screen.
     */
    private void createStoreModelList() {
        _storeModelKeyList = new ArrayList<>();
        _storeModelKeyList.add("DEV_DEBUG");
        _storeModelKeyList.add("fangaDebug");
        _storeModelKeyList.add("closedbetastore");
        _storeModelKeyList.add("DEMOV3");
        _storeModelKeyList.add("COMICS");
    }
}
