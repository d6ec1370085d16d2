/*
 * Shows the daydream help screen: onCreate inflates the help layout and looks up its six message
 * views, and a Back press finishes the activity.
 */
package co.caldalor.NightClock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class HelpdayDream extends AppCompatActivity {

    private TextView message1;
    private TextView message2;
    private TextView message3;
    private TextView message4;
    private TextView message5;
    private TextView message6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpday_dream);
        message1 = (TextView)findViewById(R.id.txtmsg);


        message2 = (TextView)findViewById(R.id.txtmsg1);

        message3 = (TextView)findViewById(R.id.txtmsg2);

        message4 = (TextView)findViewById(R.id.txtmsg3);

        message5 = (TextView)findViewById(R.id.txtmsg4);

        message6 = (TextView)findViewById(R.id.txtmsg5);

    }
    @Override
    public void onBackPressed() {
        // Back closes this screen with finish rather than the default handling.
        finish();
    }
}
