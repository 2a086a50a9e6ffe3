/*
 * Declares an empty class with no fields or methods.
 */
package com.quataza.library.ui.misc;

public class Placeholder {
}
