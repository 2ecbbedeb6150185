/*
 * Turns a camera or gallery result Intent into a round profile picture in an ImageView plus a
 * Base64 JPEG string. The camera path saves the returned thumbnail to the media store with
 * getImageUri, finds its file with getRealPathFromURI, turns it upright with rotateImage and shows
 * it. The gallery path looks up the picked file's path, decodes a reduced copy and shows it.
 * Results live in static fields, so each call overwrites what the previous call left for every
 * caller.
 */
package com.belmevex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valvinia.eapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SetImageBackground {

    private static Bitmap returnBitmap = null;
    public static Uri picUri;

    //round drawable shown in the image view
    static RoundImage roundedDrawable;

    public static String cameraImgURL;
    public static String galleryImgURL;

    public static String fileName;
    public static Bitmap myBitmap = null;

    /**
     * Returns null, and leaves cameraImgURL null, if extras are missing or any step throws,
     * because all errors are swallowed.
     */
    public static Bitmap setCameraImage(Intent data,ImageView imgProPic,Context context)
    {
        // Cleared first so that a failure part-way returns null rather than a previous call's
        // image.
        returnBitmap = null;
        cameraImgURL = null;
        try
        {
            Bundle extras = data.getExtras();
            if(extras!=null)
            {
                // The camera returns only a small thumbnail under the "data" extra; when it is
                // missing, getParcelable gives null and the next line throws into the catch.
                Bitmap photo = extras.getParcelable("data");
                int scaleHeight = photo.getHeight();
                int scaleWidth = photo.getWidth();
                photo = Bitmap.createScaledBitmap(photo,scaleWidth,scaleHeight,true);

                // Each call adds a new image to the device's media store.
                Uri choosenImageUri = getImageUri(context.getApplicationContext(), photo);
                File finalFile = new File(getRealPathFromURI(choosenImageUri, context));
                // The Base64 string below is encoded from this bitmap read back from disk, not
                // from the rotated one shown in the view.
                returnBitmap = BitmapFactory.decodeFile(finalFile.getAbsolutePath());

                // The EXIF orientation is read from the saved file, while the rotation is applied
                // to the in-memory thumbnail.
                Bitmap rotatedBitmap = rotateImage(finalFile.getAbsolutePath(),photo);

                //Settting up new round image
               roundedDrawable = new RoundImage(rotatedBitmap);
               imgProPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
               imgProPic.setImageDrawable(roundedDrawable);

                ByteArrayOutputStream mByteArray = new ByteArrayOutputStream();
                returnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mByteArray);
                // The bitmap is written as JPEG at quality 100 and turned into Base64 text;
                // callers read it from cameraImgURL after the call.
                cameraImgURL = Base64.encodeBytes(mByteArray.toByteArray());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return returnBitmap;
    }

    /**
     * Returns null, and leaves galleryImgURL null, if the image cannot be found or decoded.
     */
    public static Bitmap setGalleryImage(Intent data,ImageView imgProPic,Context context)
    {
        myBitmap = null;
        galleryImgURL = null;
        try {
            Uri selectedImage = data.getData();
            // Asking only for the DATA column yields the picked image's file system path, which
            // decodeFile needs.
            String [] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // Throws if the query returns null; the outer catch then returns null.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Also kept in the static fileName for callers.
            fileName = cursor.getString(columnIndex);
            cursor.close();
            File f = new File(fileName);

            //Decode the bitmap at small image to avoid occupy memory enough budget
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 of each side, for example 4000x3000 to 500x375; a longer side than
            // 1000 is then scaled down to 1000, keeping the shape.
            options.inSampleSize = 8;
            // decodeFile returns null for an unreadable file; the getWidth call below then throws
            // and the method returns null.
            myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),options);
            float scale = Math.min(1f, 1000f / Math.max(myBitmap.getWidth(), myBitmap.getHeight()));
            myBitmap = Bitmap.createScaledBitmap(myBitmap, Math.round(myBitmap.getWidth() * scale), Math.round(myBitmap.getHeight() * scale), true);

            imgProPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //Settting up new round image
            roundedDrawable = new RoundImage(myBitmap);
            imgProPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.decodeResource(context.getResources(),R.drawable.profile_demo);
            imgProPic.setImageDrawable(roundedDrawable);

            ByteArrayOutputStream mByteArray = new ByteArrayOutputStream();
            // The string encodes the reduced bitmap, so it is at most 1000 pixels on its longer
            // side.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mByteArray);
            galleryImgURL = Base64.encodeBytes(mByteArray.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap ;
    }

    //get uri of the bitmap
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap as a new media-store image titled "Title" and returns its
        // content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    //get the actual absolute path of the file
    public static String getRealPathFromURI(Uri uri,Context context) {
        // Throws when the query returns null, the cursor is empty or the DATA column is absent;
        // setCameraImage catches this.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    //rotate image corrctly
    public static Bitmap rotateImage(String picturePath,Bitmap bitmapImage) {
    try{

        // Only the 90, 180 and 270 degree orientation tags rotate the image. Normal, missing or
        // mirrored tags return the input unchanged, and so does any exception.
        ExifInterface exif = new ExifInterface(picturePath);
        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        Matrix rotationMatrix = new Matrix();
        if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationMatrix.postRotate(180);
            bitmapImage = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(),rotationMatrix, true);
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationMatrix.postRotate(90);
            // A 90 or 270 degree turn swaps the sides, for example 160x120 becomes 120x160.
            bitmapImage = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(), rotationMatrix, true);

        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationMatrix.postRotate(270);
            bitmapImage = Bitmap.createBitmap(bitmapImage, 0, 0, bitmapImage.getWidth(), bitmapImage.getHeight(), rotationMatrix, true);

        }

        return bitmapImage;
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
    }
        return bitmapImage;
    }
}
