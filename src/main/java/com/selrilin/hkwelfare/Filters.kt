/*
 * Holds the chosen target, type and provider codes plus a sort field and direction, and turns them
 * into display text. getSearchDescription builds an HTML fragment from the codes, and
 * getOrderDescription picks a string resource based on sortBy.
 */
package com.selrilin.hkwelfare

import android.content.Context
import android.text.TextUtils
import com.google.firebase.firestore.Query

// 查詢選項
class Filters {

    var btarget: String? = null
    var btype: String? = null
    var bprovider: String? = null
    var sortBy: String? = null
    var sortDirection = Query.Direction.DESCENDING

    /**
     * The has* checks treat both null and empty strings as unset.
     */
    fun hasTarget(): Boolean {
        return !TextUtils.isEmpty(btarget)
    }

    fun hasType(): Boolean {
        return !TextUtils.isEmpty(btype)
    }

    fun hasProvider(): Boolean {
        return !TextUtils.isEmpty(bprovider)
    }

    fun hasSortBy(): Boolean {
        return !TextUtils.isEmpty(sortBy)
    }

    fun getSearchDescription(context: Context): String {
        val builder = StringBuilder()

        // The all-items label appears only when none of the three codes is set; an empty string
        // counts as set here.
        if (this.btarget == null && this.btype == null && this.bprovider == null) {
            builder.append("<b>")
            builder.append(context.getString(R.string.all_restaurants))
            builder.append("</b>")
        }

        if (this.btarget != null) {
            builder.append("<b>")
            // Codes "1" to "5" map to fixed labels and any other code gives an empty bold pair;
            // with btarget "2" and btype "1" the result is <b>家庭</b> + <b>房屋</b>.
            builder.append(
                when (this.btarget) {
                    "1" -> "個人"
                    "2" -> "家庭"
                    "3" -> "學生"
                    "4" -> "老人"
                    "5" -> "中小企"
                    else -> ""
                }
            )
            builder.append("</b>")
        }

        if (this.btarget != null && this.btype != null) {
            builder.append(" + ")
        }

        if (this.btype != null) {
            builder.append("<b>")
            builder.append(
                when (this.btype) {
                    "1" -> "房屋"
                    "2" -> "現金"
                    "3" -> "生活物資"
                    "4" -> "活動資助"
                    "5" -> "貸款"
                    else -> ""
                }
            )
            builder.append("</b>")
        }

        if (this.btype != null && this.bprovider != null) {
            builder.append(" + ")
        }


        if (this.bprovider != null) {
            builder.append("<b>")
            builder.append(
                when (this.bprovider) {
                    "1" -> "政府"
                    "2" -> "非政府組織"
                    "3" -> "其它"
                    else -> ""
                }
            )
            builder.append("</b>")
        }

        return builder.toString()
    }

    fun getOrderDescription(context: Context): String {
        // Only "numRatings" gives the popularity text; any other sortBy, including null, gives the
        // rating text.
        return if (sortBy == "numRatings") {
            context.getString(R.string.sorted_by_popularity)
        } else {
            context.getString(R.string.sorted_by_rating)
        }
    }

    companion object {

        /**
         * Being a getter, each access returns a new instance sorted by avgRating in descending
         * order, so changes to one copy do not affect the next.
         */
        val default: Filters
            get() {
                val filters = Filters()
                filters.sortBy = "avgRating"
                filters.sortDirection = Query.Direction.DESCENDING

                return filters
            }
    }

}
