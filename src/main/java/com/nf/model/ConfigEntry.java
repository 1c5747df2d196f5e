/*
 * Config entry with key, name, value and source, mapped to JSON fields of the same names.
 */
package com.nf.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ConfigEntry extends ModelBase {
    @JSONField(name = "key")
    public String key;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "value")
    public String value;
    @JSONField(name = "source")
    public int source;
}
