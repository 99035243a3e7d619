/*
 * Declares an empty class in the comm package with no members.
 */
package com.elrolia.vwifi.comm;

public class UIHelper {

}
