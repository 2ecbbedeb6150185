/*
 * Binds agenda sessions to list rows for one tab, and lets the user open a session's detail screen
 * or set, change or clear a reminder for it. getView builds each row, shows only items whose tab
 * matches tabName (every item on the "All Days" tab), and dims, hides or animates parts of the row
 * from the event status and the session type. Tapping the reminder icon opens
 * showReminderBoxDialog. Its choices compute an alert time with substractTime and post it through
 * setReminder, whose success updates the Agenda in place and redraws the list. Fields such as
 * currentAgenda, holder, postDate and coachMarkTarget are shared state that these calls overwrite.
 * showCoachMarks points at the view saved when the row at position 0 was last built.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AppController;
import com.activity.MainActivity;
import com.activity.VBCard;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.model.Agenda;
import com.model.CoachMarkScreenData;
import com.model.SpeakerAndVisitorModel;
import com.model.User;
import com.network.ConnectionProvider;
import com.network.CustomRequest;
import com.valvinia.eapp.R;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Array-backed list adapter whose rows depend on the tab name and list type given at construction.
 */
public class EventAgendaAdapter extends ArrayAdapter<Agenda> {



    int rowLayoutId;

    Context hostContext;
    /**
     * Compared with "AgendaFavourite" in setReminder: in that list, an item whose reminder is
     * cleared is removed from the adapter.
     */
    String listType;
    /**
     * Same list handed to the superclass. getCount and the previous-row date checks read it
     * directly by index, so both views of the data stay in step.
     */
    List<Agenda>agendas;
    /**
     * Anchor for the coach mark. It is taken from whichever row was most recently built for
     * position 0.
     */
    RelativeLayout coachMarkTarget;
    String tabName;
    GuideView.Builder guideBuilder;
    GuideView guideView;
    Date startDate =null,endDate =null;
    /**
     * Counts rows bound in a tab-specific list. While it is zero, the row being bound always shows
     * its date header.
     */
    int tabCount;
    String savedTime ="",savedDate ="";
     String postDate,requestQuery;
    /**
     * Read once in the constructor, so a change of event status shows only in a new adapter.
     * getView checks it for "eventOver" and "eventStarted".
     */
    String eventStatus;
    String newTime;
    /**
     * Overwritten on every getView call and by the click handlers, which reload it by position
     * before use.
     */
    Agenda currentAgenda;
    Activity activity;
    Holder holder = null;
    /**
     * Replaced in showReminderBoxDialog according to the item's reminder status.
     */
    String dialogTitle ="Set Reminder Alert?";

    public EventAgendaAdapter(Activity context, int res, List<Agenda> data,String tab,String type)
    {
        super(context,res,data);

        this.rowLayoutId = res;
        this.hostContext = context;
        this.listType = type;
        this.activity = context;
        this.tabName = tab;
        this.agendas=data;
        eventStatus=AppController.getInstance().getEventStatus();

    }

    /**
     * A new row is inflated on every call and convertView is never used. Each row therefore starts
     * from the layout's default visibilities, and the hide calls below need no matching show
     * calls.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parentView){

        LayoutInflater inflater = (LayoutInflater)hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row= inflater.inflate(R.layout.agenda_row, parentView, false);
        holder = new Holder();
        holder.titleText =(TextView)row.findViewById(R.id.tv_agenda_title);
        holder.timeText =(TextView)row.findViewById(R.id.tv_agenda_time);
        holder.descriptionText =(TextView)row.findViewById(R.id.tv_agenda_des);
        holder.dateText =(TextView)row.findViewById(R.id.tv_agenda_date);
        holder.dateLayout =(LinearLayout)row.findViewById(R.id.datelayout);
        holder.backgroundLayout =(LinearLayout)row.findViewById(R.id.ll_agenda_bg);
        holder.mainLayout =(LinearLayout)row.findViewById(R.id.ll_main);
        holder.endTimeText=(TextView)row.findViewById(R.id.agenda_endtime);
        holder.colorView=row.findViewById(R.id.color_view);
        holder.reminderIcon=(ImageView)row.findViewById(R.id.agendaReminder);
        holder.onGoingView=row.findViewById(R.id.on_going);

        // Only the first row's coach-mark anchor is kept, for showCoachMarks to target.
        if(position==0){
            coachMarkTarget =(RelativeLayout)row.findViewById(R.id.reminder_coach_marks);
        }
        row.setTag(holder);
        try
        {
            // If getItem throws, the exception is only printed and currentAgenda keeps the item
            // from the previous call.
            currentAgenda=getItem(position);

        }
        catch (Exception  e){
        e.printStackTrace();
        }

        // The colour string must be in a form Color.parseColor accepts, such as "#FF0000". DARKEN
        // blends it into the colour strip's existing background drawable.
        if(StringChecker.isNotBlank(currentAgenda.getColor()))
        {
            holder.colorView.getBackground().setColorFilter(Color.parseColor(currentAgenda.getColor()), PorterDuff.Mode.DARKEN);
        }

       String reminderStatus=currentAgenda.getStatus();

        // Status "1" with a non-blank alert time shows the "added" alarm icon, and status "0"
        // shows the "add" icon. Any other value leaves the layout's default drawable.
        if(StringChecker.isNotBlank(reminderStatus))
        {
            if(reminderStatus.equals("1")&&StringChecker.isNotBlank(currentAgenda.getAlertTime()))
            {
                holder.reminderIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.alarm_added));
            }
            else if(reminderStatus.equals("0"))
            {
                holder.reminderIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.add_alarm));
            }

        }

        // The "All Days" tab shows every item, whatever its own tab.
        if(tabName.equals("All Days"))
        {
            if(holder.mainLayout.getVisibility()==View.GONE)
            {
                holder.mainLayout.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText(currentAgenda.getTitle());

            holder.dateText.setText(currentAgenda.getDate());

            if(StringChecker.isNotBlank(currentAgenda.getHall())) {
                holder.descriptionText.setText(currentAgenda.getHall());
            }
            else
            {
                holder.descriptionText.setVisibility(View.GONE);
            }
            // A blank time field hides both start and end labels. Otherwise the separate start and
            // end values are shown, not the combined time.
            if(StringChecker.isBlank(currentAgenda.getTime()))
            {
                if(holder.timeText.getVisibility()==View.VISIBLE) {

                    holder.timeText.setVisibility(View.GONE);
                    holder.endTimeText.setVisibility(View.GONE);
                }

            }
            else
            {
                holder.timeText.setText(currentAgenda.getStartTime());
                holder.endTimeText.setText(currentAgenda.getEndTime());
            }
            if(StringChecker.isNotBlank(currentAgenda.getDate()))
            {
                try{
                    // hide the date header when the previous row has the same date
                    if(position!=0)
                    {
                        if(agendas.get(position-1).getDate().equals(currentAgenda.getDate()))
                        {
                            holder.dateLayout.setVisibility(View.GONE);

                        }
                    }else {
                        // The first row always keeps its date visible, because there is no earlier
                        // row to compare with.
                        holder.dateText.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e){
                    // A failed comparison, for example a null date on the previous item, hides
                    // this row's date header.
                    holder.dateLayout.setVisibility(View.GONE);

                    e.printStackTrace();
                }

            }

        }
        else if(tabName.equals(currentAgenda.getTab())) {
            // Items whose own tab equals this adapter's tab are shown. Everything else falls to
            // the collapsed branch below.
            holder.mainLayout.setVisibility(View.VISIBLE);

            holder.dateText.setText(currentAgenda.getDate());

            holder.titleText.setText(currentAgenda.getTitle());


            try {
                if(StringChecker.isNotBlank(currentAgenda.getDate()))
                {
                    // Same header rule as the "All Days" branch, but the first matching row is
                    // chosen by tabCount, because matching rows need not start at position 0.
                    if(tabCount!=0&&position!=0)
                    {
                        if(agendas.get(position-1).getDate().equals(currentAgenda.getDate()))
                        {
                            holder.dateLayout.setVisibility(View.GONE);

                        }
                    }else {
                        holder.dateText.setVisibility(View.VISIBLE);
                    }
                }
            }
            catch (Exception e){
                holder.dateLayout.setVisibility(View.GONE);

                e.printStackTrace();
            }
            // Counted after the header check, so the row that raises tabCount from zero is the one
            // that shows its date.
            tabCount++;
            if(StringChecker.isNotBlank(currentAgenda.getHall())) {
                holder.descriptionText.setText(currentAgenda.getHall());
                if(holder.descriptionText.getVisibility()==View.GONE)
                {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.descriptionText.setVisibility(View.GONE);
            }
            if(StringChecker.isBlank(currentAgenda.getTime()))
            {
                if(holder.timeText.getVisibility()==View.VISIBLE) {
                    holder.timeText.setVisibility(View.GONE);
                    holder.endTimeText.setVisibility(View.GONE);
                }

            }
            else
            {
                holder.timeText.setText(currentAgenda.getStartTime());
                holder.endTimeText.setText(currentAgenda.getEndTime());
            }
            if(position!=0&&agendas.get(position-1).getTime().equals(agendas.get(position).getTime()))
            {

            }

        }
        else {
            // rows of other tabs are collapsed to an invisible one-pixel row
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            row.setVisibility(View.GONE);
        }

        // When the event is over, every row is drawn at half opacity and loses its reminder icon.
        if(eventStatus.equals("eventOver"))
        {
            if(holder.reminderIcon.getVisibility()==View.VISIBLE){
                holder.reminderIcon.setVisibility(View.GONE);
            }
            holder.backgroundLayout.setAlpha(0.5F);
        }
        else if(eventStatus.equals("eventStarted"))
        {
            // A running session gets a blinking indicator. Alpha goes from 1 to 0 over 1200 ms,
            // reverses, and repeats 1000 times, so it plays 1001 times, about 1201 s or 20
            // minutes. Its reminder icon is hidden and disabled.
            if (currentAgenda.getSessionType().equals("sessionStarted")) {
                Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                animation.setDuration(1200);
                animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                animation.setRepeatCount(1000);
                animation.setRepeatMode(Animation.REVERSE);
                holder.onGoingView.setVisibility(View.VISIBLE);
                holder.onGoingView.setAnimation(animation);
                holder.reminderIcon.setVisibility(View.GONE);
                holder.reminderIcon.setSelected(false);
                holder.reminderIcon.setEnabled(false);

            }
            else if (currentAgenda.getSessionType().equals("sessionEnd")) {

                // An ended session is dimmed. INVISIBLE, unlike GONE, keeps the indicator's space
                // so the row layout does not shift.
                holder.backgroundLayout.setAlpha(0.5F);
                holder.reminderIcon.setVisibility(View.GONE);
                holder.onGoingView.setVisibility(View.INVISIBLE);

            }



        }
        // Opens VBCard with both a SpeakerAndVisitorModel built from the agenda and the Agenda
        // itself. Request code 5553 routes the result back to the host activity's
        // onActivityResult.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeakerAndVisitorModel listData =new SpeakerAndVisitorModel();

                // Reloaded by position, because the shared field may by now hold another row's
                // item.
                currentAgenda=getItem(position);

                // The agenda fields are mapped onto the model's own fields: title to name, time to
                // title, type to summary, description to company, tab to city, ID to user ID and
                // status to access key.
                listData.setName(currentAgenda.getTitle());
                listData.setTitle(currentAgenda.getTime());
                listData.setSummary(currentAgenda.getType());
                listData.setCompany(currentAgenda.getDes());
                listData.setCity(currentAgenda.getTab());
                listData.setUserID(currentAgenda.getAgendaID());
                listData.setAccessKey(currentAgenda.getStatus());
                Intent intent = new Intent(getContext(), VBCard.class);
                intent.putExtra("listData",listData);
                intent.putExtra("agendaModel",currentAgenda);
                intent.putExtra("activity","agenda_list");
                activity.startActivityForResult(intent, 5553);

            }
        });

        holder.reminderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reminder dialog opens only with a connection. Otherwise a toast explains why
                // and nothing changes.
                if(ConnectionProvider.isConnectingToInternet(getContext())) {
                    currentAgenda = getItem(position);
                    showReminderBoxDialog(currentAgenda);
                }
                else{
                    Toast.makeText(getContext(), "Please enable your Internet to set reminder", Toast.LENGTH_LONG).show();
                }

            }
        });





        return row;
    }

    private String getShortDescription(String des,int length){
        if(!TextUtils.isEmpty(des))
            des=(des.length()>length)?des.substring(0,length):des;

        return des;
    }

    /**
     * Counts the backing list, including items of other tabs, which getView collapses to one-pixel
     * hidden rows.
     */
    @Override
    public int getCount() {
        return agendas.size();
    }



    /**
     * Views of one row, looked up once per getView and stored as the row's tag.
     */
    static class Holder
    {

        TextView titleText,descriptionText,timeText, dateText,endTimeText;
        LinearLayout mainLayout, dateLayout,backgroundLayout;
        ImageView reminderIcon;
        View colorView,onGoingView;


    }






    /**
     * Builds the reminder chooser for one agenda. Each option dismisses the dialog after starting
     * setReminder.
     */
    private void showReminderBoxDialog(final Agenda agenda)
    {

        // Status "1" means a reminder already exists, so the dialog is worded as a modification.
        if(agenda.getStatus().equals("1")){
            dialogTitle="Modify Reminder Alert?";
        }
        else{
            dialogTitle="Set Reminder Alert?";
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( getContext(),R.style.AppCompatAlertDialogStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.set_reminder_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();

        ImageView tenAlertImage =(ImageView)dialogView.findViewById(R.id.ten_minutes);
        ImageView thirtyAlertImage =(ImageView)dialogView.findViewById(R.id.thirty_minutes);
        ImageView sixtyAlertImage =(ImageView)dialogView.findViewById(R.id.sixty_minutes);
        TextView subjectText=(TextView)dialogView.findViewById(R.id.text_subject);
        ImageView noAlertImage=(ImageView)dialogView.findViewById(R.id.no_alert);
        ImageView tenAlertTick=(ImageView)dialogView.findViewById(R.id.tick_ten);
        ImageView thirtyAlertTick=(ImageView)dialogView.findViewById(R.id.tick_thirty);
        ImageView sixtyAlertTick=(ImageView)dialogView.findViewById(R.id.tick_sixty);
        // Only the first match is ticked, checked in the order 10, 30, 60. For example, a stored
        // "30 minutes" ticks only the thirty-minute option. A value containing none of them ticks
        // nothing.
        if(agenda.getSetBefore().contains("10")){
            tenAlertTick.setVisibility(View.VISIBLE);
        }
        else if(agenda.getSetBefore().contains("30")){
            thirtyAlertTick.setVisibility(View.VISIBLE);
        }
        else if(agenda.getSetBefore().contains("60")){
            sixtyAlertTick.setVisibility(View.VISIBLE);
        }

        subjectText.setText(dialogTitle);


        noAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing posts to the server only when a reminder exists (status "1"). In any
                // other case the dialog just closes.
                if (StringChecker.isNotBlank(agenda.getStatus()))
                {
                    if (agenda.getStatus().equals("1")) {
                        setReminder(agenda,"noAlert","-");
                    }
                    else {
                        dialog.dismiss();


                    }
                }
                dialog.dismiss();


            }
        });


        tenAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // 600000 ms is 10 minutes. For a session at 09:30 AM the alert time is 09:20:00
                 // on the same date.
                 String alertTime =substractTime(agenda.getDateSimple(),agenda.getStartTime(),600000);
                agenda.setPostTime(agenda.getDateSimple()+" "+alertTime);

                setReminder(agenda,alertTime,"10");
                dialog.dismiss();

            }
        });



        thirtyAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1800000 ms is 30 minutes. A session at 12:10 AM gives 23:40:00 on the previous
                // date, because the subtraction is done on full timestamps.
                String alertTime =substractTime(agenda.getDateSimple(),agenda.getStartTime(),1800000);
                agenda.setPostTime(agenda.getDateSimple()+" "+alertTime);

                setReminder(agenda,alertTime,"30");
                dialog.dismiss();

            }
        });
        sixtyAlertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3600000 ms is 60 minutes. A session at 02:15 PM gives 13:15:00.
                String alertTime =substractTime(agenda.getDateSimple(),agenda.getStartTime(),3600000);
                agenda.setPostTime(agenda.getDateSimple()+" "+alertTime);

                setReminder(agenda,alertTime,"60");
                dialog.dismiss();


            }



        });



        dialog.show();


    }






    // Returns the session start (date plus 12-hour time) minus the given milliseconds, as "yyyy-MM-dd HH:mm:ss";
    // null when the start or the date cannot be read
    private String substractTime(String date,String time,long substractTime)
    {



        // No locale or time zone is given, so the session date and time are read in the device's
        // default zone, as is the output formatted below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // Reads 12-hour times with an English AM/PM marker, such as "02:15 PM".
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Date oldTime=null;
        // Reset before parsing, so a failed parse returns null and not the previous call's result.
        postDate = null;
        try {
            oldTime = format.parse(time);
            SimpleDateFormat format24 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

            // Converts to 24-hour form, for example "02:15 PM" to "14:15:00", so it can be joined
            // to the date.
            newTime = format24.format(oldTime);

            long timeInMis=0;
            // The date must be in "yyyy-MM-dd" form for this combined "date T time" string to
            // parse.
            timeInMis =sdf.parse(date+"T"+newTime).getTime();

            long exactTime =timeInMis-substractTime;

            // The millisecond value goes through a String and a Timestamp and comes back
            // unchanged, so alertDate is exactly start minus the offset.
            postDate =String.valueOf(exactTime);
            Timestamp stamp = new Timestamp(Long.parseLong(postDate));
            Date alertDate= new Date(stamp.getTime());

            SimpleDateFormat alertFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

            postDate =alertFormat.format(alertDate);

        } catch (ParseException | NullPointerException e) {
            // A start or date that cannot be read, or none, gives null: no alert time.
            e.printStackTrace();
        }



        return postDate;
    }





    /**
     * This posts an agenda_follow for the item. alertTime "noAlert" sends status 2, which removes
     * the reminder. Otherwise the formatted alert time is sent; a null one sends nothing. minutes
     * decides the label stored locally on success.
     */
    private void setReminder(final Agenda agenda, final String alertTime, final String minutes)
    {
        if (alertTime == null) {
            Toast.makeText(getContext(), "The session's start time can't be read, so no reminder is set", Toast.LENGTH_SHORT).show();
            return;
        }
        // Query string passed to the auth endpoint, built from a fixed screen and action plus the
        // controller's extra parameters.
        requestQuery="?Screen=Profile&&action=connection"+AppController.getInstance().withoutQuestion("abc");
        String url="https://api.events.example/index.php/v2/auth/"+requestQuery;
        // Blocks the screen with a progress dialog until either the response or the error callback
        // dismisses it.
        final  ProgressDialog dialog=new ProgressDialog(getContext());
        final User user=AppController.getInstance().getUser_2();
        dialog.setMessage("Please wait...");
        dialog.show();

        Map<String, String> params = new HashMap<>();

        // Identifies the user as "encode_" + ID + "_" + key. For ID 42 and key "k" this sends
        // "encode_42_k".
        params.put("user", "encode_" + user.getUserID() +"_"+user.getEncodeKey());
        params.put("key", getContext().getString(R.string.api_key));
        params.put("euser","1");
        params.put("source",getContext().getString(R.string.api_user)+getContext().getString(R.string.app_id));
        params.put("action","agenda_follow");
        params.put("meinfo","MEINFO_KEY_PLACEHOLDER");
        // The entity is keyed by agenda ID. Agenda 17 becomes "agenda_17".
        params.put("entity","agenda_"+agenda.getAgendaID());

        if(alertTime.equals("noAlert"))
        {
            params.put("status","2");
        }else {
            params.put("alert_time", alertTime);
        }


        CustomRequest jsonObjectRequest = new CustomRequest
                (Request.Method.POST, url,params,new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // Server status "1" means success, and "0" means failure with a message to
                        // show. Any other status only closes the progress dialog.
                        if (jsonObject != null)
                        {
                            String status =jsonObject.optString("status");
                            if (status.equals("1"))
                            {
                                // The chosen offset is recorded in setBefore, so the next dialog
                                // ticks the matching option.
                                if (minutes.equals("10"))
                                {
                                    agenda.setSetBefore("10 minutes");
                                    agenda.setAlertTime("10");
                                }
                                else if (minutes.equals("30"))
                                {
                                    agenda.setSetBefore("30 minutes");
                                    agenda.setAlertTime("30 minutes");

                                }
                                else if (minutes.equals("60")) {
                                    agenda.setSetBefore("60 minutes");
                                    agenda.setAlertTime("60 minutes");

                                }

                                AppController.getInstance().trackEvent("Agenda Screen","Reminder Session",user.getUserID());
                                dialog.dismiss();

                                // Status is set to "1" first and turned back to "0" only for a
                                // removal. A removal also blanks setBefore, so the next dialog
                                // shows no tick.
                                agenda.setStatus("1");
                                if (alertTime.equals("noAlert")) {
                                    agenda.setStatus("0");
                                    Toast.makeText(getContext(), "Your reminder is successfully removed ", Toast.LENGTH_SHORT).show();
                                    agenda.setSetBefore("");
                                    if(listType.equals("AgendaFavourite")){
                                        remove(agenda);
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Your reminder is successfully added ", Toast.LENGTH_SHORT).show();

                                }
                                // Redraws the rows so the reminder icon reflects the new status
                                // and any removal.
                                notifyDataSetChanged();
                                 }

                                else if (status.equals("0")) {

                                    dialog.dismiss();

                                    String errorMessage = jsonObject.optString("message");
                                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();


                                }

                                dialog.dismiss();

                            }




                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network or server error only the progress dialog closes, and the
                        // agenda is left unchanged.
                        dialog.dismiss();

                    }
                }) {

            @Override
            protected final Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", AppController.getInstance().UserAgent("abc"));
                return super.getParams();
            }



        };
        // The request runs on Volley's queue. The callbacks above update the adapter later, after
        // the chooser dialog has already closed.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);



    }



    /**
     * Shows the reminder guide at most once. It finds the saved "agendaTab" entry, shows the guide
     * when that entry's flag is set, clears the flag, and saves the whole list back. The context
     * must be a MainActivity, since the text reads its agendaTab name.
     */
    public  void showCoachMarks()
    {
        CoachMarksSaveddData coachMarksSaveddData = new CoachMarksSaveddData();

        ArrayList<CoachMarkScreenData> coachMarkScreenData = coachMarksSaveddData.getCoachMarkScreenData(getContext());
        for(int i=0 ; i<coachMarkScreenData.size();i++) {

            if (coachMarkScreenData.get(i).getScreenName().equals("agendaTab")) {

                if(coachMarkScreenData.get(i).isShowCoachMark())
                {
                    guideBuilder = new GuideView.Builder(getContext())
                            .setTitle("Connect/chat request")
                            .setTargetView(coachMarkTarget)
                            .setGravity(GuideView.Gravity.center)
                            .setDismissType(GuideView.DismissType.outside)
                            .setContentText("Set reminder alert \n for "+((MainActivity)getContext()).agendaTabName)
                            .setGuideListener(new GuideView.GuideListener() {
                                @Override
                                public void onDismiss(View view) {

                                    // Dismissing on the target itself ends the guide. Any other
                                    // dismissal builds and shows the guide again.
                                    if (view.getId() == coachMarkTarget.getId()) {



                                    }
                                    else {

                                        guideView = guideBuilder.build();
                                        guideBuilder.setGravity(GuideView.Gravity.center);
                                        guideView.show();
                                    }

                                }
                            });

                    guideView = guideBuilder.build();
                    guideView.show();

                    coachMarkScreenData.get(i).setShowCoachMark(false);


                }

              // Saves the list for every "agendaTab" entry found, whether or not a guide was
              // shown.
              coachMarksSaveddData.saveCoachMarkData(coachMarkScreenData,getContext());

            }

        }
    }


}
