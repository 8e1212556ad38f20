package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick an image with the system's picker and answers RESULT_OK with the name of an
 * app-private file holding it, at most MAX_SIZE px on its longer side, under
 * ProfileActivity.BITMAP_IDENTIFYER. The caller opens the file with openFileInput. A cancel or a
 * failure answers RESULT_CANCELED. It shows nothing itself.
 */
public class ProfileImageActivity extends BaseActivity {

    private static final String TAG = "ProfileImageActivity";
    private static final int PICK_IMAGE = 4512;
    private static final int MAX_SIZE = 512;
    private static final String FILE_NAME = "picked_image.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated screen is already waiting for the picker's answer.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String fileName = saveImage(data.getData());
            if (fileName != null) {
                Intent result = new Intent();
                result.putExtra(ProfileActivity.BITMAP_IDENTIFYER, fileName);
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Decodes the picked image, scales it down so its longer side is at most MAX_SIZE px (a
     * 2048x1024 image becomes 512x256; smaller ones are kept as they are) and writes it as JPEG to
     * FILE_NAME. Returns the file name, or null when the image cannot be read or written.
     */
    private String saveImage(Uri uri) {
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int longest = Math.max(width, height);
            if (longest > MAX_SIZE) {
                float scale = (float) MAX_SIZE / longest;
                int newWidth = Math.max(1, Math.round(width * scale));
                int newHeight = Math.max(1, Math.round(height * scale));
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }

            FileOutputStream fos = openFileOutput(FILE_NAME, MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return FILE_NAME;
        } catch (Exception e) {
            Log.d(TAG, "Picked image could not be saved: " + e.getMessage());
            return null;
        }
    }
}
