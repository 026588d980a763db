// Stand-in for advanced-luban's Luban (library not served): scales a picture down and re-encodes it as JPEG in the cache folder, synchronously.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private final Context context;
    private final File file;
    private int gear = 3;

    private Luban(Context context, File file) { this.context = context; this.file = file; }

    public static Luban compress(Context context, File file) { return new Luban(context, file); }

    /** Gear 4 and above: longest side at most 1280 px, quality 75; lower gears: 1920 px, quality 85. */
    public Luban putGear(int gear) { this.gear = gear; return this; }

    /** Compresses on the calling thread and reports through the listener before returning. */
    public void launch(OnCompressListener listener) {
        // The library's launch compresses on a background thread and delivers its callbacks later,
        // unlike this stub.
        listener.onStart();
        File out;
        try {
            out = run();
        } catch (Throwable e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(out);
    }

    private File run() throws IOException {
        if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
        int max = gear >= 4 ? 1280 : 1920;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        int w = o.outWidth, h = o.outHeight, sample = 1;
        while (Math.max(w, h) / (sample * 2) >= max) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (bm == null) throw new IOException("cannot decode " + file);
        int side = Math.max(bm.getWidth(), bm.getHeight());
        if (side > max) {
            Bitmap s = Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() * max / side), Math.max(1, bm.getHeight() * max / side), true);
            if (s != bm) bm.recycle();
            bm = s;
        }
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bm.compress(Bitmap.CompressFormat.JPEG, gear >= 4 ? 75 : 85, os)) throw new IOException("cannot encode " + out);
        } finally {
            bm.recycle();
        }
        return out;
    }
}
