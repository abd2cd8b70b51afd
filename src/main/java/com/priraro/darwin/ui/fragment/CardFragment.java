/*
 * Base of every card page. onCreate copies the card, its position and the font size from the
 * argument bundle into protected fields, and subclasses read them while building their views in
 * onCreateView. The event bus must be handed in with setEventBus before onStart, because
 * registration happens only in onStart and is undone in onStop, so the page hears bus events only
 * while started. Subclasses call showPosition and applyFontSize while building views, and may
 * override handleBackPressed.
 */
package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.priraro.darwin.R;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.service.CardProgressPosition;
import com.squareup.otto.Bus;

/**
 * A page of the card reader. Its arguments are the card, its position among the readable cards
 * and the font size; while started it listens on the pager's event bus.
 */
public abstract class CardFragment extends Fragment {

    protected Card card;
    protected CardProgressPosition cardPosition;
    protected AppConfig.FontSize fontSize;
    private Bus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before the fragment is created; with no bundle this throws a
        // NullPointerException, while a missing key just leaves that field null.
        final Bundle args = getArguments();
        card = (Card) args.getSerializable("card");
        cardPosition = (CardProgressPosition) args.getSerializable("cardPosition");
        fontSize = (AppConfig.FontSize) args.getSerializable("font_size");
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no bus the page simply gets no events, and a bus set after onStart is only
        // registered at the next start.
        if (eventBus != null) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the register in onStart, so the page stays subscribed only while it is
        // started.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    public void setEventBus(Bus eventBus) {
        this.eventBus = eventBus;
    }

    protected Bus getEventBus() {
        return eventBus;
    }

    /**
     * @return true when the page consumed the back press.
     */
    public boolean handleBackPressed() {
        // By default the page does not consume the back press, so the host handles it.
        return false;
    }

    /** Shows "n / total" in the page's position label. */
    protected void showPosition(View view) {
        // A null position leaves the label as the layout has it. Example: position 3 of 12 shows
        // "3 / 12".
        if (cardPosition != null) {
            ((TextView) view.findViewById(R.id.card_position))
                    .setText(cardPosition.getPosition() + " / " + cardPosition.getTotal());
        }
    }

    /** Applies the configured font size to body text. */
    protected void applyFontSize(TextView text) {
        // Small and Large pick their own dimens, and any other value, null included, falls back to
        // the medium size.
        final int size = fontSize == AppConfig.FontSize.Small ? R.dimen.small_text_size
                : fontSize == AppConfig.FontSize.Large ? R.dimen.large_text_size : R.dimen.medium_text_size;
        // getDimension already gives pixels scaled for the screen, so the size is set in PX units
        // to keep setTextSize from scaling it a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }
}
