/*
 * Shows one benefit, read from a Firestore snapshot, together with its precomputed eligibility
 * result in a RecyclerView row. bind converts the snapshot with docToWelfarecheck and fills in the
 * image, title, provider, a tick or cross, and a headline reward built by RewardUnit. It then adds
 * one TextView per referenced condition to linearLayout1 and one per remark to linearLayout2. In
 * detail mode every reward case is listed, best case first, each under a header line; otherwise
 * only the best case's conditions appear. Holders are recycled, so each bind clears and rebuilds
 * the dynamic rows and resets the click listener.
 */
package com.selrilin.hkwelfare.adapter.welfarecheck

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.calc.docToWelfarecheck
import com.selrilin.hkwelfare.calc.toDp
import com.selrilin.hkwelfare.databinding.RvItemWelfareBinding
import com.selrilin.hkwelfare.extension.formattedWithSeparator
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.removeOuterBracket
import com.selrilin.hkwelfare.removeWhitespaces

/**
 * isDetailMode is fixed for the life of the holder and switches every bind between the compact row
 * and the full per-case breakdown.
 */
class ViewHolderWFC(itemView: View, private val isDetailMode: Boolean) :
    RecyclerView.ViewHolder(itemView) {

    val binding: RvItemWelfareBinding = RvItemWelfareBinding.bind(itemView)

    /**
     * theItem supplies mostRewardCase (1-based), mostRewardAmt, allRewards and the per-condition
     * arrays, all indexed by the same 0-based condition index.
     */
    fun bind(
        snapshot: DocumentSnapshot,
        listener: WelfareCheckAdapter.OnBenefitSelectedListener?,
        theItem: UM.AllConditionAndRewards
    ) {
        val benefit = docToWelfarecheck(snapshot)
        // Counts the condition lines added across all cases; it is only compared with zero
        // afterwards.
        var amts = 0.0

        // Set up UI elements
        Glide.with(binding.benefitItemImage.context)
            .load(benefit.photo)
            .into(binding.benefitItemImage)
        binding.tvTitle.text = benefit.title
        binding.tvProvider.text = benefit.providername
        binding.ivTickCross.setImageResource(if (theItem.mostRewardAmt > 0) R.drawable.ic_tick else R.drawable.ic_cross)
        binding.mostRewardAmt.text =
            myFromHtml("<font color=\"#0000FF\">" + RewardUnit(theItem.mostRewardCase,theItem) + "</font>")


        // Initialize LinearLayout for displaying results
        binding.linearLayout1.removeAllViews()

        // Process eligibility criteria
        val alWFCType = ArrayList<Int>()
            // mostRewardCase is 1-based and values of 0 or below fall back to index 0; for example
            // case 3 becomes index 2, so the best case is always processed first.
            alWFCType.add(if (theItem.mostRewardCase>0) theItem.mostRewardCase-1 else 0)
        Log.e(TAG, "docase[0] = ${alWFCType[0]}")
        // Handle eligibility status for detail mode
        if (isDetailMode) {
            binding.linearLayout.visibility = View.GONE
            binding.linearLayout3.visibility = View.VISIBLE
            // In detail mode, eligibility is judged only by the reward amount of that first (best)
            // case.
            if (theItem.allRewards[alWFCType[0]].rewardsAmt > 0) {
                binding.tvEligible.visibility = View.VISIBLE
                binding.tvNotEligible.visibility = View.GONE
            } else {
                binding.tvEligible.visibility = View.GONE
                binding.tvNotEligible.visibility = View.VISIBLE
            }
        } else {
            binding.linearLayout.visibility = View.VISIBLE
            binding.linearLayout3.visibility = View.GONE
        }

        // Add additional results for detail mode
        if (isDetailMode) {
            // Appends every other case index after the best one, in their original order; with
            // three cases and best index 1 the order becomes [1, 0, 2].
            for (i in 0.. theItem.allRewards.size -1)
                if (i!=alWFCType[0]) alWFCType.add(i)
        }

        // Determine welfare check results
        for (i in 0.. alWFCType.size -1) {
            // rewardReqCond lists 1-based condition numbers joined by "x", e.g. "1x3" gives
            // conditions at indices 0 and 2.
            val theRewardReq = theItem.allRewards[alWFCType[i]].rewardReqCond.split("x")
            if (isDetailMode) {
                val tv = TextView(binding.linearLayout1.context)
                tv.setPadding(16.toDp(binding.linearLayout1.context),
                    16.toDp(binding.linearLayout1.context), 8.toDp(binding.linearLayout1.context),
                    0)
                // The header number follows display order, so the best case is always labelled 1
                // whatever its original position.
                var rewardCase = "<strong>資格${i+1} </strong>"
                // A reward text of "0" adds nothing and bracketed tier tables (left to RewardUnit)
                // add nothing; otherwise the text is blue when the case pays out and struck
                // through in red when it does not.
                if (theItem.allRewards[alWFCType[i]].rewardsText != "0") {
                    rewardCase +=
                        if (theItem.allRewards[alWFCType[i]].rewardsText[0]=='[')
                             ""
                        else if(theItem.allRewards[alWFCType[i]].rewardsAmt>0)
                            "<small><font color=\"#0000FF\">(" +
                                    theItem.allRewards[alWFCType[i]].rewardsText +
                                    ")</font></small>"
                        else
                            "<small><del>&nbsp;&nbsp;<font color=\"#FF0000\">(" +
                                    theItem.allRewards[alWFCType[i]].rewardsText +
                                    ")</font>&nbsp;&nbsp;</del></small>"
                }
                tv.text = myFromHtml(rewardCase)
                binding.linearLayout1.addView(tv)
            }

            for (cond in theRewardReq) {
                // Skips empty pieces produced by an empty rewardReqCond or by leading, trailing or
                // doubled separators.
                if (cond == "") continue
                // A non-numeric token falls back to condition index 0 instead of throwing.
                val idxCond = if (cond.toIntOrNull() != null) cond.toInt() - 1 else 0
                val itemDetail = theItem.conditionsResult[idxCond].toDouble()
                // A result above 1 gets the info mark, any other positive result a tick, and zero
                // or negative a cross.
                var temp =
                    (if (itemDetail > 1) "ℹ️" else if (itemDetail > 0) "✅" else "❌") + theItem.allConditionName[idxCond]

                // Equality conditions (type 1) show only the name; the others append "LHS symbol
                // RHS", coloured by pass or fail.
                if (theItem.allConditionsRHS[idxCond].compareType != 1) {
                    temp += ":" + "<font color=\"${
                        if (theItem.conditionsResult[idxCond].toDouble() > 0) 
                            "#0000FF" else "#777777"
                    }\">" +
                            theItem.allValueLHS[idxCond].toDouble().formattedWithSeparator() +
                            "</font>"
                    temp += "<font color=\"${
                        if (theItem.conditionsResult[idxCond].toDouble() > 0) 
                            "#0000FF" else "#FF0000"
                    }\">" +
                            compareTypeSymbol(theItem.allConditionsRHS[idxCond].compareType) +
                            "</font>"
                    // A failing condition gets an extra red exclamation mark after the required
                    // value.
                    temp += "<font color=\"${
                        if (theItem.conditionsResult[idxCond].toDouble() > 0) 
                            "#0000FF" else "#FF0000"
                    }\">" +
                            theItem.allConditionsRHS[idxCond].finalchkvalue.formattedWithSeparator() +
                            if (theItem.conditionsResult[idxCond].toDouble() > 0) "</font>"
                            else " ❗</font>"
                    // Results outside 0..1 are not plain pass/fail flags, so the raw number is
                    // appended in green parentheses.
                    if (theItem.conditionsResult[idxCond].toDouble() > 1 || theItem.conditionsResult[idxCond].toDouble() < 0) {
                        temp += "<font color=\"#008000\">(" +
                                theItem.conditionsResult[idxCond].toDouble().formattedWithSeparator() +
                                ")</font>"
                    }
                }

                val tvDetail = TextView(binding.linearLayout1.context)
                tvDetail.setPadding(16.toDp(binding.linearLayout1.context), 0,
                    8.toDp(binding.linearLayout1.context), 0)
                tvDetail.text = myFromHtml(temp)
                binding.linearLayout1.addView(tvDetail)
                amts++
            }
        }

        // No condition line was drawn for any listed case, so a grey note saying there are no
        // special requirements is shown instead.
        if (amts == 0.0) {
            val tvNoCond = TextView(binding.linearLayout2.context)
            tvNoCond.setPadding(16.toDp(binding.linearLayout2.context), 0,
                8.toDp(binding.linearLayout2.context), 0)
            tvNoCond.text = myFromHtml("<font color=\"#777777\">注：無特別收入、資產等要求</font>")
            binding.linearLayout1.addView(tvNoCond)
        }

        // Handle basic requirements
        var basicReq: Array<String>? = null
        // basicReq holds "|"-separated remarks; a null field leaves the remark area empty but the
        // header visible.
        if (benefit.basicReq != null)
            basicReq = benefit.basicReq!!.split("|").toTypedArray()
        binding.tvRemark.visibility = View.VISIBLE
        binding.linearLayout2.removeAllViews()
        if (basicReq != null) {
            for (remark in basicReq) {
                // Any empty segment hides the tvRemark header while non-empty ones are still
                // added; "a|" shows "a" and hides the header, and an empty string hides it
                // outright.
                if (remark != "") {
                    val tvRemark = TextView(binding.linearLayout2.context)
                    tvRemark.setPadding(16.toDp(binding.linearLayout2.context), 0,
                        8.toDp(binding.linearLayout2.context), 0)
                    tvRemark.text = myFromHtml("<font color=\"#FFA500\">ℹ️$remark</font>")
                    binding.linearLayout2.addView(tvRemark)
                } else {
                    binding.tvRemark.visibility = View.GONE
                }
            }
        }

        // Passes the raw snapshot, not the converted benefit, to the optional listener.
        itemView.setOnClickListener {
            listener?.onBenefitSelected(snapshot)
        }
    }

    /**
     * Maps compareType codes 1 to 5 to display symbols; any other code shows "?".
     */
    fun compareTypeSymbol(theType : Int): String {
        return when (theType) {
            1 -> {
                "="
            }
            2 -> {
                ">"
            }
            3 -> {
                "<"
            }
            4 -> {
                "≥"
            }
            5 -> {
                "≤"
            }
            else -> {
                "?"
            }
        }
    }


    /**
     * Builds the headline reward for a 1-based case, and returns an empty string when theCase lies
     * outside 1..allRewards.size. There are three formats: a bracketed tier table chooses a label
     * by mostRewardAmt, plain text is shown under the amount, and no text shows the amount alone.
     */
    fun RewardUnit(theCase:Int,theItem:UM.AllConditionAndRewards):String {
        var result = ""
        if (theItem.allRewards.size >=  theCase && theCase > 0) {
            // An empty reward text or "0" falls through to the amount-only branch.
            if (theItem.allRewards[theCase - 1]?.let { it.rewardsText.isNotEmpty() && it.rewardsText != "0" } == true) {
                if (theItem.allRewards[theCase-1].rewardsText[0] == '['){
                    result = run {
                        // Whitespace is removed first because the later split uses spaces;
                        // "[(>=100,'A'),(<100,'B')]" becomes "(>=100,'A'),(<100,'B')" once the
                        // brackets are dropped.
                        val cond = theItem.allRewards[theCase-1].rewardsText.removeWhitespaces().substring(1)
                        val reStr = cond.substring(0,cond.length -1)
                        // Rewriting "),(" as ") (" lets a space split yield one
                        // "(threshold,label)" pair per tier.
                        val tmp = reStr.replace("),(",") (").split(" ")
                        val mostRewardAmt = theItem.mostRewardAmt
                        for (i in 0.. tmp.size-1) {
                            // Each tier is split into a threshold and a label; pieces without
                            // exactly two parts are skipped.
                            val chk = tmp[i].removeOuterBracket().split(",").toTypedArray()
                            if (chk.size==2) {
                                if (chk[0].indexOf(">=")>-1) {
                                    chk[0] = chk[0].replace(">=","")
                                    if (mostRewardAmt >= chk[0].toDouble()) {
                                        return@run chk[1]
                                    }
                                } else if (chk[0].indexOf("<=")>-1) {
                                    chk[0] = chk[0].replace("<=","")
                                    if (mostRewardAmt <= chk[0].toDouble()) {
                                        return@run chk[1]
                                    }
                                } else if (chk[0].indexOf(">")>-1) {
                                    chk[0] = chk[0].replace(">","")
                                    if (mostRewardAmt > chk[0].toDouble()) {
                                        return@run chk[1]
                                    }
                                } else if(chk[0].indexOf("<")>-1) {
                                    chk[0] = chk[0].replace("<","")
                                    if (mostRewardAmt < chk[0].toDouble()) {
                                        return@run chk[1]
                                    }
                                } else if(chk[0].indexOf("=")>-1) {
                                    chk[0] = chk[0].replace("=","")
                                    print("Oh , replaced it = ${chk[0]}")
                                    if (mostRewardAmt == chk[0].toDouble()) {
                                        return@run chk[1]
                                    }
                                } else {
                                    // A threshold with no operator means equality.
                                    if (mostRewardAmt == chk[0].toDouble()) {
                                        return@run chk[1]
                                    }
                                }
                            }
                        }
                        ""
                    }
                    // Strips one pair of surrounding single quotes, so "'A'" becomes "A".
                    if (result.length>1 && result[0]=='\'' && result[result.length-1] == '\''){
                        result = result.substring(1)
                        result = result.substring(0,result.length-1)
                    }
                    // When no tier matched, the prefixed amount is shown instead.
                    if (result == ""){
                        result = "\uD83D\uDCB0" + theItem.mostRewardAmt.formattedWithSeparator()
                    }
                } else {
                    // Indexes by mostRewardCase rather than theCase; bind passes the same value
                    // for both.
                    result = "${theItem.mostRewardAmt.formattedWithSeparator()}<br>${theItem.allRewards[theItem.mostRewardCase-1].rewardsText}"
                }
            } else {
                // An amount of exactly 1.0 is shown as the eligibility label; any other amount is
                // shown prefixed.
                result = if (theItem.mostRewardAmt == 1.0) "合資格" else "\uD83D\uDCB0" + theItem.mostRewardAmt.formattedWithSeparator()
            }
        }
    return result}



    /**
     * TAG labels the log line written in bind.
     */
    companion object {
        private const val TAG = "ViewHolderWFC"
    }
}
