package com.iflytek.aichang.tv.componet;

import com.iflytek.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel to the phone companions: screens in front register to take their commands, and
 * messages for the phones are sent through it. No phone can connect to this box, so there is no
 * transport: start and stop only open and close the channel, and what is sent reaches no one.
 */
public class CommandDispatcher {

    private static final CommandDispatcher instance = new CommandDispatcher();

    private final List<TvCommandHandler> handlers = new ArrayList<>();
    private boolean started;

    private CommandDispatcher() {
    }

    public static CommandDispatcher getInstance() {
        return instance;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
        handlers.clear();
    }

    public synchronized void register(TvCommandHandler handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public synchronized void unregister(TvCommandHandler handler) {
        handlers.remove(handler);
    }

    /** A message for the connected phones; there are none. */
    public synchronized void send(String json) {
        AppLogger.getInstance().debug("CommandDispatcher " + (started ? "no phone connected, not sent: " : "stopped, not sent: ") + json);
    }
}
