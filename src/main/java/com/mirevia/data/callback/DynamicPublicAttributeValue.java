package com.mirevia.data.callback;

/**
 * 功能描述：
 * 动态公共属性的value实现接口。用于APP集成者实现自定义动态公共属性key对应的value
 */
public interface DynamicPublicAttributeValue {

    /**
     * getDynamicProperties 只能返回字符串
     * */
    String getDynamicProperties();
}
