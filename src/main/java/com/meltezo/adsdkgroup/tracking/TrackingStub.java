/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.meltezo.adsdkgroup.tracking;

public class TrackingStub {
}
