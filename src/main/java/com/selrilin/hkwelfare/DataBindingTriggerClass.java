package com.selrilin.hkwelfare;

/**
 * A dummy class used to trigger data binding library setup.
 */
public class DataBindingTriggerClass {
}
