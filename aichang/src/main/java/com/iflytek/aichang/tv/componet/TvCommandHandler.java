package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.model.Mobile2TV;
import com.iflytek.aichang.tv.model.TV2Mobile;

/** A screen that takes commands from the phone companion while it is in front. */
public interface TvCommandHandler {

    /** The command strings (KtvData.CMD) this screen takes. */
    String[] getCommandActions();

    /** Fills in this screen's part of the state sent to the phones. */
    void fillState(TV2Mobile tv2Mobile);

    /** Handles one command; true when it was taken. */
    boolean onCommand(Mobile2TV command);
}
