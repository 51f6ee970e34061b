/*
 * Writes app data to Firestore: user reports, star ratings, discussion messages, user review
 * ratings, and a bundle of documents for a new product listing. Most helpers wrap their writes in
 * a Firestore transaction and return its Task, so the caller decides how to react. Only
 * onReportingU attaches its own success and failure handlers, which show a snackbar. The rating
 * helpers read the current count and average inside the transaction and write back a recomputed
 * running average; all reads come before any write, as Firestore transactions require.
 * NewaddNewProduct does no writes itself: it builds an ordered list of fsDocParcel entries and
 * hands it to the activity's uploadFromUri.
 */
package com.selrilin.hkwelfare.extension

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Transaction
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.ReportModel
import com.selrilin.hkwelfare.model.ReviewRating
import com.selrilin.hkwelfare.model.StarRatingModel
import com.selrilin.hkwelfare.ui.main.treasure.tsTab3
import java.text.SimpleDateFormat
import java.util.Date

const val TAG = "myFnAddFS"

/**
 * Replaces the system's primary clip with a plain-text clip labelled "RANDOM UUID". It then
 * confirms with a short snackbar anchored to the activity's root content view.
 */
fun copyToClipboard(activity: Activity, txt: String) {
    val clipboard =
        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("RANDOM UUID", txt)
    clipboard.setPrimaryClip(clip)
    Snackbar.make(activity.findViewById(android.R.id.content),
        "內容已複製到剪貼簿",
        Snackbar.LENGTH_SHORT).show()
}
/**
 * The listeners are registered with the activity, so Play services removes them when the activity
 * stops and no snackbar is shown on a stopped screen.
 */
fun onReportingU(
    report: ReportModel,
    firestore: FirebaseFirestore,
    activity: Activity,
) {
    Log.e("myFnAddFS", "onReporting is called")

    addReport(report, firestore)
        .addOnSuccessListener(activity) { result ->
            onReportingSuccess(activity, result)
        }
        .addOnFailureListener(activity) { e ->
            onReportingFailure(activity, e)
        }
}

/**
 * On successful completion of the transaction, hide the keyboard and display a
 * confirmation SnackBar.
 */
private fun onReportingSuccess(activity: Activity, result: Void?) {
    hideKeyboardu(activity)

    Snackbar.make(
        activity.findViewById(android.R.id.content),
        "成功回報",
        Snackbar.LENGTH_SHORT )
        .show()
}

/**
 * Handler for transaction failure. Hides the keyboard and displays a snackbar with
 * the failure status message.
 */
private fun onReportingFailure(activity: Activity, e: Exception) {
    Log.e("myFnAddFS", "Add report failed", e)
    hideKeyboardu(activity)

    Snackbar.make(
        activity.findViewById(android.R.id.content),
        "回報失敗，請檢查網絡",
        Snackbar.LENGTH_SHORT)
        .show()

}

/**
 * Submit the report to Firestore as a new document.
 */
private fun addReport(rating: ReportModel, firestore: FirebaseFirestore): Task<Void> {
    // Every report goes under hkwelfaresdata/data/report, regardless of what is being reported.
    val reportRefs = firestore.collection("hkwelfaresdata")
        .document("data")
        .collection("report")

    // The auto-ID reference is created outside the transaction, so if Firestore reruns the
    // transaction function, the retry writes to the same document ID instead of a new one.
    val reportRef = reportRefs.document()

    return firestore.runTransaction { transaction ->
        addReportTransaction(reportRef, rating, transaction)
    }
}

/**
 * Write the report inside a Transaction.
 */
@Throws(FirebaseFirestoreException::class)
private fun addReportTransaction(
    ratingRef: DocumentReference,
    rating: ReportModel,
    transaction: Transaction
): Void? {

    // The document ID is fresh, so set creates the document. The null return satisfies the Void
    // result type of runTransaction.
    transaction.set(ratingRef, rating)
    return null
}

//抓取星

fun toSubmitStarRatingTask(
    restaurantRef: DocumentReference,
    ratingModel: StarRatingModel,
    firestore: FirebaseFirestore,
    bHasRated: Boolean,
    ratingWithoutThis: Double,
    fbuserid: String,)
        : Task<Void> {
    // Create reference for new rating, for use inside the transaction
    Log.e("myFnAddFS", "inside addRating")
    val ratingRef = restaurantRef.collection("ratings").document()

    Log.e("myFnAddFS", ratingRef.path)
    Log.e("myFnAddFS", "inside addRating,Step 2")
    // Firestore may run this lambda more than once on contention, so it must touch data only
    // through the transaction object.
    return firestore.runTransaction { transaction ->
        toSubmitStarRatingTransaction(
            restaurantRef,
            bHasRated,
            ratingModel,
            ratingWithoutThis,
            fbuserid,
            transaction)
    }
}

/**
 * Update the restaurant within a transaction.
 */
@Throws(FirebaseFirestoreException::class)
private fun toSubmitStarRatingTransaction(
    restaurantrefs: DocumentReference,
    bHasRated: Boolean,
    ratingModel: StarRatingModel,
    ratingWithoutThis: Double,
    fbuserid:String,
    transaction: Transaction
): Void? {
    val userSnap =
        transaction.get(restaurantrefs) // userSnap contains the current rating stats
    // Missing fields default to zero, so the first rating on a document with no stats starts from
    // a count of 0 and an average of 0.0.
    var numRatings = userSnap.getLong("numRatings") ?: 0
    var avgRating = userSnap.getDouble("avgRating") ?: 0.0

    val x: Double
    if (bHasRated) { // just update instead of add
        // The user's earlier contribution is swapped out of the total while the count stays the
        // same. Example: 4 ratings averaging 3.0, new rating 5, previous 1: (12 + 5 − 1) / 4 =
        // 4.0.
        x = (numRatings * avgRating + ratingModel.rating - ratingWithoutThis) / numRatings // numRatings need NOT to +1
        avgRating = x

    }else {
        // The new rating is added to the total and the count grows by one. Example: 2 ratings
        // averaging 4.0, new rating 1: (8 + 1) / 3 = 3.0, and the count becomes 3.
        x=(numRatings * avgRating + ratingModel.rating) / ( numRatings + 1)
        avgRating = x
        numRatings +=1
    }

    // update fails if the document does not exist, which aborts the whole transaction, including
    // the per-user write below.
    transaction.update(restaurantrefs, hashMapOf<String, Any>("numRatings" to numRatings, "avgRating" to avgRating))
    val ratingRef = restaurantrefs.collection("rated").document(fbuserid) // so, if bHasRated == true, set() overwrites the previous rating
    // The timestamp comes from the device clock, not from server time.
    transaction.set(ratingRef, hashMapOf("rating" to ratingModel.rating,"timestamp" to Timestamp(Date()) ))
    return null
}

//addMesgUnderDocument
fun addMesgUnderDocument(
    cName: String, //productlisting/product_cat/listing
    restaurantRef: DocumentReference,
    rating: DiscussionModel,
    firestore: FirebaseFirestore,
    motherReplyCountFieldName: String?, //"productPostNos",
    motherTimeStamp: String?, // productLastPostTime
    ): Task<Void> {

    // The new message becomes an auto-ID document in subcollection cName under restaurantRef. The
    // parent's counter and last-post time are changed in the same atomic commit.
    return firestore.runTransaction { transaction ->
        addMesgTransaction(
            restaurantRef,
            cName,
            rating,
            motherReplyCountFieldName,
            motherTimeStamp,
            transaction)
    }
}

@Throws(FirebaseFirestoreException::class)
private fun addMesgTransaction(
    catref: DocumentReference,
    cName: String,
    rating: DiscussionModel,
    fldReplyCount: String?, //"productPostNos",
    fldMotherTimeStamp: String?, // productLastPostTime
    transaction: Transaction
): Void? {


    // This transaction does no reads, so it acts as an atomic batch of the message write plus the
    // optional parent update.
    transaction.set(catref.collection(cName).document(), rating)

    // Only field names that were supplied are touched; if both are null, only the message is
    // written. FieldValue.increment is applied on the server, so concurrent posts do not lose
    // counts.
    if (fldReplyCount != null && fldMotherTimeStamp != null) {
        transaction.update(catref, mapOf(
            fldReplyCount to FieldValue.increment(1),
            fldMotherTimeStamp to (Timestamp(Date())))
        )
    } else if (fldReplyCount != null) {
        transaction.update(catref, mapOf(fldReplyCount to FieldValue.increment(1)))
    } else if (fldMotherTimeStamp != null) {
        transaction.update(catref, mapOf(fldMotherTimeStamp to (Timestamp(Date()))))
    }


    return null
}
//for everything under User
fun toAddUserReviewRatingTask(
    offersn: DocumentReference,
    ratingModel: ReviewRating,
    touser: String,
    firestore: FirebaseFirestore,
    addKarma: Boolean ,
    updateoffer:Int?,
    )
        : Task<Void> {
    Log.e("myFnAddFS", "inside toAddUserReviewRatingTask")
    val ratingRef = firestore.collection("Users").document(touser)
    Log.e("myFnAddFS", ratingRef.path)
    Log.e("myFnAddFS", "inside toAddUserReviewRatingTask,Step 2")
    return firestore.runTransaction { transaction ->
        toAddUserReviewRatingTransaction(
            ratingRef, offersn,
            ratingModel,
            addKarma ,
            updateoffer,
            transaction)
    }
}

@Throws(FirebaseFirestoreException::class)
private fun toAddUserReviewRatingTransaction(
    userProfileDoc: DocumentReference,
    offersn: DocumentReference,
    ratingModel: ReviewRating,
    addKarma: Boolean,
    updateoffer:Int?,
    transaction: Transaction
): Void? {
    // Both documents are read before any write. The offer snapshot decides below whether anything
    // is written at all.
    val userSnap = transaction.get(userProfileDoc)
    val offSnap = transaction.get(offersn)
    // Absent statistics count as zero, so a user with no ratings yet starts at a count of 0 and an
    // average of 0.0.
    var numRatingsfromBUyer = userSnap.getLong("productRatingNosfromBuyer") ?:0
    var numRatingsfromSeller = userSnap.getLong("productRatingNosfromSeller") ?:0
    var numRatingsOverall = userSnap.getLong("productRatingNosOverall") ?:0
    var avgRatingfromBUyer = userSnap.getDouble("productRatingfromBuyer") ?:0.0
    var avgRatingfromSeller = userSnap.getDouble("productRatingfromSeller") ?:0.0
    var avgRatingOverall = userSnap.getDouble("productRatingOverall") ?:0.0

    // The overall figures always take in the new rating. Example: 3 ratings averaging 4.0, new
    // rating 2: (12 + 2) / 4 = 3.5, and the count becomes 4.
    var numRatingsOverallNext = numRatingsOverall + 1
    var avgRatingOverallNext =
        (avgRatingOverall * numRatingsOverall + ratingModel.rating) / (numRatingsOverall + 1)
    // When fromBuyer is 0, the "fromBuyer" pair of fields is recomputed; any other value updates
    // the "fromSeller" pair. Only one side changes per call.
    if (ratingModel.fromBuyer == 0) {
        avgRatingfromBUyer =
            (avgRatingfromBUyer * numRatingsfromBUyer + ratingModel.rating) / (numRatingsfromBUyer + 1)
        numRatingsfromBUyer+=1
    } else {
        avgRatingfromSeller =
            (avgRatingfromSeller * numRatingsfromSeller + ratingModel.rating) / (numRatingsfromSeller + 1)
        numRatingsfromSeller +=1
    }

// The flag checked here depends on the same fromBuyer value: sellerreview for 0, buyerreview
// otherwise. A missing flag counts as 0.
val hadreview = if(ratingModel.fromBuyer == 0) (offSnap.getLong("sellerreview") ?:0) else (offSnap.getLong("buyerreview") ?:0)
    // If the flag is already 1 or more, nothing is written and the Task still succeeds, so a
    // repeated review of the same offer is silently dropped.
    if (hadreview <1) {
        // The two branches write the same statistics; addKarma only adds a server-side karma
        // increment of 1.
        if (addKarma) {
            transaction.update(
                userProfileDoc,
                hashMapOf(
                    "productRatingNosfromBuyer" to numRatingsfromBUyer,
                    "productRatingNosfromSeller" to numRatingsfromSeller,
                    "productRatingNosOverall" to numRatingsOverallNext,
                    "productRatingfromBuyer" to avgRatingfromBUyer,
                    "productRatingfromSeller" to avgRatingfromSeller,
                    "productRatingOverall" to avgRatingOverallNext, "karma" to FieldValue.increment(
                        1
                    )
                )
            )
        } else {
            transaction.update(
                        userProfileDoc,
                        hashMapOf<String, Any>(
                            "productRatingNosfromBuyer" to numRatingsfromBUyer,
                            "productRatingNosfromSeller" to numRatingsfromSeller,
                            "productRatingNosOverall" to numRatingsOverallNext,
                            "productRatingfromBuyer" to avgRatingfromBUyer,
                            "productRatingfromSeller" to avgRatingfromSeller,
                            "productRatingOverall" to avgRatingOverallNext
                        )
                    )
        }

        // The offer's review flag is set to 1, which blocks later reviews through the check above.
        // A non-null updateoffer also sets dealstatus and stamps dealtimestamp.
        if(ratingModel.fromBuyer == 0) {
            if (updateoffer != null) {
                transaction.update(offSnap.reference,
                    mapOf("sellerreview" to 1, "dealstatus" to updateoffer,
                        "update" to (Timestamp(Date())),  "dealtimestamp" to (Timestamp(Date())))
                )
            } else {
                transaction.update(offSnap.reference, mapOf("sellerreview" to 1, "update" to (Timestamp(Date()))))
            }
        }else {
            if (updateoffer != null) {
                transaction.update(
                    offSnap.reference,
                    mapOf(
                        "buyerreview" to 1, "dealstatus" to updateoffer,
                        "update" to (Timestamp(Date())), "dealtimestamp" to (Timestamp(Date()))
                    )
                )
            } else {
                transaction.update(offSnap.reference, mapOf("buyerreview" to 1, "update" to (Timestamp(Date()))))
            }
        }
        // The full ReviewRating is stored as a new auto-ID document under the rated user's ratings
        // subcollection.
        val ratingref = userProfileDoc.collection("ratings").document()
        transaction.set(ratingref, ratingModel)
    }
    return null
}
//NewProduct
fun NewaddNewProduct(productcode: Long,
                  thejm: JobListModel,
                  theActivity: FirestoreActivity,
                  defaultOfferToSomeBody : String ?) {

    Log.e(tsTab3.TAG, "I want to add new product list $productcode")

    // Parcels are appended in a fixed order and uploadFromUri receives them as one list, so the
    // position of each entry is part of the call's contract.
    val listDocFiles = mutableListOf<fsDocParcel>()
    // fbuser!! throws NullPointerException when no user is signed in, before anything is queued.
    val docData =
        hashMapOf(
            "feeling0" to 0,
            "feeling1" to 0,
            "userId" to theActivity.fbuser!!.uid,
            "userName" to theActivity.fbuser!!.displayName,
            "dealNos" to 0,
            "desc1" to thejm.desc1,
            "desc2" to thejm.desc2,
            "desc3a" to thejm.desc3a,
            "desc3b" to thejm.desc3b,
            "desc3c" to thejm.desc3c,
            "isOriginal" to thejm.isOriginal,
            "isNew" to thejm.isNew,
            "conditionStats" to thejm.conditionStats,
            "conditionStats2a" to thejm.conditionStats2a,
            "toTarget1" to thejm.toTarget1,
            "toTarget2" to thejm.toTarget2,
            "toTarget3" to thejm.toTarget3,
            "toTarget4" to thejm.toTarget4,
            "expiryDate" to thejm.expiryDate,
            "toPriority" to thejm.toPriority,
            "address1" to thejm.address1,
            "address2" to thejm.address2,
            "isFree" to thejm.isFree,
            "isPrivate" to thejm.isPrivate,
            "published" to thejm.published,
            "text" to thejm.text
            )

    // The listing document has its path built from productcode, for example
    // "/productlisting/product_7/listing".
    listDocFiles.add(
        fsDocParcel(
            "/productlisting/product_${productcode}/listing",
            docData,
            "photos",
            false,
            null,
            0,
            arrayOf("timestamp"),
            true,
            null,
            -1
        )
    )
    val docData2 =
        hashMapOf(
            "userId" to theActivity.fbuser!!.uid,
            "productCat" to productcode.toString(),
        )
    // This records the new listing in the poster's own productlist, with productCat holding the
    // code as a string.
    listDocFiles.add(
        fsDocParcel(
            "/Users/${theActivity.fbuser!!.uid}/private/customlist/productlist",
            docData2,
            "",
            false,
            "productId",
            0,
            arrayOf("timestamp"),
            false,
            null,
            0
        )
    )

    // This entry carries no data map and names productPostNos, the same counter field that the
    // reply helper above increments.
    listDocFiles.add(
        fsDocParcel(
            "/Users/${theActivity.fbuser!!.uid}",
            null,
            "",
            true,
            null,
            0,
            null,
            true,
            arrayOf("productPostNos"),
            -1
        )
    )
    // Two more entries are added only when a target user is given. One is an ask entry in that
    // user's askproduct list. The other is an invited offer with dealstatus −1, both review flags
    // 0 and a price of 0.0.
    if(defaultOfferToSomeBody != null) {
        val docData =
            hashMapOf(
                "productCat" to productcode.toString(),
                "askcount" to 1,
                "userId" to theActivity.fbuser!!.uid,
                "dealstatus" to -1,
            )
        listDocFiles.add(
            fsDocParcel(
                "/Users/${defaultOfferToSomeBody}/private/customlist/askproduct",
                docData,
                "",
                false,
                "productId",
                0,
                arrayOf("timestamp"),
                false,
                null,
                0
            )
        )
        val offerData =
            hashMapOf(
                "userId" to defaultOfferToSomeBody,
                "remark" to "",
                "dealstatus" to -1,
                "buyerreview" to 0,
                "sellerreview" to 0,
                "price" to 0.0,
                "invited" to true,
            )
        listDocFiles.add(
            fsDocParcel(
               "/productlisting/product_${productcode}/listing/[DocID-0]/joboffer",
                offerData,
                "",
                false,
                "userAskDocID",
                3,
                arrayOf("offertimestamp","accepttimestamp", "dealtimestamp","invitetimestamp",
                "update"),
                false,
                null,
                0
            )
        )

    }
    // The folder name is the uid, "/ProductListing/", and the local time formatted as
    // yyyyMMdd_HHmmss, so two calls within the same second share a folder name.
    theActivity.uploadFromUri("${theActivity.fbuser!!.uid}/ProductListing/" +
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date(System.currentTimeMillis())),
            listDocFiles
            )
}
