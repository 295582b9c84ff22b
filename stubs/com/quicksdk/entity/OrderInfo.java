/*
 * SDK stand-in (the order handed to the billing service is not rebuilt):
 * it holds what the game sets and prints it, in the order set.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setAmount(double value) {
        fields.put("amount", value);
    }

    public void setGoodsID(String value) {
        fields.put("goodsID", value);
    }

    public void setGoodsName(String value) {
        fields.put("goodsName", value);
    }

    public void setGoodsDesc(String value) {
        fields.put("goodsDesc", value);
    }

    public void setCount(int value) {
        fields.put("count", value);
    }

    public void setCpOrderID(String value) {
        fields.put("cpOrderID", value);
    }

    public void setExtrasParams(String value) {
        fields.put("extrasParams", value);
    }

    public Object get(String name) {
        return fields.get(name);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
