package de.garravex.aedonxiestorageapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills one item_view row per ArtItem. Resource id 0 is passed because getView inflates its own
 * layout.
 */
class UsersAdapter extends ArrayAdapter<ArtItem> {
    public UsersAdapter(Context context, ArrayList<ArtItem> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ArtItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the list adds the row view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_view, parent, false);
        }
        // Lookup view for data population
        TextView tvArtNr = convertView.findViewById(R.id.tvArtNr);
        TextView tvArtText = convertView.findViewById(R.id.tvArtText);
        TextView tvLocation = convertView.findViewById(R.id.tvLagerort);
        TextView tvStock = convertView.findViewById(R.id.tvBestand);
        TextView tvCategory = convertView.findViewById(R.id.tvcategory);
        TextView tvdt2 = convertView.findViewById(R.id.tvdt2);
        TextView tvdt2type = convertView.findViewById(R.id.tvdt2type);
        // Populate the data into the template view using the data object
        tvArtNr.setText(item.strartnr);
        tvArtText.setText(item.strarttext);
        tvLocation.setText(item.strlocation);
        tvStock.setText(item.strbestand);
        tvCategory.setText(item.strcategory);
        tvdt2.setText(item.strdt2);
        tvdt2type.setText(item.strdt2type);
        // Return the completed view to render on screen
        return convertView;
    }
}
