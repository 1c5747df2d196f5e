package com.nf.ad;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.model.ModelBase;

/**
 * Request sent from the game side. mValue is checked against Frequency. mGameCount, mRoundCount
 * and mStage are read by condition keys.
 */
public class AdParam extends ModelBase {

    @JSONField(name = "mType")
    public int mType;
    @JSONField(name = "mCpPlaceId")
    public String mCpPlaceId;
    @JSONField(name = "mValue")
    public int mValue;
    @JSONField(name = "mPosX")
    public int mPosX;
    @JSONField(name = "mPosY")
    public int mPosY;
    @JSONField(name = "mGameCount")
    public int mGameCount;
    @JSONField(name = "mRoundCount")
    public int mRoundCount;
    @JSONField(name = "mStage")
    public int mStage;
}
