/*
 * Models one issue: its briefs, headlines, markets and closing card, plus an optional advert
 * attached later through setAdvert. getCards builds the ordered card list afresh on each call from
 * the two display flags and the advert. positionOf, getNextCard and the position getters all
 * search that list, so changing a flag or the advert shifts every position. Equality and hash use
 * only the issue date. The nested Builder gathers parsed parts in public fields and add-methods,
 * then wraps the markets, headlines and closing parts into card objects in build.
 */
package com.priraro.darwin.model;

import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.card.Advert;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.model.card.Done;
import com.priraro.darwin.model.card.Headlines;
import com.priraro.darwin.model.card.MarketsAndCurrencies;
import com.google.common.base.Ascii;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ContentBundle implements Serializable {

    private static final long serialVersionUID = 1824870515104372592L;

    private final String nid;
    private final DateTime issueDate;
    private DeliveryMethod deliveryMethod;
    private final String issueRegion;
    private final List<Brief> briefs;
    private final Headlines headlines;
    private final MarketsAndCurrencies marketsAndCurrencies;
    private final Done done;
    /**
     * Null after construction; setAdvert fills it, which puts an Ad card into the getCards list.
     */
    private Advert advert;
    private final File issueImage;
    private String checksum;
    /**
     * Both display flags default to false, giving the brief-first layout without the markets card.
     */
    private boolean showMarketsAndCurrencies;
    private boolean showHeadlinesAtFirstPosition;

    public ContentBundle(String nid, DateTime issueDate, DeliveryMethod deliveryMethod, String issueRegion, File issueImage, List<Brief> briefs, MarketsAndCurrencies marketsAndCurrencies, Headlines headlines, Done done, String checksum) {
        this.nid = nid;
        this.issueDate = issueDate;
        this.deliveryMethod = deliveryMethod;
        this.issueRegion = issueRegion;
        this.issueImage = issueImage;
        this.done = done;
        this.marketsAndCurrencies = marketsAndCurrencies;
        this.headlines = headlines;
        this.briefs = briefs;
        this.advert = null;
        this.checksum = checksum;
    }

    private String formatDate(DateTime dateTime) {
        // Joda pattern with a four-digit year of era, two-digit month and two-digit day, without
        // separators.
        return dateTime.toString("YYYYMMdd");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentBundle that = (ContentBundle) o;

        // Bundles with the same issue date are equal even when nid, region or content differ.
        return issueDate.equals(that.issueDate);
    }

    public int getAdPosition() {
        // Fixed at 1, which is where getCards places the advert in both layouts: right after the
        // first card.
        return 1;
    }

    public Advert getAdvert() {
        return advert;
    }

    /**
     * Searches briefs before headlines and throws NullPointerException for a null nhash. A brief
     * body is cut to at most 120 characters including the "..." suffix, so a 200-character body
     * becomes 117 characters plus "...". Returns null when nothing matches.
     */
    public String getArticlePreview(String nhash) {
        for (Brief brief : briefs) {
            if (nhash.equals(brief.getNhash())) {
                return Ascii.truncate(brief.getBody().toString(), 120, "...");
            }
        }
        if (headlines != null && nhash.equals(headlines.getnHash())){
            return headlines.getSummary();
        }
        return null;
    }

    /**
     * Matches on nid, not nhash; a null briefs list gives null.
     */
    public Brief getBrief(String nid) {
        if (briefs != null) {
            for (Brief brief : briefs) {
                if (nid.equals(brief.getNid())) {
                    return brief;
                }
            }
        }
        return null;
    }

    public int getBriefPosition(String nHash) {
        // Checks headlines first, so headlines must be non-null. The result is an index into the
        // current getCards list, or -1.
        if (nHash.equals(headlines.getnHash())) {
            return positionOf(headlines);
        }
        for (Brief brief : briefs) {
            if (nHash.equals(brief.getNhash())) {
                return positionOf(brief);
            }
        }
        return -1;
    }

    public List<Brief> getBriefs() {
        return briefs;
    }

    public List<Card> getCards() {
        // With an advert and briefs B1 to B3, headlines-first gives [Headlines, Ad, B1, B2, B3,
        // Markets?, Done] and the default gives [B1, Ad, B2, B3, Headlines, Markets?, Done].
        // ImmutableList.Builder rejects nulls, so a null headlines, done or shown markets card
        // throws NullPointerException.
        ImmutableList.Builder<Card> builder = new ImmutableList.Builder<>();

        if (showHeadlinesAtFirstPosition) {
            builder.add(getHeadlines());
            if (this.advert != null) {
                builder.add(this.advert);
            }
            // subList(0, size) is the whole list.
            builder.addAll(getBriefs().subList(0, getBriefs().size()));
        } else {
            // Needs at least one brief; an empty list throws IndexOutOfBoundsException here.
            builder.add(getBriefs().get(0));
            if (this.advert != null) {
                builder.add(this.advert);
            }
            builder.addAll(getBriefs().subList(1, getBriefs().size()));
            builder.add(getHeadlines());
        }
        if (showMarketsAndCurrencies) {
            builder.add(getMarketsAndCurrencies());
        }
        builder.add(getDone());

        return builder.build();
    }

    public List<Card> getCardsWithoutAdsOrDone() {
        // Drops the Ad and Done cards and keeps the order; from the default example it leaves B1,
        // B2, B3, Headlines and Markets if shown.
        Iterable<Card> filter = Iterables.filter(getCards(), new Predicate<Card>() {
            @Override
            public boolean apply(Card card) {
                Card.Type type = card.getType();
                return !(type == Card.Type.Ad || type == Card.Type.Done);
            }
        });
        ImmutableList.Builder<Card> builder = new ImmutableList.Builder<>();
        return builder.addAll(filter)
                .build();
    }

    public DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    public Done getDone() {
        return done;
    }

    public String getFormattedIssueDate() {
        return formatDate(issueDate);
    }

    public Headlines getHeadlines() {
        return headlines;
    }

    public int getHeadlinesPosition() {
        if (headlines != null) {
            return positionOf(headlines);
        }
        return -1;
    }

    public DateTime getIssueDate() {
        return issueDate;
    }

    public String getIssueDateString() {
        return issueDate.toString("YYYY-MM-dd");
    }

    public File getIssueImage() {
        return issueImage;
    }

    public String getIssueRegion() {
        return issueRegion;
    }

    public MarketsAndCurrencies getMarketsAndCurrencies() {
        return marketsAndCurrencies;
    }

    public int getMarketsPosition() {
        if (marketsAndCurrencies != null) {
            return positionOf(marketsAndCurrencies);
        }
        return -1;
    }

    public Card getNextCard(Card previousCard) {
        List<Card> cards = getCards();
        // indexOf gives -1 for a card not in the list, so index becomes 0 and the first card is
        // returned.
        int index = cards.indexOf(previousCard) + 1;
        // If the next card is the advert and not the last card, it is skipped: in [B1, Ad, B2,
        // ...], passing B1 returns B2. Past the last card the method returns null.
        if (index >= 0 && index < cards.size()) {
            return cards.get(
                    cards.get(index).getType() == Card.Type.Ad && index < cards.size() - 1 ? index + 1 : index);
        }
        return null;
    }

    public String getNid() {
        return nid;
    }

    public String getSignature() {
        // Concatenates the DateTime's toString, nid and checksum; a null part appears as "null".
        return getIssueDate() + getNid() + checksum;
    }

    public boolean hasAdvert() {
        return advert != null;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, which also compares only the issue date.
        return issueDate.hashCode();
    }

    public int positionOf(Card card) {
        // Rebuilds the card list on each call and returns -1 when the card is absent. indexOf uses
        // equals, so the first equal card matches.
        return getCards().indexOf(card);
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    public void setShowHeadlinesAtFirstPosition(boolean showHeadlinesAtFirstPosition) {
        this.showHeadlinesAtFirstPosition = showHeadlinesAtFirstPosition;
    }

    public void setShowMarketsAndCurrencies(boolean showMarketsAndCurrencies) {
        this.showMarketsAndCurrencies = showMarketsAndCurrencies;
    }

    public boolean showHeadlinesAtFirstPosition() {
        return showHeadlinesAtFirstPosition;
    }

    public boolean showMarketsAndCurrencies() {
        return showMarketsAndCurrencies;
    }

    @Override
    public String toString() {
        return "ContentBundle{" +
                "nid=" + nid +
                ", issueDate=" + issueDate +
                ", issueRegion= " + issueRegion +
                ", done=" + done +
                '}';
    }

    /**
     * Defaults: both dates are the current UTC time when the Builder is created; region, headline
     * summary and zinger are empty strings; all lists start empty.
     */
    public static class Builder {

        public DateTime issueDate = new DateTime(DateTimeZone.UTC);
        public String issueRegion = "";
        private File issueImage;
        public List<Brief> briefs;
        public DateTime marketsDate;
        public String marketsHeader;
        public String marketsFooter;
        public List<CurrencyConversion> currencyConversions;
        public List<CurrencyConversion> revertedCurrencyConversions;
        public List<MarketIndex> marketIndices;
        public String headlinesSummary = "";
        public String headlinesShareLink;
        public String headlinesNid;
        public List<Headline> headlines;
        public String zinger = "";
        public String zingerAuthor;
        private File headlinesImage;
        public String headlinesPictureCredit;
        public String nid;

        private String headlinesNhash;
        private DeliveryMethod deliveryMethod;
        public String checksum;

        public Builder() {
            this.marketsDate = new DateTime(DateTimeZone.UTC);
            this.briefs = new ArrayList<>();
            this.headlines = new ArrayList<>();
            this.marketIndices = new ArrayList<>();
            this.currencyConversions = new ArrayList<>();
            this.revertedCurrencyConversions = new ArrayList<>();
        }

        public void addBrief(Brief brief) {
            this.briefs.add(brief);
        }

        public void addCurrencyConversion(CurrencyConversion currencyConversion) {
            this.currencyConversions.add(currencyConversion);
        }

        public void addHeadline(Headline headline) {
            this.headlines.add(headline);
        }

        public void addMarketIndex(MarketIndex marketIndex) {
            this.marketIndices.add(marketIndex);
        }

        public void addRevertedCurrencyConversion(CurrencyConversion revertedCurrencyConversion) {
            this.revertedCurrencyConversions.add(revertedCurrencyConversion);
        }

        public int getBriefCount() {
            return this.briefs.size();
        }

        public ContentBundle build() {
            // Creates new markets, headlines and closing cards on each call but passes this
            // Builder's briefs list itself, so briefs added after build also show up in the built
            // bundle.
            return new ContentBundle(nid,
                    issueDate,
                    deliveryMethod,
                    issueRegion,
                    issueImage,
                    briefs,
                    new MarketsAndCurrencies(marketsDate, marketIndices, currencyConversions, revertedCurrencyConversions, marketsHeader, marketsFooter),
                    new Headlines(headlinesNhash, headlinesNid, headlinesSummary, headlinesShareLink, headlines, headlinesImage, headlinesPictureCredit),
                    new Done(zinger, zingerAuthor),
                    checksum);
        }

        public boolean hasNoHeadlines() {
            // Checks the list of individual headlines, not the summary text.
            return headlines.isEmpty();
        }

        public void setZingerAuthor(String zingerAuthor) {
            this.zingerAuthor = zingerAuthor;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public void setDeliveryMethod(DeliveryMethod deliveryMethod) {
            this.deliveryMethod = deliveryMethod;
        }

        public void setHeadlinesImage(File headlinesImage) {
            this.headlinesImage = headlinesImage;
        }

        public void setHeadlinesNhash(String headlinesNhash) {
            this.headlinesNhash = headlinesNhash;
        }

        public void setHeadlinesNid(String headlinesNid) {
            this.headlinesNid = headlinesNid;
        }

        public void setHeadlinesPictureCredit(String headlinesPictureCredit) {
            this.headlinesPictureCredit = headlinesPictureCredit;
        }

        public void setHeadlinesShareLink(String headlinesShareLink) {
            this.headlinesShareLink = headlinesShareLink;
        }

        public void setHeadlinesSummary(String headlinesSummary) {
            this.headlinesSummary = headlinesSummary;
        }

        public void setIssueDate(DateTime issueDate) {
            this.issueDate = issueDate;
        }

        public void setIssueImage(File imageFile) {
            this.issueImage = imageFile;
        }

        public void setIssueRegion(String issueRegion) {
            this.issueRegion = issueRegion;
        }

        public void setMarketsDate(DateTime marketsDate) {
            this.marketsDate = marketsDate;
        }

        public void setMarketsFooter(String marketsFooter) {
            this.marketsFooter = marketsFooter;
        }

        public void setMarketsHeader(String marketsHeader) {
            this.marketsHeader = marketsHeader;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public void setZinger(String zinger) {
            this.zinger = zinger;
        }

    }
}
