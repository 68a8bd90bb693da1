/*
 * Lists the video files in a folder on external storage as a thumbnail grid, opens a tapped video
 * in WatchVideo, and shows banner and interstitial ads. onCreate wires the views, the adapter and
 * the click listeners, then starts a background job. That job builds one model per file into the
 * list the adapter shares, then switches to the main thread to hide the progress bar and either
 * attach the adapter or show the empty-state text. The lifecycle methods pass pause, resume and
 * destroy on to the banner, and onDestroy also cancels the loading job.
 */
package com.altavan.svd.savedVideos

import android.content.Intent
import android.media.ThumbnailUtils
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.altavan.svd.FBVActivity
import com.altavan.svd.R
import com.altavan.svd.WatchVideo
import java.io.File
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SavedVideosActivity : AppCompatActivity() {


    private var mGrid: GridView? = null
    /**
     * Shared by the adapter, the grid click listener and loadVideosToUI. It is filled on a
     * background thread before the adapter is attached to the grid.
     */
    private var mArray: ArrayList<VideoModel>? = null
    private var mAdap: SVAdapter? = null
    private var mModel: VideoModel? = null
    private var mBack: RelativeLayout? = null
    private var mAdView: AdView? = null
    private var minfo: TextView? = null
    var progressBar: ProgressBar? = null
    private var mLoadJob: Job? = null

    @OptIn(DelicateCoroutinesApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saved_videos)

        val toolbar: Toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        toolbar.setContentInsetsAbsolute(0, 0)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(false)

        mBack = findViewById(R.id.sv_rel_back)
        mGrid = findViewById(R.id.saved_gridview)
        minfo = findViewById(R.id.saved_tv_info)
        mAdView = findViewById(R.id.saved_adView)
        progressBar = findViewById(R.id.pb)

        mArray = ArrayList()
        // The adapter wraps the same list object that loadVideosToUI later appends to, so those
        // items show once the adapter is set on the grid.
        mAdap = SVAdapter(
            this,
            mArray!!
        )
        mBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBack!!.alpha = 0.5f
                finish()
            }
        })
        mGrid!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                val wv = Intent(
                    this@SavedVideosActivity,
                    WatchVideo::class.java
                )
                // The position indexes mArray directly, which matches the grid because the adapter
                // is built over this same list in the same order.
                val model = mArray!![i]
                wv.putExtra("VU", model.path)
                startActivity(wv)
            }
        }
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        // GlobalScope.launch uses Dispatchers.Default, so thumbnail extraction runs off the main
        // thread; onDestroy cancels it. The one-second delay holds the progress bar on screen first.
        mLoadJob = GlobalScope.launch {
                delay(1000)
            loadVideosToUI()
        }


    }

    suspend fun loadVideosToUI() {
        try {
            val FilesPath = Environment.getExternalStorageDirectory().toString() + "/FBVideos3"
            Log.e("FilesPath: ", FilesPath)
            val f = File(FilesPath)
            // If the folder is missing or unreadable, listFiles returns null, which counts as no
            // videos.
            val files = f.listFiles() ?: emptyArray()
            if (files.isNotEmpty()) {
                // The loop walks from the last index down to zero. With 3 files, x starts at 3 and
                // the pre-decrement yields 2, 1 and 0, then stops at -1. So the grid shows files
                // in the reverse of listFiles order.
                var x = files.size
                while (--x >= 0) {
                    // Checks once per file whether the job was cancelled, so a cancel from
                    // onDestroy takes effect between thumbnails.
                    currentCoroutineContext().ensureActive()
                    // Returns null when no thumbnail can be made, for example for a non-video
                    // file. That null is stored in the model as it is.
                    val thumb = ThumbnailUtils.createVideoThumbnail(
                        files[x].path,
                        MediaStore.Video.Thumbnails.MINI_KIND
                    )
                    mModel = VideoModel(files[x].name, files[x].path, thumb)
                    mArray!!.add(mModel!!)
                }
                // Views may only be touched on the main thread. The adapter is set only after the
                // whole list is built, so the grid never reads a half-filled list.
                withContext(Dispatchers.Main) {
                    progressBar?.visibility = View.GONE
                    mGrid!!.adapter = mAdap
                    showInterstitial()
                }

            } else {
                withContext(Dispatchers.Main) {
                    progressBar?.visibility = View.GONE
                    minfo!!.visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) {
                progressBar?.visibility = View.GONE
                showInterstitial()
            }

        }
    }


    override fun onPause() {
        if (mAdView != null) {
            mAdView!!.pause()
        }
        super.onPause()
    }

    public override fun onDestroy() {
        mLoadJob?.cancel()
        if (mAdView != null) {
            mAdView!!.destroy()
        }
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
        if (mAdView != null) {
            mAdView!!.resume()
        }
    }

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Each call loads a new interstitial, using the unit id from string resources, and shows it as
     * soon as it loads. A failed load only logs the message and clears the stored reference.
     */
    fun showInterstitial() {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this,getString(R.string.interstitial_full_screen1), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                Log.i("BottomSheet", "onAdLoaded")
                if (mInterstitialAd != null) {
                    mInterstitialAd?.show(this@SavedVideosActivity)
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.")
                }
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.i("BottomSheet", loadAdError.message)
                mInterstitialAd = null
            }
        })
    }

    companion object {
        /**
         * Lets FBVActivity open this screen without building the intent itself.
         */
        fun startSavedActivity(activity: FBVActivity){
            val newAct = Intent(activity, SavedVideosActivity::class.java)
            activity.startActivity(newAct)
        }
    }

}
