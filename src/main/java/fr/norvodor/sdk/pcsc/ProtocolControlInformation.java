package fr.norvodor.sdk.pcsc;

/**
 * This holds the protocol in use. It is null if the constructor was given null.
 */
public class ProtocolControlInformation {
    public enum Protocol {
        T0,
        T1,
        Raw
    }

    /**
     * Set the current protocol to use
     *
     * @param protocol The current protocol to use
     */
    public void setProtocol(final Protocol protocol) {
        this.mProtocol = protocol;
    }

    public Protocol getProtocol() {
        return mProtocol;
    }

    private Protocol mProtocol = null;

    public ProtocolControlInformation(final Protocol protocol) {
        setProtocol(protocol);
    }
}
