// Stand-in for the WindMill (ToBid) ad SDK: a custom adapter's bid.
package com.windmill.sdk.models;

public class BidPrice {
    public static final String CNY = "CNY";

    private final String price;
    private final String currency;

    public BidPrice(String price, String currency) {
        this.price = price;
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return price + " " + currency;
    }
}
