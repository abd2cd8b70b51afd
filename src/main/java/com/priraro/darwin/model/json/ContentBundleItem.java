/*
 * Holds one element of a content bundle's JSON array as Gson fills it. It is a flat set of fields
 * shared by articles, issues, market indexes and FX rates, plus predicates that classify the
 * element by its type string.
 */
package com.priraro.darwin.model.json;

/**
 * JSON representation of an item in a content bundle.
 */
public class ContentBundleItem {
    /**
     * Field names, including the capitalised ones, must match the JSON keys exactly as spelled.
     * Gson creates the object through the no-argument constructor, so keys absent from the JSON
     * keep these defaults.
     */
    public String id = "";
    public String nid = "";
    public String type = "";
    public String body = "";
    public String Name = "";
    public String nhash = "";
    public String image = "";
    public String region = "";
    public String zinger = "";
    public String headline = "";
    public String shareLink = "";
    public String issueDate = "";
    public String issueImage = "";
    public String linkOneUrl = "";
    public String linkTwoUrl = "";
    public String leaderImage = "";
    public String zingerAuthor = "";
    public String linkOneTitle = "";
    public String linkTwoTitle = "";
    public String pictureCredit = "";
    public String headlineSummary = "";
    public String leaderPictureCredit = "";
    public String marketHeaderNote = "";
    public String marketFooterNote = "";
    public String MarketDataSymbol = "";
    public String owner = "";
    public String tags = "";
    public String Mapping = "";
    public String TradeTime = "";
    public String CurrencyFrom = "";
    public String CurrencyTo = "";
    public int dataTimestamp = 0;
    public double Rate = 0.0;
    public double Value = 0.0;
    public double ChangeRaw = 0.0;
    public double ChangeinPercentRaw = 0.0;
    public String isClosed = "0";

    /**
     * Each check is an exact, case-sensitive match on type. An item whose type matches none of
     * them, such as the empty default, is classified as nothing.
     */
    public boolean isArticle() {
        return type.equals("article");
    }

    public boolean isFXRate(){
        return type.equals("FX Rate");
    }

    public boolean isRevertedFXRate(){
        return type.equals("FX Rate Reverted");
    }

    public boolean isMarketIndex(){
        return type.equals("Market Index");
    }

    public boolean isIssue() {return type.equals("issue"); }

    public boolean isGobbet() { return type.equals("gobbet_page"); }

}
