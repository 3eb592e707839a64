/*
 * Displays every extra of the launching intent as a "key: value" line followed by a blank line;
 * for example, an extra title="Hi" appends "title: Hi" and two newlines. Nothing is shown when the
 * intent has no extras.
 */
package com.dalsafen.duplicatephotosfixer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FirebaseNews_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase_news_);

        TextView textView = findViewById(R.id.textView);


        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);

                textView.append(key + ": " + value + "\n\n");
            }
        }

    }
}
