package com.iflytek.aichang.tv.componet;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.KtvData;
import com.iflytek.aichang.tv.model.Mobile2TV;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.TV2Mobile;
import com.iflytek.log.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel to the phone companions: screens in front register to take their commands, and
 * messages for the phones are sent through it. The link itself (which no file here names) hands
 * each message from a phone to receive, and takes what is sent through the Link it is joined by.
 */
public class CommandDispatcher {

    /** The link's end toward the phones: it carries what is sent to them. */
    public interface Link {
        void send(String json);
    }

    private static final CommandDispatcher instance = new CommandDispatcher();

    private final List<TvCommandHandler> handlers = new ArrayList<>();
    private final Gson gson = new Gson();
    private boolean started;
    private Link link;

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
        DeviceManager.getInstance().release();
    }

    public synchronized void register(TvCommandHandler handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    public synchronized void unregister(TvCommandHandler handler) {
        handlers.remove(handler);
    }

    public synchronized void setLink(Link link) {
        this.link = link;
    }

    /**
     * A message from a phone (Mobile2TV JSON), on the main thread. "online" connects the phone
     * with the user in its params; the message goes to each registered handler whose actions hold
     * its cmd (a song to add that none takes is ordered), and the phones are then told the state
     * the handlers fill in.
     */
    public void receive(String json) {
        Mobile2TV message;
        AccessUserInfo user = null;
        SongEntity song = null;
        try {
            message = gson.fromJson(json, Mobile2TV.class);
            if (message != null && KtvData.CMD.ONLINE.equals(message.getCmd())) {
                user = gson.fromJson(message.getParams(), AccessUserInfo.class);
            } else if (message != null && KtvData.CMD.ADD_SONG.equals(message.getCmd())) {
                song = gson.fromJson(message.getParams(), SongEntity.class);
            }
        } catch (JsonParseException e) {
            AppLogger.getInstance().error("CommandDispatcher not a phone message: " + json);
            return;
        }
        List<TvCommandHandler> targets;
        synchronized (this) {
            if (!started || message == null) return;
            targets = new ArrayList<>(handlers);
        }
        if (KtvData.CMD.ONLINE.equals(message.getCmd())) {
            send(gson.toJson(new TV2Mobile(Build.MODEL, 0)));
            DeviceManager.getInstance().connect(message.getDevice(), user);
            TV2Mobile users = new TV2Mobile(KtvData.Value.type_users);
            users.setUserInfos(DeviceManager.getInstance().getUserInfos());
            send(gson.toJson(users));
        }
        TV2Mobile state = new TV2Mobile();
        boolean taken = false;
        for (TvCommandHandler handler : targets) {
            if (Arrays.asList(handler.getCommandActions()).contains(message.getCmd())) taken |= handler.onCommand(message);
            handler.fillState(state);
        }
        if (!taken && song != null) AppDataManager.getInstance().orderSong(song);
        send(gson.toJson(state));
    }

    /** A message for the connected phones, through the link. */
    public synchronized void send(String json) {
        if (started && link != null) {
            link.send(json);
        } else {
            AppLogger.getInstance().debug("CommandDispatcher " + (started ? "no link, not sent: " : "stopped, not sent: ") + json);
        }
    }
}
