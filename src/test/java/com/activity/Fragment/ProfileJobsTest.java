/*
 * Exercises EditProfile, opened from the More tab or after a sign-in whose profile lacks a city:
 * city suggestions, camera and gallery photos, permissions and the save. The tests then check what
 * the server stored and where the app shows it. MediaStoreProvider, registered for the "media"
 * authority, answers every query with one cached JPEG, and the same file receives what is written
 * to the media store's item 1. Each test therefore writes a solid-colour photo there before
 * choosing it. Uploads are checked by downloading the served URL and comparing its centre pixel
 * with that colour.
 */
package com.activity.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import com.activity.AppController;
import com.activity.AppRun;
import com.activity.MainActivity;
import com.belmevex.RoundImage;
import com.google.gson.JsonObject;
import com.valvinia.eapp.R;
import com.valvinia.eapp.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import static com.activity.AppRun.fragment;
import static com.activity.AppRun.laidOut;
import static com.activity.AppRun.list;
import static com.activity.AppRun.overlay;
import static com.activity.AppRun.text;
import static com.activity.AppRun.texts;
import static com.activity.Fragment.MoreTabJobsTest.waitFor;
import static com.activity.Fragment.MoreTabJobsTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** Android's media store as the camera and gallery use it: one image file, its path in the DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set before each test; every query returns this one path, whatever the uri, projection or
         * selection.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }
        /**
         * Always returns the given uri plus "/1", the uri whose output stream the setup points at
         * the file, so writing to an inserted item lands in that file.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void server() throws Exception {
        AppRun.startServer();
        // The provider is registered under "media", the authority of MediaStore uris, so the app's
        // resolver queries reach it. Opening the output stream here also truncates the file.
        MediaStoreProvider.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new FileOutputStream(MediaStoreProvider.file));
    }

    static Bitmap red() {
        // A 60x60 solid red bitmap, small enough to stay the same size when shown.
        return photo(Color.RED, 60, 60);
    }

    static Bitmap photo(int colour, int width, int height) {
        // ARGB_8888 filled with one colour, so the centre pixel checked after upload is that
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Types into the city field and taps the suggestion at position in its drop-down; returns the suggestions. */
    static List<String> pickCity(View form, String typed, int position) throws Exception {
        final AutoCompleteTextView city = (AutoCompleteTextView) form.findViewById(R.id.city);
        // Focus first, so the field filters on what is typed; waitFor covers suggestions that
        // arrive from another thread.
        city.requestFocus();
        city.setText(typed);
        waitFor(() -> city.getAdapter().getCount() > 0);
        city.showDropDown(); // as Android does once the window has focus
        // The drop-down is reached through the private mPopup field, both to read its rows and to
        // click one.
        ListPopupWindow dropDown = ReflectionHelpers.getField(city, "mPopup");
        List<String> shown = texts(laidOut(dropDown.getListView()));
        AppRun.clickRow(dropDown.getListView(), position);
        // The texts are read before the click; each suggestion shows as an id row and a label row,
        // so two places give four texts.
        return shown;
    }

    /** Taps the photo, then the dialog's option; returns the intent started for the photo. */
    static Intent choosePhoto(MainActivity main, View form, int option) {
        // The photo opens an "Add Photo!" list: option 0 leads to the camera, 1 to the gallery and
        // 2 starts nothing, as the tests below show.
        form.findViewById(R.id.profile_pic).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(option);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Whether the picture the server serves at url is the red photo taken. */
    static boolean isRedPhoto(String url) throws Exception {
        return isPhoto(url, Color.RED);
    }

    /** Whether the picture the server serves at url is the photo of that colour taken. */
    static boolean isPhoto(String url, int colour) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Decodes the served image and samples its centre pixel; each channel may be up to 59
            // off, which allows for JPEG loss. For example, (230, 20, 10) passes for red (255, 0,
            // 0).
            int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            return Math.abs(Color.red(c) - Color.red(colour)) < 60 && Math.abs(Color.green(c) - Color.green(colour)) < 60
                    && Math.abs(Color.blue(c) - Color.blue(colour)) < 60;
        }
    }

    static View editProfile(MainActivity main) {
        // Opens the form from the profile row of the More tab and returns the overlay's view.
        MoreTabJobsTest.more(main).getView().findViewById(R.id.ll_profile).performClick();
        AppRun.settle();
        return overlay(main).getView();
    }

    static String shownSize(View form) {
        // The intrinsic size shows how the chosen photo was scaled; a 160x120 photo shows as
        // 20x15, the same 4:3 shape.
        RoundImage shown = (RoundImage) ((ImageView) form.findViewById(R.id.profile_pic)).getDrawable();
        return shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight();
    }

    /** The user's fields as the server keeps them, joined by ", ". */
    static String saved(String name, String... fields) {
        // The record is keyed by the name plus "@example.com"; a field missing from it throws, and
        // three values come out as "a, b, c".
        JsonObject user = StandInServer.record("users", name + "@example.com");
        StringBuilder out = new StringBuilder();
        for (String field : fields) out.append(out.length() > 0 ? ", " : "").append(user.get(field).getAsString());
        return out.toString();
    }

    @Test
    public void editingTheProfileSavesItWithCityAndPhotoAndShowsItOnTheHeaderAndTheCard() throws Exception {
        MainActivity main = AppRun.asha();
        View more = MoreTabJobsTest.more(main).getView();
        more.findViewById(R.id.ll_profile).performClick();
        AppRun.settle();
        View form = overlay(main).getView();
        assertTrue(overlay(main) instanceof EditProfile);
        assertEquals("Edit profile", text(form, R.id.heading));
        // The form starts out filled from the saved user.
        assertEquals("Bengaluru", text(form, R.id.city));

        ((EditText) form.findViewById(R.id.designation)).setText("Head of Product");
        // Picking position 0 fills city and country into separate fields.
        assertEquals(Arrays.asList("pl-berlin", "Berlin, Germany", "pl-bern", "Bern, Switzerland"), pickCity(form, "Ber", 0));
        assertEquals("Berlin", text(form, R.id.city));
        assertEquals("Germany", text(form, R.id.country));

        // Permissions are granted up front, so the gallery needs no permission round trip.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.file)) {
            red().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = choosePhoto(main, form, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider ignores the uri's id, so any item under media reads the red file just
        // written.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(((ImageView) form.findViewById(R.id.profile_pic)).getDrawable() instanceof RoundImage);

        // Saving uploads the photo, and the saved picture URL is also the one the app's user now
        // carries.
        form.findViewById(R.id.save).performClick();
        AppRun.settle();
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Head of Product, Berlin, Germany", saved("asha", "designation", "cityName", "countryName"));
        String picture = saved("asha", "picture");
        assertTrue(isRedPhoto(picture));
        assertEquals(picture, AppController.getInstance().getUser_2().getPicUrl());

        // the header, back on the More tab
        assertNull(overlay(main));
        assertEquals("Head of Product", text(more, R.id.title));
        waitForPicture((ImageView) more.findViewById(R.id.profileImage));
        // the card in the attendee list
        main.bottomTab.getTabAt(1).select();
        AppRun.settle();
        // The first card of the attendee list shows the name, the new city with its country, and
        // the picture.
        View card = list(fragment(main.getSupportFragmentManager(), Visitors.class)).getChildAt(0);
        assertTrue(texts(card).containsAll(Arrays.asList("Asha Rao", "Berlin, Germany")));
        waitForPicture((ImageView) card.findViewById(R.id.profile_pic));
    }

    @Test
    public void completingTheProfileWithACameraPhotoLetsTheUserAttend() throws Exception {
        // This account has no city, so signing in lands on the completion form.
        MainActivity main = (MainActivity) AppRun.signIn("eli@example.com", "eli12345", 0);
        View form = overlay(main).getView();
        assertEquals("Please complete your profile", text(form, R.id.heading));

        // no city: nothing is sent
        form.findViewById(R.id.save).performClick();
        // The error sits on the city field, and the server's city stays empty.
        assertEquals("Please enter your city", ((EditText) form.findViewById(R.id.city)).getError().toString());
        assertEquals("", saved("eli", "cityName"));

        pickCity(form, "mad", 0);
        assertEquals("Madrid", text(form, R.id.city));
        assertEquals("Spain", text(form, R.id.country));

        // the camera needs its permissions first; Cancel starts nothing
        form.findViewById(R.id.profile_pic).performClick();
        // Without camera permission the tap asks for it. Android's permission screen is taken off
        // the started queue so it cannot be mistaken for a later intent, and the result is fed
        // back by hand: new int[n] is all zeros, that is PERMISSION_GRANTED, which opens the
        // dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(main).getNextStartedActivity(); // Android's permission screen
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent camera = choosePhoto(main, form, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries its bitmap in the "data" extra.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", red()));
        assertTrue(((ImageView) form.findViewById(R.id.profile_pic)).getDrawable() instanceof RoundImage);

        form.findViewById(R.id.save).performClick();
        AppRun.settle();
        assertEquals("Madrid, Spain", saved("eli", "cityName", "countryName"));
        assertTrue(isRedPhoto(saved("eli", "picture")));

        // the event loads again, and now the user attends it
        Activity again = AppRun.followStarted();
        assertTrue(main.isFinishing());
        assertEquals("Tech Expo 2027", text(again, R.id.event_name));
        assertNotNull(StandInServer.attendance("101", "1005"));
    }

    @Test
    public void photosKeepTheirShapeAndAPhotoThatFailsKeepsTheOneShownForTheSave() throws Exception {
        MainActivity main = AppRun.asha();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View form = editProfile(main);
        // A 160x120 gallery photo shows as 20x15 and an 80x60 camera photo as 80x60, so both keep
        // their 4:3 shape.
        pickGreen(main, form);
        assertEquals("20x15", shownSize(form));
        shadowOf(main).receiveResult(choosePhoto(main, form, 0), Activity.RESULT_OK, new Intent().putExtra("data", photo(Color.RED, 80, 60)));
        assertEquals("80x60", shownSize(form));
        shadowOf(main).receiveResult(choosePhoto(main, form, 1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/7")));
        form.findViewById(R.id.save).performClick();
        AppRun.settle();
        assertTrue(isRedPhoto(saved("asha", "picture")));

        form = editProfile(main);
        pickGreen(main, form);
        // A camera result without data leaves the green gallery photo in place, and that is the
        // one saved.
        shadowOf(main).receiveResult(choosePhoto(main, form, 0), Activity.RESULT_OK, new Intent());
        form.findViewById(R.id.save).performClick();
        AppRun.settle();
        assertTrue(isPhoto(saved("asha", "picture"), Color.GREEN));
    }

    /** A 160x120 green photo picked from the gallery. */
    static void pickGreen(MainActivity main, View form) throws Exception {
        // Writes a fresh green JPEG into the provider's file, then returns a media uri through the
        // gallery option so the form reads it.
        try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.file)) {
            photo(Color.GREEN, 160, 120).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(choosePhoto(main, form, 1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }
}
