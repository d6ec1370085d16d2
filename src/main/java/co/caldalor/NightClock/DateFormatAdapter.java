/*
 * Feeds a two-column list in which row i shows supportedFormats[i] beside convertTypes[i], both
 * trimmed. Each row is inflated once and then recycled, with a ViewHolder stored in the row's tag
 * so its two TextViews are not looked up again. getCount follows the formats array, so the types
 * array needs at least as many entries; for a row without one, the exception is only logged.
 */
package co.caldalor.NightClock;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Custom adapter required to display multiple TextView in a row of
 * the ListView.
 */
public class DateFormatAdapter extends BaseAdapter {
    Activity activity;      // For application activity
    private String[] supportedFormats;
    private String[] convertTypes;

    /**
     * Constructer for the format list.
     * @param ctx Application activity
     * @param formats Texts shown in the supported format column.
     * @param types Texts shown in the convert type column.
     */
    public DateFormatAdapter(Activity ctx, String[] formats, String[] types) {
        activity = ctx;
        supportedFormats = formats;
        convertTypes = types;
    }

    @Override
    public int getCount() {
        // The row count comes only from the formats array.
        return supportedFormats.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object, and every id below is 0, so the position is the only way to
        // tell rows apart.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        TextView supportedFormatView;
        TextView convertTypeView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View output = convertView;
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            if (convertView == null) {
                output = inflater.inflate(R.layout.dateformatlistview, null);
                holder = new ViewHolder();
                holder.supportedFormatView =
                        output.findViewById(R.id.txtSupportedDateFormat);
                holder.convertTypeView =
                        output.findViewById(R.id.txtConvertDateType);
                // Storing the holder on the row lets a recycled row skip inflation and both view
                // lookups.
                output.setTag(holder);
            } else {
                // Any recycled view is expected to have come from this adapter and to carry a
                // ViewHolder tag.
                holder = (ViewHolder) output.getTag();
            }
            // This inner catch lets a bad entry for one row be logged while the row view is still
            // returned.
            try {
                holder.supportedFormatView.setText(
                        supportedFormats[position].trim());
                holder.convertTypeView.setText(
                        convertTypes[position].trim());
            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
        return output;
    }
}
