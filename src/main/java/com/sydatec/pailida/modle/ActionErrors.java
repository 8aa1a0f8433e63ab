/*
 * Empty type used as the element type of the actionErrors lists.
 */
package com.sydatec.pailida.modle;

public class ActionErrors {
}
