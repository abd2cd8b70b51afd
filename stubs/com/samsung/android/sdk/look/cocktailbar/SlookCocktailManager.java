// Stands in for the Samsung Look SDK's SlookCocktailManager: keeps the panels each provider shows, as the Edge screen would show them.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

public class SlookCocktailManager {
    private static SlookCocktailManager instance;
    private final Map<ComponentName, int[]> ids = new HashMap<>();
    private final Map<Integer, RemoteViews> panels = new HashMap<>();
    private final Map<Integer, RemoteViews> helpPanels = new HashMap<>();

    public static synchronized SlookCocktailManager getInstance(Context context) {
        if (instance == null) {
            instance = new SlookCocktailManager();
        }
        return instance;
    }

    synchronized void setCocktailIds(ComponentName provider, int[] cocktailIds) {
        ids.put(provider, cocktailIds);
    }

    public synchronized int[] getCocktailIds(ComponentName provider) {
        int[] cocktailIds = ids.get(provider);
        return cocktailIds != null ? cocktailIds : new int[0];
    }

    public synchronized void updateCocktail(int cocktailId, RemoteViews contentView) {
        panels.put(cocktailId, contentView);
    }

    public synchronized void updateCocktail(int cocktailId, RemoteViews contentView, RemoteViews helpView) {
        panels.put(cocktailId, contentView);
        helpPanels.put(cocktailId, helpView);
    }

    /** The panel the Edge screen shows for this id; with help true, its help panel. */
    public synchronized RemoteViews getPanel(int cocktailId, boolean help) {
        return (help ? helpPanels : panels).get(cocktailId);
    }
}
