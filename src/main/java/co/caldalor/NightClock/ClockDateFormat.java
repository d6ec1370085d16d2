/*
 * Lets the user edit the date pattern stored under "selectedDateFormat" while a preview shows the
 * date in that pattern. The input shows the stored pattern with E written as W. The preview, the
 * text watcher and the OK button map the editor letters back to SimpleDateFormat letters before
 * formatting or saving. A list of sample patterns from DateFormatSamples is shown through
 * DateFormatAdapter. OK saves the edited pattern, or the default when the input is empty; Default
 * saves the default; Cancel leaves the preference as it was; all three close the screen.
 */
package co.caldalor.NightClock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*This class allows to change and set the date format
  you want, user can click on the text and modify them
  and preview text below automatically changes. Custom
  date format code goes here as well.
 */
public class ClockDateFormat extends Activity {

    EditText formatInput;
    private ListView formatList;
    private Button okButton;
    private Button cancelButton;
    private Button defaultButton;
    TextView preview;
    Date now;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_date_format);
        try{
        // Fullscreen hides the status bar on this screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

/*    Preferences holding the date format the user sets.
 */
        prefs = getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        editor = prefs.edit();
        okButton = (Button) findViewById(R.id.btnDateFormatOk);
        cancelButton = (Button) findViewById(R.id.btnDateFormatCancel);
        defaultButton = (Button) findViewById(R.id.btnDefaultDateFormat);
        // now is captured once, so the preview keeps the moment the screen opened.
        now = Calendar.getInstance().getTime();
        formatList = (ListView) findViewById(R.id.listDateFormat);
        formatInput = (EditText) findViewById(R.id.autocompleteEditTextView);
        preview = (TextView) findViewById(R.id.txtshowDate);

        // For example, the default "EEEE \nMMM dd, yyyy" appears as "WWWW \nMMM dd, yyyy".
        formatInput.setText(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy").replace("e", "W").replace("E", "W"));
        // W, w and m are editor letters for day name and month. They map to SimpleDateFormat's E
        // and M before formatting.
        // An invalid stored pattern leaves the preview empty; the editor below still works.
        try {
            preview.setText(new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy").replace("w", "E").replace("W", "E").replace("m", "M")).format(now));
        } catch (IllegalArgumentException e) {
            Log.e("Error", e.toString());
        }
        preview.setTextColor(Color.parseColor("#faba1e"));
        DateFormatAdapter adapter = new DateFormatAdapter(
                this,
                DateFormatSamples.datePatterns,
                DateFormatSamples.formattedDates);
        formatList.setAdapter(adapter);
        // Places the cursor at the end of the text, so typing appends.
        int pos = formatInput.getText().length();
        formatInput.setSelection(pos, pos);
        formatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text after the last "(" is an example and not part of the pattern
                    String timeFormat = formatInput.getText().toString().contains("(") ? formatInput.getText().toString().substring(0, formatInput.getText().toString().lastIndexOf('(')).trim() : formatInput.getText().toString().trim();

                    // Example: "W, d MMM (sample)" is cut at the last "(" to "W, d MMM", starts
                    // with W, and is formatted as "E, d MMM". Text that starts with any other
                    // character, or is empty, clears the preview.
                    if (timeFormat.startsWith("W") || timeFormat.startsWith("M") || timeFormat.startsWith("d") || timeFormat.startsWith("y") || timeFormat.startsWith("w") || timeFormat.startsWith("m") || timeFormat.startsWith("E") || timeFormat.startsWith("e")) {
                        try {
                            String currentDate = new SimpleDateFormat(timeFormat.replace("w", "E").replace("W", "E").replace("m", "M").replace("e", "E").replace("D", "d").replace("Y", "y").replace("e", "E")).format(now);
                            preview.setText(currentDate);
                        } catch (Exception e) {
                            // When SimpleDateFormat rejects the pattern, the preview falls back to
                            // the stored pattern over DateFormatSamples.currentDate. The input is
                            // reset to the stored text, which runs this watcher again on that
                            // text.
                            try {
                                String currentDate = new SimpleDateFormat(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy")).format(DateFormatSamples.currentDate);
                                preview.setText(currentDate);
                            } catch (IllegalArgumentException invalidStored) {
                                preview.setText("");
                            }
                            formatInput.setText(prefs.getString("selectedDateFormat", "EEEE \nMMM dd, yyyy"));
                        }


                    } else
                        preview.setText("");
                } catch (Exception e) {
                    throw e;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty input saves the default pattern.
                if (formatInput.getText().toString().isEmpty() && formatInput.getText().toString().length() <= 1) {
                    editor.putString("selectedDateFormat", "EEEE \nMMM dd, yyyy");
                    editor.commit();
                } else {
                    // Saved without the example after the last "(", with the same letter mapping as
                    // the preview, then trimmed.
                    String pattern = formatInput.getText().toString();
                    if (pattern.contains("(")) pattern = pattern.substring(0, pattern.lastIndexOf('('));
                    editor.putString("selectedDateFormat", pattern.replace("w", "E").replace("W", "E").replace("m", "M").replace("D", "d").replace("Y", "y").replace("e", "E").trim());
                    editor.commit();
                }
                finish();
            }
        });


        // Cancel closes without writing anything.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default writes the built-in pattern without looking at the input.
                editor.putString("selectedDateFormat", "EEEE \nMMM dd, yyyy");
                editor.commit();
                finish();
            }
        });

    } catch (Exception e) {
        // A failure during setup is logged, and any listeners not yet attached stay unattached.
        Log.e("Error", e.toString());
        e.printStackTrace();
    }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
