/*
 * Shows the activity_custom_themes layout and looks up its six text views into fields, which
 * requires the content view to be set first.
 */
package co.caldalor.NightClock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class CustomThemes extends AppCompatActivity {
    private TextView vibrantView, vibrantLightView, vibrantDarkView, mutedView, mutedLightView, mutedDarkView;

    private void bindViews()
    {
        vibrantView = (TextView) findViewById(R.id.vibrantView);
        vibrantLightView = (TextView) findViewById(R.id.vibrantLightView);
        vibrantDarkView = (TextView) findViewById(R.id.vibrantDarkView);
        mutedView = (TextView) findViewById(R.id.mutedView);
        mutedLightView = (TextView) findViewById(R.id.mutedLightView);
        mutedDarkView = (TextView) findViewById(R.id.mutedDarkView);
    }

    private void setupExtras()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_themes);

        // Must follow setContentView; before the layout is inflated, these lookups find no views.
        bindViews();

        setupExtras();
    }
}
