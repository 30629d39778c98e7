// Stand-in for Aria's entity base class (com.arialyy.aria): used only as a type argument of the listener proxies.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
