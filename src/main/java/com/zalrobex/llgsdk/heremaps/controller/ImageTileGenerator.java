/*
 * Turns a photo attached to a redline note into a pyramid of map tiles on disk and serves those
 * tiles back as PNG bytes. processImageToTiles runs in the background: it decodes the attachment,
 * records its width-to-height ratio, pads it onto a square canvas, then cuts the square into 16, 4
 * and 1 pieces for zoom levels 2, 1 and 0. Each piece is scaled to 256 by 256 and written as a
 * serialized raw-pixel record, which getImageTile and hasImageTile find later by the same row,
 * column and zoom naming. The tiles directory and aspectRatio are state shared between the
 * generating task and later reads.
 */
package com.zalrobex.llgsdk.heremaps.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineNote;
import com.zalrobex.llgsdk.editing.redline_blackline.redline.controller.RedLineNoteSingleTon;
import com.zalrobex.llgsdk.util.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ImageTileGenerator {

    private final String TAG = ImageTileGenerator.class.getSimpleName();

    /**
     * All tiles and the squared image share this one directory under the app's internal files
     * directory, which deleteTiles empties.
     */
    private File mTilesDirectory;
    private String mCameraOutputImagePath, mSquaredCameraOutputImagePath;

    private static final int USE_COMPRESSION = 2;

    private static final int COMPRESSION_PNG = 0;
    private static final int COMPRESSION_JPEG = 1;
    private static final int COMPRESSION_NONE = 2;

    private static final int TILE_SIZE_256 = 256;

    /**
     * Highest zoom level generated; levels run from this value down to 0, so tiles exist for zoom
     * 0, 1 and 2.
     */
    public static final int MAX_ZOOM_ALLOWED = 2;
    public static final double DEFAULT_PHOTO_REDLINE_ZOOM_LEVEL = 1.0d;

    public static final double ASPECT_RATIO_NOT_SET = -1;
    /**
     * Width divided by height of the last decoded photo, or -1 when none was decoded; written on
     * the background thread and read in onPostExecute when handed to the callback.
     */
    public double aspectRatio = ASPECT_RATIO_NOT_SET;

    /**
     * Held in a field so onPostExecute can dismiss the dialog that onPreExecute shows.
     */
    private ProgressDialog mTilesLoadingProgressDialog;

    public ImageTileGenerator() {

        mTilesDirectory = new File(LatLonGO.getInstance().getActivity().getFilesDir().getAbsolutePath(), "/Tiles/");
        if (!mTilesDirectory.exists())
            mTilesDirectory.mkdir();

        // Both paths sit inside the tiles directory, so deleteTiles removes the saved square image
        // along with the tiles.
        mCameraOutputImagePath = mTilesDirectory + "/phred_original.jpg";
        mSquaredCameraOutputImagePath = mTilesDirectory + "/phred_square.png";

    }

    /**
     * Each call starts a new task that writes the same tile file names, aspectRatio and dialog
     * field, so overlapping calls share that state.
     */
    public void processImageToTiles(final String llgUniqueId, final Activity activity, final TileGeneratorCallback generatorCallback) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Indeterminate and not cancelable (the last two arguments), so the user cannot
                // dismiss it while tiles are written; the custom layout replaces the default
                // content.
                mTilesLoadingProgressDialog = ProgressDialog.show(activity, null, null, true, false);
                mTilesLoadingProgressDialog.setContentView(com.zalrobex.llgsdk.R.layout.progress_layout);

                Trace.d("Photo Processing (1)", "STARTS HERE");
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The note's text is passed to SpatialData as the key of the attachment to fetch.
                RedLineNote redlineNote = RedLineNoteSingleTon.getInstance().getRedLineNote(llgUniqueId);

                byte[] imageBytes = SpatialData.getInstance().sdmGetAttachment(redlineNote.text);
                Bitmap original = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                // Reset first so a decode failure reports -1 rather than the ratio left from an
                // earlier run.
                aspectRatio = ASPECT_RATIO_NOT_SET;

                // BitmapFactory returns null for undecodable bytes; the task then writes no tiles,
                // but onPostExecute still calls onSuccess, with -1.
                if (original == null) {
                    return null;
                } else {

                    if (original.getHeight() > 0) {
                        // The cast keeps the division from truncating; e.g. a 4000 by 3000 photo
                        // gives 1.333.
                        aspectRatio = original.getWidth() / (double) original.getHeight();
                    }
                }

                // The square is built first so every zoom level divides the same square image.
                final Bitmap resized = createSquaredBitmapAndSave(activity, original);
                splitAndSaveImageNot256(resized, MAX_ZOOM_ALLOWED);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The callback fires only when the dialog was created, tying it to onPreExecute
                // having run.
                if (mTilesLoadingProgressDialog != null) {
                    mTilesLoadingProgressDialog.dismiss();
                    generatorCallback.onSuccess(aspectRatio);
                }

                Trace.d("Photo Processing (1)", "ENDS HERE");
            }
        }.execute();
    }

    public void deleteTiles() {

        for (File file : mTilesDirectory.listFiles()) {
            file.delete();
        }
    }

    /**
     * xVal is the tile column and yVal the row; createTilePath takes the row first. Returns null
     * when no tile file exists for these values.
     */
    public byte[] getImageTile(int xVal, int yVal, int zoomValue) {
        String tilePath = mTilesDirectory + File.separator + createTilePath(yVal, xVal, zoomValue);
        return byteArrayFromBitmapFromDecodedFile(tilePath);
    }

    public boolean hasImageTile(int xVal, int yVal, int zoomValue) {
        String tilePath = createTilePath(yVal, xVal, zoomValue);
        File file = new File(mTilesDirectory, tilePath);
        return file.exists();
    }

    /**
     * Reverses saveBitmap2: reads the serialized raw-pixel record back into a Bitmap and
     * re-encodes it as PNG bytes. Returns null when the file is missing, unreadable or holds a
     * null bitmap.
     */
    private byte[] byteArrayFromBitmapFromDecodedFile(String filePath) {

        File file = new File(filePath);

        int size = (int) file.length();
        byte[] bytesRaw = new byte[size];
        Trace.d(TAG, "BytesRaw Length = " + String.format("%d", bytesRaw.length));

        Bitmap bitmap = null;

        ObjectInputStream inputStream = null;

        try {
            inputStream = new ObjectInputStream(new FileInputStream(file));
            try {
                bitmap = readObject(inputStream);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (bitmap == null)
                return null;
            Trace.d(TAG, "bitmap - not a null");
        } catch (FileNotFoundException e) {
            Trace.d(TAG, "bitmap - file not found");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // PNG is lossless, so the encoder ignores the quality value 80.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteStream);

        byte[] byteArray = byteStream.toByteArray();

        try {
            byteStream.close();
        } catch (IOException e) {
            return null;
        }

        return byteArray;
    }

    /**
     * z is a double, so the name carries a decimal: row 1, column 3, zoom 2 gives
     * "x_1_y_3_z_2.0.png". The first argument, the row, follows "x_"; writers and readers both
     * build names here so they match.
     */
    private String createTilePath(int y, int x, double z) {

        String path = "x_" + y + "_y_" + x + "_z_" + z + ".png";
        Trace.e(TAG, path);
        return path;
    }

    private void splitAndSaveImageNot256(Bitmap map, double zoom) {

        // With zoom 2 this runs levels 2, 1 and 0 in that order.
        for (double i = zoom; i >= 0; i--)
            createBitmapTileForZoomLevel(map, i);
    }

    private void createBitmapTileForZoomLevel(Bitmap map, double zoomAt) {

        // Tile count is (2^floor(z))^2: 16 at zoom 2, 4 at zoom 1, 1 at zoom 0; rows is its square
        // root and also the column count.
        int chunksAtZoomLevel = (int) Math.pow(Math.pow(2, Math.floor(zoomAt)), 2);

        int imageWidth = map.getWidth();
        int imageHeight = map.getHeight();

        map = Bitmap.createScaledBitmap(map, imageWidth, imageHeight, true);

        int rows = (int) Math.sqrt(chunksAtZoomLevel);

        // Integer division: a 2048 square at zoom 2 gives 4 rows of 512-pixel chunks. An image
        // narrower than rows pixels gets chunk size 0, and every tile is skipped below.
        int chunkHeight = imageHeight / rows;
        int chunkWidth = imageWidth / rows;

        Trace.e(TAG, "To chunksAtZoomLevel " + chunksAtZoomLevel + ", rows X colos =  " + rows + ", Tiles Count = " + (rows * rows) + ",  chunkHeight X chunkWidth = " + chunkHeight + " X " + chunkWidth);

        int x = 0, y = 0;

        for (int chunkRowIndex = 0; chunkRowIndex < rows; chunkRowIndex++) {
            // x restarts at the left edge for each row, while y carries down from the row before.
            x = 0;
            for (int chunkColIndex = 0; chunkColIndex < rows; chunkColIndex++) {

                // Trims the crop so it never reaches past the bitmap's right or bottom edge, which
                // createBitmap would reject.
                if (x + chunkWidth >= imageWidth)
                    chunkWidth = imageWidth - x;

                if (y + chunkHeight >= imageHeight)
                    chunkHeight = imageHeight - y;

                if ((chunkWidth <= 0) || chunkHeight <= 0)
                    continue;

                Bitmap bitmap = Bitmap.createBitmap(map, x, y, chunkWidth, chunkHeight);

                // Row and column indexes, not pixel offsets, name the file, matching the lookup in
                // getImageTile.
                File file = new File(mTilesDirectory, createTilePath(chunkRowIndex, chunkColIndex, zoomAt));
                if (file.exists())
                    file.delete();

                // Every crop is scaled to 256 by 256 before saving, so at zoom 0 the whole square
                // shrinks into one tile.
                saveBitmap2(bitmap, file);

                x = x + chunkWidth;
            }
            y = y + chunkHeight;
        }
    }

    /**
     * Pads the photo to a square of side max(width, height) filled with the here_white_color
     * resource, drawn at top-left so padding lands right or bottom: 4000 by 3000 becomes 4000 by
     * 4000 with 1000 fill rows below.
     */
    private Bitmap createSquaredBitmapAndSave(Activity activity, Bitmap srcBmp) {

        Trace.d(TAG, "Start - Create Square Bitmap (1) here");
        int dimension = Math.max(srcBmp.getWidth(), srcBmp.getHeight());

        print(dimension, dimension);

        Bitmap dstBmp = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(activity.getResources().getColor(com.zalrobex.llgsdk.R.color.here_white_color));
        canvas.drawBitmap(srcBmp, 0, 0, null);

        // Written as JPEG at quality 100 through saveBitmap; the returned bitmap, not this file,
        // is what gets tiled.
        saveBitmap(dstBmp, mSquaredCameraOutputImagePath);

        Trace.d(TAG, "End - Create Square Bitmap (1) here");
        return dstBmp;
    }

    private void print(int width, int height) {

        Trace.d("TAG", width + "  X  " + height);
    }

    /**
     * Stretches the whole source into a tileSize square, so a non-square crop is distorted rather
     * than padded.
     */
    private Bitmap createSquaredBitmap(Bitmap srcBmp, int tileSize) {

        Trace.d(TAG, "Start - Create Square Bitmap (2) here");

        Bitmap dstBmp = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(srcBmp, null, new Rect(0, 0, tileSize, tileSize), null);

        Trace.d(TAG, "End - Create Square Bitmap (2) here");
        return dstBmp;
    }

    // Serialized as: raw pixel bytes, width, height, config name
    private void writeObject(ObjectOutputStream out, Bitmap bmp) throws IOException {

        // A null bitmap writes only a null marker; readObject sees it and returns null without
        // reading further fields.
        if (bmp == null) {
            out.writeObject(null);
            return;
        }

        // Four bytes per pixel matches ARGB_8888, the config createSquaredBitmap produces; a 256
        // by 256 tile takes 262144 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
        bmp.copyPixelsToBuffer(buffer);

        byte[] byteArray = new byte[bmp.getWidth() * bmp.getHeight() * 4];

        // A buffer from allocate is heap-backed, so array() returns the filled backing array;
        // otherwise the zero-filled array above is written.
        if (buffer.hasArray()) {
            try {
                byteArray = buffer.array();
            } catch (BufferUnderflowException ex) {
                ex.printStackTrace();
            }
        }

        String configName = bmp.getConfig().name();

        out.writeObject(byteArray);
        out.writeInt(bmp.getWidth());
        out.writeInt(bmp.getHeight());
        out.writeObject(configName);
    }

    private Bitmap readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        // Fields are read in the exact order writeObject wrote them; changing one side alone
        // breaks every saved tile.
        byte[] byteArray = (byte[]) in.readObject();

        Bitmap bmp = null;
        if (byteArray != null) {

            int width = in.readInt();
            int height = in.readInt();

            String configName = (String) in.readObject();
            // valueOf throws IllegalArgumentException for a name that is not a Config constant.
            Bitmap.Config config = Bitmap.Config.valueOf(configName);

            Bitmap result_ = Bitmap.createBitmap(width, height, config);
            ByteBuffer buffer = ByteBuffer.wrap(byteArray);

            result_.copyPixelsFromBuffer(buffer);

            // copy with true yields a mutable bitmap; the intermediate is recycled at once to free
            // its pixels.
            Bitmap copyBitmap = result_.copy(config, true);
            result_.recycle();

            bmp = copyBitmap;

        }
        return bmp;
    }

    private void saveBitmap2(Bitmap bmp, File file) {

        Bitmap desiredBitmap = createSquaredBitmap(bmp, TILE_SIZE_256);
        Trace.d(TAG, "Start - compress and save bitmap (2)");

        ObjectOutputStream outputStream = null;
        try {

            // FileOutputStream replaces any existing content; the stream is closed in finally even
            // when writing fails.
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            writeObject(outputStream, desiredBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Trace.d(TAG, "End - compress and save bitmap (2)");
    }

    /**
     * Failures are only printed, so the caller continues and any partially written file stays in
     * place.
     */
    private void saveBitmap(Bitmap bmp, String imageFileName) {

        Trace.d(TAG, "Start - compress and save bitmap (1)");

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(imageFileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Trace.d(TAG, "Start - compress and save bitmap (1)");

    }

    /**
     * onSuccess receives aspectRatio, which is -1 (ASPECT_RATIO_NOT_SET) when the photo could not
     * be decoded, since onPostExecute calls it in both cases.
     */
    public interface TileGeneratorCallback {

        void onSuccess(double aspectRatio);
    }
}
