package com.brivetor.common.util.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marker on methods meant for code protection; nothing reads it. */
@Target(ElementType.METHOD)
public @interface QVMProtect {
}
