package com.activity.Fragment;

/**
 * The More tab's profile editor: CompleteProfile's form, which returns to the More tab once saved.
 */
public class EditProfile extends CompleteProfile {

    @Override
    protected String heading() {
        return "Edit profile";
    }

    @Override
    protected void afterSave() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
