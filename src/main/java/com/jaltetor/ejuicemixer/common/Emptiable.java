/*
 * Declares a single check for whether an implementing object currently holds nothing.
 */
package com.jaltetor.ejuicemixer.common;

public interface Emptiable {
    boolean isEmpty ();
}
