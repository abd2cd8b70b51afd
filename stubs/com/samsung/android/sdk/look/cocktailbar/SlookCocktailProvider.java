// Stands in for the Samsung Look SDK's SlookCocktailProvider: the Edge screen's update broadcast names the panels to fill and reaches onUpdate.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {
    public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.v2.action.COCKTAIL_UPDATE";
    public static final String EXTRA_COCKTAIL_IDS = "cocktailIds";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COCKTAIL_UPDATE.equals(intent.getAction())) {
            int[] ids = intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS);
            SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
            manager.setCocktailIds(new ComponentName(context, getClass()), ids);
            onUpdate(context, manager, ids);
        }
    }

    public void onUpdate(Context context, SlookCocktailManager manager, int[] cocktailIds) {
    }
}
