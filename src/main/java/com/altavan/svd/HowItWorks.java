/*
 * Static help screen that shows the howitworks layout. Its only action is the Done button, which
 * finishes the activity and returns to the screen that started it. A default SharedPreferences
 * instance and its editor are opened in onCreate and kept in fields.
 */
package com.altavan.svd;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class HowItWorks extends AppCompatActivity {


    private SharedPreferences mSP;
    private SharedPreferences.Editor mED;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.howitworks);


        mSP = PreferenceManager.getDefaultSharedPreferences(this);
        mED = mSP.edit();


        Button mbtDone = findViewById(R.id.hiw_bt_done);

        mbtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
