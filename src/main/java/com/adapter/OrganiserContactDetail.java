/*
 * List adapter that shows organiser contacts as name, email and phone rows, hiding any field whose
 * value is blank. Its data comes from the list passed to the constructor, because getCount and
 * getItem are overridden to read that list and not ArrayAdapter's own storage.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.model.OrganiserContact;
import com.valvinia.eapp.R;
import com.utils.StringChecker;

import java.util.List;

public class OrganiserContactDetail extends ArrayAdapter<OrganiserContact> {

    private Context mcontext;
    /**
     * Holds the holder of the most recently built row; every getView call replaces it.
     */
    Holder currentHolder = null;
    private List<OrganiserContact> organiserList;
    private int mresourceID;
    private LayoutInflater layoutInflater;
    public OrganiserContactDetail(Context context, int resource, List<OrganiserContact> organiserContact) {
        // The contacts are not passed to super, so ArrayAdapter's internal list stays empty and
        // only organiserList feeds the rows.
        super(context, resource);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.organiserList = organiserContact;
        this.mresourceID = resource;
        this.mcontext = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A fresh view is inflated on every call and convertView is ignored. Each row therefore
        // starts with all three fields visible, and a field hidden in one row never carries over
        // to another.
        currentHolder = new Holder();
        convertView = this.layoutInflater.inflate(this.mresourceID, parent, false);

        currentHolder.nameText = (TextView) convertView.findViewById(R.id.name);
        currentHolder.emailText = (TextView) convertView.findViewById(R.id.email);
        currentHolder.phoneText = (TextView) convertView.findViewById(R.id.phone);

        convertView.setTag(currentHolder);
        OrganiserContact contact = getItem(position);
        if (StringChecker.isNotBlank(contact.getName())) {
            currentHolder.nameText.setText(contact.getName());
        } else {
            currentHolder.nameText.setVisibility(View.GONE);
        }
        if (StringChecker.isNotBlank(contact.getEmail())) {
            currentHolder.emailText.setText(contact.getEmail());
        } else {
            currentHolder.emailText.setVisibility(View.GONE);
        }
        // A blank number hides the phone line; otherwise it is shown as is.
        if (StringChecker.isBlank(contact.getContactNmbr())) {
            currentHolder.phoneText.setVisibility(View.GONE);
        }else {
            currentHolder.phoneText.setText(contact.getContactNmbr());
        }

        return convertView;
    }


    @Override
    public int getCount() {
        return organiserList.size();
    }


    @Override
    public OrganiserContact getItem(int position) {
        return organiserList.get(position);
    }
    /**
     * Stored as the row's tag; it holds the three text views found in getView.
     */
    static class Holder {
        TextView nameText;
        TextView emailText;
        TextView phoneText;


    }
}
