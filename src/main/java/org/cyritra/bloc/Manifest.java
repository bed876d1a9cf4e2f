/*
 * Declares a final class with no members, fields or code.
 */
package org.cyritra.bloc;

public final class Manifest {

}
