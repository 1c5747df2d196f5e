package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.model.ModelBase;

/**
 * One product or purchase as Unity reads it.
 */
public class NFPayData extends ModelBase {

    @JSONField(name = "mProductId")
    public String mProductId;   // sku
    @JSONField(name = "mPurchaseTime")
    public long mPurchaseTime;
    @JSONField(name = "mStatus")
    public int mStatus;         // 1: paid, 2: failed
    @JSONField(name = "mPayType")
    public int mPayType;        // 1: in-app, 2: subscription
    @JSONField(name = "mPayId")
    public int mPayId;
    @JSONField(name = "mPrice")
    public String mPrice;
}
