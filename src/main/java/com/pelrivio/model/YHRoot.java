/*
 * Abstract Serializable base extended by the model classes; it adds only a serialVersionUID.
 */
package com.pelrivio.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class YHRoot implements Serializable {
	final static long serialVersionUID = -3604183481529900553L;
}
