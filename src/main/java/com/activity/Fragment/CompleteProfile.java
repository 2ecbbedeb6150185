/*
 * Fills a profile form from the stored user. The city can come from place suggestions and the
 * photo from the camera or gallery. Save checks the required fields and then posts the form. On a
 * success status, the trimmed values are copied into the same User object, it is saved, and
 * afterSave runs. Subclasses can override heading and afterSave to reuse the form. Photo results
 * arrive through onActivityResult, which stores the chosen image in imageData for the next save.
 */
package com.activity.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.adapter.PlaceAutoCompleteAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baseActivity.BaseActivity;
import com.belmevex.CameraPopUp;
import com.belmevex.SetImageBackground;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.squareup.picasso.Picasso;
import com.utils.CircleTransform;
import com.utils.StringChecker;
import com.valvinia.eapp.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile form asked for before attending (name, designation, company, city, country, phone,
 * photo). It is saved through the auth endpoint and into the stored user, then MainActivity
 * restarts so the event loads again.
 */
public class CompleteProfile extends Fragment {

    /**
     * Request code for the permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int PHOTO_PERMISSIONS = 1018;
    private EditText name, designation, company, country, phone;
    private AutoCompleteTextView city;
    private PlaceAutoCompleteAdapter placeAdapter;
    private ImageView profilePic;
    /**
     * The URL SetImageBackground gives for the last photo that loaded. It stays null until one
     * loads, and while it is null no "image" parameter is sent.
     */
    private String imageData;
    /**
     * The AppController user object, which is read to fill the form and updated in place after a
     * successful save.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_form, container, false);
        user = AppController.getInstance().getUser_2();
        ((TextView) view.findViewById(R.id.heading)).setText(heading());
        name = (EditText) view.findViewById(R.id.name);
        designation = (EditText) view.findViewById(R.id.designation);
        company = (EditText) view.findViewById(R.id.company);
        city = (AutoCompleteTextView) view.findViewById(R.id.city);
        country = (EditText) view.findViewById(R.id.country);
        phone = (EditText) view.findViewById(R.id.phone);
        profilePic = (ImageView) view.findViewById(R.id.profile_pic);

        // Each field starts from the stored user's values, so saving without edits sends them back
        // unchanged.
        name.setText(user.getUserName());
        designation.setText(user.getDesignation());
        company.setText(user.getCompanyName());
        city.setText(user.getCityName());
        country.setText(user.getCountryName());
        phone.setText(user.getPhoneNumber());
        ((TextView) view.findViewById(R.id.email)).setText(user.getEmailID());
        // A blank URL keeps the layout's own image. A URL that fails to load shows profile_demo
        // instead.
        if (StringChecker.isNotBlank(user.getPicUrl())) {
            Picasso.with(getContext()).load(user.getPicUrl()).error(R.drawable.profile_demo)
                    .transform(new CircleTransform()).into(profilePic);
        }

        // A picked place fills the city with its first part and the country with its last one.
        placeAdapter = new PlaceAutoCompleteAdapter(getContext());
        city.setAdapter(placeAdapter);
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The description is split on commas. For example, "Pune, Maharashtra, India"
                // gives city "Pune" and country "India". A description with no comma puts the same
                // text in both fields.
                String[] parts = placeAdapter.getItem(position).getDescrpition().split(",");
                // The adapter is detached while the text is set, so setting it does not start
                // another suggestion lookup. It is attached again afterwards so typing still
                // suggests places.
                city.setAdapter(null);
                city.setText(parts[0].trim());
                // Puts the cursor after the inserted city name.
                city.setSelection(city.getText().length());
                city.setAdapter(placeAdapter);
                country.setText(parts[parts.length - 1].trim());
            }
        });

        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetImageBackground reads and writes the media store; a declared CAMERA
                // permission must be granted before the camera can be asked for a photo.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are already granted, so the picker opens directly.
                    CameraPopUp.selectProfileImage(getActivity());
                } else {
                    // Read storage is requested as well, although only camera and write are
                    // checked above. The result handler requires every requested permission to be
                    // granted.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PERMISSIONS);
                }
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilled(name, "name") && isFilled(designation, "designation") && isFilled(company, "company")
                        && isFilled(city, "city") && isFilled(country, "country")) {
                    if (ConnectionProvider.isConnectingToInternet(getContext())) {
                        saveProfile();
                    } else {
                        Toast.makeText(getContext(), "Please check your network setting!! ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, such as a cancelled prompt, counts as denied. Otherwise a single denial
        // among the three blocks the picker.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == PHOTO_PERMISSIONS && granted) {
            CameraPopUp.selectProfileImage(getActivity());
        }
    }

    /**
     * Heading shown at the top of the form; subclasses can return a different one.
     */
    protected String heading() {
        return "Please complete your profile";
    }

    /** After a save: restart MainActivity, as Login does after signing in. */
    protected void afterSave() {
        // The host activity is finished before the new MainActivity starts, so going back does not
        // return to this form.
        Intent intent = new Intent(getContext(), MainActivity.class);
        getActivity().finish();
        startActivity(intent);
    }

    private boolean isFilled(EditText field, String label) {
        // A blank field gets an error and the focus. The && chain in the save click stops at the
        // first blank field, so fields are checked in the order name, designation, company, city,
        // country, and only one error shows at a time. Phone is not checked.
        if (StringChecker.isBlank(field.getText())) {
            field.setError("Please enter your " + label);
            field.requestFocus();
            return false;
        }
        return true;
    }

    /** CameraPopUp's camera (1016) and gallery (1017) results, which MainActivity hands on. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results, or a form whose view was never created are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || profilePic == null) {
            return;
        }
        // A photo that fails to load leaves the one shown, and imageData, as they were.
        if (requestCode == 1016) {
            if (SetImageBackground.setCameraImage(data, profilePic, getContext()) != null) {
                imageData = SetImageBackground.cameraImgURL;
            }
        } else if (requestCode == 1017) {
            if (SetImageBackground.setGalleryImage(data, profilePic, getContext()) != null) {
                imageData = SetImageBackground.galleryImgURL;
            }
        }
    }

    /** The auth endpoint's user update (action "signup" on the signed-in user, as for a new password). */
    @SuppressWarnings("unchecked")
    private void saveProfile() {
        // The values are trimmed and held in final locals. The response listener then stores
        // exactly what was sent, even if the fields change while the request runs.
        final String nameText = name.getText().toString().trim();
        final String designationText = designation.getText().toString().trim();
        final String companyText = company.getText().toString().trim();
        final String cityText = city.getText().toString().trim();
        final String countryText = country.getText().toString().trim();
        final String phoneText = phone.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        params.put("key", getString(R.string.api_key));
        params.put("meinfo", "MEINFO_PLACEHOLDER");
        params.put("source", getString(R.string.api_user) + getString(R.string.app_id));
        params.put("euser", "1");
        params.put("action", "signup");
        params.put("user", "encode_" + user.getUserID() + "_" + user.getEncodeKey());
        params.put("name", nameText);
        params.put("designation", designationText);
        params.put("userCompany", companyText);
        params.put("cityName", cityText);
        params.put("countryName", countryText);
        params.put("phone", phoneText);
        // The image is sent only after a photo has loaded successfully in this form.
        if (imageData != null) {
            params.put("image", imageData);
        }

        // A dialog that cannot be cancelled covers the form until one of the listeners dismisses
        // it, which blocks a second save while one is running.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://api.events.example/index.php/v2/auth/", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // Any status other than the string "1", including a missing one, counts as
                        // failure, and the stored user is left unchanged.
                        if (!"1".equals(response.optString("status"))) {
                            Toast.makeText(getContext(), "Failed to update profile", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        user.setUserName(nameText);
                        user.setDesignation(designationText);
                        user.setCompanyName(companyText);
                        user.setCityName(cityText);
                        user.setCountryName(countryText);
                        user.setPhoneNumber(phoneText);
                        // The picture URL the server returns replaces the stored one only when it
                        // is non-blank. Otherwise the old URL is kept.
                        JSONObject userData = response.optJSONObject("userData");
                        if (userData != null && StringChecker.isNotBlank(userData.optString("profilepicture"))) {
                            user.setPicUrl(userData.optString("profilepicture"));
                        }
                        // The user is saved before afterSave, so the restarted MainActivity or the
                        // reattached More tab reads the new values.
                        AppController.getInstance().saveUser(user);
                        Toast.makeText(getContext(), "Profile updated", Toast.LENGTH_SHORT).show();
                        afterSave();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The Volley error is turned into text by a BaseActivity created just to call
                // getMessage.
                Toast.makeText(getContext(), new BaseActivity().getMessage(error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Sends the same User-Agent header that this app's other requests to this API
                // send.
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return headers;
            }
        };
        // Volley delivers the listeners' callbacks on the main thread, so they can touch views and
        // show toasts directly.
        AppController.getInstance().addToRequestQueue(request);
    }
}
