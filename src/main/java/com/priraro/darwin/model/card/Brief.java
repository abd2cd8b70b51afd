/*
 * An immutable brief card holding a headline, an HTML body, two optional images with credits,
 * external links, tags and identifiers. BriefBuilder collects fields through chained setters, and
 * build passes them all to the constructor in one call, leaving unset fields null. Equality and
 * hashing use only headline and body, so both must be non-null before either is called. getBody
 * renders the stored HTML into styled text.
 */
package com.priraro.darwin.model.card;

import android.text.Html;
import android.text.Spanned;

import com.priraro.darwin.model.ExternalLink;

import java.io.File;
import java.util.List;

public class Brief extends Card {
    private static final long serialVersionUID = -4789524632037861203L;

    private final String nid;
    private final String headline;
    private final String body;
    public final File leaderImage;
    private final String bottomPictureCredit;
    private final String leaderPictureCredit;
    private final File bottomImage;
    private final List<ExternalLink> externalLinks;
    private final String shareUrl;
    private final String nhash;
    private final String owner;
    private final List<String> tags;

    /**
     * The parameter order differs from the field declaration order: leaderPictureCredit comes
     * before bottomPictureCredit, and build passes them in that order.
     */
    public Brief(String nid,
                  String headline,
                  String body,
                  File leaderImage,
                  String leaderPictureCredit,
                  String bottomPictureCredit,
                  File bottomImage,
                  List<ExternalLink> externalLinks,
                  String shareUrl,
                  String nhash,
                  String owner,
                  List<String> tags) {

        this.nid = nid;
        this.headline = headline;
        this.body = body;
        this.leaderImage = leaderImage;
        this.leaderPictureCredit = leaderPictureCredit;
        this.bottomPictureCredit = bottomPictureCredit;
        this.bottomImage = bottomImage;
        this.externalLinks = externalLinks;
        this.shareUrl = shareUrl;
        this.nhash = nhash;
        this.owner = owner;
        this.tags = tags;
    }

    /**
     * Each setter returns the same builder, so calls chain in any order and a repeated setter
     * keeps its last value. The built Brief holds the same list and file references that were
     * given to the builder.
     */
    public static class BriefBuilder {
        private String nid;
        private String headline;
        private String body;
        private File leaderImage;
        private String bottomPictureCredit;
        private String leaderPictureCredit;
        private File bottomImage;
        private List<ExternalLink> externalLinks;
        private String shareUrl;
        private String nhash;
        private String owner;
        private List<String> tags;

        /**
         * Can be called repeatedly. Each call creates a new Brief from the builder's current
         * fields, and fields never set are passed as null.
         */
        public Brief build() {
            return new Brief(this.nid, this.headline, this.body, this.leaderImage, this.leaderPictureCredit, this.bottomPictureCredit, this.bottomImage, this.externalLinks, this.shareUrl, this.nhash, this.owner, this.tags);
        }

        public BriefBuilder body(String body) {
            this.body = body;
            return this;
        }

        public BriefBuilder bottomImage(File bottomImage) {
            this.bottomImage = bottomImage;
            return this;
        }

        public BriefBuilder bottomPictureCredit(String bottomPictureCredit) {
            this.bottomPictureCredit = bottomPictureCredit;
            return this;
        }

        public BriefBuilder externalLinks(List<ExternalLink> externalLinks) {
            this.externalLinks = externalLinks;
            return this;
        }

        public BriefBuilder headline(String headline) {
            this.headline = headline;
            return this;
        }

        public BriefBuilder leaderImage(File leaderImage) {
            this.leaderImage = leaderImage;
            return this;
        }

        public BriefBuilder leaderPictureCredit(String leaderPictureCredit) {
            this.leaderPictureCredit = leaderPictureCredit;
            return this;
        }

        public BriefBuilder nhash(String nhash) {
            this.nhash = nhash;
            return this;
        }

        public BriefBuilder nid(String nid) {
            this.nid = nid;
            return this;
        }

        public BriefBuilder owner(String owner) {
            this.owner = owner;
            return this;
        }

        public BriefBuilder shareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public BriefBuilder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;

        // The exact class check means a subclass instance never equals a Brief.
        if (o != null && Brief.class == o.getClass()) {
            final Brief brief = (Brief) o;

            // The body is compared before the headline. A null body or headline on this instance
            // throws, while a null on the other instance makes the comparison false.
            if (!this.body.equals(brief.body)) {
                return false;
            }
            return this.headline.equals(brief.headline);
        }
        return false;
    }

    public Spanned getBody() {
        // Parses the stored HTML on every call rather than caching the result.
        return Html.fromHtml(this.body);
    }

    public File getBottomImage() {
        return this.bottomImage;
    }

    public String getBottomPictureCredit() {
        return this.bottomPictureCredit;
    }

    public List<ExternalLink> getExternalLinks() {
        return this.externalLinks;
    }

    public String getHeadline() {
        return this.headline;
    }

    public File getLeaderImage() {
        return this.leaderImage;
    }

    public String getLeaderPictureCredit() {
        return this.leaderPictureCredit;
    }

    public String getNhash() {
        return this.nhash;
    }

    public String getNid() {
        return this.nid;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public List<String> getTags() {
        return this.tags;
    }

    @Override
    public Card.Type getType() {
        return Card.Type.Brief;
    }

    @Override
    public int hashCode() {
        // Combines headline and body with the usual multiplier of 31, using the same two fields as
        // equals so equal briefs hash alike.
        int result = this.headline.hashCode();
        result = 31 * result + this.body.hashCode();
        return result;
    }
}
