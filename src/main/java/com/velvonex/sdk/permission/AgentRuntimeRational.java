/*
 * Static helpers over a list of PermissionParam. One pulls the permission names into an array; the
 * others split the list by whether the given PermissionChecker reports each permission as granted
 * for the context.
 */
package com.velvonex.sdk.permission;

import android.content.Context;

import com.velvonex.sdk.permission.checker.PermissionChecker;
import com.velvonex.sdk.permission.entity.PermissionParam;

import java.util.ArrayList;
import java.util.List;

public class AgentRuntimeRational {

    public static String[] getPermissionsArray(List<PermissionParam> params) {
        // The array has the same length and order as params, with one name per entry. An empty
        // list gives an empty array.
        String[] permissions = new String[params.size()];
        for (int i = 0; i < params.size(); i++) {
            permissions[i] = params.get(i).getPermission();
        }
        return permissions;
    }

    public static List<PermissionParam> getDeniedPermissions(PermissionChecker checker, Context context, List<PermissionParam> params) {
        return filter(checker, context, params, false);
    }

    public static List<PermissionParam> getGrantedPermissions(PermissionChecker checker, Context context, List<PermissionParam> params) {
        return filter(checker, context, params, true);
    }

    /**
     * Each param is checked once, in list order. Duplicates are kept, and an empty input gives a
     * new empty list. Example: with A granted and B denied, the denied call returns [B] and the
     * granted call returns [A].
     */
    private static List<PermissionParam> filter(PermissionChecker checker, Context context, List<PermissionParam> params, boolean granted) {
        List<PermissionParam> result = new ArrayList<>();
        for (PermissionParam param : params) {
            if (checker.hasPermission(context, param.getPermission()) == granted) {
                result.add(param);
            }
        }
        return result;
    }
}
