// Stand-in for Advanced Loot Info's API com.yanny.ali.api.AliEntrypoint: marks the class ALI loads as a plugin.
package com.yanny.ali.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AliEntrypoint {
}
