/*
 * ArrayList subclass adding nothing, so it behaves exactly as an ArrayList.
 */
package com.nf.model;

import java.util.ArrayList;

public class ConfigList<T> extends ArrayList<T> {
}
