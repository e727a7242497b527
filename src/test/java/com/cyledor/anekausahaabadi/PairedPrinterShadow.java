package com.cyledor.anekausahaabadi;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * The paired label printer: its RFCOMM channel socket and its insecure SPP socket are the same
 * socket that its SPP service record gives, so a test reads back what the app wrote whichever way
 * the app connects. A test may make it refuse the channel socket.
 */
@Implements(BluetoothDevice.class)
public class PairedPrinterShadow extends ShadowBluetoothDevice {

    /** Set by a test; AppTestCase clears it before each test. */
    static boolean refusesChannel;

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        if (refusesChannel) throw new IOException("channel " + channel + " refused");
        return createRfcommSocketToServiceRecord(null);
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
