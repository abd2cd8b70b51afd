/*
 * A full-screen, zoomable view of one image. The URI comes from the "image_uri" argument at
 * creation. setImageUri can swap the image later: it is applied at once if the view exists, and
 * otherwise at onCreateView. isSwipeEnabled reports the zoom state, so a host can tell whether a
 * swipe should move away from the image.
 */
package com.priraro.darwin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.priraro.darwin.R;

/**
 * Shows one image full screen, zoomable. Swiping it away is allowed only while it is not zoomed in.
 */
public class ImageFragment extends Fragment {

    public interface HideListener {
        void onHide();
    }

    private SubsamplingScaleImageView imageView;
    private String imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUri = getArguments().getString("image_uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = (SubsamplingScaleImageView) inflater.inflate(R.layout.frg_image, container, false);
        imageView.setImage(ImageSource.uri(imageUri));
        return imageView;
    }

    public void setImageUri(String uri) {
        // The URI is kept so that a view created later loads this image and not the one from the
        // arguments.
        imageUri = uri;
        if (imageView != null) {
            imageView.setImage(ImageSource.uri(uri));
        }
    }

    public SubsamplingScaleImageView getImageView() {
        return imageView;
    }

    public boolean isSwipeEnabled() {
        // Returns true before the view exists and while the view is at its minimum (fully
        // zoomed-out) scale; any zoom past that returns false.
        return imageView == null || imageView.getScale() <= imageView.getMinScale();
    }
}
