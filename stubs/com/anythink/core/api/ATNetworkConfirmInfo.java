// Stand-in for TopOn (AnyThink) SDK's ATNetworkConfirmInfo: a download confirmation handed to listeners (no downloads here).
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
