/*
 * Declares an empty public class with no fields or methods.
 */
package com.selsavik.wieplan.objects;

public class Project {
}
