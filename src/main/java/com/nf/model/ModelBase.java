/*
 * toString renders the object as JSON through fastjson, for every subclass.
 */
package com.nf.model;

import com.alibaba.fastjson.JSON;

public class ModelBase {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
