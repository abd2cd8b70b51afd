/*
 * A card holding an HTML zinger and its author. getZinger parses the stored HTML into styled text
 * on each call.
 */
package com.priraro.darwin.model.card;

import android.text.Html;
import android.text.Spanned;

public class Done extends Card {
	private static final long serialVersionUID = 5884977157527590135L;

	private final String zinger;
	private final String author;

	public Done(String zinger, String author) {
		this.zinger = zinger;
		this.author = author;
	}

	public String getAuthor() {
		return this.author;
	}

	@Override
	public Card.Type getType() {
		return Type.Done;
	}

	public Spanned getZinger() {
		return Html.fromHtml(this.zinger);
	}

}
