/*
 * Reads and writes a few app settings in one private preferences file named qqcard: a saved image
 * path, a flag per prompt id, the help flag and the usage style of the last save. Every writer
 * calls commit, so the value is on disk before the call returns.
 */
package com.norrito.qqcard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, all in one file.
 */
public class PrefsHelper {

    /**
     * Each call looks the file up by name again, so every setting here must use this one name to
     * land in the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qqcard", Context.MODE_PRIVATE);
    }

    public static void saveImagePath(Context context, String path) {
        prefs(context).edit().putString("image_path", path).commit();
    }

    /**
     * "" when none was saved.
     */
    public static String getSavedImagePath(Context context) {
        return prefs(context).getString("image_path", "");
    }

    public static boolean isPromptShown(Context context, String id) {
        // Keys are prompt_ plus the id, so each prompt needs its own id; an id never marked reads
        // false.
        return prefs(context).getBoolean("prompt_" + id, false);
    }

    public static void markPromptShown(Context context, String id) {
        prefs(context).edit().putBoolean("prompt_" + id, true).commit();
    }

    /**
     * True until setShowHelp(context, false).
     */
    public static boolean isFirstLaunch(Context context) {
        return prefs(context).getBoolean("show_help", true);
    }

    public static void setShowHelp(Context context, boolean show) {
        // Writes the same show_help key that isFirstLaunch reads, so passing false makes every
        // later isFirstLaunch return false.
        prefs(context).edit().putBoolean("show_help", show).commit();
    }

    /**
     * Whether the last save was of the new style; true until one is saved.
     */
    public static boolean isNewUsage(Context context) {
        return prefs(context).getBoolean("new_usage", true);
    }

    public static void setNewUsage(Context context, boolean newUsage) {
        prefs(context).edit().putBoolean("new_usage", newUsage).commit();
    }
}
