// Stand-in for the device's serial service (IMultipleSerialCommunicationService, bound with
// fr.norvodor.service.serial.multiple.BIND). It holds ports by name; the device side (host example,
// tests) reaches a port with port(name), puts the bytes the device sends on it and reads what the
// app sent. Return codes are SerialCom's.
package fr.norvodor.service.serial;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultipleSerialCommunicationService extends Service {
    private static final int ERROR_OK = 0;
    private static final int ERROR_ALREADY_OPENED = -7;
    private static final int ERROR_TIMEOUT = -3;
    private static final int ERROR_FAIL = -1;

    /** The device's ports; a service keeps the set that was current when it was created. */
    private static Map<String, Port> current = new LinkedHashMap<>();

    private final Map<String, Port> ports = currentPorts();

    private static synchronized Map<String, Port> currentPorts() {
        return current;
    }

    /**
     * The device's port of that name, made on first use (any name is accepted).
     */
    public static Port port(String name) {
        return port(currentPorts(), name);
    }

    private static Port port(Map<String, Port> ports, String name) {
        synchronized (ports) {
            Port port = ports.get(name);
            if (port == null) {
                port = new Port();
                ports.put(name, port);
            }
            return port;
        }
    }

    /**
     * A new device: later services and port() see new ports; services made before keep theirs.
     */
    public static synchronized void reset() {
        current = new LinkedHashMap<>();
    }

    private final IMultipleSerialCommunicationService.Stub binder = new IMultipleSerialCommunicationService.Stub() {
        @Override
        public int openCom(String name, int baudRate) {
            Port port = port(ports, name);
            synchronized (port) {
                if (port.opened) {
                    return baudRate == port.baudRate ? ERROR_OK : ERROR_ALREADY_OPENED;
                }
                port.opened = true;
                port.baudRate = baudRate;
                return ERROR_OK;
            }
        }

        @Override
        public void closeCom(String name) {
            Port port = port(ports, name);
            synchronized (port) {
                port.opened = false;
                port.notifyAll();
            }
        }

        @Override
        public int sendCom(String name, byte[] buf, int toSendSize) {
            Port port = port(ports, name);
            synchronized (port) {
                if (!port.opened || buf == null) {
                    return ERROR_FAIL;
                }
                int n = Math.max(0, Math.min(toSendSize, buf.length));
                port.fromApp.write(buf, 0, n);
                return n;
            }
        }

        @Override
        public int receiveCom(String name, int timeOutMs, int toRcvSize, byte[] rcvBuf) {
            Port port = port(ports, name);
            // Real time: the timeout runs on the caller's thread, whatever clock the host's looper keeps
            long end = System.nanoTime() / 1000000L + Math.max(0, timeOutMs);
            synchronized (port) {
                if (!port.opened) {
                    return ERROR_FAIL;
                }
                while (port.toApp.size() == 0) {
                    long left = end - System.nanoTime() / 1000000L;
                    if (left <= 0) {
                        return ERROR_TIMEOUT;
                    }
                    try {
                        port.wait(left);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return ERROR_TIMEOUT;
                    }
                    if (!port.opened) {
                        return ERROR_FAIL;
                    }
                }
                byte[] pending = port.toApp.toByteArray();
                int n = Math.min(pending.length, Math.min(toRcvSize, rcvBuf.length));
                System.arraycopy(pending, 0, rcvBuf, 0, n);
                port.toApp.reset();
                port.toApp.write(pending, n, pending.length - n);
                return n;
            }
        }

        @Override
        public void setRts(String name, boolean toggle) {
            Port port = port(ports, name);
            synchronized (port) {
                port.rts = toggle;
            }
        }

        @Override
        public boolean getCts(String name) {
            Port port = port(ports, name);
            synchronized (port) {
                return port.opened && port.cts;
            }
        }

        @Override
        public byte getLatency(String name) {
            Port port = port(ports, name);
            synchronized (port) {
                return port.latency;
            }
        }

        @Override
        public boolean setLatency(String name, byte latency) {
            Port port = port(ports, name);
            synchronized (port) {
                if (!port.opened) {
                    return false;
                }
                port.latency = latency;
                return true;
            }
        }

        @Override
        public void flush(String name) {
            Port port = port(ports, name);
            synchronized (port) {
                port.toApp.reset();
            }
        }

        @Override
        public boolean isOpened(String name) {
            Port port = port(ports, name);
            synchronized (port) {
                return port.opened;
            }
        }

        @Override
        public String[] listDevices(String name) {
            synchronized (ports) {
                return ports.keySet().toArray(new String[0]);
            }
        }

        @Override
        public int getQueueStatus(String name) {
            Port port = port(ports, name);
            synchronized (port) {
                return port.opened ? port.toApp.size() : ERROR_FAIL;
            }
        }

        @Override
        public void setXonXoff(String name, boolean enable) {
            Port port = port(ports, name);
            synchronized (port) {
                port.xonXoff = enable;
            }
        }

        @Override
        public void setHardwareFlowControl(String name, boolean enable) {
            Port port = port(ports, name);
            synchronized (port) {
                port.hardwareFlowControl = enable;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * One serial line of the device.
     */
    public static final class Port {
        private final ByteArrayOutputStream toApp = new ByteArrayOutputStream();
        private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
        private boolean opened;
        private int baudRate;
        private boolean rts;
        private boolean cts;
        private boolean xonXoff;
        private boolean hardwareFlowControl;
        private byte latency = 16;

        /** The device sends these bytes to the app; a port that is not open loses them (false). */
        public synchronized boolean deviceSend(byte[] bytes) {
            if (!opened) {
                return false;
            }
            toApp.write(bytes, 0, bytes.length);
            notifyAll();
            return true;
        }

        /** What the app sent since the last call. */
        public synchronized byte[] deviceReceive() {
            byte[] bytes = fromApp.toByteArray();
            fromApp.reset();
            return bytes;
        }

        public synchronized boolean isOpened() {
            return opened;
        }

        public synchronized int getBaudRate() {
            return baudRate;
        }
    }
}
