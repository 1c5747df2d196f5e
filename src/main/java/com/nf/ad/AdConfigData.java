/*
 * Per-placement ad settings parsed from JSON and keyed by CpPlaceId. ProtectionTime and CdTime are
 * in seconds, and Total caps shows, with 9999 meaning no cap. A non-empty Conditions list takes
 * the place of the frequency check.
 */
package com.nf.ad;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.model.ModelBase;

import java.util.List;

public class AdConfigData extends ModelBase {
    @JSONField(name = "AdGroup")
    public String AdGroup;
    @JSONField(name = "AdType")
    public int AdType;
    @JSONField(name = "CpPlaceId")
    public String CpPlaceId;
    @JSONField(name = "Status")
    public int Status;
    @JSONField(name = "ProtectionTime")
    public int ProtectionTime;
    @JSONField(name = "CdTime")
    public int CdTime;
    @JSONField(name = "Total")
    public int Total;
    @JSONField(name = "Conditions")
    public List<AdCondition> Conditions;
    @JSONField(name = "FrequencyType")
    public int FrequencyType = 0;   //频率 0:何时都显示 ； 100:== ; 101:> ; 102:>= ; 103:< ; 104:<=
    @JSONField(name = "RefreshTime")
    public int RefreshTime;
    /**
     * Compared with AdParam.mValue using the operator that FrequencyType picks; for example, type
     * 102 with Frequency 3 passes when mValue is 3 or more.
     */
    @JSONField(name = "Frequency")
    public int Frequency;           //频度

    @JSONField(name = "ConditionType")
    public int ConditionType;
    @JSONField(name = "ConditionCode")
    public String ConditionCode;
}
