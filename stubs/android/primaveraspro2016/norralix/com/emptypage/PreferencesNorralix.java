package primaveraspro2016.norralix.com.emptypage;

// Stand-in for the preferences class of the maker's "emptypage" library (no registry serves it):
// the library keeps its own copy of the app colour in its own preferences file.

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesNorralix {

    private static String KEY_APP_COLOR = "app_color";

    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences("EmptyPagePrefs", Context.MODE_PRIVATE);
    }

    public static void setAppColor(String appColor, Context context) {
        SharedPreferences settings = getSettings(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_APP_COLOR, appColor);
        editor.apply();
    }
}
