package tv.pelbevex.migu.webservice;

import android.app.Activity;

/**
 * The object a marketing page's script reaches as "MiguMusic" (BrowserActivity). The pages'
 * calls are not known, so it offers the script nothing yet.
 */
public class WebJsInterface {

    private final Activity activity;

    public WebJsInterface(Activity activity) {
        this.activity = activity;
    }
}
