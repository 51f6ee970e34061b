/*
 * View type codes that AdsCounting returns for item, banner and native rows.
 */
package com.selrilin.hkwelfare.adapter.ads

const val MENU_ITEM_VIEW_TYPE = 0
const val AD_VIEW_BANNER_TYPE =1;
const val AD_VIEW_NATIVE_TYPE =2;
