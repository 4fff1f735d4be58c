// The device's serial service (several ports, each named in every call), as ServiceConnector uses it.
package fr.norvodor.service.serial;

interface IMultipleSerialCommunicationService {
    int openCom(String port, int baudRate);
    void closeCom(String port);
    int sendCom(String port, in byte[] buf, int toSendSize);
    int receiveCom(String port, int timeOutMs, int toRcvSize, out byte[] rcvBuf);
    void setRts(String port, boolean toggle);
    boolean getCts(String port);
    byte getLatency(String port);
    boolean setLatency(String port, byte latency);
    void flush(String port);
    boolean isOpened(String port);
    String[] listDevices(String port);
    int getQueueStatus(String port);
    void setXonXoff(String port, boolean enable);
    void setHardwareFlowControl(String port, boolean enable);
}
