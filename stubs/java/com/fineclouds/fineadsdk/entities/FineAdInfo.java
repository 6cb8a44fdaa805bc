/*
 * Stand-in for the fineclouds ad SDK's placement info (the SDK is not served here): which ad
 * network (sdkType) serves an ad id.
 */
package com.fineclouds.fineadsdk.entities;

public class FineAdInfo {
    public int sdkType;
}
