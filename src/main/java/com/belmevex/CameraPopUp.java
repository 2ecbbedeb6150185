/*
 * Shows a three-item chooser dialog and hands the picked source to ProfileCamera, which starts the
 * camera with request code 1016 or the gallery picker with 1017. The result then arrives in the
 * activity's onActivityResult.
 */
package com.belmevex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CameraPopUp {

    static Context context;
    static String description="";
    static CharSequence[] dialogOptions = {"Take Photo","Choose from Library","Cancel"};

    public static void selectProfileImage(Context context){

        // Kept in a static field so the click listener can reach it. ProfileCamera casts it to
        // Activity, so callers must pass an Activity.
        CameraPopUp.context=context;
        final CharSequence[] options = {"Take Photo", "Choose from Library","Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(CameraPopUp.context);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    ProfileCamera.captureFromCamera(CameraPopUp.context,1016);
                }
                else if (options[item].equals("Choose from Library"))
                {
                    ProfileCamera.captureFromGallery(CameraPopUp.context,1017);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
