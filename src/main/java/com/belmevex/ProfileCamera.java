package com.belmevex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts camera and gallery pick activities and builds file URIs for saved media.
 */
public class ProfileCamera {

    private static Uri fileUri;

    /**
     * Nothing shown here assigns fileUri, so this returns null unless set elsewhere in the class.
     */
    public static Uri getFileUri() {
        return fileUri;
    }

    //creating request for camera app
    public static void captureFromCamera(Context context, int code) {
        try
        {
            // The context must be an Activity, or the cast throws ClassCastException, which the
            // catch below does not handle.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ((Activity) context).startActivityForResult(intent,code);
        }catch(ActivityNotFoundException anfe)
        {
            // Only a missing handler app is caught; the user sees a toast and no result arrives.
            anfe.printStackTrace();
            Toast.makeText(context,"Whoops - your device doesn't support capturing images!",Toast.LENGTH_SHORT).show();
        }
    }

    //creating request for gallery app
    public static void captureFromGallery(Context context,int code) {
        //call android default gallery
        try
        {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(intent, code);
        }catch(ActivityNotFoundException anfe)
        {
            anfe.printStackTrace();
            Toast.makeText(context,"Whoops - your device doesn't support Gallery!",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creating file uri to store image/video
     */
    public static Uri getOutputMediaFileUri(int type) {
        // null when the directory cannot be created or the type is not 1.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile != null ? Uri.fromFile(mediaFile) : null;
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EventApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // The file is only named here, not created; only the directory is made on disk.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only type 1 (image) is supported; every other type returns null.
        if (type == 1) {
            // Names are second-resolution, for example IMG_20240101_120000.jpg, so two captures in
            // the same second share a path.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }
}
