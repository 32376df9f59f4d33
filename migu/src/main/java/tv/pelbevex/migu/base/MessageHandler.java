package tv.pelbevex.migu.base;

import android.os.Message;

/**
 * Callback that BaseFragment registers with BaseActivity. Returning true consumes the message.
 */
public interface MessageHandler {
    /**
     * @return true if the message is consumed
     */
    public boolean handleMessage2(Message message);
}
