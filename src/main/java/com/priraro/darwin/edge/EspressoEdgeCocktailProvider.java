/*
 * Drives a Samsung Edge panel showing the current issue. onUpdate is called by the cocktail bar,
 * or by onReceive on the refresh action. It builds the main panel from the locally loaded
 * ContentBundle and a help panel stamped with the current time, then pushes both for the first
 * panel id. buildPanel fills five brief headlines, the headlines summary and a markets link, each
 * tapping through to SplashScreenActivity, and starts an asynchronous Glide load of the issue
 * image. When that load finishes, LeaderImageTarget sets the bitmap into the same RemoteViews and
 * pushes the panel again, so the image arrives in a second update.
 */
package com.priraro.darwin.edge;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.SplashScreenActivity;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Headlines;
import com.priraro.darwin.util.DateFormatter;
import com.priraro.darwin.util.ImageTransformation;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;

public class EspressoEdgeCocktailProvider extends SlookCocktailProvider {

    //Called from other party
    @Override
    public void onUpdate(Context context, SlookCocktailManager cocktailBarManager, int[] cocktailsIds) {
        // A null or empty id array skips the update entirely, and with several ids only the first
        // is updated.
        if (cocktailsIds != null && cocktailsIds.length > 0) {
            RemoteViews aLayoutOfCocktailsPlugin = buildPanel(context, cocktailsIds, cocktailBarManager);
            RemoteViews aLayoutOfHelpPlugin = buildHelpPanel(context);
            cocktailBarManager.updateCocktail(cocktailsIds[0], aLayoutOfCocktailsPlugin, aLayoutOfHelpPlugin);
        }
    }

    /**
     * Keeps the RemoteViews built in buildPanel and the panel id, so the bitmap lands in the same
     * view tree already pushed with the text.
     */
    class LeaderImageTarget extends SimpleTarget<Bitmap> {

        private RemoteViews views;
        private SlookCocktailManager manager;
        private int id;

        public LeaderImageTarget(SlookCocktailManager manager, RemoteViews widgetView, int id) {
            this.manager = manager;
            views = widgetView;
            this.id = id;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            // Show the loaded leader image and push the updated panel.
            views.setImageViewBitmap(R.id.leader_image, resource);
            manager.updateCocktail(id, views);
        }
    }

    //Private methods
    private RemoteViews buildPanel(Context context, int[] cocktailsIds, SlookCocktailManager cocktailBarManager) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.espresso_edge_panel);
        ContentBundle bundle = null;
        // If no bundle loads, the panel goes out with the layout's default contents and no image
        // load starts.
        bundle = ContentBundleLoader.load(context);
        if (bundle != null) {
            populateBriefs(context, views, bundle);
            AbstractDateTime dateTime = bundle.getIssueDate();
            // Shows the month name in UK English followed by DateFormatter's day text, so a 3
            // March issue gives "March " plus formatDay(3).
            views.setTextViewText(R.id.issue_date, dateTime.toString("MMMM ", Locale.UK) + DateFormatter.formatDay(dateTime.getDayOfMonth()));
            // The target captures the first id, matching the id onUpdate pushes to.
            LeaderImageTarget lTarget = new LeaderImageTarget(cocktailBarManager, views, cocktailsIds[0]);
            BitmapTypeRequest<File> builder =  Glide.with(context.getApplicationContext())
                    .load(bundle.getIssueImage())
                    .asBitmap();
            builder.transform(new CenterCrop(context), new ImageTransformation(context));
            // Keying the cache on the bundle signature makes a new bundle fetch its image again
            // instead of reusing a bitmap cached under an earlier signature.
            builder.signature(new StringSignature(bundle.getSignature()));
            // RESULT keeps only the transformed bitmap on disk, not the source image.
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            // No animation is requested, since the bitmap is copied into RemoteViews rather than
            // shown in a live view.
            builder.dontAnimate();
            builder.into(lTarget);
        }
        return views;
    }


    private RemoteViews buildHelpPanel(Context context) {
        RemoteViews helpPanel = new RemoteViews(context.getPackageName(), R.layout.espresso_edge_help_panel);
        // The help panel records when this update ran, in the short date-time format, not the
        // issue date.
        helpPanel.setTextViewText(R.id.updated_date, context.getString(R.string.updated_date_widget, DateTime.now().toString(DateTimeFormat.shortDateTime())));
        return helpPanel;
    }

    //Handle refresh requests
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Only this action triggers a rebuild, and every other broadcast is left to the superclass
        // call above.
        if ("com.priraro.darwin.edge.action.ACTION_REFRESH".equals(action)) {
            SlookCocktailManager cocktailBarManager = SlookCocktailManager.getInstance(context);

            // Looks up every panel registered for this provider, though onUpdate updates only the first
            // id.
            int[] cocktailsIds = cocktailBarManager.getCocktailIds(new ComponentName(context, EspressoEdgeCocktailProvider.class));
            onUpdate(context, cocktailBarManager, cocktailsIds);
        }
    }

    private void populateBriefs(Context context, RemoteViews remoteView, ContentBundle bundle) {
        if (bundle != null) {
            List<Brief> briefs = bundle.getBriefs();
            // All five brief slots are filled only when there are more than four briefs. With four
            // or fewer none are set, and briefs beyond the fifth are never shown.
            if ((null != briefs) && (briefs.size() > 4)) {
                remoteView.setTextViewText(R.id.brief1, briefs.get(0).getHeadline().trim());
                // Each PendingIntent gets its own request code: 0 to 4 for briefs, 5 for headlines
                // and 6 for markets. Intents differing only in extras would otherwise resolve to
                // one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite one hash with
                // another.
                PendingIntent briefPendingIntent = PendingIntent.getActivity(context, 0, issueIntent(briefs.get(0).getNhash(), context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.brief1, briefPendingIntent);
                remoteView.setTextViewText(R.id.brief2, briefs.get(1).getHeadline().trim());
                briefPendingIntent = PendingIntent.getActivity(context, 1, issueIntent(briefs.get(1).getNhash(), context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.brief2, briefPendingIntent);
                remoteView.setTextViewText(R.id.brief3, briefs.get(2).getHeadline().trim());
                briefPendingIntent = PendingIntent.getActivity(context, 2, issueIntent(briefs.get(2).getNhash(), context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.brief3, briefPendingIntent);
                remoteView.setTextViewText(R.id.brief4, briefs.get(3).getHeadline().trim());
                briefPendingIntent = PendingIntent.getActivity(context, 3, issueIntent(briefs.get(3).getNhash(), context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.brief4, briefPendingIntent);
                remoteView.setTextViewText(R.id.brief5, briefs.get(4).getHeadline().trim());
                briefPendingIntent = PendingIntent.getActivity(context, 4, issueIntent(briefs.get(4).getNhash(), context),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.brief5, briefPendingIntent);
            }
            //deal with headlines
            Headlines headlines = bundle.getHeadlines();
            // Unlike the briefs, the headlines summary is set whenever a bundle exists, with its
            // own tap target.
            remoteView.setTextViewText(R.id.headlines_summary_text, headlines.getSummary().trim());
            PendingIntent headlinesPendingIntent = PendingIntent.getActivity(context, 5, issueIntent(headlines.getnHash(), context), PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.headlines_summary_text, headlinesPendingIntent);

            //Make "Markets" link work
            PendingIntent marketsPendingIntent = PendingIntent.getActivity(context, 6, marketsIntent(context),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.markets_text, marketsPendingIntent);
        }
    }

    /**
     * Both intent builders start SplashScreenActivity with clear-top, clear-task and single-top
     * flags and is_from_push set to false. This one asks for the markets screen through the
     * screenToOpen extra.
     */
    private Intent marketsIntent(Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("screenToOpen", "markets");
        intent.putExtra("is_from_push", false);
        return intent;
    }

    /**
     * Passes the card's hash under the hash key. Otherwise it matches marketsIntent, so one
     * brief's intent differs from another's only in this extra.
     */
    private Intent issueIntent (String nHash, Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("hash", nHash);
        intent.putExtra("is_from_push", false);
        return intent;
    }

}
