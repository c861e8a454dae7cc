/*
 * Empty base class with no fields or methods.
 */
package com.fennotra.business.afa.base;

public class BaseModel {
}
