// Stand-in for TopOn's (AnyThink) bid result of a custom adapter.
package com.anythink.core.api;

public class ATBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String token;
    public final ATBiddingNotice biddingNotice;
    public final ATAdConst.CURRENCY currency;
    public final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double price, String token, ATBiddingNotice biddingNotice, ATAdConst.CURRENCY currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.biddingNotice = biddingNotice;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static ATBiddingResult success(double price, String token, ATBiddingNotice biddingNotice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, token, biddingNotice, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, null, null, null, errorMsg);
    }

    public double getPrice() {
        return price;
    }

    /** The price in whole currency units (cents become yuan), so that bids compare. */
    public double getSortPrice() {
        return currency == ATAdConst.CURRENCY.RMB_CENT ? price / 100 : price;
    }

    @Override
    public String toString() {
        return isSuccess ? "success(price=" + price + " " + currency + ", sortPrice=" + getSortPrice() + ")" : "fail(" + errorMsg + ")";
    }
}
