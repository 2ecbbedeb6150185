package com.activity.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The More tab's profile editor: CompleteProfile's form, which returns to the More tab once saved.
 */
public class EditProfile extends CompleteProfile {

    @Override
    protected String heading() {
        return "Edit profile";
    }

    /** Back to the More tab, attached again so that it resumes and its header shows the saved profile. */
    @Override
    protected void afterSave() {
        // The More tab is shown again after the save.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        manager.popBackStack();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MoreTab) {
                // Detaching and attaching in one transaction recreates MoreTab's view.
                manager.beginTransaction().detach(fragment).attach(fragment).commit();
            }
        }
    }
}
