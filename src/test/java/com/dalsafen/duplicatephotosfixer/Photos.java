/*
 * Builds repeatable test photos and puts them into MediaStore. picture() draws a seeded bitmap and
 * jpeg() compresses it. add() or addAt() then insert the bytes and return the file MediaStore
 * placed them in. awaitScan() pumps the main looper until a SliderMenu's hashTask has finished. A
 * test can thus add photos, start a scan and read its results, in that order.
 */
package com.dalsafen.duplicatephotosfixer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Random;

/** Test helper: draws pictures, adds them to MediaStore and waits for a scan. */
final class Photos {

    private Photos() {
    }

    /** A picture of shaded shapes on a gradient, with noise so that its JPEG is well above 15 KB. */
    static Bitmap picture(int seed, boolean marked) {
        // The same seed always yields the same pixels, so equal seeds make duplicates; marked adds
        // one difference in a corner.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Random random = new Random(seed);
        for (int i = 0; i < 7; i++) {
            // The first shape fills the whole 640x480 canvas; the other six start at x below 520
            // and y below 360 and measure 120 to 399 by 120 to 319, so they may run past the edge.
            float x = i == 0 ? 0 : random.nextInt(520), y = i == 0 ? 0 : random.nextInt(360);
            float w = i == 0 ? 640 : 120 + random.nextInt(280), h = i == 0 ? 480 : 120 + random.nextInt(200);
            // OR-ing with 0xff000000 sets full alpha, so every gradient end is opaque.
            paint.setShader(new LinearGradient(x, y, x + w, y + h, random.nextInt() | 0xff000000, random.nextInt() | 0xff000000, Shader.TileMode.CLAMP));
            canvas.drawRect(x, y, x + w, y + h, paint);
        }
        if (marked) {
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            // The white mark covers the top-left 160x120, a quarter of each side.
            canvas.drawRect(0, 0, 160, 120, paint);
        }
        int[] pixels = new int[640 * 480];
        bitmap.getPixels(pixels, 0, 640, 0, 0, 640, 480);
        // The noise seed is fixed, so every picture gets the same noise and two pictures from one
        // seed stay pixel-equal.
        Random noise = new Random(99);
        for (int i = 0; i < pixels.length; i++) {
            // n runs from -4 to 4; for example, red 253 plus 4 is clamped to 255, and Color.rgb
            // sets alpha to full.
            int n = noise.nextInt(9) - 4;
            int p = pixels[i];
            pixels[i] = Color.rgb(clamp(Color.red(p) + n), clamp(Color.green(p) + n), clamp(Color.blue(p) + n));
        }
        bitmap.setPixels(pixels, 0, 640, 0, 0, 640, 480);
        return bitmap;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Adds the bytes as an image in Pictures/&lt;folder&gt; and returns its file. */
    static File add(Context context, String folder, String name, byte[] bytes) throws Exception {
        return addAt(context, "Pictures/" + folder, name, bytes);
    }

    /** Adds the bytes as an image at the media store's relative path and returns its file. */
    static File addAt(Context context, String relativePath, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // SIZE is taken from the byte count before the bytes are written.
        values.put(MediaStore.Images.Media.SIZE, bytes.length);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The row is inserted first, and its URI is then opened to write the bytes.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        // The DATA column gives the file path MediaStore chose for this relative path and name.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    /** Runs the main looper until the scan's task has finished. */
    static void awaitScan(SliderMenu slider) throws InterruptedException {
        // At most 1200 rounds of 25 ms, about 30 seconds; each round runs the posted main-thread
        // work so the task's callbacks can run.
        for (int i = 0; i < 1200 && slider.hashTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle runs work posted as the task finished, even when the loop stopped at its
        // round limit.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
