/*
 * A full-screen list of clock fonts; tapping one saves the choice in the "PREFS_NAME" shared
 * preferences and closes the screen. A FontItem array feeds FontAdapter, and the saved position
 * scrolls the list back to the earlier choice. The click handler maps the tapped position to an
 * asset path through a switch that must stay in step with the array order. It then writes
 * selectedFontPosition, setFontStyle and selectedFont, logs an Answers event and finishes. All
 * setup runs inside one try block that logs any exception.
 */
package co.caldalor.NightClock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class ShowFontStyle extends Activity {

	/**
	 * Both fields are set in onCreate and then used by the click listener; one editor is created
	 * and reused for every write.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_font_style);

		try 
		{
			//Hide the activity statusbar so show activity is fullscreen
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			//instantiate shared preferences
			prefs = getSharedPreferences("PREFS_NAME", MODE_PRIVATE);	
			prefsEditor = prefs.edit();

			// The order here fixes list positions 0 to 30: 9 handwriting, 2 mono, 2 outline, 11
			// sans serif and 7 serif entries. The click switch and the stored selectedFontPosition
			// depend on it, so adding, removing or reordering an item needs the same change in the
			// switch.
			FontItem[] fontItems = new FontItem[] {
					//default system font
					new FontItem("fonts/Handwriting/sans-serif", "Default"), 
					//Handwriting fonts
					new FontItem("fonts/Handwriting/Akbar.ttf", "Akbar"), new FontItem("fonts/Handwriting/5thgradecursive-2.ttf", "Fifththgradecursive"),
					new FontItem("fonts/Handwriting/Brady Bunch.ttf", "Brady Bunch"), new FontItem("fonts/Handwriting/Calvin N Hobbes.TTF", "Calvin N Hobbes"),
					new FontItem("fonts/Handwriting/Hickory Jack.ttf", "Hickory Jack"), new FontItem("fonts/Handwriting/Pacifico.ttf", "Pacifico"),
					new FontItem("fonts/Handwriting/Phorfeit.ttf", "Phorfeit"), new FontItem("fonts/Handwriting/where stars shine the brightest.ttf", "Where stars shine the brightest"),
					//mono fonts
					new FontItem("fonts/Mono/CutiveMono-Regular.ttf", "CutiveMono"), new FontItem("fonts/Mono/NotoMono-Regular.ttf", "NotoMono"),
					//outline fonts
					new FontItem("fonts/Outline/Mickey.TTF", "Mickey"), new FontItem("fonts/Outline/peach-sundress.ttf", "Peach"),
					//sans serif fonts
					new FontItem("fonts/Sans Serif/Aller_Std_Rg.ttf", "Aller"), new FontItem("fonts/Sans Serif/Hero.otf", "Hero"),
					new FontItem("fonts/Sans Serif/Italiana-Regular.ttf", "Italiana"), new FontItem("fonts/Sans Serif/JosefinSans-SemiBold.ttf", "JosefinSans"),
					new FontItem("fonts/Sans Serif/Lato-Reg.ttf", "Lato"), new FontItem("fonts/Sans Serif/MavenPro-Regular.ttf", "MavenPro"),
					new FontItem("fonts/Sans Serif/Montserrat-Regular.ttf", "Montserrat"), new FontItem("fonts/Sans Serif/Nasalization.TTF", "Nasalization"),
					new FontItem("fonts/Sans Serif/Quicksand-Regular.ttf", "Quicksand"), new FontItem("fonts/Sans Serif/Raleway-Regular.ttf", "Raleway"),
					new FontItem("fonts/Sans Serif/Viga-Regular.ttf", "Viga"),
					//serif fonts
					new FontItem("fonts/Serif/Arvo-Regular.ttf", "Arvo"), new FontItem("fonts/Serif/HenriDidot.otf", "HenriDidot"),
					new FontItem("fonts/Serif/MarcellusSC-Regular.ttf", "MarcellusSC"), new FontItem("fonts/Serif/medio.otf", "Medio"),
					new FontItem("fonts/Serif/Prata-Regular.ttf", "Prata"), new FontItem("fonts/Serif/Sail-Regular.ttf", "Sail"),
					new FontItem("fonts/Serif/TheanoDidot-Regular.ttf", "TheanoDidot")
			};

			//a custom ListAdapter for the font list 
			FontAdapter adapter = new FontAdapter(ShowFontStyle.this, R.layout.listview_item_row, fontItems );

			// The adapter is set before setSelection so that the restored position refers to rows
			// that are already loaded.
			listView = (ListView)findViewById(R.id.listView1);
			listView.setAdapter(adapter);					

			//restore the previously selected font position
			if(prefs.getInt("selectedFontPosition",0) <= 0)
			{
				// A missing, zero or negative stored value falls back to the top row, the default
				// font.
				listView.setSelection(0);	 		
			}
			else
			{
				// For example, a stored 14 positions the list at the Hero row.
				listView.setSelection(prefs.getInt("selectedFontPosition", 0));
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {

					// The path stays empty only for a position outside 0 to 30, and then an empty
					// path is saved.
					String fontName = "";

					// Each case gives the same path as the FontItem at that position; for example,
					// tapping the fourth row (position 3) yields the Brady Bunch path.
					switch (position) 
					{
					//Handwriting fonts
					case 0: fontName = "fonts/Handwriting/sans-serif";
					break;
					case 1: fontName = "fonts/Handwriting/Akbar.ttf";
					break;
					case 2: fontName = "fonts/Handwriting/5thgradecursive-2.ttf";
					break;
					case 3: fontName = "fonts/Handwriting/Brady Bunch.ttf";
					break;
					case 4: fontName = "fonts/Handwriting/Calvin N Hobbes.TTF";
					break;
					case 5: fontName = "fonts/Handwriting/Hickory Jack.ttf";
					break;
					case 6: fontName = "fonts/Handwriting/Pacifico.ttf";
					break;
					case 7: fontName = "fonts/Handwriting/Phorfeit.ttf";
					break;
					case 8: fontName = "fonts/Handwriting/where stars shine the brightest.ttf";
					break;

					//mono fonts
					case 9: fontName = "fonts/Mono/CutiveMono-Regular.ttf";
					break;
					case 10: fontName = "fonts/Mono/NotoMono-Regular.ttf";
					break;

					//Outline fonts
					case 11: fontName = "fonts/Outline/Mickey.TTF";
					break;
					case 12: fontName = "fonts/Outline/peach-sundress.ttf";
					break;

					//Sans Serif fonts
					case 13: fontName = "fonts/Sans Serif/Aller_Std_Rg.ttf";
					break;
					case 14: fontName = "fonts/Sans Serif/Hero.otf";
					break;
					case 15: fontName = "fonts/Sans Serif/Italiana-Regular.ttf";
					break;
					case 16: fontName = "fonts/Sans Serif/JosefinSans-SemiBold.ttf";
					break;
					case 17: fontName = "fonts/Sans Serif/Lato-Reg.ttf";
					break;
					case 18: fontName = "fonts/Sans Serif/MavenPro-Regular.ttf";
					break;
					case 19: fontName = "fonts/Sans Serif/Montserrat-Regular.ttf";
					break;
					case 20: fontName = "fonts/Sans Serif/Nasalization.TTF";
					break;
					case 21: fontName = "fonts/Sans Serif/Quicksand-Regular.ttf";
					break;
					case 22: fontName = "fonts/Sans Serif/Raleway-Regular.ttf";
					break;
					case 23: fontName = "fonts/Sans Serif/Viga-Regular.ttf";
					break;

					//Serif fonts
					case 24: fontName = "fonts/Serif/Arvo-Regular.ttf";
					break;
					case 25: fontName = "fonts/Serif/HenriDidot.otf";
					break;
					case 26: fontName = "fonts/Serif/MarcellusSC-Regular.ttf";
					break;
					case 27: fontName = "fonts/Serif/medio.otf";
					break;
					case 28: fontName = "fonts/Serif/Prata-Regular.ttf";
					break;
					case 29: fontName = "fonts/Serif/Sail-Regular.ttf";
					break;
					case 30: fontName = "fonts/Serif/TheanoDidot-Regular.ttf";
					break;

					}

					// The position is committed first, so reopening the screen scrolls back to
					// this row.
					prefsEditor.putInt("selectedFontPosition", position);
					prefsEditor.commit();

					// Position 0 is the default row and stores false; every other row stores true.
					// For example, position 12 stores true along with the peach-sundress path.
					if(position == 0)
					{
						prefsEditor.putBoolean("setFontStyle", false);
					}
					else
					{
						prefsEditor.putBoolean("setFontStyle", true);
					}

					prefsEditor.putString("selectedFont", fontName);
					// This second commit writes the flag and the path synchronously before the
					// screen closes.
					prefsEditor.commit();

					// The event carries no attributes, only the fact that the font changed.
					Answers.getInstance().logCustom(new CustomEvent("Font changed"));

					// One choice closes the screen and returns to the previous activity.
					finish(); 

				}
			});

		}
		catch(Exception e)
		{
			// Any exception during setup is logged and not rethrown, so the activity stays open
			// with whatever views were already set up.
			Log.e("Error", e.toString());
			e.printStackTrace();
		}

	}		
}
