// Stand-in for the vendor UHF reader library's logical source; see the class comment.
package com.valrinor.RFIDLibrary;

/**
 * Stand-in for the vendor UHF reader library's logical source (one antenna read point), with only
 * the members the app's UHFReader calls. It keeps its session, read cycle and whether an inventory
 * runs; the reader ({@link CAENRFIDReader#tags}) delivers events through it.
 */
public class CAENRFIDLogicalSource {

    private final CAENRFIDReader reader;
    private final String name;
    private CAENRFIDLogicalSourceConstants session = CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S0;
    private int readCycle;
    private boolean inventory;
    private int cyclesDone;

    CAENRFIDLogicalSource(CAENRFIDReader reader, String name) {
        this.reader = reader;
        this.name = name;
    }

    String getName() {
        return name;
    }

    public void SetSession_EPC_C1G2(CAENRFIDLogicalSourceConstants session) throws CAENRFIDException {
        synchronized (reader) {
            reader.checkConnected();
            if (session == CAENRFIDLogicalSourceConstants.EPC_C1G2_All_SELECTED) {
                throw new CAENRFIDException("Bad Parameter's value");
            }
            this.session = session;
        }
    }

    public void SetSelected_EPC_C1G2(CAENRFIDLogicalSourceConstants selected) throws CAENRFIDException {
        synchronized (reader) {
            reader.checkConnected();
        }
    }

    /** @param cycles number of inventory cycles an inventory runs, 0 for no end */
    public void SetReadCycle(int cycles) throws CAENRFIDException {
        synchronized (reader) {
            reader.checkConnected();
            this.readCycle = cycles;
        }
    }

    /**
     * Starts an inventory that reports tags as events until aborted, the read cycles are used up,
     * or the reader disconnects. The mask arguments are not applied: every tag answers.
     */
    public void EventInventoryTag(byte[] mask, int maskLength, int position, int flag) throws CAENRFIDException {
        synchronized (reader) {
            reader.checkConnected();
            inventory = true;
            cyclesDone = 0;
        }
    }

    /** Called under the reader's lock: counts one cycle and tells whether it reports tags. */
    boolean inventoryCycle() {
        if (!inventory) {
            return false;
        }
        cyclesDone++;
        if (readCycle > 0 && cyclesDone >= readCycle) {
            inventory = false;
        }
        return true;
    }

    /** Called under the reader's lock. */
    void stop() {
        inventory = false;
    }

    /** Called under the reader's lock. */
    CAENRFIDLogicalSourceConstants session() {
        return session;
    }
}
