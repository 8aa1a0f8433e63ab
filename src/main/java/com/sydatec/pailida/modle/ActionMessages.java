/*
 * Empty type used as the element type of the actionMessages lists.
 */
package com.sydatec.pailida.modle;

public class ActionMessages {
}
