package com.lanvora.datamanager.ui.view;

/**
 * Holds simple key-value pair for bytes amount and app name
 */
public class NamedAmount {

    /**
     * Application name and its byte count.
     */
    String name;
    long amount;

    public NamedAmount(String name, long amount) {
        this.name = name;
        this.amount = amount;
    }
}
