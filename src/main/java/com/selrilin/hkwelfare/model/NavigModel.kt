/*
 * Pairs an integer icon value with a title for one navigation entry.
 */
package com.selrilin.hkwelfare.model

data class NavigModel(var icon: Int, var title: String)
