/*
 * Single-method callback with no arguments or result, invoked through execute.
 */
package com.belvenix.touch;

public interface Callback {

    void execute();

}
