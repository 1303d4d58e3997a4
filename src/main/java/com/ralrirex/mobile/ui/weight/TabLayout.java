/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrirex.mobile.ui.weight;

public class TabLayout {
}
