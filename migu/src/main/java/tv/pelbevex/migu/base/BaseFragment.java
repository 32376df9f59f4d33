/*
 * Base fragment whose host must be a BaseActivity. Attaching stores the host and registers the
 * fragment as a global message handler. Detaching unregisters it and cancels the shared toast.
 * Subclasses send messages, post runnables, toggle loading and show toasts through the host, and
 * override handleMessage2 to consume messages.
 */
package tv.pelbevex.migu.base;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Receives global messages from BaseActivity between onAttach(Activity), which registers it, and onDetach(),
 * which unregisters it.
 */
public class BaseFragment extends Fragment implements MessageHandler {

    protected BaseActivity host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any activity that is not a BaseActivity makes this cast throw ClassCastException.
        host = (BaseActivity) activity;
        BaseActivity.registerGlobalHandler((MessageHandler) this);
    }

    @Override
    public void onDetach() {
        BaseActivity.unregisterGlobalHandler(this);
        super.onDetach();
        // Cancels the reused toast so it does not stay on screen after onDetach().
        if(toast != null) {
            toast.cancel();
        }
    }

    protected BaseActivity getHostActivity() {
        return host;
    }

    protected void sendMessage(Message msg) {
        BaseActivity.sendGlobalMessage(msg);
    }

    public void postDelayed2(Runnable r, long delayMillis) {
        BaseActivity.postGlobalDelayed(r, delayMillis);
    }

    @Override
    public boolean handleMessage2(Message message) {
        // Returns false, so the message counts as not consumed unless a subclass overrides this.
        return false;
    }

    public void setLoading(boolean show) {
        if(show) {
            host.showLoading(0);
        }else {
            host.hideLoading();
        }
    }

    private Toast toast;
    public void showToast(String text) {
        // Returns quietly before the first attach, when there is no context yet.
        if(host == null) {
            return;
        }
        // One Toast is created lazily and reused, so a new text replaces the one on screen.
        if(toast == null) {
            toast = Toast.makeText(host, "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }
}
