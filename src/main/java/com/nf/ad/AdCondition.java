/*
 * One show rule read from JSON: the parameter named by key is compared with value using
 * expression, and extra joins the rule to the one before it.
 */
package com.nf.ad;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.model.ModelBase;

public class AdCondition extends ModelBase {
    @JSONField(name = "expression")
    public String expression;
    @JSONField(name = "key")
    public String key;
    @JSONField(name = "value")
    public int value;
    @JSONField(name = "extra")
    public String extra;
}
