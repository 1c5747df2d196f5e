package com.nf.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of NFPayData for Unity; mType 1 is product details, 2 is valid subscriptions.
 */
public class NFPayList extends ModelBase {

    @JSONField(name = "mType")
    public int mType;
    @JSONField(name = "mDataList")
    public List<NFPayData> mDataList = new ArrayList<>();

    public void addData(NFPayData data) {
        mDataList.add(data);
    }

    public int size() {
        return mDataList.size();
    }
}
