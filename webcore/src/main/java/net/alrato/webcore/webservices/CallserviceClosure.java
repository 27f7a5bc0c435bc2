/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.alrato.webcore.webservices;

class CallserviceClosure {
}
