/*
 * Names the two horizontal sides, LEFT and RIGHT.
 */
package com.lanvora.datamanager.ui.view;

enum Side {
    LEFT,
    RIGHT
}
