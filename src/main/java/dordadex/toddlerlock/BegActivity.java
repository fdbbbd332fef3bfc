/*
 * Shows one of two messages, picked by RealLockActivity.decemberWindow, with a continue button and
 * a cancel button. Each button's listener receives this activity. When the activity leaves the
 * foreground, it cancels a notification and ends the whole process.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class BegActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beg);

        TextView begtext = (TextView) findViewById(R.id.begtext);
        if (RealLockActivity.decemberWindow) {
            begtext.setText(R.string.begtext1);
        } else {
            begtext.setText(R.string.begtext2);
        }

        Button b = (Button) findViewById(R.id.continuebutton);
        // The continue button starts in the selected state and the cancel button does not.
        b.setSelected(true);
        b.setOnClickListener(new BegContinueListener(this));

        b = (Button) findViewById(R.id.cancelbutton);
        b.setSelected(false);
        b.setOnClickListener(new BegCloseListener(this));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        NotificationManager notMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // This ID has to match whatever ID was used when posting the notification, or the cancel
        // has no effect.
        notMgr.cancel(1234);
        // Ends the process, so nothing after onPause runs in this activity or any other in the
        // app.
        System.exit(0);
    }
}
