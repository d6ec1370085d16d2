/*
 * Lists fonts as rows that each show the current time as HH:mm in that row's typeface. The row
 * whose fontPath equals the "selectedFont" preference is coloured #faba1e and the others white,
 * which marks the saved choice. The preference is read again on every getView, so a change shows
 * on the next redraw. Rows are recycled through a ViewHolder kept in the view tag, and any
 * exception while building a row is logged, with the row view returned as far as it was built.
 */
package co.caldalor.NightClock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FontAdapter extends ArrayAdapter<FontItem> {

    int layoutId;
    Context context;
    View rowView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    FontItem fonts[] = null;

    public FontAdapter(Context context, int layoutId, FontItem[] objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        this.context = context;
        this.fonts = objects;
        // Private preference file named "PREFS_NAME", which getView reads again for each row.
        prefs = getContext().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            prefs = getContext().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            rowView = convertView;
            ViewHolder holder = null;
            if(rowView == null) {
                // The context given to the constructor must be an Activity for this cast to
                // succeed.
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                rowView = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView)rowView.findViewById(R.id.txtTitle);
                rowView.setTag(holder);
            }
            else {
                holder = (ViewHolder)rowView.getTag();
            }
            @SuppressLint("SimpleDateFormat")
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Calendar cal = Calendar.getInstance();
            FontItem template = fonts[position];
            holder.titleView.setText(template.label);
            // Only the exact label "Default" uses the system sans-serif; every other item loads
            // its typeface from assets at fontPath.
            if(template.label.equals("Default")) {
                holder.titleView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            } else {
                Typeface tf = Typeface.createFromAsset(
                        context.getAssets(), template.fontPath);
                holder.titleView.setTypeface(tf);
            }
            // This replaces the label set above, so the label only decides the typeface and every
            // row reads as the same time.
            holder.titleView.setText(dateFormat.format(cal.getTime()));
            if(template.fontPath.equals(
                    prefs.getString("selectedFont", "fonts/Handwriting/sans-serif"))) {
                holder.titleView.setTextColor(Color.parseColor("#faba1e"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e){
            Log.e("Error", e.toString());
            e.printStackTrace();
        }
        return rowView;
    }

    static class ViewHolder {
        TextView titleView;
    }
}
