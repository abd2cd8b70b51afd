/*
 * Tutorial overlay that inflates tutorial_overlay into itself when constructed and keeps a
 * TutorialOverlayListener supplied later through its setter.
 */
package com.priraro.darwin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priraro.darwin.R;

/**
 * The view class to show the tutorial overlay.
 */
public class TutorialOverlay extends FrameLayout{

	TutorialOverlayListener overlayOnClickListener;

	public TutorialOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tutorial_overlay, this);
	}

	/**
	 * Replaces any previously set listener; passing null clears it.
	 */
	public void setOverlayOnClickListener(TutorialOverlayListener listener){
		overlayOnClickListener = listener;
	}
}
