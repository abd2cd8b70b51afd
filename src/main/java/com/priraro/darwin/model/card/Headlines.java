/*
 * A card holding a list of headlines together with a summary, an image, a picture credit, a share
 * link and identifiers. Equality and hashing depend only on the headline list. Two cards with the
 * same headlines but a different image or summary therefore count as equal.
 */
package com.priraro.darwin.model.card;

import com.priraro.darwin.model.Headline;

import java.io.File;
import java.util.List;

public class Headlines extends Card {
    private static final long serialVersionUID = 2591818507698491763L;

    private final List<Headline> headlines;
    private String nHash;
    private String shareLink;
    private String pictureCredit;
    private final File image;
    private String summary;
    private final String nid;

	public Headlines(String nHash,
                     String nid,
					 String summary,
					 String shareLink,
					 List<Headline> headlines,
					 File image,
					 String pictureCredit) {
        this.nHash = nHash;
        this.nid = nid;
		this.summary = summary;
        this.shareLink = shareLink;
		this.headlines = headlines;
		this.image = image;
        this.pictureCredit = pictureCredit;
    }

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;

		if (o != null && Headlines.class == o.getClass()) {
            final Headlines that = (Headlines) o;
			// Delegates to the list's equals, which compares elements pairwise in order. A null
			// headlines list on this instance throws.
			return this.headlines.equals(that.headlines);
		}

		return false;
	}

	public List<Headline> getHeadlines() {
		return this.headlines;
	}

	public File getImage() {
		return this.image;
	}

    public String getNid() {
        return this.nid;
    }

    public String getPictureCredit() {
        return this.pictureCredit;
    }

    public String getShareLink() {
        return this.shareLink;
    }

	public String getSummary() {
		return this.summary;
	}


    @Override
	public Card.Type getType() {
		return Type.Headlines;
	}

    public String getnHash() {
        return this.nHash;
    }

    @Override
	public int hashCode() {
		// Kept in step with equals: both use only the headlines list, and a null list throws here
		// too.
		return this.headlines.hashCode();
	}
}
