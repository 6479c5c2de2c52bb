// Stand-in for the zhy MPermission library: marks the method called when a request code's permissions are denied.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
