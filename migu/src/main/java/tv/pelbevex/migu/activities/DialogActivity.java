/*
 * Displays a short message from the intent as a dialog screen that closes after three seconds or
 * on any key press. A warning flag, true by default, shows an icon with left-aligned text.
 * Otherwise the icon is removed and the text is centered. Lifecycle steps are written to the log.
 */
package tv.pelbevex.migu.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;
import tv.pelbevex.migu.util.Logger2;

public class DialogActivity extends BaseActivity {
    /**
     * Log tag for this screen; the level value is handed to Logger2 as is.
     */
    private static final Logger2.TagProvider LOG_TARGET = new Logger2.TagProvider() {

        @Override
        public String getTag() {
            return "DialogActivity";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logInfo(LOG_TARGET, "DialogActivity onCreate");

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        TextView dialogText = (TextView) dialogView.findViewById(R.id.DialogText);
        ImageView dialogIcon = (ImageView) dialogView.findViewById(R.id.DialogIcon);
        setContentView(dialogView);

        // A missing extra gives null, which leaves the text view empty.
        String msg = getIntent().getStringExtra("message_string");
        Logger2.logDebug(LOG_TARGET, "DialogActivity extra message: "+msg);
        dialogText.setText(msg);

        if (getIntent().getBooleanExtra("message_is_warning", true)) {
            dialogIcon.setVisibility(View.VISIBLE);
            dialogText.setGravity(Gravity.LEFT);
        } else {
            dialogIcon.setVisibility(View.GONE);
            dialogText.setGravity(Gravity.CENTER);
        }

        // Closes the screen 3000 ms after creation, even if no key has been pressed.
        dialogText.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.logInfo(LOG_TARGET, "DialogActivity onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.logInfo(LOG_TARGET, "DialogActivity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.logInfo(LOG_TARGET, "DialogActivity onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key closes the dialog, the D-pad included, and the event is still passed on to the
        // default handling.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Logger2.logDebug(LOG_TARGET, "DialogActivity onBackPressed!");
        finish();
        super.onBackPressed();
    }
}
