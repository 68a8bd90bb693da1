package com.altavan.svd.savedVideos

import android.graphics.Bitmap

/** One saved video: its file name, its path and its thumbnail, null where none could be made. */
class VideoModel(val name: String, val path: String, val thumbnail: Bitmap?)
