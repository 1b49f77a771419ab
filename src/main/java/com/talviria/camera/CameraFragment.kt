/*
 * Drives the camera tab: the shutter button has a camera app write a photo into a new file under
 * filesDir, and once that app returns RESULT_OK the photo's path goes to MainActivity.image2Txt.
 * The album button hands straight over to MainActivity.openAlbum, so both buttons need the host to
 * be a MainActivity.
 */
package com.talviria.camera

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.FileProvider
import com.qmuiteam.qmui.arch.QMUIFragment
import com.talviria.camera.v2.MainActivity
import java.io.File

/**
 * The camera tab: 拍照 takes a photo with the device camera into a file of the app's and has it
 * recognised; 相册 picks a picture from the album instead.
 */
class CameraFragment : QMUIFragment() {
    /**
     * Set by takePhoto before the camera starts and read back in onActivityResult; while it is
     * null, a returned result is ignored.
     */
    private var photoPath: String? = null

    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_camera_layout, null)
        view.findViewById<View>(R.id.btn_shutter).setOnClickListener { takePhoto() }
        view.findViewById<View>(R.id.btn_album).setOnClickListener { (activity as MainActivity).openAlbum() }
        return view
    }

    private fun takePhoto() {
        // The millisecond timestamp gives each shot a file name of its own.
        val photo = File(requireContext().filesDir, "photo_${System.currentTimeMillis()}.jpg")
        photoPath = photo.path
        val uri = FileProvider.getUriForFile(requireContext(), "${requireContext().packageName}.fileprovider", photo)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Lets the camera app write the picture through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled shot or another request's result is dropped, so nothing is recognised.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            photoPath?.let { (activity as MainActivity).image2Txt(it) }
        }
    }

    companion object {
        const val REQUEST_TAKE_PHOTO = 24
    }
}
