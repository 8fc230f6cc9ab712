/*
 * A callback through which a list hands the selected item's text and ID to a listener.
 */
package com.torrelin.user.top10pay.ApiTools.InterfaceTools

interface RecyclerViewValue {
    fun getSelectedValue(item:String,id:String)
}
