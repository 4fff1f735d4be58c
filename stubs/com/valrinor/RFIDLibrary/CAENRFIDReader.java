// Stand-in for the vendor UHF reader library's reader; see the class comment.
package com.valrinor.RFIDLibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor UHF reader library's reader (the R1270C module on a serial port), with
 * only the members the app's UHFReader calls. It keeps the connection, the RF power and each
 * logical source's session and inventory; tags come from the module's side through {@link #tags},
 * and reach the listeners only while an inventory runs on a connected reader.
 */
public class CAENRFIDReader {

    /** Handed the reader once the library is ready. */
    public interface OnGetReaderInstanceListener {
        void onGetReaderInstance(CAENRFIDReader reader);
    }

    private static CAENRFIDReader instance;

    private final List<CAENRFIDEventListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<String, CAENRFIDLogicalSource> sources = new HashMap<>();
    private CAENRFIDPort port;
    private String portName;
    private int power;

    private CAENRFIDReader() {
    }

    /**
     * The library's single reader, handed to the listener on the main thread once ready.
     */
    public static synchronized void getInstance(Context context, final OnGetReaderInstanceListener listener) {
        if (instance == null) {
            instance = new CAENRFIDReader();
        }
        final CAENRFIDReader reader = instance;
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetReaderInstance(reader));
    }

    public synchronized void Connect(CAENRFIDPort port, String portName) throws CAENRFIDException {
        if (this.port != null) {
            throw new CAENRFIDException("Already connected to " + this.portName);
        }
        this.port = port;
        this.portName = portName;
    }

    /** Closes the port; running inventories end with it. */
    public synchronized void Disconnect() throws CAENRFIDException {
        for (CAENRFIDLogicalSource source : sources.values()) {
            source.stop();
        }
        port = null;
        portName = null;
    }

    /** @param power RF output power in mW */
    public synchronized void SetPower(int power) throws CAENRFIDException {
        checkConnected();
        this.power = power;
    }

    public synchronized CAENRFIDLogicalSource GetSource(String name) throws CAENRFIDException {
        checkConnected();
        CAENRFIDLogicalSource source = sources.get(name);
        if (source == null) {
            source = new CAENRFIDLogicalSource(this, name);
            sources.put(name, source);
        }
        return source;
    }

    public synchronized void InventoryAbort() throws CAENRFIDException {
        for (CAENRFIDLogicalSource source : sources.values()) {
            source.stop();
        }
    }

    public void addCAENRFIDEventListener(CAENRFIDEventListener listener) {
        listeners.add(listener);
    }

    public void removeCAENRFIDEventListener(CAENRFIDEventListener listener) {
        listeners.remove(listener);
    }

    synchronized void checkConnected() throws CAENRFIDException {
        if (port == null) {
            throw new CAENRFIDException("Not connected");
        }
    }

    /**
     * The module's side: the given tags are in the field of every source running an inventory,
     * which reports them as one event (one notify per tag). Returns the number of events sent.
     */
    public static int tags(byte[]... tagIds) {
        CAENRFIDReader reader;
        ArrayList<CAENRFIDLogicalSource> running = new ArrayList<>();
        synchronized (CAENRFIDReader.class) {
            reader = instance;
        }
        if (reader == null) {
            return 0;
        }
        synchronized (reader) {
            if (reader.port == null) {
                return 0;
            }
            for (CAENRFIDLogicalSource source : reader.sources.values()) {
                if (source.inventoryCycle()) {
                    running.add(source);
                }
            }
        }
        for (CAENRFIDLogicalSource source : running) {
            ArrayList<CAENRFIDNotify> notifies = new ArrayList<>();
            for (byte[] id : tagIds) {
                notifies.add(new CAENRFIDNotify(id.clone(), source.getName(), (short) id.length,
                        CAENRFIDProtocol.CAENRFID_EPC_C1G2, CAENRFIDTagEventType.TAG_OBSERVED));
            }
            CAENRFIDEvent event = new CAENRFIDEvent(notifies);
            for (CAENRFIDEventListener listener : reader.listeners) {
                listener.CAENRFIDTagNotify(event);
            }
        }
        return running.size();
    }

    /** The module's side: its RF power in mW, or -1 when no reader is connected. */
    public static synchronized int power() {
        if (instance == null || instance.port == null) {
            return -1;
        }
        return instance.power;
    }

    /** The module's side: the session a source inventories with, null if the source was never used. */
    public static synchronized CAENRFIDLogicalSourceConstants session(String source) {
        if (instance == null || !instance.sources.containsKey(source)) {
            return null;
        }
        return instance.sources.get(source).session();
    }
}
