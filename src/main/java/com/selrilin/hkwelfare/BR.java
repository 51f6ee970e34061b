/*
 * Integer ids for bindable properties: 0 for _all and 1 for viewState.
 */
package com.selrilin.hkwelfare;

public class BR {
  public static final int _all = 0;

  public static final int viewState = 1;
}
