/*
 * Declares a class with no fields, methods or explicit superclass.
 */
package com.telnebex.libimsdk;

public class DemoActivity {
}
