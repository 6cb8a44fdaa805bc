/*
 * Stand-in for the fineclouds ad SDK's load error (the SDK is not served here).
 */
package com.fineclouds.fineadsdk.entities;

public class FineAdError {
    /** The network had no ad for the request. */
    public static final int NO_FILL = 1;

    public final int errorCode;
    public final String errorMessage;

    public FineAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FineAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
