/*
 * Evaluates a text formula against the fields of a UM.personalData value and returns a Double.
 * ReadForumla first normalizes the text, then picks exactly one case: condition marker, number,
 * single letter, signed single character, "x in [...]" lookup, sum/difference, or
 * product/quotient. It then recurses on the pieces. The String extensions below are its helpers.
 * They put a space before operators so split(" ") cuts there, then remove spaces again inside
 * brackets so bracketed sub-expressions stay whole.
 */
package com.selrilin.hkwelfare

import android.util.Log

import com.selrilin.hkwelfare.model.UM

/**
 * Worked example: for "a+b*2", the sum branch splits the text into "a" and "+b*2". "b*2" then
 * reaches the product branch and gives 1*b*2, so the result is a+2b.
 */
fun ReadForumla(abcde:UM.personalData,formular:String):Double {
    var sf: String = formular
    // " in " is marked before whitespace is stripped, so the keyword survives as one token.
    sf=sf.replace(" in ","_in_")
    sf=sf.checkBracket().removeWhitespaces().removeOuterBracket()

    // 0<0 is false, so the lookup flag starts off.
    var abooleantxt =0<0
    if (sf.indexOf("_in_")>-1){
         // This is a lookup only if no +, -, * or / outside brackets splits the text. For example,
         // "c-1_in_[...]" splits into two parts and goes to the sum branch instead.
         abooleantxt=sf.addspaceToAdd().addspaceToMinus().addspaceToMultiply().addspaceToDivid().removeSpaceInsideBracket().removeSpaceInsideMidBracket().split(" ").size == 1
    }

    if (sf.indexOf("Cond_")>-1){/*is Condition Formula*/
       return 0.0
    }
    else if (sf.isNumeric()){ /*is Numeric Formula*/
        if (sf.toDoubleOrNull()!=null) {
            return sf.toDouble()
        }
        else {
            return 0.0
        }
    }
    else if (sf.length == 1){
        when(sf){
            "a" -> return abcde.a
            "b" -> return abcde.b
            "c" -> return abcde.c.toDouble()
            "d" -> return abcde.d.toDouble()
            "e" -> return abcde.e.toDouble()
            "f" -> return abcde.f.toDouble()
            "g" -> return abcde.g.toDouble()
        }
        return 0.0
    }
    else if (sf.length == 2){
        // The first character acts as a unary operator on the second: "-a" gives -a and "/a" gives
        // 1/a. "*" and any other leading character just evaluate the second character.
        when {
            sf[0] == '+' -> return ReadForumla(abcde, sf[1].toString())
            sf[0] == '-' -> return -1.0*ReadForumla(abcde, sf[1].toString())
            sf[0] == '*' -> return ReadForumla(abcde, sf[1].toString())
            sf[0] == '/' -> return 1.0/ReadForumla(abcde, sf[1].toString())
            else -> return ReadForumla(abcde, sf[1].toString())
        }
    }
    else if (abooleantxt) {

        // The expected form is left_in_[(cond,value),(cond,value)], with exactly one "_in_".
        val sfs:List<String> =sf.replace("_in_"," ").split(" ")
        if (sfs.size==2){

            val _leftTxt = ReadForumla(abcde,sfs[0])
            // Example: "[(>=10,2),(<10,1)]" becomes "(>=10,2) (<10,1)", because commas inside
            // parentheses lose their space and top-level " ," becomes a separator.
            val _rightTxt = sfs[1].substring(1,sfs[1].length-1).removeWhitespaces().addspaceToComma().removeSpaceInsideBracket().replace(" ,"," ").split(" ")
            // Pairs are tried in order and the first whose condition holds supplies the result.
            for(i in _rightTxt)
            {
                val mi = i.removeOuterBracket().split(",")
                if (mi.size==2){
                    // Two-character operators are tested before one-character ones, so ">=" is not
                    // read as ">". Plain numbers and one-character conditions fall through to the
                    // equality test.
                    if (mi[0].length>1 && mi[0].toDoubleOrNull()==null){
                        if ((mi[0].substring(0,2)==">=") || (mi[0].substring(0,2)=="=>")){
                            if (_leftTxt >= ReadForumla(abcde,mi[0].substring(2))){
                                return ReadForumla(abcde,mi[1])
                            }
                        }
                        else if ((mi[0].substring(0,2)=="<=") || (mi[0].substring(0,2)=="=<")){
                            if (_leftTxt <= ReadForumla(abcde,mi[0].substring(2))){
                                return ReadForumla(abcde,mi[1])
                            }
                        }
                        else if (mi[0][0] == '>'){
                            if (_leftTxt > ReadForumla(abcde,mi[0].substring(1))){
                                return ReadForumla(abcde,mi[1])
                            }
                        }
                        else if (mi[0][0] == '<'){
                            if (_leftTxt < ReadForumla(abcde,mi[0].substring(1))){
                                return ReadForumla(abcde,mi[1])
                            }
                        }
                        else if (mi[0][0] == '='){
                            if (_leftTxt == ReadForumla(abcde,mi[0].substring(1))){
                                return ReadForumla(abcde,mi[1])
                            }
                        }
                    }
                    else if(ReadForumla(abcde,mi[0])==_leftTxt){
                        return ReadForumla(abcde,mi[1])
                    }
                }
            }
        }
        // If no pair matches, or the list is malformed, the result is 0.0.
        return 0.0
    }
    else if (sf.addspaceToAdd().addspaceToMinus().replace("* -","*-").replace("/ -","/-").removeSpaceInsideBracket().split(" ").size>1){
        //"..+..+..   .. - .. - .. - .."
        var total:Double=0.0
            // + and - are split before * and / to give them lower precedence. For example
            // "a+b*2-c" becomes a, +b*2 and -c; a leading sign gives no empty first part.
            val abc:List<String> =sf.addspaceToAdd().addspaceToMinus().replace("* -","*-").replace("/ -","/-").removeSpaceInsideBracket().trim().split(" ")
            // "* -" and "/ -" were rejoined, so "2*-3" stays one term and the product branch reads
            // "-3" as a number.
            for (i in 0..abc.size-1){
                if(abc[i][0] == '+'){
                    total+=ReadForumla(abcde,abc[i].substring( 1))
                }
                else if(abc[i][0] == '-'){
                    total-=ReadForumla(abcde,abc[i].substring( 1))
                }
                else{
                    total+=ReadForumla(abcde,abc[i].substring(0))
                }
            }
        return total
    }
    else {
        // Each part after the first carries its * or / prefix, and the running total starts at 1.
        // Division by a zero part follows Double rules and gives Infinity or NaN.
        val abc:List<String> =sf.removeWhitespaces().removeOuterBracket().addspaceToMultiply().addspaceToDivid().removeSpaceInsideBracket().split(" ")
        if (abc.size>1){
            var total:Double=1.0
                for (i in 0..abc.size-1){
                    if(abc[i][0] == '*'){
                        total*=ReadForumla(abcde,abc[i].substring(1))
                    }
                    else if(abc[i][0] == '/'){
                        total/=ReadForumla(abcde,abc[i].substring(1))
                    }
                    else {
                        total*=ReadForumla(abcde,abc[i].substring(0))
                    }
                }
            return total
        }
        else if (abc[0]==sf){
            return 0.0
        }
        else{
            // This case is reached when an outer bracket layer was stripped, for example "(a)" is
            // re-evaluated as "a".
            return ReadForumla(abcde,abc[0])
        }
    }
}

fun String.isNumeric(): Boolean {
    // Each sign is stripped at most once, and an empty remainder counts as numeric because all()
    // is true on empty text.
    return this.removePrefix("-").removePrefix("+").all { it in "0123456789." }
}

/**
 * An index past the end returns the text unchanged.
 */
fun String.removeAt(atChr:Int):String{
    if (atChr<this.length){
        if (atChr>0)
        {
            return this.substring(0,atChr)+this.substring(atChr+1)
        }
        return this.substring(atChr+1)
    }
    return this
}

fun String.removeSpaceInsideBracket():String{
    var sf=this
    var tt=0
    if (sf.length>0) {
        var i = 0
        while (i <= sf.length - 1) {
            if (sf[i] == '('){
                tt+=1
            }
            else if (sf[i] == ')'){
                tt-=1
            }
            // Depth above zero means the character is inside parentheses.
            if (tt>0){
                if (sf[i] == ' '){
                    sf=sf.removeAt(i)
                }
            }
            i += 1
        }
    }
    else{
        sf=""
    }
    return sf
}

/**
 * This mirrors removeSpaceInsideBracket but for square brackets, so a lookup list stays one token
 * for the operator test.
 */
fun String.removeSpaceInsideMidBracket():String{
    var sf=this
    var tt=0
    if (sf.length>0) {
        var i = 0
        while (i <= sf.length - 1) {
            if (sf[i] == '['){
                tt+=1
            }
            else if (sf[i] == ']'){
                tt-=1
            }
            if (tt>0){
                if (sf[i] == ' '){
                    sf=sf.removeAt(i)
                }
            }
            i += 1
        }
    }
    else{
        sf=""
    }
    return sf
}

fun String.addspaceToComma():String{
    return this.replace(",", " ,")
}

/**
 * Like its siblings, this puts a space before each occurrence so splitting keeps the operator
 * attached to its right operand.
 */
fun String.addspaceToAdd():String{
    return this.replace("+", " +")
}

fun String.addspaceToMinus():String{
    return this.replace("-", " -")
}

fun String.addspaceToMultiply():String{
    return this.replace("*", " *")
}

fun String.addspaceToDivid():String{
    return this.replace("/", " /")
}

fun String.removeWhitespaces():String{
    return this.replace(" ","")
}

fun String.removeOuterBracket():String{
    var sf=this
    if (sf.length>0) {
            if (sf[0] == '('){ // check is outer bracket
                var leftCount=1
                for(i in 1..sf.length-1){
                    if (sf[i] == '('){
                        leftCount+=1
                    }
                    else if (sf[i] == ')'){
                        leftCount-=1
                    }
                    if (leftCount==0){
                        // Only one pair is stripped, and only when the first '(' closes at the
                        // last character. For example, "(a)+(b)" is left unchanged.
                        return if (i==sf.length-1){
                            sf.substring(1,sf.length-1)
                        } else{
                            sf
                        }
                    }
                }
            }
    }
    else{
        sf=""
    }
    return sf
}

fun String.checkBracket():String{
    var sf=this
    if (sf.length>0) {
        var leftCount=0
            for (i in 0..sf.length - 1) {
                if (sf[i] == '('){
                    leftCount+=1
                }
                else if (sf[i] == ')'){
                    leftCount-=1
                }
            }
            // Only the net count of parentheses is checked. A mismatch turns the whole formula
            // into "0", which evaluates to 0.0.
            if(leftCount!=0){//check bracket pairing correct or not
                sf = "0"
            }
    }
    return sf
}

fun print(atxt:String){
    // Writes at error level under the tag "print".
    Log.e("print",atxt)
}
