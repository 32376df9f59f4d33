package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.model.AccessUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phones connected through CommandDispatcher and the accounts signed in on them; the
 * listeners are told when a phone connects.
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

    /** A phone connected with its user (null when none is signed in on it). */
    public void connect(String device, AccessUserInfo user) {
        List<DeviceListener> toTell;
        List<AccountListener> accountsToTell;
        synchronized (this) {
            if (!devices.contains(device)) devices.add(device);
            if (user != null && !users.contains(user)) users.add(user);
            toTell = new ArrayList<>(listeners);
            accountsToTell = new ArrayList<>(accountListeners);
        }
        for (DeviceListener listener : toTell) {
            listener.onUsersChanged(getUserInfos().toArray(new AccessUserInfo[0]));
        }
        for (AccountListener listener : accountsToTell) {
            listener.onAccountsUpdated(getAccounts());
        }
    }

    /** The link is closed: no phone is connected. */
    public synchronized void release() {
        devices.clear();
        users.clear();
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
