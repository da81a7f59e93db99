// Stand-in for React Native's ReactMethod annotation (react-android is not served by any
// registry): marks the module methods that JavaScript may call; kept at run time so a caller can
// find them.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
