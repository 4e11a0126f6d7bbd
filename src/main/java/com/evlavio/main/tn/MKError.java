/*
 * Copies the four values out of an AdError once, at construction, so later reads never touch the
 * AdError. The fields are final and there are no setters. toString joins all four, and it is the
 * form Functions logs.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.AdError;

/**
 * An ad error as the MK hooks see it: the code and message, with the network's own code and message.
 */
public class MKError {
    private final String code;
    private final String message;
    private final String platformCode;
    private final String platformMessage;

    /**
     * adError must not be null. Its desc becomes message, and its platform MSG becomes
     * platformMessage.
     */
    public MKError(AdError adError) {
        code = adError.getCode();
        message = adError.getDesc();
        platformCode = adError.getPlatformCode();
        platformMessage = adError.getPlatformMSG();
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMessage() {
        return platformMessage;
    }

    @Override
    public String toString() {
        return "MKError{code=" + code + ", message=" + message + ", platformCode=" + platformCode
                + ", platformMessage=" + platformMessage + "}";
    }
}
