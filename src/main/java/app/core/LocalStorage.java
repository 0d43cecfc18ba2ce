package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import zennodex.mobile.tower.MainActivity;

/**
 * The page's local data, kept in the app's SharedPreferences so that it outlives a restart.
 */
public class LocalStorage {
    public SharedPreferences prefs;

    public LocalStorage(MainActivity activity) {
        prefs = activity.getSharedPreferences("local_data", Context.MODE_PRIVATE);
    }

    public String loadData(String key) {
        return prefs.getString(key, null);
    }

    public void saveData(String key, String data) {
        prefs.edit().putString(key, data).apply();
    }
}
