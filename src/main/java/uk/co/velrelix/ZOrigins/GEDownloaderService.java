package uk.co.velrelix.ZOrigins;

import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Expansion file downloader; the library reads the licensing key, salt and alarm receiver class
 * through these overrides.
 */
public class GEDownloaderService extends DownloaderService {

    // You must use the public key belonging to your publisher account
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_LICENSE_PUBLIC_KEY";

    // You should also modify this salt
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0
    };

    @Override
    public String getPublicKey() {
        Log.d("ZEDFUNC", "Returning public key");
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        Log.d("ZEDFUNC", "Returning salt");
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Download alarms go to GEAlarmReceiver.
        return GEAlarmReceiver.class.getName();
    }
}
