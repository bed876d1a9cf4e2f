/*
 * Stand-in for the device's barcode scanner (a camera service, not the real one): there is no
 * camera here, so every scan ends cancelled, answered on the main thread with no text.
 */
package com.torsato;

import android.app.Activity;

import java.util.function.Consumer;

public class BarcodeScanner {
    public static void scan(Activity activity, Consumer<String> result) {
        System.out.println("BarcodeScanner scan: no camera, cancelled");
        activity.runOnUiThread(() -> result.accept(null));
    }
}
