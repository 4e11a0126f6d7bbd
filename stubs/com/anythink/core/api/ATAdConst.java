// Stand-in for TopOn (AnyThink) SDK's ATAdConst: the currencies an ad price is given in.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        RMB, RMB_CENT
    }
}
