/*
 * An ad card with an advertiser, a name, an optional end date and a local HTML entry point.
 * Equality and hashing both use only the name.
 */
package com.priraro.darwin.model.card;

import java.io.File;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Advert extends Card {
	private static final long serialVersionUID = 1468325576448035336L;

	private final String advertiser;
	private final String name;
	private final LocalDate dateTo;

	public Advert(String advertiser,
				  String name,
				  LocalDate dateTo) {
		this.advertiser = advertiser;
		this.name = name;
		this.dateTo = dateTo;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o != null && Advert.class == o.getClass()) {
			final Advert advert = (Advert) o;
			// Names match, or both are null. Advertiser and dateTo are ignored, which keeps equals
			// consistent with hashCode.
			return this.name != null ? this.name.equals(advert.name) : advert.name == null;
		}
		return false;
	}

	public String getAdvertiser() {
		return this.advertiser;
	}

	public String getName(){
		return this.name;
	}

	@Override
	public Card.Type getType() {
		return Type.Ad;
	}

	public String getUrl(final File adPath){
		return "file://" + adPath + "/index.html";
	}

	@Override
	public int hashCode() {
		return this.name != null
				? this.name.hashCode()
				: 0;
	}

	public boolean isExpired(DateTime currentDateTime) {
		// A null dateTo never expires. The end date itself still counts as valid, and expiry
		// starts the following day.
		return this.dateTo != null && currentDateTime.toLocalDate().isAfter(this.dateTo);
	}
}
