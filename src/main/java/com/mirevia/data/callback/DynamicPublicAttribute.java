package com.mirevia.data.callback;

import java.util.Map;

/**
 * 功能描述：
 * 动态公共属性的实现接口。用于APP集成者实现自定义动态公共属性
 */
public interface DynamicPublicAttribute {
    /**
     * getDynamicProperties 只能返回 Map<String,Object>
     * */
     Map<String, Object> getDynamicProperties();
}
