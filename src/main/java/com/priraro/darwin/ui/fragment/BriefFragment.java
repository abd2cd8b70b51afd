/*
 * Builds one article page from the Brief card that CardFragment read from the arguments: the
 * position label, the headline, the body at the configured font size, and a leader image loaded
 * with Glide. With no leader image the image view is removed from the layout. Otherwise a tap
 * turns the image file into a file URI string and hands it to the host activity, which must
 * implement BriefFragmentListener or the cast in the click handler throws.
 */
package com.priraro.darwin.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priraro.darwin.R;
import com.priraro.darwin.model.card.Brief;

/**
 * An article card: leader image, headline and body. A tap on the image asks the host to show it
 * zoomable.
 */
public class BriefFragment extends CardFragment {

    /**
     * The host activity implements this; this fragment itself calls only onImageRequested.
     */
    public interface BriefFragmentListener {
        void onImageRequested(String uri);

        int getArticleIndex(String nid);

        void onSubscribeClosed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_brief, container, false);
        // The card was set in CardFragment.onCreate, so a page given any other card type fails
        // here with a ClassCastException.
        final Brief brief = (Brief) card;
        showPosition(view);
        ((TextView) view.findViewById(R.id.brief_headline)).setText(brief.getHeadline());
        final TextView body = view.findViewById(R.id.brief_body);
        body.setText(brief.getBody());
        applyFontSize(body);

        final ImageView image = view.findViewById(R.id.brief_leader_image);
        if (brief.getLeaderImage() == null) {
            // GONE rather than INVISIBLE, so the headline and body take the image's space instead
            // of leaving a gap.
            image.setVisibility(View.GONE);
        } else {
            // Glide 3 needs the application context: an activity one asks for the support library.
            Glide.with(getContext().getApplicationContext()).load(brief.getLeaderImage()).centerCrop().into(image);
            // getLeaderImage() is a local file here, since the handler passes it to Uri.fromFile;
            // the listener receives a file: URI string.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BriefFragmentListener) getActivity()).onImageRequested(Uri.fromFile(brief.getLeaderImage()).toString());
                }
            });
        }
        return view;
    }
}
