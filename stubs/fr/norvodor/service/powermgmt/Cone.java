// Stand-in for the C-One device's power management service; see the class comment.
package fr.norvodor.service.powermgmt;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.utils.core.CpcResult;

/**
 * Stand-in for the C-One power management service of the device (component
 * fr.norvodor.service.powermgmt.Cone, started with action fr.norvodor.intent.powermanagementrequest
 * by the SDK's IntentSender). Each boolean extra names a power line and asks to power it (true)
 * or not. EXTERNAL_USB_GPIO_1..4 are the four pins of the FTDI USB-GPIO expansion board, which
 * power their module when driven up; the service drives them through the SDK's
 * UsbGpioExpansionPort on the board. The other lines are taken as set. For each line it has set,
 * the service broadcasts fr.norvodor.intent.setpowerresult with PIN_VAL 1 (powered) or 0; a line
 * it could not set gets no answer.
 */
public class Cone extends Service {

    private static final String USB_GPIO = "EXTERNAL_USB_GPIO_";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String line : extras.keySet()) {
                Object on = extras.get(line);
                if (on instanceof Boolean && setLine(line, (Boolean) on)) {
                    Intent result = new Intent("fr.norvodor.intent.setpowerresult");
                    result.addCategory(Intent.CATEGORY_DEFAULT);
                    result.putExtra("PIN_VAL", (Boolean) on ? 1 : 0);
                    sendBroadcast(result);
                }
            }
        }
        return START_NOT_STICKY;
    }

    private boolean setLine(String line, boolean on) {
        if (line.startsWith(USB_GPIO)) {
            int pin;
            try {
                pin = Integer.parseInt(line.substring(USB_GPIO.length()));
            } catch (NumberFormatException e) {
                return false;
            }
            if (pin < 1 || pin > 4) {
                return false;
            }
            CpcResult.RESULT res = new UsbGpioExpansionPort(this).setPin(this, (byte) (1 << (pin - 1)),
                    on ? UsbGpioExpansionPort.PIN_UP : UsbGpioExpansionPort.PIN_DOWN);
            if (res != CpcResult.RESULT.OK) {
                return false;
            }
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
