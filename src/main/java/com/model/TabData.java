package com.model;

/**
 * Placeholder for a screen's tab data; the screens only create it.
 */
public class TabData {
}
