/*
 * Parses one condition string into a UM.ConditionRHS. An optional operator before the first '['
 * sets compareType, and the operator, '[' and last character are stripped. The rest is split into
 * groups. In each group, the first two comma-separated parts are evaluated with ReadForumla
 * against the personal data and stored as one compareValue pair.
 */
package com.selrilin.hkwelfare.calc

import com.selrilin.hkwelfare.ReadForumla
import com.selrilin.hkwelfare.removeOuterBracket
import com.selrilin.hkwelfare.removeSpaceInsideBracket
import com.selrilin.hkwelfare.removeSpaceInsideMidBracket
import com.selrilin.hkwelfare.removeWhitespaces
import com.selrilin.hkwelfare.model.UM

fun ReadCondition(
    abcde: UM.personalData,
    formular: String
): UM.ConditionRHS {
    val rtn = UM.ConditionRHS()
    var s = formular
    // Joining " in " as "_in_" before whitespace is removed keeps the keyword between its
    // operands, e.g. "a in b" becomes "a_in_b" rather than "ainb".
    s = s.replace(" in ", "_in_").removeWhitespaces()

    // Compare types: 0 default, 1 equal, 2 larger, 3 smaller, 4 larger or equal, 5 smaller or equal
    if (s.length > 2 && s[2] == '[') {
            // Only the four listed two-character operators set compareType here; other
            // two-character prefixes before '[' leave it unset.
            when (s.substring(0, 2)) {
                "=<", "<=" -> rtn.compareType = 5
                "=>", ">=" -> rtn.compareType = 4
            }
            // Takes the text between the operator-plus-'[' and the final character, e.g. ">=[x,y]"
            // gives "x,y".
            s = s.substring(3, s.length - 1)
        }
        else if (s.length > 1 && s[1] == '[') {
            rtn.compareType = when (s[0]) {
                '=' -> 1
                '>' -> 2
                '<' -> 3
                else -> 0
            }
            s = s.substring(2, s.length - 1)
        }
    else
        rtn.compareType = 0

    // A space is put before each ",(" so the split yields one piece per group, and the comma is
    // dropped.
    val ff = s.replace(",(", " ,(").removeSpaceInsideBracket().replace(" ,(", " (").split(" ") .toTypedArray()
    if (ff.isNotEmpty()) {
    for (ai in ff.indices) {
        val aindef = ff[ai].removeWhitespaces().removeOuterBracket().replace(",", " ,").removeSpaceInsideMidBracket().replace(" ,", " ").split(" ").toTypedArray()
        // Groups with fewer than two parts add nothing, and parts after the second are ignored.
        if (aindef.size >= 2) {
            val lhs = ReadForumla(abcde, aindef[0])
            val rhs = ReadForumla(abcde, aindef[1])
            rtn.compareValues.add(UM.compareValue(lhs, rhs))
        }
    }
    }

    return rtn
}
