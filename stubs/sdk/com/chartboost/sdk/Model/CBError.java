package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK: the errors its delegate is told.
 */
public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND, IMPRESSION_ALREADY_VISIBLE
    }

    /**
     * Empty here, unlike the SDK's enum.
     */
    public enum CBClickError {
    }
}
