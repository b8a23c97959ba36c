/*
 * Defines a yes-or-no test over two int values.
 */
package com.lanvora.datamanager.ui.view;

public interface IntPairPredicate {

    boolean accept(int first, int second);
}
