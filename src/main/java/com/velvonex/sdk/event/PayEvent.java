package com.velvonex.sdk.event;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The events that a web page (pay or user center) posts by name: each AccountEvent.Name value
 * maps to the code of the same-named AccountEvent.Code constant.
 */
public class PayEvent {
    public static Map<String, Integer> map = new HashMap<>();

    static {
        for (Field name : AccountEvent.Name.class.getFields()) {
            try {
                if (name.getType() == String.class) {
                    map.put((String) name.get(null), AccountEvent.Code.class.getField(name.getName()).getInt(null));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // a name without a code posts nothing
            }
        }
    }
}
