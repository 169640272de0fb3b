/*
 * Declares an empty public class with no fields or methods.
 */
package cn.lanbebex.ldentrancetalkback.core.core;

public class Core {

}
