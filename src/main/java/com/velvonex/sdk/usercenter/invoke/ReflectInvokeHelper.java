package com.velvonex.sdk.usercenter.invoke;

import android.content.Context;

import com.velvonex.sdk.utils.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a native menu item's method by name: a public static method of the class, given the
 * context and the item's params where it takes them (a Context and/or a String).
 */
public class ReflectInvokeHelper {

    public static void InvokeMethod(Context context, String className, String methodName, String params) {
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                boolean fits = true;
                for (int i = 0; i < types.length; i++) {
                    if (types[i].isAssignableFrom(Context.class) || Context.class.isAssignableFrom(types[i]) && types[i].isInstance(context)) {
                        args[i] = context;
                    } else if (types[i] == String.class) {
                        args[i] = params;
                    } else {
                        fits = false;
                    }
                }
                if (fits) {
                    method.invoke(null, args);
                    return;
                }
            }
            Log.e("ReflectInvokeHelper no method " + className + "." + methodName);
        } catch (Exception e) {
            Log.e("ReflectInvokeHelper InvokeMethod fail, " + e);
        }
    }
}
