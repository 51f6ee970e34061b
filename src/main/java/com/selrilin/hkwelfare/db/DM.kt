/*
 * Groups the app's record types as nested classes of DM, each a mutable set of var fields
 * extending BaseDM, which supplies a Long id and makes every record Serializable. Most records
 * offer an empty constructor that keeps the field defaults (zero numbers, empty strings) and a
 * full constructor that copies its arguments field by field. Holiday is the only one that
 * transforms an argument, passing its date text through DatetoNum. ChatlistDB2 builds on
 * ChatlistDB by splitting the pipe-joined members and usernames strings into lists, and doFill
 * must refresh those lists after the strings are set.
 */
package com.selrilin.hkwelfare.db

import com.selrilin.hkwelfare.DatetoNum
import java.io.Serializable

class DM {
    /**
     * Shared base: id stays 0 until a constructor or caller sets it, and implementing Serializable
     * here makes every subclass Serializable too.
     */
    open class BaseDM:Serializable {
        var id: Long=0
    }

    open class ForumCat: BaseDM {
        var rcode=0L
        var cname=""
        var rdescr=""
        var renable=0
        var keyimage=""

        /**
         * The empty constructor keeps every default, giving a record with id 0, rcode 0, renable 0
         * and empty text, which callers then fill through the setters.
         */
        constructor()
        constructor(
            id:Long,
            rcode:Long,
            cname:String,
            rdescr:String,
            renable:Int,
            keyimage:String
        ) {
            this.id=id
            this.rcode=rcode
            this.cname=cname
            this.rdescr=rdescr
            this.renable=renable
            this.keyimage=keyimage
        }
    }

    /**
     * Declares ForumCat's fields again plus jobcatrcode, but extends BaseDM directly instead of
     * ForumCat, so a ForumSubcat is not a ForumCat.
     */
    class ForumSubcat: BaseDM {
        var rcode=0L
        var jobcatrcode=0L
        var cname=""
        var rdescr=""
        var renable=0
        var keyimage=""

        constructor()
        constructor(
            id:Long,
            rcode:Long,
            jobcatrcode:Long,
            cname:String,
            rdescr:String,
            renable:Int,
            keyimage:String
        ) {
            this.id=id
            this.rcode=rcode
            this.jobcatrcode=jobcatrcode
            this.cname=cname
            this.rdescr=rdescr
            this.renable=renable
            this.keyimage=keyimage
        }
    }

    class Swear:BaseDM  {
        var rcode=0L
        var rank=0L
        var cname=""

        constructor()
        constructor(
            id:Long,
            rcode: Long,
            rank: Long,
            cname: String
        ) {
            this.id=id
            this.rcode=rcode
            this.rank=rank
            this.cname=cname
        }
    }

    class Holiday:BaseDM  {
        var rdate=0

        constructor()
        /**
         * The date arrives as text and is stored as the Int that DatetoNum returns, so the
         * original string is not kept; the empty constructor leaves rdate at 0.
         */
        constructor(id: Long,rdate:String) {
            this.id=id
            this.rdate=DatetoNum(rdate)
        }
    }

    open class ListingCatA: BaseDM{
        var rcode=0L
        var cname=""
        var rdescr=""
        var keyimage=""
        var renable=0

        constructor()
        constructor(
            id:Long,
            rcode:Long,
            cname:String,
            rdescr:String,
            renable:Int,
            keyimage:String
        ) {
            this.id=id
            this.rcode=rcode
            this.cname=cname
            this.rdescr=rdescr
            this.renable=renable
            this.keyimage=keyimage
        }
    }
    /**
     * Repeats ListingCatA's fields and adds listcatParent, yet extends BaseDM directly, so the two
     * listing types are not interchangeable.
     */
    open class ListingCatBC: BaseDM {
        var rcode=0L
        var cname=""
        var rdescr=""
        var renable=0
        var keyimage=""
        var listcatParent=0


        constructor()
        constructor(
            id:Long,
            rcode:Long,
            cname:String,
            rdescr:String,
            renable:Int,
            keyimage:String,
            listcatParent:Int
        ) {
            this.id=id
            this.rcode=rcode
            this.cname=cname
            this.rdescr=rdescr
            this.renable=renable
            this.keyimage=keyimage
            this.listcatParent=listcatParent
        }
    }

    class Myfavjobcat: BaseDM {
        var shop=0
        var rpriority=0
        var star=0


        constructor()
        constructor(
            id:Long,
            shop:Int,
            rpriority:Int,
            star:Int
        ) {
            this.id=id
            this.shop=shop
            this.rpriority=rpriority
            this.star=star
        }
    }

    open class SysMesg:BaseDM  {
        /**
         * Unlike Holiday's Int rdate, this rdate is a Long stored exactly as passed.
         */
        var rdate=0L
        var title=""
        var message=""
        var sender=""
        var senderID=""
        var raction=""

        constructor()
        constructor(
            id:Long,
            rdate:Long,
            title:String,
            message:String,
            sender:String,
            senderID:String,
            raction:String
        ) {
            this.id=id
            this.rdate=rdate
            this.title=title
            this.message=message
            this.sender=sender
            this.senderID=senderID
            this.raction=raction
        }
    }

    open class ChatlistDB: BaseDM  {
        var docid=""
        var title=""
        var members=""
        var usernames=""
        var jobcat=""
        var jobid=""
        var photourl=""
        var lastmesg=""
        var createdate=0L
        var lastdate=0L
        var unreadnos=0L

        constructor()
        /**
         * Argument order differs from field order: createdat comes third and is stored in
         * createdate, and lastdate follows usernames, so positional callers must follow this
         * parameter list rather than the field declarations.
         */
        constructor(
            id:Long,
            docid:String,
            title:String,
            createdat:Long,
            members:String,
            usernames:String,
            lastdate:Long,
            jobcat:String,
            jobid:String,
            photourl:String,
            lastmesg:String,
            unreadnos:Long
        ) {
            this.id=id
            this.docid=docid
            this.title=title
            this.createdate=createdat
            this.members=members
            this.usernames=usernames
            this.lastdate=lastdate
            this.jobcat=jobcat
            this.jobid=jobid
            this.photourl=photourl
            this.lastmesg=lastmesg
            this.unreadnos=unreadnos
        }
    }

    open class WaitlistDB: BaseDM  {
        var createat=0L
        var userId=""
        var startat=0L
        var timestamp=0L
        var endat=0L
        /**
         * isActive is an Int rather than a Boolean; the empty constructor leaves it 0.
         */
        var isActive=0
        var remark=""
        var productcode=""
        var location=""

        constructor()
        constructor(
            id:Long,
            createat:Long,
            userId:String,
            startat:Long,
            timestamp:Long,
            endat:Long,
            isActive:Int,
            remark:String,
            productcode:String,
            location:String
        ) {
            this.id=id
            this.createat=createat
            this.userId=userId
            this.startat=startat
            this.timestamp=timestamp
            this.endat=endat
            this.isActive=isActive
            this.remark=remark
            this.productcode=productcode
            this.location=location
        }
    }

    /**
     * Has no full constructor and is built through ChatlistDB's empty constructor, so members and
     * usernames are still empty when the init block below runs.
     */
    class ChatlistDB2 : ChatlistDB() {
        var allmembers = ArrayList<String>()
        var allusernames = ArrayList<String>()
        /**
         * Nullable, unlike the inherited fields, but both start non-null as 0L and empty text.
         */
        var lastmsgdate:Long?=0L
        var lastmsgtxt:String?=""

        // members and usernames are stored as "|"-separated lists
        init {
            // At construction members is empty, and splitting an empty string yields one empty
            // element, so allmembers starts as a one-element list holding an empty string, and
            // allusernames likewise.
            for (m in this.members.split("|")) {
                this.allmembers.add(m)
            }

            for (m in this.usernames.split("|")) {
                this.allusernames.add(m)
            }
        }

        /**
         * Rebuilds both lists from the current members and usernames; nothing else updates the
         * lists after construction, so call this after assigning those strings. Clearing first
         * keeps repeated calls from appending duplicates: with members "u1|u2", allmembers becomes
         * [u1, u2] on every call.
         */
        fun doFill() {
            this.allmembers.clear()
            this.members.split("|").forEach {
                this.allmembers.add(it)
            }
            this.allusernames.clear()
            for (m in this.usernames.split("|")) {
                this.allusernames.add(m)
            }
        }

    }

    /**
     * ChatMesgDB is final, so unlike ChatlistDB it cannot be extended; its empty constructor
     * leaves mesgtype and createdAt at 0.
     */
    class ChatMesgDB : BaseDM {
        var chatroomid=""
        var docid=""
        var userid=""
        var mesgtxt=""
        var mesgtype=0
        var createdAt=0L

        constructor()
        constructor(
            id:Long,
            chatroomid:String,
            docid:String,
            userid:String,
            mesgtxt:String,
            mesgtype:Int,
            createdAt:Long
        ) {
            this.id=id
            this.chatroomid=chatroomid
            this.docid=docid
            this.userid=userid
            this.mesgtxt=mesgtxt
            this.mesgtype=mesgtype
            this.createdAt=createdAt
        }
    }
}
