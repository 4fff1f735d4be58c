// Stand-in for the device's ethernet manager service; see the class comment.
package fr.norvodor.service.ethernet;

import android.app.Service;
import android.content.Intent;
import android.net.ethernet.IEthernetManager;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's ethernet manager service (action
 * fr.norvodor.intent.action.ETHERNET_SERVICE). Keeps every value it is told and answers with it;
 * interface names come from the device side through {@link #setDevices}. "Configured" means an
 * interface name and a connect mode have been set; setMode and updateDevInfo only record.
 */
public class EthernetManagerService extends Service {

    private static final Map<String, String> VALUES = new HashMap<>();
    private static String[] devices = new String[0];
    private static int state = 0;

    public static synchronized void setDevices(String... names) {
        devices = names.clone();
    }

    public static synchronized void reset() {
        VALUES.clear();
        devices = new String[0];
        state = 0;
    }

    private static synchronized void put(String key, String value) {
        VALUES.put(key, value);
    }

    private static synchronized String get(String key) {
        return VALUES.get(key);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IEthernetManager.Stub() {
            @Override
            public String[] getDeviceNameList() {
                synchronized (EthernetManagerService.class) {
                    return devices.clone();
                }
            }

            @Override
            public void setState(int newState) {
                synchronized (EthernetManagerService.class) {
                    state = newState;
                }
            }

            @Override
            public int getState() {
                synchronized (EthernetManagerService.class) {
                    return state;
                }
            }

            @Override
            public void setConnectMode(String mode) {
                put("connectMode", mode);
            }

            @Override
            public String getConnectMode() {
                return get("connectMode");
            }

            @Override
            public void setIfName(String ifname) {
                put("ifName", ifname);
            }

            @Override
            public String getIfName() {
                return get("ifName");
            }

            @Override
            public void setIpAddress(String ip) {
                put("ip", ip);
            }

            @Override
            public String getIpAddress() {
                return get("ip");
            }

            @Override
            public void setRouteAddr(String route) {
                put("route", route);
            }

            @Override
            public String getRouteAddr() {
                return get("route");
            }

            @Override
            public void setNetMask(String ip) {
                put("netMask", ip);
            }

            @Override
            public String getNetMask() {
                return get("netMask");
            }

            @Override
            public void setDns1Addr(String dns1) {
                put("dns1", dns1);
            }

            @Override
            public String getDns1Addr() {
                return get("dns1");
            }

            @Override
            public void setDns2Addr(String dns2) {
                put("dns2", dns2);
            }

            @Override
            public String getDns2Addr() {
                return get("dns2");
            }

            @Override
            public void updateDevInfo() {
                put("devInfoUpdated", "true");
            }

            @Override
            public boolean isConfigured() {
                return get("ifName") != null && get("connectMode") != null;
            }

            @Override
            public int getTotalInterface() {
                synchronized (EthernetManagerService.class) {
                    return devices.length;
                }
            }

            @Override
            public void setMode(String mode) {
                put("connectMode", mode);
            }

            @Override
            public void setProxyMode(String mode) {
                put("proxyMode", mode);
            }

            @Override
            public String getProxyMode() {
                return get("proxyMode");
            }

            @Override
            public String getProxyHost() {
                return get("proxyHost");
            }

            @Override
            public String getProxyPort() {
                return get("proxyPort");
            }

            @Override
            public String getProxyEl() {
                return get("proxyEl");
            }

            @Override
            public void updateProxyInfo(String host, String port, String el) {
                put("proxyHost", host);
                put("proxyPort", port);
                put("proxyEl", el);
            }
        };
    }
}
