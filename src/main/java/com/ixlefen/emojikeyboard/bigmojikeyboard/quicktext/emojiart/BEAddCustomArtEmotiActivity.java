/*
 * Lets the user add, edit or delete one entry in one of two string lists kept in the default
 * shared preferences. The "from_custom" intent extra picks the list: "emoti" selects
 * "emoti_custom", and any other value selects "art_custom". The "mode" extra and the "editpos"
 * index decide how the screen opens: empty with only the add button, or filled with the stored
 * entry at that index with update and delete buttons. Each button handler reads the whole list
 * again through AppUtils, changes it and writes it back with the one shared editor, so no list is
 * kept in memory between clicks.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;

import java.util.ArrayList;

public class BEAddCustomArtEmotiActivity extends AppCompatActivity {
    public EditText customTextInput;
    public ImageView backButton;
    public ImageView addButton;
    public ImageView clearButton;
    public ImageView updateButton;
    public ImageView deleteButton;
    public SharedPreferences preferences;
    /**
     * Created once in onCreate and passed to every AppUtils.saveStringList call below.
     */
    public SharedPreferences.Editor preferencesEditor;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only API level 26 (O) leaves orientation unspecified; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.be_activity_add_custom_emoji_art);



        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        customTextInput = findViewById(R.id.et_custom);
        backButton = findViewById(R.id.iv_back_custom);
        addButton = findViewById(R.id.btn_add);
        clearButton = findViewById(R.id.btn_clear);
        deleteButton = findViewById(R.id.btn_delete);
        updateButton = findViewById(R.id.btn_update);

        // A missing "editpos" gives -1. The value is read as a list index only on edit-mode paths:
        // the prefill here and the update and delete handlers.
        String fromCustom = getIntent().getStringExtra("from_custom");
        String mode = getIntent().getStringExtra("mode");
        int pos = getIntent().getIntExtra("editpos", -1);

        if (fromCustom.equals("emoti")) {
            // Emoticons are kept to one line, while the art branch below allows multi-line input.
            customTextInput.setSingleLine(true);
            if (mode.equals("edit")) {
                // In edit mode the stored entry at pos is loaded into the field, so pos must be a
                // valid index into this list.
                ArrayList<String> emotiList = AppUtils.readStringList(preferences, "emoti_custom");
                customTextInput.setText(emotiList.get(pos));
                addButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            customTextInput.setSingleLine(false);
            if (mode.equals("edit")) {
                ArrayList<String> artList = AppUtils.readStringList(preferences, "art_custom");
                customTextInput.setText(artList.get(pos));
                addButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces becomes "", which fails the length check and
                // shows "Enter Text...!".
                String temp = customTextInput.getText().toString().trim();
                Toast t;
                if (temp.length() > 0 && !temp.equals("")) {
                    if (fromCustom.equals("emoti")) {
                        ArrayList<String> currentList = AppUtils.readStringList(preferences, "emoti_custom");
                        // contains compares with equals, so only an exact match counts as a
                        // duplicate. "abc" and "ABC" are both accepted.
                        if (currentList.contains(temp)) {
                            t = Toast.makeText(getApplicationContext(), "Already Exist...!", Toast.LENGTH_SHORT);
                        } else {
                            currentList.add(temp);
                            AppUtils.saveStringList(currentList, "emoti_custom", preferencesEditor);
                            customTextInput.setText("");
                            t = Toast.makeText(getApplicationContext(), "Successfully Added in Custom Tab...!", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ArrayList<String> currentList = AppUtils.readStringList(preferences, "art_custom");
                        // The art branch compares and stores the untrimmed text, so "x " and "x"
                        // count as different entries. The trimmed value is used only for the empty
                        // check.
                        if (currentList.contains(customTextInput.getText().toString())) {
                            t = Toast.makeText(getApplicationContext(), "Already Exist...!", Toast.LENGTH_SHORT);
                        } else {
                            // New entries go to the end of the list, then the field is cleared so
                            // the next entry starts empty.
                            currentList.add(customTextInput.getText().toString());
                            AppUtils.saveStringList(currentList, "art_custom", preferencesEditor);
                            customTextInput.setText("");
                            t = Toast.makeText(getApplicationContext(), "Successfully Added in Custom Tab...!", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    t = Toast.makeText(getApplicationContext(), "Enter Text...!", Toast.LENGTH_SHORT);
                }
                // Each branch above assigns t exactly once, so one toast is shown per click.
                t.show();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customTextInput.setText("");
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same empty-text check as add. Text of only spaces is refused with its own toast,
                // and the list is left unchanged.
                String temp = customTextInput.getText().toString().trim();
                if (temp.length() > 0 && !temp.equals("")) {
                    // After a successful update the screen returns to add mode, so the next click
                    // adds a new entry instead of editing this one again.
                    addButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    if (fromCustom.equals("emoti")) {
                        ArrayList<String> currentList = AppUtils.readStringList(preferences, "emoti_custom");
                        // remove then add at the same index replaces the entry in place. For
                        // example, [a, b, c] with pos 1 and text "z" becomes [a, z, c].
                        currentList.remove(pos);
                        currentList.add(pos, temp);
                        AppUtils.saveStringList(currentList, "emoti_custom", preferencesEditor);
                    } else {
                        ArrayList<String> currentList = AppUtils.readStringList(preferences, "art_custom");
                        currentList.remove(pos);
                        // As in add, the art list stores the raw field text rather than the
                        // trimmed value.
                        currentList.add(pos, customTextInput.getText().toString());
                        AppUtils.saveStringList(currentList, "art_custom", preferencesEditor);
                    }
                    Toast.makeText(getApplicationContext(), "Successfully Updated...!", Toast.LENGTH_SHORT).show();
                    // The field is cleared after saving, which matches the switch back to add mode
                    // above.
                    customTextInput.setText("");
                } else {
                    Toast.makeText(getApplicationContext(), "Can't Update With Empty Text...!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens on one click with no confirmation. The field and buttons are
                // reset to add mode before the list is changed.
                customTextInput.setText("");
                addButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                ArrayList<String> currentList;
                if (fromCustom.equals("emoti")) {
                    currentList = AppUtils.readStringList(preferences, "emoti_custom");
                    // remove(int) shifts later entries down one place. For example, [a, b, c] with
                    // pos 1 becomes [a, c], so list positions read before the deletion no longer
                    // line up after it.
                    currentList.remove(pos);
                    AppUtils.saveStringList(currentList, "emoti_custom", preferencesEditor);
                } else {
                    currentList = AppUtils.readStringList(preferences, "art_custom");
                    currentList.remove(pos);
                    AppUtils.saveStringList(currentList, "art_custom", preferencesEditor);
                }
                // The success toast is shown after the updated list has been passed to
                // saveStringList.
                Toast.makeText(getApplicationContext(), "Successfully Deleted...!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
