/*
 * Lists the two interval kinds, MONTH and TODAY, that IntervalSelectListener receives.
 */
package com.lanvora.datamanager.ui.view;

public enum IntervalKind {
    MONTH,
    TODAY
}
