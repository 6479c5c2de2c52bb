// Stand-in for the Luban image compression library: writes a smaller JPEG of an image file into the app's cache dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a JPEG copy of the loaded image file into the app cache directory, doubling the decode
 * sample size until the longest side is at most 1280 px; the builder setters are to run before
 * launch.
 */
public class Luban {

    /** The strongest compression, the only gear callers use: longest side at most 1280 px, JPEG quality 60. */
    public static final int THIRD_GEAR = 3;

    private static final int MAX_SIDE = 1280;

    private final Context context;
    private int gear = THIRD_GEAR;
    private File file;
    private String filename;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on the calling thread; the listener hears onStart, then onSuccess or onError, on the main thread. */
    public void launch() {
        // Unlike Luban, whose launch compresses on a background thread and returns at once, this
        // stub blocks the caller through the whole decode and write.
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        try {
            final File compressed = compress();
            main.post(() -> listener.onSuccess(compressed));
        } catch (final Exception e) {
            main.post(() -> listener.onError(e));
        }
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        String name = filename != null ? filename : String.valueOf(System.currentTimeMillis());
        File out = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, gear == THIRD_GEAR ? 60 : 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
