package com.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.activity.Fragment.EventListAll;
import com.baseActivity.BaseActivity;
import com.model.User;
import com.valvinia.eapp.R;

/**
 * The event list opened from the More tab to switch events; picking one starts MainActivity.
 */
public class SelectEventScreen extends BaseActivity {
    /**
     * The event open when this screen starts. onStop compares against it to tell whether the user
     * has switched events.
     */
    private String eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_event_screen);
        eventId = AppController.getInstance().getUser_2().getEvent_id();
        // Only on a fresh start. After recreation the fragment manager restores the list itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            EventListAll eventList = new EventListAll();
            Bundle args = new Bundle();
            args.putString("tabType", "moreTab");
            eventList.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.add_more_fragment, eventList).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Once another event is chosen this list is no longer needed under the new event's screen. */
    @Override
    public void onStop() {
        super.onStop();
        User user = AppController.getInstance().getUser_2();
        // With no user the screen stays. TextUtils.equals treats two nulls as equal.
        if (user != null && !TextUtils.equals(eventId, user.getEvent_id())) {
            finish();
        }
    }
}
