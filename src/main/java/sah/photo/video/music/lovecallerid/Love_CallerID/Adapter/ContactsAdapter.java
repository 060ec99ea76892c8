/*
 * Shows CModel rows with name, number and thumbnail, recycling row views. The constructor keeps a
 * copy of the full list. filter rebuilds the shown list from that copy on each call, so both
 * narrowing and widening the text work from the full set. Items are addressed by position, and
 * getItemId returns the position itself.
 */
package sah.photo.video.music.lovecallerid.Love_CallerID.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import sah.photo.video.music.lovecallerid.Love_CallerID.Model.CModel;
import sah.photo.video.music.lovecallerid.R;

/**
 * The contacts list. filter narrows the very list it was handed, so a position in the list view
 * is a position in that list.
 */
public class ContactsAdapter extends BaseAdapter {
    /**
     * The caller's own list object, which filter rewrites in place.
     */
    private final ArrayList<CModel> contacts;
    /**
     * Snapshot taken once in the constructor; contacts added to the caller's list afterwards are
     * not in it and are dropped by the next filter.
     */
    private final ArrayList<CModel> allContacts;
    private final Context context;

    public ContactsAdapter(ArrayList<CModel> contacts, Context context) {
        this.contacts = contacts;
        this.allContacts = new ArrayList<>(contacts);
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        }
        CModel contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.contact_number)).setText(contact.getPhone());
        ImageView thumb = convertView.findViewById(R.id.contact_thumb);
        // A contact without a thumbnail uri gets the placeholder, and setting an image on each
        // bind also replaces the one a recycled row carried.
        if (contact.getThumb() != null) {
            thumb.setImageURI(Uri.parse(contact.getThumb()));
        } else {
            thumb.setImageResource(R.drawable.contact_placeholder);
        }
        return convertView;
    }

    /** Keeps the contacts whose name holds the text, whatever its case; an empty text keeps all. */
    public void filter(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        contacts.clear();
        for (CModel contact : allContacts) {
            // Example: the query "an" keeps "Anna" and "Dan", because both sides are lowercased in
            // the default locale.
            if (contact.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                contacts.add(contact);
            }
        }
        // The list view reads this same list object, so it must be told to redraw after the list
        // changes.
        notifyDataSetChanged();
    }
}
