package com.cyledor.anekausahaabadi;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;

/**
 * The paired label printer: its RFCOMM channel socket is the same socket that its SPP service
 * record gives, so a test reads back what the app wrote whichever way the app connects.
 */
@Implements(BluetoothDevice.class)
public class PairedPrinterShadow extends ShadowBluetoothDevice {

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return createRfcommSocketToServiceRecord(null);
    }
}
