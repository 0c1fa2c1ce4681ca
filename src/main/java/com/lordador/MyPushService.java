/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.lordador;

public class MyPushService {

}
