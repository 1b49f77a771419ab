/*
 * Adapts PictureSelector's ImageEngine to Glide through one shared instance; every load method,
 * whatever its variant, ends in the plain loadImage that loads url into imageView.
 */
package com.talviria.camera

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** PictureSelector's image loader: every picture it shows is loaded by Glide. */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        loadImage(context, url, imageView)
    }

    /**
     * Album folder covers and grid cells load exactly like a single picture.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        loadImage(context, url, imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        loadImage(context, url, imageView)
    }

    companion object {
        /**
         * Built once when the companion initialises; the private constructor leaves
         * createGlideEngine as the only way to get it, so every caller shares this one.
         */
        private val instance = GlideEngine()

        fun createGlideEngine(): GlideEngine = instance
    }
}
