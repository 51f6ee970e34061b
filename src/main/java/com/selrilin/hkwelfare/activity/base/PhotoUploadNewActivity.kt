/*
 * Lets a screen gather photos, shrink them and hand them to an upload service, and leaves what to
 * do with the results to subclasses through two hooks. Picked or taken photos go into
 * imgSourceToUploadArray. A single pick or a camera shot first goes through the crop screen, whose
 * output replaces that entry, while a multi-pick goes straight to resizing. Resizing fills
 * imgSourceResizedToUploadArray with cached JPEG files, and photoNos marks how far it has got.
 * uploadFromUri sends the resized files to MyUploadNewService, and results come back through a
 * local broadcast receiver that is active between onStart and onStop, or through onNewIntent.
 */
package com.selrilin.hkwelfare.activity.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.firebase.ui.auth.IdpResponse
import com.lyrebirdstudio.croppylib.main.CropRequest
import com.lyrebirdstudio.croppylib.main.CroppyActivity
import com.lyrebirdstudio.croppylib.main.StorageType
import com.selrilin.hkwelfare.fbservices.MyUploadNewService

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Subclasses override onHavingBmpForUpload and onHavingDownloadURL; the photo lists and camera
 * path are written to the saved-state bundle and rebuilt when the activity is recreated.
 */
abstract class PhotoUploadNewActivity : AppCompatActivity() {


    /**
     * Absolute path of the file the camera is told to write into; createImageFile sets it as a
     * side effect and the camera result handler reads it, so it is also saved and restored across
     * recreation.
     */
    lateinit var currentPhotoPath: String
    /**
     * Count of entries at the front of imgSourceToUploadArray that are already resized;
     * PhotoisReadyforUpload starts from this index so earlier photos are not processed twice, and
     * it grows in step with imgSourceResizedToUploadArray.
     */
    var photoNos = 0



    //   To manage list of file
    var imgSourceToUploadArray: MutableList<Uri?> = java.util.ArrayList()  //  photos to be uploaded (original resolution)
    /**
     * Entries are cache file URIs, one per processed source and in the same order; this is the
     * list uploadFromUri sends.
     */
    var imgSourceResizedToUploadArray: MutableList<Uri?> = java.util.ArrayList()   //  save resized photo, for memory allocation
    /**
     * Holds only results that carry a URL; downloadUrlID gets the matching file ID at the same
     * index, and onSaveInstanceState relies on that.
     */
    var downloadUrl: MutableList<Uri?> = java.util.ArrayList()
    var downloadUrlID: MutableList<Int?> = java.util.ArrayList()
    /**
     * Every file URI reported back, whether or not it came with a download URL.
     */
    var imgUploadedUri: MutableList<Uri?> = java.util.ArrayList()


    /**
     * Created in SetupUploadServicePart1 and registered only while the activity is started.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver
    var targetWidth =  700     // width the uploaded photo is scaled down towards

    /**
     * Sent to the service as extra_user_id.
     */
    var myuserID = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs inside onCreate so the receiver exists before onStart registers it, and so saved
        // lists are restored before any result callback uses them.
        SetupUploadServicePart1(savedInstanceState)
    }


    //Related to Croppy library
    fun Croppystart(activity: Activity, cropRequest: CropRequest) {

        // The crop screen's result comes back through resultLauncherAfterCroppy, which replaces
        // the last source entry with the cropped image.
        val intent = CroppyActivity.newIntent(activity, cropRequest)
        resultLauncherAfterCroppy.launch(intent)
    }


    //Related to Camera take from CAMERA
    fun startCamera() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // If no app can handle image capture, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(this.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null

            try {
                // If the file cannot be created, photoFile stays null and the camera is not
                // launched, and a message is shown to the user.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Log.e(TAG, "createImageFile failed", ex)
                Toast.makeText(this, "建立相片檔案失敗", Toast.LENGTH_SHORT).show()
            }

            if (photoFile != null) {
                // The authority string must match the FileProvider declared for this app; the
                // content URI lets the camera app write into this app's pictures directory.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.selrilin.hkwelfare.fileprovider",
                    photoFile
                )

                // With EXTRA_OUTPUT the camera writes the image to that file, so the result
                // handler reads currentPhotoPath and not the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                resultLauncherTakePhoto.launch(takePictureIntent)
            }
        }
    }

    //Related to Photo Picker, PRIOR to Croppy Stuff
     fun startPhotoPicker(multiplePick: Boolean) {
        // The picker returns one choice in data and several in clipData; resultLauncherPickPhoto
        // branches on which of them is set.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        if (multiplePick) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        }


        resultLauncherPickPhoto.launch(intent)
    }

    // reset imgSourceToUploadArray, imageResizedArray & photo no.
    fun clearOldPhotos() {
        // Resetting photoNos together with the resized list keeps the two in step; the download
        // lists are left alone here and are cleared by uploadFromUri.
        imgSourceToUploadArray.clear()
        imgSourceResizedToUploadArray.clear()
        photoNos = 0
    }

    //////////   for process after photo pick/take action done     //////////
    open fun onHavingBmpForUpload() {  // called when the resized photos are ready for upload
    }


    /**
     * Receives the list's text form, such as [uri0, uri1], and is called only once the number of
     * download URLs equals the number of resized photos.
     */
    open fun onHavingDownloadURL(dlURL: String) {

    }


    /**
     * The launchers are property initializers because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    var resultLauncherPickPhoto =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                val originalIntent = result.data
                val response = IdpResponse.fromResultIntent(result.data)

                // A multi-pick appends every chosen URI and resizes without cropping; a single
                // pick appends one URI and sends only that one to the crop screen.
                if (originalIntent?.clipData != null) {  //  after pick multi photo
                    Log.e(TAG, "Multiple Photos picked")
                    val uriPathHelper = URIPathHelper()  // only for log when multi.

                    val clipData = originalIntent.clipData
                    if (clipData != null) {
                        val count = clipData.itemCount

                        for (i in 0 until count) {

                            val imageUri = clipData.getItemAt(i).uri
                            imgSourceToUploadArray.add(imageUri)
                            Log.e(TAG, "fullpath = " + uriPathHelper.getPath(this, imgSourceToUploadArray[i]!!))
                            Log.e(TAG, "imgSourceToUploadArray[$i] = ${imgSourceToUploadArray[i]}")
                        }
                        PhotoisReadyforUpload() // NO Croppy for multi
                    }
                } else if ((originalIntent?.data ?: null) != null) {  //  after pick single photo

                    Log.e(TAG, "Single Photos picked")

                    originalIntent?.data?.let { imgSourceToUploadArray.add(it) }
                    Log.e(TAG, "imgSourceToUploadArray[0] = ${imgSourceToUploadArray[0]}")

                    //Croppy
                    Croppystart(
                        this,
                        CropRequest.Auto(imgSourceToUploadArray.last() as Uri, PIC_CROP, StorageType.CACHE)
                    )

                } else {
                    Toast.makeText(this, "Picture is empty", Toast.LENGTH_SHORT).show()
                }

            } else {
                Toast.makeText(this, "選擇圖片失敗", Toast.LENGTH_SHORT).show()
            }
        }   // resultLauncher



    var resultLauncherTakePhoto =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                val originalIntent = result.data
                val response = IdpResponse.fromResultIntent(result.data)

                // Croppy
                imgSourceToUploadArray.add( Uri.fromFile(File(currentPhotoPath)) )
                // The camera file is queued first and then cropped; if cropping is cancelled, the
                // crop handler removes this entry again.
                Croppystart(
                    this,
                    CropRequest.Auto(imgSourceToUploadArray.last() as Uri, PIC_CROP, StorageType.CACHE)
                )
                //  ....continue from Croppy
            } else {
                Toast.makeText(this, "拍攝照片失敗", Toast.LENGTH_SHORT).show()
            }

        }

    var resultLauncherAfterCroppy =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                val originalIntent = result.data

                val response = IdpResponse.fromResultIntent(result.data)


                Log.e(TAG, "PIC_CROP is hit")
                if (originalIntent != null && imgSourceToUploadArray.size > 0) {

                    // The cropped image, which the crop library saves to cache, replaces the entry
                    // that was sent to cropping, so only the cropped version is resized and
                    // uploaded.
                    imgSourceToUploadArray[imgSourceToUploadArray.size - 1] = originalIntent.data
                    if ((imgSourceToUploadArray[imgSourceToUploadArray.size - 1] != null)
                    ) {

                        PhotoisReadyforUpload()   // resize the photo and cache it for upload
                    }

                }

            } else {
                Toast.makeText(this, "編輯照片失敗", Toast.LENGTH_SHORT).show()

                Log.e(TAG, "Try to remove last , size before remove = ${imgSourceToUploadArray.size}")
                // On cancel or failure, the photo that was sent to cropping is dropped so that it
                // is never resized.
                imgSourceToUploadArray.removeLast()
                Log.e(TAG, "Try to remove last , size after remove = ${imgSourceToUploadArray.size}")
            }
        }


    // downsample and compress every photo not yet processed, saving the result to cache
    private fun PhotoisReadyforUpload() {

        Log.e(TAG,"PhotoisReadyforUpload is called")
        val uriPathHelper = URIPathHelper()

        // Only entries from photoNos onward are new. For example, with photoNos 2 and four
        // sources, indexes 2 and 3 are resized and photoNos ends at 4.
        for (i in photoNos until imgSourceToUploadArray.size) {

            Log.e(TAG,".... PhotoisReadyforUpload($i),imgSourceToUploadArray[$i]= ${imgSourceToUploadArray[i]} ")
            val options = BitmapFactory.Options()
            // This first pass reads only the dimensions, without allocating pixels; it uses up its
            // stream, so the second decode opens a new one.
            options.inJustDecodeBounds = true
            var cr: ContentResolver = this.applicationContext.contentResolver
            cr.openInputStream(imgSourceToUploadArray[i]!!)?.use { BitmapFactory.decodeStream(it, null, options) }
            val photoW = options.outHeight
            val photoH = options.outWidth
            // Determine how much to scale down the image
            Log.e(TAG, "Origianl Image width = $photoH , heigh = $photoW")

            val targetW = targetWidth

            // Compares the sum of both sides with twice the target. A 4000 by 3000 photo with
            // target 700 gives 7000 / 1400 = 5, while sides that sum to less than 2800 give 1, a
            // full-size decode. Because the sides are summed, which one is called width does not
            // change the scale.
            val scale = Math.max(1, (photoW + photoH) / (targetW + targetW))
            Log.e(TAG, "scale = $scale")

            // Decode the image file into a Bitmap downsampled by scale

            val options2 = BitmapFactory.Options()
            options2.inSampleSize = scale


            Log.e("image", "TryA: imgSourceToUploadArray[$i]!!.path = ${imgSourceToUploadArray[i]!!.path}")
            Log.e("image", "TryB: uriPathHelper.getPath(imgSourceToUploadArray[$i]!!) = ${uriPathHelper.getPath(this, imgSourceToUploadArray[i]!!)}")


            Log.e(TAG, "try 1. bmp decode ")
            cr = this.applicationContext.contentResolver
            // The non-null assertion throws if the URI can no longer be opened or the data cannot
            // be decoded.
            val bitmap = cr.openInputStream(imgSourceToUploadArray[i]!!)?.use { BitmapFactory.decodeStream(it, null, options2) }!!
            Log.e("image", "bytecount = ${bitmap.byteCount}")

            val baos = ByteArrayOutputStream()

            // Quality 50 JPEG gives up image quality for smaller upload files.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)

            val imageinByte = baos.toByteArray()

            // The index goes into the file name, so two photos saved in the same millisecond still
            // get different files.
            val awkwardUri = savePhotoToCacheTask(imageinByte, this, i)  //  save the jpeg into cache
            imgSourceResizedToUploadArray.add(Uri.fromFile(File(awkwardUri)))

            photoNos += 1
            // Recycling frees the pixel memory at once, since only the compressed bytes are kept.
            bitmap.recycle()
        }
        onHavingBmpForUpload()
    }


    @SuppressLint("SimpleDateFormat")
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())
        // The non-null assertion throws if the app's external files storage is unavailable.
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Save a file: path for use with ACTION_VIEW intents
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Reads credits, or 10 when none are stored, and subtracts one per photo; for example, 10
     * credits and 3 photos leave 7.
     */
    private fun deductCredit(photonos: Int) {
        val credit = PreferenceManager.getDefaultSharedPreferences(this)

        var currentCredit = credit.getInt("credits", 10)
        currentCredit -= photonos

        with(credit.edit()) {
            putInt("credits", currentCredit)
            apply()
        }

    }


    // block to handle Service.
    fun uploadFromUri(filename: String, abc: List<fsDocParcel>?) {

        // Clearing the result lists first means the count check in onUploadResultIntent looks only
        // at replies to this upload.
        downloadUrl.clear()
        downloadUrlID.clear()
        imgUploadedUri.clear()

        val allimgToUploadUri = ArrayList<uriParcel>()
        // Each resized file is named filename_index, such as report_0 and report_1 for two photos,
        // and carries its index as its file ID.
        for (i in 0 until imgSourceResizedToUploadArray.size) {
            Log.e(TAG, "Adding to allimgToUploadUri[$i]")
            allimgToUploadUri.add(
                uriParcel(
                    imgSourceResizedToUploadArray[i],
                    "${filename}_${i}",
                    i
                )
            )
        }
        // Credits are charged when the upload starts, for the number of files sent, not when the
        // uploads finish.
        deductCredit(allimgToUploadUri.size)
        val allImgParcelable = ArrayList<fsDocParcel>()
        // A null document list is sent as an empty one.
        if (abc != null) {
            allImgParcelable.addAll(abc.toList())
        }

        // The service gets the resized cache files, not the originals, together with the user ID
        // and the document list.
        val apps = Intent(this, MyUploadNewService::class.java)
            .putParcelableArrayListExtra("extra_function", allImgParcelable)
            .putParcelableArrayListExtra(
                "extra_file_uri_and_filename_array",
                allimgToUploadUri
            )
            .putExtra("extra_user_id", "$myuserID")
            .setAction("action_upload")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


        startService(apps)
    }


    private fun onUploadResultIntent(intent:Intent)   {

        // An entry with a download URL adds the URL and its file ID together; an entry without one
        // only reaches imgUploadedUri, which keeps downloadUrl short of the resized count.
        val uriList = intent.getParcelableArrayListExtra<uriParcel>("extra_file_uri_and_filename_array")
        if (uriList != null) {
            for (i in 0 until uriList.size) {
                Log.e(TAG,"onUploadResultIntent  at i = $i")
                imgUploadedUri.add(uriList[i].fileUri)
                uriList[i].downloadUrl?.let { downloadUrl.add(it); downloadUrlID.add(uriList[i].fileID) } // set by MyUploadNewService; onSaveInstanceState reads both lists by one index
            }
        }

        // Completed and error broadcasts both arrive here, so the hook fires only once enough
        // download URLs have built up.
        if (downloadUrl.size == imgSourceResizedToUploadArray.size) {
            onHavingDownloadURL(downloadUrl.toString())
        }

    }


    private fun uploadHideProgressBar() {
    }


    //////////////  begin support services
    private val KEY_FILE_URI = "key_file_uri"
    /**
     * Each list entry is stored under its key plus its index, such as key_file_uri0 and
     * key_file_uri1, and restoring reads consecutive indexes until one is missing.
     */
    private val KEY_FILE_RESIZED_URI = "key_file_resized_uri"
    private val KEY_DOWNLOAD_URL = "key_download_url"
    private val KEY_DOWNLOAD_URLID = "key_download_urlid"
    private val KEY_PHOTO_NOS = "key_photo_nos"
    private val KEY_PHOTO_PATH = "key_photo_path"

    /**
     * Must run before onStart, which registers the receiver created here.
     */
    fun SetupUploadServicePart1(savedInstanceState: Bundle?) {

        // [START upload_receiver]
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.e(TAG, "onReceive:$intent")
                Log.e(TAG, "intent.action :" + intent.action)
                uploadHideProgressBar()    // progress bar
                when (intent.action) {
                    "upload_completed" -> onUploadResultIntent(intent)
                    "upload_error" -> onUploadResultIntent(intent)
                }
            }
        }
        // [END upload_receiver]

        // restore the photo lists saved in onSaveInstanceState
        if (savedInstanceState != null  ) {
            var i = 0
            var j = 0
            // Stops at the first missing index, matching how onSaveInstanceState writes
            // consecutive keys.
            while (savedInstanceState.getParcelable<Uri>(KEY_FILE_URI + j) != null) {
                val savedUri = savedInstanceState.getParcelable<Uri>(KEY_FILE_URI + j)
                if (savedUri != null) {

                    imgSourceToUploadArray.add(savedUri)

                    j += 1
                }
            }

            while (savedInstanceState.getParcelable<Uri>(KEY_FILE_RESIZED_URI + i) != null) {

                imgSourceResizedToUploadArray.add(
                    savedInstanceState.getParcelable<Uri>(
                        KEY_FILE_RESIZED_URI + i
                    )
                )

                // A download URL is restored only at indexes that also have a resized photo, and
                // its ID is read with it so that both lists stay the same length.
                savedInstanceState.getParcelable<Uri>(KEY_DOWNLOAD_URL + i)?.let {
                    downloadUrl.add(it)

                    downloadUrlID.add( savedInstanceState.getInt(KEY_DOWNLOAD_URLID + i) )
                }

                i += 1
            }
            // photoNos becomes the number of restored resized photos, so the next resizing pass
            // skips them.
            photoNos = i
            // Restoring the camera path lets a camera result that arrives after recreation still
            // find its file.
            savedInstanceState.getString(KEY_PHOTO_PATH)?.let { currentPhotoPath = it }
        }

        val intent = intent
        // Passing the launch intent through onNewIntent also handles a result carried by the
        // intent that started the activity, not only one delivered later.
        onNewIntent(intent)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents that carry extra_download_url are treated as upload results.
        if (intent.hasExtra("extra_download_url")) {
            onUploadResultIntent(intent)
        }
    }

    public override fun onStart() {
        super.onStart()

        // Register receiver for upload results
        val manager = LocalBroadcastManager.getInstance(this)
        // Because registration lasts from onStart to onStop, this receiver does not get broadcasts
        // sent while the activity is stopped.
        manager.registerReceiver(
            broadcastReceiver,
            MyUploadNewService.intentFilter
        )
    }

    public override fun onStop() {
        super.onStop()
        Log.e(TAG,"onStop is called")
        // Unregister upload receiver
        val manager = LocalBroadcastManager.getInstance(this)
        manager.unregisterReceiver(broadcastReceiver)
    }

    //-------------------
    public override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        // The path exists only after createImageFile has run, so this check avoids reading an
        // unset lateinit property.
        if (this::currentPhotoPath.isInitialized) out.putString(KEY_PHOTO_PATH, currentPhotoPath)

        for (i in 0..imgSourceToUploadArray.size - 1) {

            out.putParcelable(
                KEY_FILE_URI + i,
                imgSourceToUploadArray[i]
            )
        }

        for (i in 0..imgSourceResizedToUploadArray.size - 1) {

            out.putParcelable(KEY_FILE_RESIZED_URI + i, imgSourceResizedToUploadArray[i])

        }

        // Each ID is written with the URL at the same index; the non-null assertion relies on the
        // two lists having been filled together.
        for (i in 0..downloadUrl.size - 1 ) {
            out.putParcelable(
                KEY_DOWNLOAD_URL + i,
                downloadUrl[i]
            )
            out.putInt(
                KEY_DOWNLOAD_URLID + i,
                downloadUrlID[i]!!
            )
        }
    }



    //////// ---------------- start common method  ---------------
    private fun savePhotoToCacheTask(jpeg: ByteArray, context: Context, tagDocID: Int) : String {

        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())

        // Photos go to a tempphotos folder inside the app cache directory, and mkdirs does nothing
        // when it already exists.
        val folder = File(context.cacheDir, "tempphotos")
        folder.mkdirs()
        // The name is the timestamp inside literal braces, then an underscore and the index, such
        // as {timestamp}_3.jpg.
        val tpupPhotoFile = File(folder, "{${timeStamp}}_" + tagDocID + ".jpg")  // save one by one

        // Write errors are caught and ignored, so the path is returned whether or not the file was
        // written.
        try {
            val stream: OutputStream = FileOutputStream(tpupPhotoFile.path)
            stream.write(jpeg)
            stream.close()

        } catch (e: Exception) {
        }

        return  tpupPhotoFile.path

    }


    companion object {
        private const val RC_PICK_PHOTO = 201
        /**
         * Passed to every CropRequest.Auto built in this class.
         */
        private const val PIC_CROP = 202
        private const val RC_TAKE_PHOTO = 203
        const val TAG = "PhotoUploadAct"
    }
}
