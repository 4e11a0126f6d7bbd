// Stand-in for TopOn's (AnyThink) bid notice: the network's object that a bid result carries, for the
// host to tell the network of a win or loss. No member of it is called here.
package com.anythink.core.api;

public interface ATBiddingNotice {
}
