package com.prilevik.reciteword.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.InputStream;

/**
 * Picking a head portrait: the camera, the gallery and the crop screen are other apps reached by
 * intents, and their answers come back as URIs. A file:// URI handed to another app is wrapped by the
 * app's FileProvider on API 24 and later, where file URIs may no longer leave the app.
 */
public final class PhotoUtils {

    private static final String AUTHORITY = "com.prilevik.reciteword.provider";

    private PhotoUtils() {
    }

    /** Opens the camera, which writes its photo to imageUri. */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        putOutput(activity, intent, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the gallery; the picked image comes back as the result's data URI. */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the crop screen on orgUri with the aspect ratio aspectX:aspectY, scaling the result to
     * width x height and writing it as a JPEG to desUri.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY,
                                    int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareable(activity, orgUri), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        putOutput(activity, intent, desUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path behind uri: a file URI's own path, or the data column the content provider keeps
     * for a gallery item (a gallery document URI is first resolved to its media item). Null when no
     * path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // A gallery document id reads "image:<media id>".
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            return "com.android.providers.media.documents".equals(uri.getAuthority()) && id.length == 2
                    ? dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id[1]})
                    : null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    /** Decodes the image at uri, or returns null when it cannot be read or decoded. */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Tells the other app to write to uri, and lets it read the intent's URIs and write that one. */
    private static void putOutput(Context context, Intent intent, Uri uri) {
        Uri output = shareable(context, uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** uri as another app may receive it: a file URI becomes the FileProvider's content URI on API 24+. */
    private static Uri shareable(Context context, Uri uri) {
        if (uri != null && Build.VERSION.SDK_INT >= 24 && "file".equalsIgnoreCase(uri.getScheme())) {
            return FileProvider.getUriForFile(context, AUTHORITY, new File(uri.getPath()));
        }
        return uri;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
