// Stand-in for TopOn's (AnyThink) base of custom native adapters.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
    /** Whether the adapter passed the user's consent on to its network. */
    public boolean setUserDataConsent(Context context, boolean isEUAuth, boolean isComply) {
        return false;
    }
}
