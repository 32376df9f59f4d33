package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.model.AccessUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phones connected through CommandDispatcher and the accounts signed in on them. No phone can
 * connect to this box, so both lists stay empty and the listeners are never called.
 */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    private final List<String> devices = new ArrayList<>();
    private final List<AccessUserInfo> users = new ArrayList<>();
    private final List<DeviceListener> listeners = new ArrayList<>();
    private final List<AccountListener> accountListeners = new ArrayList<>();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    /** Ids of the connected phones. */
    public synchronized List<String> getDevices() {
        return new ArrayList<>(devices);
    }

    public synchronized int getUserCount() {
        return users.size();
    }

    public synchronized List<AccessUserInfo> getUserInfos() {
        return new ArrayList<>(users);
    }

    /** The accounts signed in on the phones, or null while there are none (the log-in screen then shows its QR code). */
    public synchronized AccessUserInfo[] getAccounts() {
        return users.isEmpty() ? null : users.toArray(new AccessUserInfo[0]);
    }

    public synchronized void addListener(DeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    public synchronized void addAccountListener(AccountListener listener) {
        if (!accountListeners.contains(listener)) accountListeners.add(listener);
    }

    public synchronized void removeAccountListener(AccountListener listener) {
        accountListeners.remove(listener);
    }
}
