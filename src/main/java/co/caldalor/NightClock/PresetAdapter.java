/*
 * Shows each preset JSONObject as a row with its name from "setSettingPresets" and a preview
 * bitmap decoded from the Base64 text in "setImagePreview". A fresh row is inflated on every
 * getView call, and convertView is not reused.
 */
package co.caldalor.NightClock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetAdapter extends ArrayAdapter<JSONObject> {

    int layoutId;
    Context context;
    ArrayList<JSONObject> presets;

    public PresetAdapter(Context context, int layoutId, ArrayList<JSONObject> objects) {
        super(context, layoutId, objects);
        this.context = context;
        this.layoutId = layoutId;
        this.presets = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(layoutId, parent, false);
        TextView label = (TextView) rowView.findViewById(R.id.txtTitle);
        ImageView imgProfile = (ImageView) rowView.findViewById(R.id.imgShowPreview);
        try {
            // A missing key throws JSONException, which skips the remaining steps, so a row
            // without a name also gets no preview.
            label.setText(presets.get(position).getString("setSettingPresets"));

            String imageString = presets.get(position).getString("setImagePreview");
            byte[] decodedString = Base64.decode(imageString, Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null)
            // then leaves the preview empty.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgProfile.setImageBitmap(decodedByte);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return rowView;
    }

}
