/*
 * Stand-in for the fineclouds ad SDK's full placement info (the SDK is not served here): the
 * network and how the ad is shown (showType).
 */
package com.fineclouds.fineadsdk.entities;

public class FineAdInfoAdvanced extends FineAdInfo {
    public int showType;
}
