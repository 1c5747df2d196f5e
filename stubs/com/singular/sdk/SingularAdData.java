// Stand-in for Singular's ad revenue record.
package com.singular.sdk;

public class SingularAdData {
    private final String adPlatform;
    private final String currency;
    private final double revenue;
    private String adUnitId;
    private String adGroupId;
    private String networkName;
    private String adType;
    private String impressionId;
    private String adPlacementName;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        this.adPlatform = adPlatform;
        this.currency = currency;
        this.revenue = revenue;
    }

    public SingularAdData withAdUnitId(String value) {
        adUnitId = value;
        return this;
    }

    public SingularAdData withAdGroupId(String value) {
        adGroupId = value;
        return this;
    }

    public SingularAdData withNetworkName(String value) {
        networkName = value;
        return this;
    }

    public SingularAdData withAdType(String value) {
        adType = value;
        return this;
    }

    public SingularAdData withImpressionId(String value) {
        impressionId = value;
        return this;
    }

    public SingularAdData withAdPlacementName(String value) {
        adPlacementName = value;
        return this;
    }

    @Override
    public String toString() {
        return "adPlatform=" + adPlatform + ", currency=" + currency + ", revenue=" + revenue
                + ", adUnitId=" + adUnitId + ", adGroupId=" + adGroupId
                + ", networkName=" + networkName + ", adType=" + adType
                + ", impressionId=" + impressionId + ", adPlacementName=" + adPlacementName;
    }
}
