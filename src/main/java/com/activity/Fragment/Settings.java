package com.activity.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.AppController;
import com.activity.MainActivity;
import com.valvinia.eapp.R;

/**
 * Settings from the More tab: signing out forgets the saved user, marks "islogout" (the flag Login
 * clears) and restarts MainActivity, which opens Login when no user is saved.
 */
public class Settings extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        view.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is removed before the flag is written and MainActivity restarts, so the
                // new MainActivity finds no user.
                AppController.getInstance().removeUser();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                editor.putBoolean("islogout", true);
                // commit writes the flag synchronously, so it is stored before MainActivity
                // starts.
                editor.commit();
                Intent intent = new Intent(getContext(), MainActivity.class);
                // Finishing this activity keeps the signed-in screens out of the back stack.
                getActivity().finish();
                startActivity(intent);
            }
        });
        return view;
    }
}
