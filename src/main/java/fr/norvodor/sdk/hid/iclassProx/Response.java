package fr.norvodor.sdk.hid.iclassProx;

/**
 * Response of a command: the payload of the module's answer frame
 *
 */
public class Response {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
